/*
 * Adds a fixed 2 dp vertical gap, callable only inside a scaling lazy list item because of its
 * receiver.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope

@Composable
fun ScalingLazyListItemScope.ItemSpacer() {
    Spacer(Modifier.height(2.dp))
}
