/*
 * Renders the "end session" chip. A click hides the exit prompt, saves the session from the engine
 * and the shared start states, stops SimSessionService and then calls onExit.
 */
package app.cyletix.wear

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.Text

import app.cyletix.shared.sim.SimEngine
import app.cyletix.wear.service.SimSessionService

/** "end session" in the stop confirmation — persists the session, stops the service and exits. */
class EndSessionChip(
    private val context: Context,
    private val engine: SimEngine,
    private val onExit: () -> Unit,
    private val showExit: MutableState<Boolean>,
    private val startIso: MutableState<String>,
    private val slotStartMs: MutableState<Long>,
) {
    /**
     * The steps run in this order: the prompt is hidden, then persist runs, then the service is
     * stopped, and onExit runs last.
     */
    private val onStop = fun() {
        showExit.value = false
        persist(context, engine, startIso, slotStartMs)
        SimSessionService.stop(context)
        onExit()
    }

    @Composable
    fun Content() {
        // remember is keyed on context, engine and onExit, and caches this instance's onStop,
        // which already captures every constructor state.
        val handler = remember(context, engine, onExit) { onStop }
        Chip(
            { Text("end session") },
            onClick = handler,
            colors = ChipDefaults.primaryChipColors(),
        )
    }
}
