/*
 * Maps each channel to a numeric id; Search and Free use ids outside 0 to 8.
 */
package com.lorlator.axik.core.data.enums

enum class Channel(val id: Int){
    New(0),
    Movie(1),
    Tv(2),
    DongMan(3),
    ZongYi(4),
    YuLe(5),
    ShaoEr(6),
    DuanJu(7),
    MovieAnalysis(8),
    Search(666),
    Free(667)
}
