/*
 * Defines the fixed set of home grid entries. Each entry pairs a drawable resource for its icon, a
 * string resource for its label, and the navigation route used when it is tapped. Eight routes
 * embed a Channel id as Channel/<id>, one opens VideoList/<id>/videos and one opens ActorList with
 * no argument.
 */
package com.lorlator.axik.feature.home.homeGridMenu

import com.lorlator.axik.R
import com.lorlator.axik.core.data.enums.Channel

/**
 * GridItem reads icon as a drawable resource id and label as a string resource id. route is passed
 * verbatim to navigate.
 */
enum class Menus(
    val icon: Int,
    val label: Int,
    val route: String,
) {
    dianying(
        R.drawable.ic_grid_menu_jilupian,
        R.string.dianying,
        "Channel/${Channel.Movie.id}"
    ),
    dianshiju(
        R.drawable.ic_grid_menu_tv,
        R.string.dianshiju,
        "Channel/${Channel.Tv.id}"
    ),
    dongman(
        R.drawable.ic_grid_menu_dongman,
        R.string.dongman,
        "Channel/${Channel.DongMan.id}"
    ),
    duanju(
        R.drawable.ic_grid_menu_duanju,
        R.string.duanju,
        "Channel/${Channel.DuanJu.id}"
    ),
    zongyi(
        R.drawable.ic_grid_menu_zongyi,
        R.string.zongyi,
        "Channel/${Channel.ZongYi.id}"
    ),
    shaoer(
        R.drawable.ic_grid_menu_ertong,
        R.string.shaoer,
        "Channel/${Channel.ShaoEr.id}"
    ),
    yule(
        R.drawable.ic_grid_menu_lvyou,
        R.string.lvyou,
        "Channel/${Channel.YuLe.id}"
    ),
    jieshuo(
        R.drawable.ic_grid_menu_jieshuo,
        R.string.jieshuo,
        "Channel/${Channel.MovieAnalysis.id}"
    ),
    /**
     * This entry uses a different route shape: the Free channel id sits in the middle, followed by
     * a fixed videos segment.
     */
    mianfei(
        R.drawable.ic_grid_menu_zuixin,
        R.string.jingxuan,
        "VideoList/${Channel.Free.id}/videos"
    ),
    mingxing(
        R.drawable.ic_grid_menu_mingxing,
        R.string.mingxing,
        "ActorList"
    ),
}
