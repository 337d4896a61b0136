/*
 * Two business kinds, each paired with a lowercase string value.
 */
package com.lorlator.axik.core.data.model

enum class BizType(val value: String) {
    SCORE("score"),
    MONEY("money")
}
