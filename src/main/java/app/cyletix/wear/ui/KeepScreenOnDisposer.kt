/*
 * On disposal, removes FLAG_KEEP_SCREEN_ON from the activity window; a null activity or window
 * makes this do nothing.
 */
package app.cyletix.wear.ui

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposer(private val activity: ComponentActivity?) :
  DisposableEffectResult {
  override fun dispose() {
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }
}
