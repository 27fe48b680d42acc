/*
 * Exposes RunDistanceTracker.stop as a suspend call for coroutine callers.
 */
package app.cyletix.wear

import app.cyletix.wear.run.RunDistanceTracker

/** Stop the RunDistanceTracker. */
class StopRunTrackerTask(private val tracker: RunDistanceTracker) {
    suspend fun stop() { tracker.stop() }
}
