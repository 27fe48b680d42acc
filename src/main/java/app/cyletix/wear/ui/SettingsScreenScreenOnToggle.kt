/*
 * Shows a labelled switch for keeping the screen on; each flip writes the shared state so the
 * screen recomposes, then persists it through WearStore.
 */
package app.cyletix.wear.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.cyletix.wear.store.WearStore

@Composable
private fun SettingsScreenScreenOnToggle(context: Context, screenOn: MutableState<Boolean>) {
  toggle("화면 항상 켜기", "시뮬 중 화면 유지 (배터리↓)", screenOn.value) { v ->
    screenOn.value = v
    WearStore.setScreenOn(context, v)
  }
}
