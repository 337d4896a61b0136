/*
 * Channel payload parsed by Gson: a list of banner ads plus the channel types read from the JSON
 * key type_list.
 */
package com.lorlator.axik.feature.video.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.data.model.Channel

data class ChannelModel (
    val banner:List<AdModel>,
    @SerializedName("type_list")
    val typeList :List<Channel>
)
