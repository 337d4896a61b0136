/*
 * Gives each grid kind a column count; all four use three.
 */
package com.lorlator.axik.core.data.enums

enum class Column(val count: Int){
    Video(3),
    Actor(3),
    HomeGrid(3),
    ListActor(3)
}
