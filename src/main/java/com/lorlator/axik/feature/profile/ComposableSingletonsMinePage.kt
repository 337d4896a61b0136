/*
 * Holds five composable lambdas in a singleton object so each is created once. Three draw drawable
 * icons tinted with the theme's onSurface color, which makes them follow light and dark themes.
 * Two are row-scoped 13 sp labels for row-content slots such as button bodies.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R

object ComposableSingletonsMinePage {
    /**
     * ic_user_nav_kefu is drawn at 24 dp, 2 dp larger than the two icons below. No content
     * description is given.
     */
    internal val kefuIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_user_nav_kefu),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * painterResource loads ic_user_nav_scan at 22 dp. The onSurface tint recolors the whole
     * painter.
     */
    internal val scanIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_user_nav_scan),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * ic_tabbar_setting uses the same 22 dp size and onSurface tint as the icon above.
     */
    internal val settingsIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_tabbar_setting),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.onSurface)
    }

    /**
     * Row-scoped 13 sp label from lijikaitong, using the default text color.
     */
    internal val applyVipLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lijikaitong),
            fontSize = 13.sp)
    }

    /**
     * Same 13 sp row-scoped label, with text from mine_vipxufei.
     */
    internal val renewVipLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.mine_vipxufei),
            fontSize = 13.sp)
    }
}
