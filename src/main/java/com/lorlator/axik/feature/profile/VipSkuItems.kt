/*
 * Draws one equal-width cell per SKU in the view model's list, each showing a SkuItem, with a
 * badge laid over the first cell only. Selection lives in the caller's MutableIntState: each cell
 * marks itself selected when its index matches that value, and a click writes its own index there.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.lorlator.axik.feature.profile.viewModel.VipViewModel

/**
 * Must be called inside a FlowRow, because the per-cell weight(1f) comes from FlowRowScope and
 * splits the row width evenly between cells.
 */
@Composable
fun FlowRowScope.VipSkuItems(viewModel: VipViewModel, selectedSkuIndex: MutableIntState) {
    // An empty list draws nothing, and an index matching no cell leaves every cell unselected.
    viewModel.skus.value.forEachIndexed { index, item ->
        Box (modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // zIndex(1f) draws the badge above the SkuItem that follows, and the -8dp offset
            // raises it over the cell's top edge.
            if(index == 0) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(y = (-8).dp)
                        .zIndex(1f)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0xFFFF574C))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "超值推荐",
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }
            }
            // Clicking the third cell sets intValue to 2, so on recomposition only that cell gets
            // selected = true.
            SkuItem(
                modifier = Modifier.fillMaxWidth(),
                text = item.name,
                price = item.price,
                selected = (index == selectedSkuIndex.intValue),
                onClick = { selectedSkuIndex.intValue = index }
            )
        }
    }
}
