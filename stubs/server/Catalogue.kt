/*
 * Stand-in backend (see StandInServer.kt): app settings, the catalogue (channels, types, videos, TV,
 * actors, ads, articles, VIP packages). Lists filter, sort and page by what the app sends.
 */
package stubs.server

internal fun Routes.catalogue() {
    get("index/upgrade") { mapOf("versionCode" to s.config.versionCode, "apkUrl" to s.config.apkUrl) }
    get("index/about") { s.config.about }
    get("index/policy") { s.config.policies[q("type").orEmpty()] ?: fail("协议不存在") }
    get("index/icp") { mapOf("icp" to s.config.icp) }
    post("index/show_play") { mapOf("is_show" to 1) }
    get("index/index") {
        mapOf(
            "page" to s.config.page, "ads" to s.ads("ads", null), "banner" to s.ads("banner", null),
            "kefu" to s.config.kefu, "actor" to s.actors.take(9),
            "channel" to s.config.homeChannels.mapNotNull { s.cate(it) }.map { c -> section(c, s.videos.filter { it.cid == c.id }) },
            "preview" to detail(s.videos.first { it.id == s.config.previewId }),
        )
    }
    get("index/category") { s.cates.filter { it.biz == q("biz") } }
    get("category/lists") { s.cates.filter { it.biz == q("biz") } }
    get("index/ad") { s.ads(q("position") ?: "list", qInt("cid")) }
    get("index/adVideo") { s.config.adVideo }
    get("index/adLaunch") { s.config.launchAd }
    get("index/recommendApp") {
        val limit = qInt("limit") ?: 10
        s.apps.filter { it.isShow == 1 }.sortedBy { it.sort }.drop(((qInt("page") ?: 1) - 1) * limit).take(limit)
    }

    get("channel/detail") { s.cates.firstOrNull { it.biz == "channel" && it.id == qInt("id") } }
    get("channel/index") {
        val cid = qInt("chn_id")
        val types = s.cates.filter { t -> t.biz == "type" && (cid == null || t.cid == cid) && s.videos.any { it.typeId == t.id } }
        mapOf("banner" to s.ads("channel", cid), "type_list" to types.map { t -> section(t, s.videos.filter { it.typeId == t.id }) })
    }
    get("videos/types") { qInt("cid").let { cid -> s.cates.filter { it.biz == "type" && (cid == null || cid == 0 || it.cid == cid) } } }
    get("videos/lists") {
        val cid = qInt("cid")?.takeIf { it != 0 }
        val filters = listOf(cid to Video::cid, qInt("type_id") to Video::typeId, qInt("area_id") to Video::areaId, qInt("year_id") to Video::yearId)
        page(listed(s.videos.filter { v -> filters.all { (want, field) -> want == null || field(v) == want } }), ::item)
    }
    get("videos/detail") {
        val video = s.videos.firstOrNull { it.id == q("id")?.toIntOrNull() } ?: fail("视频不存在或已下架", 103)
        video.viewNum++
        caller()?.let { user -> s.history.removeIf { it.userId == user.id && it.contentId == video.id }; s.history += Mark(user.id, video.id) }
        detail(video)
    }
    get("videos/playUrl") {
        val vid = q("vid")?.toIntOrNull() ?: fail("剧集不存在")
        val video = s.videos.firstOrNull { it.id == vid / 100 && vid % 100 in 1..it.episodes } ?: fail("剧集不存在")
        if (locked(video)) emptyList() else listOf(mapOf("name" to "第${vid % 100}集", "url" to video.playUrl.ifEmpty { s.config.videoUrl }))
    }

    get("tv/lists") { page(listed(s.tvs)) { tv(it) } }
    get("tv/detail") {
        val tv = s.tvs.firstOrNull { it.id == q("id")?.toIntOrNull() } ?: fail("节目不存在或已下架", 103)
        tv.viewNum++
        tv(tv)
    }

    get("actor/lists") {
        val keyword = q("keyword").orEmpty()
        page(s.actors.filter { it.name.contains(keyword, true) || it.nameUg.contains(keyword, true) })
    }
    get("actor/detail") {
        val actor = s.actors.firstOrNull { it.id == q("id")?.toIntOrNull() } ?: fail("演员不存在", 103)
        State.gson.toJsonTree(actor).asJsonObject.apply {
            add("videos", State.gson.toJsonTree(s.videos.filter { actor.id in it.actors }.map(::item)))
        }
    }

    for (biz in listOf("board", "help")) {
        get("$biz/lists") { page(s.articles.filter { it.biz == biz }.sortedByDescending { it.createTime }) }
        get("$biz/detail") { s.articles.firstOrNull { it.biz == biz && "${it.id}" == q("id") } ?: fail("文章不存在", 103) }
    }
    get("vip/lists") { s.skus.sortedBy { it.sort } }
}

