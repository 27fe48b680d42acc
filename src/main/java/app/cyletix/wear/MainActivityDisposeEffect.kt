/*
 * Packages the session's engine, BLE client, distance tracker, coroutine scope and related state
 * holders into one object shaped as a DisposableEffect body. When Compose runs the effect, invoke
 * hands all of them plus the effect scope to registerDispose and returns its result, which the
 * runtime keeps until the effect leaves composition or its keys change. The state holders are
 * shared references, so anything registerDispose's cleanup writes to them is seen by the rest of
 * the screen.
 */
package app.cyletix.wear

import android.content.Context
import android.os.Vibrator
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.sim.GoalPlan
import app.cyletix.shared.sim.SimEngine
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.run.RunDistanceTracker
import kotlinx.coroutines.CoroutineScope

/**
 * The vibrator is nullable and is passed on as given, so any handling of a missing vibrator rests
 * with registerDispose.
 */
internal class MainActivityDisposeEffect(
    private val runningState: MutableState<Boolean>,
    private val pausedState: MutableState<Boolean>,
    private val engine: SimEngine,
    private val distanceState: MutableState<Double>,
    private val elapsedState: MutableState<Long>,
    private val context: Context,
    private val vibrator: Vibrator?,
    private val lapState: MutableState<List<Pair<Double, Long>>>,
    private val targetState: MutableState<Long?>,
    private val client: Pm5BleClient,
    private val scope: CoroutineScope,
    private val startedAtState: MutableState<Long?>,
    private val pausedAtState: MutableState<Long?>,
    private val sampleState: MutableState<ErgSample?>,
    private val goalState: MutableState<GoalPlan>,
    private val statusState: MutableState<String>,
    private val phaseState: MutableState<AppPhase>,
    private val tracker: RunDistanceTracker,
    private val resultState: MutableState<RunResult?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * The effect scope is supplied fresh by the runtime on each run, so it is taken as an argument
     * here instead of being captured with the other fields.
     */
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult =
        registerDispose(
            runningState = runningState,
            pausedState = pausedState,
            engine = engine,
            distanceState = distanceState,
            elapsedState = elapsedState,
            context = context,
            vibrator = vibrator,
            lapState = lapState,
            targetState = targetState,
            client = client,
            scope = scope,
            startedAtState = startedAtState,
            pausedAtState = pausedAtState,
            sampleState = sampleState,
            goalState = goalState,
            statusState = statusState,
            phaseState = phaseState,
            tracker = tracker,
            resultState = resultState,
            effectScope = effectScope,
        )
}
