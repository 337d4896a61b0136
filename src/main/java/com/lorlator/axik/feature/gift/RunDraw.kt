/*
 * Runs one raffle: fetches a result, steps a highlight through DrawOrder, then stores the won
 * prize index and shows a dialog. Drawing and the highlight are cleared on both the empty and
 * finished paths.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.lorlator.axik.components.weUI.dialog.DialogState
import com.lorlator.axik.feature.gift.model.GiftItem

import kotlinx.coroutines.delay

internal suspend fun runDraw(
    viewModel: GiftViewModel,
    dialogState: DialogState,
    drawing: MutableState<Boolean>,
    runningIndex: MutableIntState,
    prizes: SnapshotStateList<GiftItem>,
    resultIndex: MutableIntState,
) {
    val result = viewModel.raffle()

    // A null result ends without any dialog.
    if (result == null) {
        drawing.value = false
        runningIndex.intValue = -1
        return
    }

    val targetGiftId = result.gift?.id
    // This is -1 when there is no gift or no prize matches its id.
    val targetPrizeIndex = targetGiftId?.let { id -> prizes.indexOfFirst { it.id == id } } ?: -1
    val targetGridIndex = if (targetPrizeIndex >= 0) gridIndexOf(targetPrizeIndex) else -1

    // Two full laps, then up to the target cell, plus a few random extra steps
    val extraSteps = listOf(5, 8).random()
    // With 8 cells, the target at position 3 and 5 extra steps, the count is 16 + 3 + 5 = 24
    // steps.
    val steps =
        (0 until DrawOrder.size * 2 +
                (if (targetGridIndex >= 0) DrawOrder.indexOf(targetGridIndex) else 0) +
                extraSteps)

    for (step in steps) {
        runningIndex.intValue = prizeIndexOf(DrawOrder[step % DrawOrder.size])
        // Each step waits 10 ms longer, so the highlight slows: 70 ms at step 0 and 300 ms at step
        // 23.
        delay(70L + step * 10L)
    }

    runningIndex.intValue = -1
    drawing.value = false
    resultIndex.intValue = targetPrizeIndex

    // Only goods and vip types get the prize dialog; other types get the same dialog as no gift.
    if (result.gift != null) {
        val prize = result.gift

        when (prize.type) {

            "goods" -> {
                dialogState.show(
                    "恭喜中奖",
                    "${prize.localName}（联系客服兑换奖品）"
                )
            }

            "vip" -> {
                dialogState.show(
                    "恭喜中奖",
                    "${prize.localName}（奖品已自动发放）"
                )
            }

            else -> {
                dialogState.show(
                    "谢谢参与",
                    "再接再厉"
                )
            }
        }

    } else {
        dialogState.show(
            "谢谢参与",
            "再接再厉"
        )
    }
}
