/*
 * Shows a non-dismissable update dialog: a white rounded card with two centered texts and one
 * action area, and an image drawn above the card. The caller owns all state. Two flags pick the
 * action area, progress feeds the bar, and each button only calls the lambda it is given. The
 * caller advances the flow by recomposing with new values.
 */
package com.lorlator.axik.main.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.lorlator.axik.components.weUI.progress.WeProgress
import com.lorlator.axik.R

/**
 * The progress value goes to WeProgress unchanged. It is only read while downloading is true and
 * downloaded is false.
 */
@Composable
fun UpdateDialog(
    progress: Int,
    isDownLoading: Boolean,
    isDownLoaded: Boolean,
    onUpdate: () -> Unit,
    onInstall: () -> Unit
) {
    // The empty onDismissRequest means back presses and outside taps do nothing. The dialog stays
    // until the caller stops composing UpdateDialog.
    Dialog({}) {
        // The 50dp top padding and centered alignment set where the image sits after its offset is
        // applied.
        Box(contentAlignment = Alignment.Center, modifier = Modifier.padding(top = 50.dp)) {
            // The 80dp top padding leaves empty space at the top of the card for the raised image
            // to sit over.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(top = 80.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                Text(
                    stringResource(R.string.faxinxinbanben), modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.size(16.dp))
                Text(
                    stringResource(R.string.jiancedaoxinbanben),
                    modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.size(16.dp))
                // Downloading is checked first, so downloaded is ignored while it is false. For
                // example, downloading=false with downloaded=true still shows the update button.
                if (isDownLoading) {
                    // This branch shows the install button only once both flags are true.
                    if (isDownLoaded) {
                         Button(
                            onInstall,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
                                .height(50.dp),
                            shape = RoundedCornerShape(100.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.onPrimary
                            )
                        ) {
                             Text(stringResource(R.string.xiazaiwanchengdianjianzhuang))
                        }
                    } else {
                        // The progress box uses the same padding and 50dp height as both buttons.
                        // Swapping between the bar and a button therefore keeps the card height
                        // the same.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
                                .height(50.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            WeProgress(progress)
                        }
                    }
                } else {

                    // This is the initial state. Tapping calls onUpdate, and the caller is
                    // expected to set downloading to true.
                    Button(
                        onUpdate,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
                            .height(50.dp),
                        shape = RoundedCornerShape(100.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary
                        )
                    ) {
                        Text(stringResource(R.string.lijigengxin))
                    }
                }
            }
            // The Box centers the image, and the offset then lifts it by its own 120dp size. An
            // offset does not change measured size, so the card's layout is unaffected and the
            // image is drawn outside its slot.
            Image(
                painterResource(R.drawable.c_update),
                contentDescription = null,
                Modifier
                    .size(120.dp)
                    .offset(y = (-120).dp)


            )
        }
    }
}
