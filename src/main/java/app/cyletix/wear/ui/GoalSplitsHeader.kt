package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.ListHeader

/**
 * Puts goalSplitsHeaderText into ListHeader, whose content slot takes a RowScope receiver.
 */
internal val goalSplitsHeader: @Composable ScalingLazyListItemScope.() -> Unit = {
    ListHeader(content = goalSplitsHeaderText)
}
