/*
 * Suspending wrapper that stops the distance tracker, so it must be called from a coroutine.
 */
package app.cyletix.wear

import app.cyletix.wear.run.RunDistanceTracker

internal suspend fun mainActivityStopSimTracker(tracker: RunDistanceTracker) {
    tracker.stop()
}
