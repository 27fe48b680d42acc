package app.cyletix.wear

import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult

/** Clears the keep-screen-on flag when the effect leaves composition, so the watch can doze again. */
class KeepScreenOnEffect(private val activity: ComponentActivity?) : DisposableEffectResult {
    /**
     * With a null activity or window this does nothing, and the flag stays set.
     */
    override fun dispose() { activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
}
