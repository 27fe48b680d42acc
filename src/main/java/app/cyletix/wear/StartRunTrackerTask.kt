/*
 * Exposes RunDistanceTracker.start as a suspend call for coroutine callers.
 */
package app.cyletix.wear

import app.cyletix.wear.run.RunDistanceTracker

/** Start the RunDistanceTracker. */
class StartRunTrackerTask(private val tracker: RunDistanceTracker) {
    suspend fun start() { tracker.start() }
}
