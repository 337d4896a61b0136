/*
 * Bundles one response's Page, ad and banner lists, a KefuModel, channel and actor lists, and one
 * VideoDetail preview.
 */
package com.lorlator.axik.core.data.model

import com.lorlator.axik.feature.actor.model.ActorItemModel
import com.lorlator.axik.feature.video.model.VideoDetail

data class IndexIndex(
    val page:Page,
    val ads: List<Banner>,

    val banner: List<Banner>,

    val kefu:KefuModel,
    val channel : List<Channel>,
    val actor : List<ActorItemModel>,
    val preview : VideoDetail
)
