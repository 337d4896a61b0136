/*
 * Stand-in backend (see StandInServer.kt): points and balance logs, withdrawals, VIP orders (never
 * paid: this is the billing stand-in), the gift lottery and the agent centre.
 */
package stubs.server

import java.math.BigDecimal
import java.security.MessageDigest
import kotlin.random.Random

private val accountTypes = mapOf("alipay" to "支付宝", "wechat" to "微信", "bank" to "银行卡")

/** A positive amount of money sent as text, or a refusal. */
private fun amountOf(sent: String): BigDecimal = sent.toBigDecimalOrNull()?.takeIf { it > BigDecimal.ZERO } ?: fail("请输入正确的金额")

internal fun Routes.money() {
    get("accountLog/lists") {
        val user = me()
        val biz = q("biz_type")?.lowercase()
        page(s.accountLogs.filter { it.userId == user.id && it.bizType == biz }.sortedByDescending { it.createTime })
    }
    get("withdraw/lists") {
        val user = me()
        page(s.withdraws.filter { it.userId == user.id }.sortedByDescending { it.createTime })
    }
    post("withdraw/apply") {
        val user = me()
        val amount = amountOf(b("amount"))
        if (b("account").isEmpty() || b("account_type").isEmpty()) fail("请填写收款账户")
        if (amount > BigDecimal(user.userMoney)) fail("余额不足")
        user.userMoney = (BigDecimal(user.userMoney) - amount).money()
        s.log(user, "money", "-" + amount.money(), "提现申请")
        s.withdraws += Withdraw(s.newId(), user.id, amount.money(), b("account"), b("account_type"), b("remark"), "0", now())
        msg = "提现申请已提交"
        null
    }
    post("pay/wxpayOrder") {
        val user = me()
        val sku = s.skus.firstOrNull { it.id == bInt("skuId") } ?: fail("套餐不存在")
        val order = Order("VO${System.currentTimeMillis()}${s.newId()}", user.id, sku.id, sku.price, "unpaid", now())
        s.orders += order
        // The prepayId is made up from the order number instead of coming from WeChat Pay's order
        // API, so no payment can be made with these fields.
        val fields = mapOf(
            "appId" to s.config.wxAppId, "partnerId" to "stand-in", "prepayId" to "prepay_${order.orderSn}",
            "nonceStr" to s.newToken(), "timeStamp" to "${System.currentTimeMillis() / 1000}", "packageValue" to "Sign=WXPay",
        )
        // The sign is a SHA-256 of the values joined by &, with no merchant key, unlike WeChat
        // Pay's signature.
        val sign = MessageDigest.getInstance("SHA-256").digest(fields.values.joinToString("&").toByteArray())
        fields + ("sign" to sign.joinToString("") { "%02x".format(it) })
    }

    get("gift/lists") { mapOf("remain_count" to draws(caller()), "lists" to s.gifts.sortedBy { it.sort }) }
    post("gift/raffle") {
        val user = me()
        if (user.paidMonths < 12) fail("充值不低于1年的用户每日可抽一次奖")
        if (draws(user) == 0) fail("今日抽奖次数已用完")
        var roll = Random.nextDouble(s.gifts.sumOf { it.winRate.toDouble() })
        val gift = s.gifts.firstOrNull { roll -= it.winRate; roll < 0 } ?: s.gifts.last()
        s.giftRecords += GiftRecord(s.newId(), user.id, gift.id, now())
        mapOf("gift" to gift, "remain_count" to draws(user))
    }
    get("gift/rank") { page(wins { true }) { record(it) } }
    get("gift/record") { val user = me(); page(wins { it.userId == user.id }) { record(it) } }

    get("agent/center") {
        val user = me()
        if (user.groupId == 0) {
            msg = "您还不是代理"
            return@get null
        }
        val rebates = s.rebates.filter { it.agentId == user.id }
        val paid = withdrawn(user, "01")
        val pending = withdrawn(user, "00")
        val config = s.config.agentWithdraw
        val today = s.agentWithdraws.count { it.agentId == user.id && it.createTime.startsWith(today()) }
        val last = s.agentWithdraws.lastOrNull { it.agentId == user.id }
        mapOf(
            "is_agent" to 1, "total_rebate" to rebates.map { it.amount }.total().money(),
            "available_amount" to available(user).money(), "withdrawn_amount" to paid.money(),
            "withdrawing_amount" to pending.money(),
            "month_rebate" to rebates.filter { it.createTime.startsWith(today().take(7)) }.map { it.amount }.total().money(),
            "today_rebate" to rebates.filter { it.createTime.startsWith(today()) }.map { it.amount }.total().money(),
            "member_count" to s.users.count { it.inviterId == user.id && !it.deleted },
            "group" to s.agentGroups.firstOrNull { it.id == user.groupId }, "rate_rules" to s.agentGroups,
            "invite_url" to "${s.config.inviteUrl}?sn=${user.sn}", "qrcode_url" to "${s.origin}/media/qrcode.png",
            "withdraw" to mapOf(
                "min_amount" to config.minAmount, "fee_rate" to config.feeRate, "fee_desc" to config.feeDesc,
                "arrival_desc" to config.arrivalDesc, "daily_limit" to config.dailyLimit, "today_count" to today,
                "remain_count" to maxOf(0, config.dailyLimit - today), "last_account" to last?.account.orEmpty(),
                "last_account_type" to last?.accountType.orEmpty(), "last_account_desc" to last?.accountDesc.orEmpty(),
            ),
        )
    }
    get("agent/qrcode") { val user = agent(); mapOf("invite_url" to "${s.config.inviteUrl}?sn=${user.sn}", "poster_url" to "${s.origin}/media/poster.png") }
    get("agent/members") {
        val user = agent()
        page(s.users.filter { it.inviterId == user.id && !it.deleted }.sortedByDescending { it.createTime }) { m ->
            val rebates = s.rebates.filter { it.agentId == user.id && it.memberId == m.id }
            mapOf(
                "id" to m.id, "nickname" to m.nickname, "account" to m.sn, "mobile" to m.mobile.replaceRange(3, 7, "****"),
                "avatar" to m.avatar, "join_date" to m.createTime.take(10), "total_rebate" to rebates.map { it.amount }.total().money(),
                "month_rebate" to rebates.filter { it.createTime.startsWith(today().take(7)) }.map { it.amount }.total().money(),
            )
        }
    }
    get("agent/details") { val user = agent(); page(s.rebates.filter { it.agentId == user.id }.sortedByDescending { it.createTime }) }
    post("agent/withdraw") {
        val user = agent()
        val amount = amountOf(b("amount"))
        val config = s.config.agentWithdraw
        if (amount < BigDecimal(config.minAmount)) fail("最低提现${config.minAmount}元")
        if (amount > available(user)) fail("可提现金额不足")
        if (s.agentWithdraws.count { it.agentId == user.id && it.createTime.startsWith(today()) } >= config.dailyLimit) fail("今日提现次数已用完")
        if (b("account").isEmpty() || b("account_type").isEmpty()) fail("请填写收款账户")
        val typeText = accountTypes[b("account_type")] ?: b("account_type")
        s.agentWithdraws += AgentWithdraw(
            s.newId(), user.id, amount.money(), (amount * BigDecimal(config.feeRate)).money(), b("account"), b("account_type"),
            typeText, b("account_desc"), b("remark"), "00", "审核中", "提现", "$typeText ${b("account")}", now(),
        )
        msg = "提现申请已提交"
        null
    }
    get("agent/withdraws") { val user = agent(); page(s.agentWithdraws.filter { it.agentId == user.id }.sortedByDescending { it.createTime }) }
}

