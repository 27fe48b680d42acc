/*
 * Disposing this effect sets the short, double and long BackButton handlers to null.
 */
package app.cyletix.wear

import androidx.compose.runtime.DisposableEffectResult

/** Drop the in-sim side-button handlers. */
class BackButtonReset : DisposableEffectResult {
    override fun dispose() {
        BackButton.shortHandler = null
        BackButton.doubleHandler = null
        BackButton.longHandler = null
    }
}
