/*
 * Freezes one row's display values and its two actions and renders them through rowContent when
 * the Compose runtime calls invoke with its composer and change mask. Unlike the phase wrappers,
 * sample and startedAtMs are non-null here, so a row instance can only be built once a sample and
 * a start time both exist.
 */
package app.cyletix.wear

import androidx.compose.runtime.Composer
import app.cyletix.shared.ingest.ErgSample

internal class MainActivityRowContent(
    private val title: String,
    private val isConnected: Boolean,
    private val isRunning: Boolean,
    private val isPaused: Boolean,
    private val sample: ErgSample,
    private val elapsedMs: Long,
    private val startedAtMs: Long,
    private val pausedAtMs: Long?,
    private val distance: Double,
    private val targetMs: Long?,
    private val subtitle: String,
    private val splitMs: Long?,
    private val unit: String,
    private val caption: String,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val selectedIndex: Int,
    private val pageCount: Int,
) : (Composer, Int) -> Unit {
    /**
     * pausedAtMs, targetMs and splitMs stay nullable and reach rowContent unchanged.
     */
    override fun invoke(composer: Composer, changed: Int) {
        rowContent(
            title = title,
            isConnected = isConnected,
            isRunning = isRunning,
            isPaused = isPaused,
            sample = sample,
            elapsedMs = elapsedMs,
            startedAtMs = startedAtMs,
            pausedAtMs = pausedAtMs,
            distance = distance,
            targetMs = targetMs,
            subtitle = subtitle,
            splitMs = splitMs,
            unit = unit,
            caption = caption,
            onPrimary = onPrimary,
            onSecondary = onSecondary,
            selectedIndex = selectedIndex,
            pageCount = pageCount,
            composer = composer,
            changed = changed,
        )
    }
}
