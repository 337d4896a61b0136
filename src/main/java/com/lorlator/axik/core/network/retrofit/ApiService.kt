/*
 * Declares the app's HTTP endpoints as suspend functions that Retrofit turns into requests at
 * runtime. Each relative path is resolved against the base URL the Retrofit instance was built
 * with. Every call decodes the response body into the project's Result wrapper around the
 * endpoint's model, and a non-2xx status makes the suspend call throw instead of returning. Kotlin
 * default arguments are filled in by the caller, so a defaulted query such as page_size is always
 * sent, while a nullable query left null is left out of the URL. Most list endpoints page with
 * page_no and page_size and return a ListResponse.
 */
package com.lorlator.axik.core.network.retrofit

import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.data.model.AdVideoModel
import com.lorlator.axik.core.data.model.AddCommentRequest
import com.lorlator.axik.core.data.model.ApplyWithdrawRequestModel
import com.lorlator.axik.core.data.model.BizType
import com.lorlator.axik.core.data.model.FavoriteRequest
import com.lorlator.axik.core.data.model.FeedbackRequest
import com.lorlator.axik.core.data.model.ForgetRequest
import com.lorlator.axik.core.data.model.IndexCateModel
import com.lorlator.axik.core.data.model.IndexIndex
import com.lorlator.axik.core.data.model.ListResponse
import com.lorlator.axik.core.data.model.LoginRequest
import com.lorlator.axik.core.data.model.PlayerShowModel
import com.lorlator.axik.core.data.model.QrcodeModel
import com.lorlator.axik.core.data.model.RegisterRequest
import com.lorlator.axik.core.data.model.Result
import com.lorlator.axik.core.data.model.UploadImageResponse
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.data.model.UserSetupRequestModel
import com.lorlator.axik.core.data.model.VersionModel
import com.lorlator.axik.core.data.model.WxBindMobileRequest
import com.lorlator.axik.core.data.model.WxLoginRequest
import com.lorlator.axik.core.data.model.WxLoginResponse
import com.lorlator.axik.core.pay.WxOrderRequest
import com.lorlator.axik.core.pay.WxPayOrder
import com.lorlator.axik.feature.actor.model.ActorDetailModel
import com.lorlator.axik.feature.actor.model.ActorItemModel
import com.lorlator.axik.feature.agent.model.AgentCenterModel
import com.lorlator.axik.feature.agent.model.AgentMemberModel
import com.lorlator.axik.feature.agent.model.AgentPosterModel
import com.lorlator.axik.feature.agent.model.AgentRebateModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRequestModel
import com.lorlator.axik.feature.article.model.ArticleModel
import com.lorlator.axik.feature.gift.model.GiftPage
import com.lorlator.axik.feature.gift.model.GiftRaffleResult
import com.lorlator.axik.feature.gift.model.GiftRecordItem
import com.lorlator.axik.feature.other.model.About
import com.lorlator.axik.feature.other.model.Policy
import com.lorlator.axik.feature.profile.model.AppModel
import com.lorlator.axik.feature.profile.model.IcpModel
import com.lorlator.axik.feature.profile.model.SkuItem
import com.lorlator.axik.feature.profile.model.UpdateUserRequest
import com.lorlator.axik.feature.profile.viewModel.CodeRequest
import com.lorlator.axik.feature.tv.model.TvModel
import com.lorlator.axik.feature.video.model.ChannelModel
import com.lorlator.axik.feature.video.model.CommentItemModel
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.model.VideoItemModel
import com.lorlator.axik.feature.video.model.VideoUrl
import com.lorlator.axik.feature.wallet.model.AccountModel
import com.lorlator.axik.feature.wallet.model.CashOutModel
import com.lorlator.axik.main.model.LaunchAdModel
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    // base
    @GET("index/upgrade")
    suspend fun getUpgradeApi(): Result<VersionModel>

    @GET("index/about")
    suspend fun getAboutApi(): Result<About>

    @GET("index/policy")
    suspend fun getPolicyApi(@Query("type") type: String): Result<Policy>

    // account
    @POST("login/account")
    suspend fun postLoginApi(@Body loginRequest: LoginRequest): Result<UserInfo>

    /**
     * Register, reset password and update user all reply with Result<Any>, so whatever payload
     * comes back is not given a model here.
     */
    @POST("login/register")
    suspend fun postRegisterApi(@Body  registerRequest: RegisterRequest): Result<Any>

    @POST("user/resetPassword")
    suspend fun postResetPasswordApi(@Body data : ForgetRequest): Result<Any>

    @POST("login/updateUser")
    suspend fun postUpdateUserApi(@Body data : UpdateUserRequest): Result<Any>

    /**
     * Despite the get prefix, the code request is sent as a POST body.
     */
    @POST("sms/sendCode")
    suspend fun getSmsCodeApi(@Body data : CodeRequest): Result<Any>

    @GET("user/info")
    suspend fun getUserCenterApi(): Result<UserInfo>

    @GET("index/icp")
    suspend fun getICPApi(): Result<IcpModel>

    @GET
    suspend fun getFlashBack(@Url url: String): Result<Any>

    @POST("user/setup")
    suspend fun userSetupApi(@Body request: UserSetupRequestModel): Result<Any>

    @POST("user/checkin")
    suspend fun userCheckInApi(): Result<Any>

    @GET("user/qrcode")
    suspend fun getUserQrcodeApi(): Result<QrcodeModel>

    // 视频
    @POST("index/show_play")
    suspend fun getPlayerShowApi(): Result<PlayerShowModel>

    /**
     * A null chnId drops chn_id from the URL, so the request goes out with no query at all.
     */
    @GET("channel/index")
    suspend fun getChannelIndexApi(@Query("chn_id") chnId : Int?): Result<ChannelModel>

    /**
     * Arguments become query parameters in declaration order, with nulls dropped. For example,
     * getVideosListsApi(cid = 3, page = 2) requests
     * videos/lists?cid=3&sort=new&page_no=2&page_size=12&page_type=1&is_best=0. is_best travels as
     * the string "0", while is_vip is an optional Int that is omitted unless given.
     */
    @GET("videos/lists")
    suspend fun getVideosListsApi(
        @Query("cid") cid: Int? = null,
        @Query("type_id") typeId: Int? = null,
        @Query("keyword") keyword: String? = null,
        @Query("sort") sort:String = "new",
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 12,
        @Query("page_type") type: Int = 1,
        @Query("is_best") isBest: String = "0",
        @Query("is_vip") isVip : Int? = null,
        @Query("area_id") areaId : Int? = null,
        @Query("year_id") yearId : Int? = null,
    ): Result<ListResponse<VideoItemModel>>

    /**
     * id is typed Any, so any value is accepted and Retrofit writes its string form into the id
     * query. getVideosUrlApi, getVideosDetailApi and getActorDetailApi take their ids the same
     * way.
     */
    @GET("tv/detail")
    suspend fun getTvDetailApi(@Query("id") id : Any): Result<TvModel>

    /**
     * Shares the keyword, sort, paging and flag defaults of getVideosListsApi but has no category,
     * type, area or year filters.
     */
    @GET("tv/lists")
    suspend fun getTvListsApi(
        @Query("keyword") keyword: String? = null,
        @Query("sort")sort: String = "new",
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 12,
        @Query("page_type") type: Int = 1,
        @Query("is_best") isBest: String = "0",
        @Query("is_vip") isVip : Int? = null
    ): Result<ListResponse<TvModel>>

    // index
    @GET("videos/types")
    suspend fun getVideosTypesApi(@Query("cid") cid : Int?): Result<List<IndexCateModel>>

    /**
     * Unlike getVideosTypesApi, biz here is non-null, so the request always carries a biz query,
     * as does getIndexCategoryApi.
     */
    @GET("category/lists")
    suspend fun getCategoryListsApi(@Query("biz") biz: String): Result<List<IndexCateModel>>

    @GET("videos/playUrl")
    suspend fun getVideosUrlApi(@Query("vid") vid: Any): Result<List<VideoUrl>>

    /**
     * Reads channel/detail. A null id sends the request with no id query.
     */
    @GET("channel/detail")
    suspend fun getCategoryDetailApi(@Query("id") id : Int?): Result<IndexCateModel>

    @GET("videos/detail")
    suspend fun getVideosDetailApi(@Query("id") id: Any): Result<VideoDetail>

    @GET("index/index")
    suspend fun getIndexIndexApi(): Result<IndexIndex>

    @GET("index/category")
    suspend fun getIndexCategoryApi(@Query("biz") biz: String): Result<List<IndexCateModel>>

    /**
     * position defaults to "list", so a caller wanting ads for another slot must pass it
     * explicitly. A null cid is left out of the URL.
     */
    @GET("index/ad")
    suspend fun getIndexAdApi(@Query("cid") cid : Int?, @Query("position") position : String = "list"): Result<List<AdModel>>

    @GET("index/adVideo")
    suspend fun getAdVideoApi(@Query("cid") cid : Int?): Result<AdVideoModel>

    @GET("index/adLaunch")
    suspend fun getAdLaunchApi(): Result<LaunchAdModel>

    /**
     * Actor paging follows the common page_no/page_size scheme with 12 per page. A null keyword
     * leaves the keyword query out entirely.
     */
    @GET("actor/lists")
    suspend fun getActorListsApi(
        @Query("keyword") keyword: String? = null,
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 12,
    ): Result<ListResponse<ActorItemModel>>

    @GET("actor/detail")
    suspend fun getActorDetailApi(@Query("id") id : Any): Result<ActorDetailModel>

    @POST ("fankui/add")
    suspend fun postFeedbackApi(@Body request: FeedbackRequest): Result<Any>

    /**
     * Paging here uses page and limit rather than page_no and page_size, and neither has a
     * default. The result is a plain List: Gson builds it on OkHttp's thread, where a Compose
     * SnapshotStateList could not be read by a composition's snapshot taken before it.
     */
    @GET("index/recommendApp")
    suspend fun getRecommendAppApi(@Query("page") page: Int,@Query("limit") limit : Int): Result<List<AppModel>>

    /**
     * The board and help lists share ArticleModel with their detail endpoints. Those detail
     * endpoints take a required String id rather than the Any used for videos and actors.
     */
    @GET("board/lists")
    suspend fun getBoardListsApi(@Query("page_no") page: Int = 1, @Query("page_size") size: Int = 12): Result<ListResponse<ArticleModel>>

    @GET("board/detail")
    suspend fun getBoardDetailApi(@Query("id") id:  String): Result<ArticleModel>

    @GET("help/lists")
    suspend fun getHelpListsApi(@Query("page_no") page: Int = 1,
                                @Query("page_size") size: Int = 12): Result<ListResponse<ArticleModel>>

    @GET("help/detail")
    suspend fun getHelpDetailApi(@Query("id") id:  String): Result<ArticleModel>

    /**
     * Returns a plain list of SkuItem with no paging wrapper.
     */
    @GET("vip/lists")
    suspend fun getVipListsApi(): Result<List<SkuItem>>

    // 账户明细
    @GET("accountLog/lists")
    suspend fun getAccountListApi(@Query("biz_type") type: BizType, @Query("remark") remark: String? = null, @Query("page_no") page: Int = 1, @Query("page_size") size: Int = 12): Result<ListResponse<AccountModel>>

    //提现记录查询
    @GET("withdraw/lists")
    suspend fun getWithdrawListApi(@Query("page_no") page: Int = 1, @Query("page_size") size: Int = 12): Result<ListResponse<CashOutModel>>

    //申请提现
    @POST("withdraw/apply")
    suspend fun applyWithdrawApi(@Body request: ApplyWithdrawRequestModel): Result<Any>

    //创建微信支付订单
    @POST("pay/wxpayOrder")
    suspend fun createWxOrderApi(@Body request: WxOrderRequest): Result<WxPayOrder>

    @Multipart
    @POST("upload/image")
    suspend fun postUpLoadImageApi( @Part file: MultipartBody.Part): Result<UploadImageResponse>

    /** 注销用户 */
    @POST("user/delete")
    suspend fun deleteUserApi(): Result<Any>

    /** 微信登录 */
    @POST("login/appWxLogin")
    suspend fun postWxLoginApi(@Body body: WxLoginRequest): Result<WxLoginResponse>

    /** 微信登录后绑定手机号 */
    @POST("login/appWxBindMobile")
    suspend fun postWxBindMobileApi(@Body body: WxBindMobileRequest): Result<UserInfo>

    /**
     * History and favorites page exactly like the other lists, and both yield VideoItemModel.
     */
    @GET("history/lists")
    suspend fun getHistoryListsApi(@Query("page_no") page: Int = 1, @Query("page_size") size: Int = 12): Result<ListResponse<VideoItemModel>>

    @GET("favorite/lists")
    suspend fun getFavoriteListsApi(@Query("page_no") page: Int = 1, @Query("page_size") size: Int = 12): Result<ListResponse<VideoItemModel>>

    /**
     * The favorite and zan add and delete calls all post the same FavoriteRequest body and expect
     * Result<Unit>. Only the path decides whether the item is added or removed.
     */
    @POST("favorite/add")
    suspend fun postFavoriteAddApi(@Body request: FavoriteRequest): Result<Unit>

    @POST("favorite/delete")
    suspend fun postFavoriteDeleteApi(@Body request: FavoriteRequest): Result<Unit>

    @POST("zan/add")
    suspend fun postZanAddApi(@Body request: FavoriteRequest): Result<Unit>

    @POST("zan/delete")
    suspend fun postZanDeleteApi(@Body request: FavoriteRequest): Result<Unit>

    /** 抽奖 */
    @POST("gift/raffle")
    suspend fun postGiftRaffleApi(): Result<GiftRaffleResult>

    /** 代理中心 */
    @GET("agent/center")
    suspend fun getAgentCenterApi(): Result<AgentCenterModel>

    /** 代理推广海报 */
    @GET("agent/qrcode")
    suspend fun getAgentPosterApi(): Result<AgentPosterModel>

    /** 代理会员列表 */
    @GET("agent/members")
    suspend fun getAgentMembersApi(
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 12
    ): Result<ListResponse<AgentMemberModel>>

    /** 代理返利记录 */
    @GET("agent/details")
    suspend fun getAgentRebatesApi(
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 12,
        @Query("start_time") startTime: String? = null,
        @Query("end_time") endTime: String? = null
    ): Result<ListResponse<AgentRebateModel>>

    /** 代理提现申请 */
    @POST("agent/withdraw")
    suspend fun applyAgentWithdrawApi(@Body request: AgentWithdrawRequestModel): Result<Any>

    /** 代理提现记录 */
    @GET("agent/withdraws")
    suspend fun getAgentWithdrawsApi(
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 12,
        @Query("status") status: String? = null
    ): Result<ListResponse<AgentWithdrawRecordModel>>

    /** 礼物排行榜 */
    @GET("gift/rank")
    suspend fun getGiftRankApi(
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 10
    ): Result<ListResponse<GiftRecordItem>>

    /** 礼物记录 */
    @GET("gift/record")
    suspend fun getGiftRecordApi(
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 10
    ): Result<ListResponse<GiftRecordItem>>

    /** 礼物列表 */
    @GET("gift/lists")
    suspend fun getGiftListsApi(): Result<GiftPage>

    // comment
    @GET ("comment/lists")
    /**
     * videoId is required yet comes after two defaulted parameters, so a caller relying on the
     * page defaults must pass it by name. For example, getCommentsApi(videoId = 42) requests
     * comment/lists?page_no=1&page_size=12&video_id=42.
     */
    suspend fun getCommentsApi(
        @Query("page_no") page: Int = 1,
        @Query("page_size") size: Int = 12,
        @Query ("video_id") videoId : Int
    ): Result<ListResponse<CommentItemModel>>

    /**
     * The reply is typed Result<Any>, so no typed comment comes back. getCommentsApi is the only
     * typed source of comments here.
     */
    @POST("comment/add")
    suspend fun addCommentApi(@Body request: AddCommentRequest): Result<Any>

}
