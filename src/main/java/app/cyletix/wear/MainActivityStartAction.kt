/*
 * Bundles everything a session start touches into a no-argument action, so a button can trigger
 * startSession without holding its dependencies itself. Each invoke forwards the same engine, BLE
 * client, tracker, coroutine scope and state holders, so repeated calls act on the same shared
 * objects rather than fresh copies.
 */
package app.cyletix.wear

import android.content.Context
import android.os.Vibrator
import androidx.compose.runtime.MutableState
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.sim.SimEngine
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.run.RunDistanceTracker
import kotlinx.coroutines.CoroutineScope

/**
 * The scope is held by reference, so any coroutines startSession launches in it live as long as
 * that scope, not as long as this object.
 */
internal class MainActivityStartAction(
    private val engine: SimEngine,
    private val runningState: MutableState<Boolean>,
    private val pausedState: MutableState<Boolean>,
    private val client: Pm5BleClient,
    private val context: Context,
    private val scope: CoroutineScope,
    private val distanceState: MutableState<Double>,
    private val elapsedState: MutableState<Long>,
    private val startedAtState: MutableState<Long?>,
    private val pausedAtState: MutableState<Long?>,
    private val targetState: MutableState<Long?>,
    private val statusState: MutableState<String>,
    private val sampleState: MutableState<ErgSample?>,
    private val vibrator: Vibrator?,
    private val lapState: MutableState<List<Pair<Double, Long>>>,
    private val tracker: RunDistanceTracker,
    private val phaseState: MutableState<AppPhase>,
    private val resultState: MutableState<RunResult?>,
) : () -> Unit {
    /**
     * Takes no input and returns Unit, which lets an instance be passed anywhere a plain () ->
     * Unit click handler is expected.
     */
    override fun invoke() {
        startSession(
            engine = engine,
            runningState = runningState,
            pausedState = pausedState,
            client = client,
            context = context,
            scope = scope,
            distanceState = distanceState,
            elapsedState = elapsedState,
            startedAtState = startedAtState,
            pausedAtState = pausedAtState,
            targetState = targetState,
            statusState = statusState,
            sampleState = sampleState,
            vibrator = vibrator,
            lapState = lapState,
            tracker = tracker,
            phaseState = phaseState,
            resultState = resultState,
        )
    }
}
