/*
 * Shows a labelled switch for haptic feedback; each flip writes the shared state so the screen
 * recomposes, then persists it through WearStore.
 */
package app.cyletix.wear.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.cyletix.wear.store.WearStore

@Composable
private fun SettingsScreenHapticToggle(context: Context, haptic: MutableState<Boolean>) {
  toggle("햅틱 피드백", "랩·완료 시 진동", haptic.value) { v ->
    haptic.value = v
    WearStore.setHaptic(context, v)
  }
}
