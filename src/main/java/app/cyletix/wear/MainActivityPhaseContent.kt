/*
 * Holds a full snapshot of the workout screen's values and callbacks and replays them into
 * phaseContent when invoked with a Composer and change mask. Plain values such as elapsedMs,
 * progress or isPaused are fixed vals, so showing newer numbers needs a new instance rather than a
 * change to this one. The callbacks are stored as given and passed on untouched, so they act on
 * whatever state they themselves close over. The composer and changed arguments come from the
 * caller on every call and are forwarded unchanged.
 */
package app.cyletix.wear

import androidx.compose.runtime.Composer
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.sim.GoalPlan
import app.cyletix.shared.sim.SimEngine

internal class MainActivityPhaseContent(
    private val engine: SimEngine,
    private val phase: AppPhase,
    private val title: String,
    private val lapCount: Int,
    private val elapsedMs: Long,
    private val distanceMeters: Double,
    private val progress: Float,
    private val isRunning: Boolean,
    private val pausedAtMs: Long?,
    private val paceSeconds: Double,
    private val isConnected: Boolean,
    private val isPaused: Boolean,
    private val sample: ErgSample?,
    private val goalPlan: GoalPlan,
    private val goalMs: Long?,
    private val deadlineMs: Long?,
    private val subtitle: String,
    private val caption: String,
    private val showFooter: Boolean,
    private val onStart: () -> Unit,
    private val onStop: () -> Unit,
    private val onPause: () -> Unit,
    private val onResume: () -> Unit,
    private val onReset: () -> Unit,
    private val onLap: () -> Unit,
    private val onBack: () -> Unit,
    private val onSettings: () -> Unit,
    private val page: Int,
    private val pageCount: Int,
    private val extraFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Nullable inputs such as sample, pausedAtMs, goalMs and deadlineMs reach phaseContent exactly
     * as captured, so their null handling belongs to that function.
     */
    override fun invoke(composer: Composer, changed: Int) {
        phaseContent(
            engine = engine,
            phase = phase,
            title = title,
            lapCount = lapCount,
            elapsedMs = elapsedMs,
            distanceMeters = distanceMeters,
            progress = progress,
            isRunning = isRunning,
            pausedAtMs = pausedAtMs,
            paceSeconds = paceSeconds,
            isConnected = isConnected,
            isPaused = isPaused,
            sample = sample,
            goalPlan = goalPlan,
            goalMs = goalMs,
            deadlineMs = deadlineMs,
            subtitle = subtitle,
            caption = caption,
            showFooter = showFooter,
            onStart = onStart,
            onStop = onStop,
            onPause = onPause,
            onResume = onResume,
            onReset = onReset,
            onLap = onLap,
            onBack = onBack,
            onSettings = onSettings,
            page = page,
            pageCount = pageCount,
            extraFlags = extraFlags,
            composer = composer,
            changed = changed,
        )
    }
}
