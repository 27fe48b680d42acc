/*
 * Puts the storage heading into a Wear ListHeader as a scaling lazy list item.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.ListHeader

@Composable
fun ScalingLazyListItemScope.StorageListHeader() {
    // ListHeader's content lambda runs in a RowScope, which StorageListHeaderText requires.
    ListHeader(content = { StorageListHeaderText() })
}
