package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.ListHeader

/**
 * Wraps screensLambda25 in ListHeader so it can be used as one list item.
 */
internal val screensLambda26: @Composable ScalingLazyListItemScope.() -> Unit = {
    ListHeader(content = screensLambda25)
}