/** Shown ads at [position] for channel [cid]; ads without a channel show everywhere. */
private fun State.ads(position: String, cid: Int?) =
    ads.filter { it.position == position && it.isShow == 1 && (it.cid == null || it.cid == 0 || it.cid == cid) }.sortedBy { it.sort }

/** Filters by keyword, is_best ("1" = recommended only), is_vip, then sorts: new, hot or rand. */
private fun <T : Content> Req.listed(items: List<T>): List<T> {
    val keyword = q("keyword").orEmpty()
    val vip = qInt("is_vip")
    val found = items.filter {
        (it.title.contains(keyword, true) || it.titleUg.contains(keyword, true)) &&
            (q("is_best") != "1" || it.isBest == 1) && (vip == null || it.vip == vip)
    }
    return when (q("sort")) {
        "rand" -> found.shuffled()
        "hot" -> found.sortedByDescending { it.viewNum }
        else -> found.sortedWith(compareByDescending<T> { it.createTime }.thenByDescending { it.id })
    }
}

/** VIP-only content the caller (not an active VIP) may not play. */
private fun Req.locked(content: Content) = content.vip == 1 && caller()?.isVip() != true

private fun Req.flags(id: Int): Map<String, Int> {
    val user = caller()
    val zan = if (s.zans.any { it.userId == user?.id && it.contentId == id }) 1 else 0
    return mapOf(
        "is_favorite" to if (s.favorites.any { it.userId == user?.id && it.contentId == id }) 1 else 0,
        "favorite_count" to s.favorites.count { it.contentId == id }, "zan" to zan, "is_zan" to zan,
        "zan_count" to s.zans.count { it.contentId == id }, "comment_count" to s.comments.count { it.videoId == id },
    )
}

/** A video as VideoItemModel. */
internal fun item(v: Video) = mapOf(
    "id" to v.id, "cid" to v.cid, "image" to v.image, "poster" to v.image, "star" to v.star, "title" to v.title,
    "title_ug" to v.titleUg, "desc" to v.desc, "desc_ug" to v.descUg, "videos_count" to v.episodes,
)

/** A home or channel section (Channel): [cate] with its six newest videos. */
private fun section(cate: Cate, videos: List<Video>) = mapOf(
    "id" to cate.id, "biz" to cate.biz, "name" to cate.name, "name_ug" to cate.nameUg,
    "videos" to videos.sortedByDescending { it.createTime }.take(6).map(::item), "ads" to emptyList<Any>(),
)

/** A video as VideoDetail for the caller: is_vip 1 means locked for them. */
private fun Req.detail(v: Video): Map<String, Any?> {
    val names = listOf("type" to v.typeId, "area" to v.areaId, "year" to v.yearId).flatMap { (key, id) ->
        listOf("${key}_name" to s.cate(id)?.name.orEmpty(), "${key}_name_ug" to s.cate(id)?.nameUg.orEmpty())
    }
    return item(v) + flags(v.id) + names + mapOf(
        "view_num" to v.viewNum, "images" to listOf(v.image), "preview" to v.preview,
        "videos" to (1..v.episodes).map { "${v.id * 100 + it}" }, "content" to "<p>${v.desc}</p>",
        "content_ug" to "<p>${v.descUg}</p>", "create_time" to v.createTime, "is_vip" to if (locked(v)) 1 else 0,
    )
}

/** A TV item as TvModel for the caller; a locked item has no play_url. */
private fun Req.tv(t: Tv) = flags(t.id) + mapOf(
    "id" to t.id, "title" to t.title, "title_ug" to t.titleUg, "image" to t.image, "poster" to t.image,
    "images" to listOf(t.image), "desc" to t.desc, "desc_ug" to t.descUg, "content" to "<p>${t.desc}</p>",
    "content_ug" to "<p>${t.descUg}</p>", "play_url" to if (locked(t)) "" else s.config.videoUrl,
    "create_time" to t.createTime, "star" to t.star, "view_num" to t.viewNum, "is_show" to 1,
    "is_vip" to if (locked(t)) 1 else 0,
)
