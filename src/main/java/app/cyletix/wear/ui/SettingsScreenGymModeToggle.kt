/*
 * Shows a labelled switch for gym mode; each flip writes the shared state so the screen
 * recomposes, then persists it through WearStore.
 */
package app.cyletix.wear.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.cyletix.wear.store.WearStore

@Composable
private fun SettingsScreenGymModeToggle(context: Context, gymMode: MutableState<Boolean>) {
  toggle("짐 모드", "스테이션 종료 시 PM5 연결 해제", gymMode.value) { v ->
    gymMode.value = v
    WearStore.setGymMode(context, v)
  }
}
