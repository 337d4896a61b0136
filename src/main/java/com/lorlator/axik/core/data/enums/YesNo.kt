/*
 * Wraps named boolean flags; the only entry, showAutoPlayBtn, is false.
 */
package com.lorlator.axik.core.data.enums

enum class YesNo(val value: Boolean){
    showAutoPlayBtn(false)
}
