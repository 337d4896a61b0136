/*
 * Calls the app's Retrofit API service against the StandIn server and checks its answers end to
 * end. It covers registration with an SMS code, password sign-in, user info, paging, withdrawal,
 * check-in, VIP-gated video URLs and the raffle. Sign-in stores the returned user through
 * SharedPreferencesManager, and the calls after it in a test then answer for that user. Some tests
 * change server.state directly, to give a user VIP or paid months, and the next calls see the
 * change.
 */
package com.lorlator.axik.core.network.retrofit

import com.lorlator.axik.StandIn
import com.lorlator.axik.core.data.model.ApplyWithdrawRequestModel
import com.lorlator.axik.core.data.model.LoginRequest
import com.lorlator.axik.core.data.model.RegisterRequest
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.feature.profile.viewModel.CodeRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import java.util.Base64

/** The app's RetrofitManger.apiService against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class StandInApiTest {
    private val server = StandIn.server
    private val api = RetrofitManger.apiService

    /** Asks for an SMS code as the app does, and reads it from the stand-in's own path. */
    private suspend fun smsCode(phone: String, scene: String): String {
        api.getSmsCodeApi(CodeRequest(phone, scene))
        // The server's own path answers with text holding the code; the code is cut out between
        // the first :" and the next quote.
        return URL("${server.origin}/_stub/sms?phone=$phone&scene=$scene").readText().substringAfter(":\"").substringBefore('"')
    }

    /** Password sign-in with the account in Base64, keeping the user as AuthViewModel.login does. */
    private suspend fun signIn(phone: String, password: String): UserInfo {
        val account = Base64.getEncoder().encodeToString(phone.toByteArray())
        val user = api.postLoginApi(LoginRequest(account, 6, 1, password, null)).data!!
        SharedPreferencesManager.saveUserInfo(user)
        return user
    }

    /**
     * Runs [call] and returns the ApiException it must throw. runBlocking is needed because
     * assertThrows takes a plain lambda.
     */
    private fun refused(call: suspend () -> Unit): ApiException =
        assertThrows(ApiException::class.java) { runBlocking { call() } }

    @Test
    fun registerWithCodeThenSignInAndUserInfoAnswersThatUser() = runBlocking<Unit> {
        val phone = "13912340001"
        // The code is fetched while the arguments are built, so the SMS request runs before
        // registration.
        api.postRegisterApi(RegisterRequest(phone, 6, "secret1", "secret1", smsCode(phone, "YZMDL")))
        val user = signIn(phone, "secret1")

        val info = api.getUserCenterApi().data!!
        assertEquals(user.id, info.id)
        assertEquals(phone, info.mobile)
        assertEquals(user.token, info.token)
        assertEquals(0, info.isVip)
    }

    @Test
    fun errorCodesReachTheAppAsApiException() {
        // Before any sign-in in this test, user info is refused with 101. An unknown video id
        // gives 103.
        assertEquals(101, refused { api.getUserCenterApi() }.code)
        assertEquals("账号或密码错误", refused { signIn("13800000001", "wrong") }.message)
        assertEquals(103, refused { api.getVideosDetailApi(99999) }.code)
    }

    @Test
    fun pagedListEndsWithAShortPage() = runBlocking<Unit> {
        // Page 1 is full at 9 items and page 2 is shorter, so the channel holds between 10 and 17
        // videos, and count equals the sum of the two pages.
        val first = api.getVideosListsApi(cid = 1, size = 9).data!!
        val last = api.getVideosListsApi(cid = 1, page = 2, size = 9).data!!
        assertEquals(9, first.lists.size)
        assertTrue(last.lists.size in 1..8)
        assertEquals(first.count, first.lists.size + last.lists.size)
        assertTrue((first.lists + last.lists).all { it.cid == 1 })
    }

    @Test
    fun withdrawRefusesMoreThanTheBalanceAndLowersIt() = runBlocking<Unit> {
        signIn("13800000001", "123456")
        // BigDecimal keeps the money arithmetic exact for the equality check after 20 is taken
        // off.
        val balance = api.getUserCenterApi().data!!.userMoney.toBigDecimal()
        suspend fun apply(amount: String) = api.applyWithdrawApi(ApplyWithdrawRequestModel("alipay", "", amount, "13800000001"))

        assertEquals("余额不足", refused { apply((balance + 1.toBigDecimal()).toPlainString()) }.message)
        apply("20")
        assertEquals(balance - 20.toBigDecimal(), api.getUserCenterApi().data!!.userMoney.toBigDecimal())
    }

    @Test
    fun checkinAddsPointsOnceADay() = runBlocking<Unit> {
        signIn("13800000005", "123456")
        val before = api.getUserCenterApi().data!!

        api.userCheckInApi()
        val after = api.getUserCenterApi().data!!
        // A check-in adds 10 points and sets isCheckIn to 1; a second one on the same day is
        // refused.
        assertEquals(before.userScore.toInt() + 10, after.userScore.toInt())
        assertEquals(1, after.isCheckIn)
        assertEquals("今日已签到", refused { api.userCheckInApi() }.message)
    }

    @Test
    fun vipTitleStaysLockedUntilATestMakesTheUserVip() = runBlocking<Unit> {
        val user = signIn("13800000003", "123456")
        // While the title is locked for this user, the detail's isVip is 1 and the URL list comes
        // back empty.
        assertEquals(1, api.getVideosDetailApi(9).data!!.isVip)
        assertTrue(api.getVideosUrlApi("901").data!!.isEmpty())

        // Writing a VIP end far ahead into the server's user record unlocks video 9 on the next
        // calls, with no new sign-in.
        server.state.users.first { it.id == user.id }.vipEnd = "2099-01-01 00:00:00"
        assertEquals(0, api.getVideosDetailApi(9).data!!.isVip)
        assertEquals(1, api.getVideosUrlApi("901").data!!.size)
        assertEquals(1, api.getUserCenterApi().data!!.isVip)
    }

    @Test
    fun raffleIsOnceADayAndOnlyForAYearOfVipBought() = runBlocking<Unit> {
        val user = signIn("13800000004", "123456")
        assertEquals(0, api.getGiftListsApi().data!!.remainCount)
        refused { api.postGiftRaffleApi() }

        // Twelve paid months give one draw for the day, and drawing uses it up.
        server.state.users.first { it.id == user.id }.paidMonths = 12
        assertEquals(1, api.getGiftListsApi().data!!.remainCount)
        val draw = api.postGiftRaffleApi().data!!
        assertTrue(draw.gift != null && draw.remainCount == 0)
        assertEquals("今日抽奖次数已用完", refused { api.postGiftRaffleApi() }.message)
    }
}
