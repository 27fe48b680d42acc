/*
 * Builds a menu chip with icon, title and subtitle; tapping it invokes onArchive.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable

@Composable
private fun MenuScreenArchiveChip(onArchive: () -> Unit) {
  MenuChip("▤", "보관함", "최근 세션 · 재전송", onClick = onArchive)
}
