/*
 * One comment parsed by Gson, where the JSON keys user_id and create_time fill userId and
 * createTime, and createTime stays an unparsed string.
 */
package com.lorlator.axik.feature.video.model

import com.google.gson.annotations.SerializedName

data class CommentItemModel (
    val id:Int,
    @SerializedName("user_id")
    val userId:Int,
    val content:String,
    val nickname:String,
    val avatar:String,
    @SerializedName("create_time")
    val createTime:String
)
