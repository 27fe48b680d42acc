/*
 * Builds a menu chip with icon, title and subtitle; tapping it invokes onErg.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable

@Composable
private fun MenuScreenErgChip(onErg: () -> Unit) {
  MenuChip("⚡", "에르그", "PM5 단독 기록", onClick = onErg)
}
