/*
 * Builds a menu chip with no subtitle; tapping it invokes onSettings.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable

@Composable
private fun MenuScreenSettingsChip(onSettings: () -> Unit) {
  MenuChip("⚙", "설정", onClick = onSettings)
}
