/*
 * Holds counts per layout kind; scrollHeight is zero, others range eight to ten.
 */
package com.lorlator.axik.core.data.enums

enum class Size(val count: Int){
    Video(9),
    Actor(9),
    VideoSpaced(8),
    ActorSpaced(8),
    scrollHeight(0),
    ListActorSpaced(8),
    Board(10)
}
