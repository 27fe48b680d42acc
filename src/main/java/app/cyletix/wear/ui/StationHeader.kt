package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.ListHeader

/**
 * Wraps stationHeaderText in ListHeader so it can be used as one list item.
 */
internal val stationHeader: @Composable ScalingLazyListItemScope.() -> Unit = {
    ListHeader(content = stationHeaderText)
}
