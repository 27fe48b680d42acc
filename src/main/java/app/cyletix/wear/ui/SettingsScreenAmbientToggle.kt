/*
 * Shows a labelled switch for the ambient setting; each flip writes the shared state so the screen
 * recomposes, then persists it through WearStore.
 */
package app.cyletix.wear.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.cyletix.wear.store.WearStore

@Composable
private fun SettingsScreenAmbientToggle(context: Context, ambient: MutableState<Boolean>) {
  toggle("앰비언트 모드", "꺼짐 시 저전력 간소 화면", ambient.value) { v ->
    ambient.value = v
    WearStore.setAmbient(context, v)
  }
}