private fun Req.agent(): User = me().takeIf { it.groupId > 0 } ?: fail("您还不是代理")

/** The agent's withdrawals in [status] (00 pending, 01 paid). */
private fun Req.withdrawn(user: User, status: String) =
    s.agentWithdraws.filter { it.agentId == user.id && it.status == status }.map { it.amount }.total()

/** Rebates earned less what is withdrawn or being withdrawn. */
private fun Req.available(user: User) =
    s.rebates.filter { it.agentId == user.id }.map { it.amount }.total() - withdrawn(user, "01") - withdrawn(user, "00")

/** Draws left today: one a day for a user who bought at least a year of VIP. */
private fun Req.draws(user: User?): Int =
    if (user == null || user.paidMonths < 12) 0 else maxOf(0, 1 - s.giftRecords.count { it.userId == user.id && it.createTime.startsWith(today()) })

/** Winning draws (not "none") that match, the latest first. */
private fun Req.wins(match: (GiftRecord) -> Boolean) =
    s.giftRecords.filter { r -> match(r) && s.gifts.first { it.id == r.giftId }.type != "none" }.sortedByDescending { it.createTime }

private fun Req.record(r: GiftRecord): Map<String, Any> {
    val gift = s.gifts.first { it.id == r.giftId }
    val user = s.users.first { it.id == r.userId }
    return mapOf(
        "id" to r.id, "gift_id" to gift.id, "user_id" to user.id, "name" to gift.name, "name_ug" to gift.nameUg,
        "image" to gift.image, "nickname" to user.nickname, "avatar" to user.avatar, "create_time" to r.createTime,
    )
}
