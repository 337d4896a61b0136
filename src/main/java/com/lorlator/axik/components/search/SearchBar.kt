/*
 * Renders a pill-shaped search field with a trailing search icon. Each edit goes straight to the
 * caller, and the caller owns the text state. The keyboard's Search action and a tap on the icon
 * do the same thing: each sends the current value to onSearch and then clears focus.
 */
package com.lorlator.axik.components.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.lorlator.axik.R
import com.lorlator.axik.components.input.WeInput

@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    value: String,
    placeholder: Int = R.string.searchbar_placeholder,
    onSearch: (text: String) -> Unit,
    onChange: (text: String) -> Unit
) {
    // This is read during composition so that both search triggers can drop focus from the input
    // after they submit.
    val focusManager = LocalFocusManager.current

    // The clip and background come before the horizontal padding, so the rounded fill also covers
    // the 15 dp insets. The row's height is 40 dp.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(40.dp))
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .padding(horizontal = 15.dp)
            .height(40.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted column takes all the width the icon leaves over, which keeps the icon
        // pinned at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            // onSearch gets value, which is the last text the caller passed in, not text read back
            // from the field.
            WeInput(
                modifier = Modifier.weight(1f),
                value = value,
                placeholder = stringResource(placeholder),
                onValueChange = { onChange(it) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        onSearch(value)
                        focusManager.clearFocus()
                    }
                )
            )
        }

        Icon(
            painter = painterResource(id = R.drawable.ic_search),
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .clickable {
                    // This repeats the keyboard Search action, so tapping the icon submits and
                    // clears focus in the same way.
                    onSearch(value)
                    focusManager.clearFocus()
                }
                .size(34.dp)
                .padding(5.dp),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
