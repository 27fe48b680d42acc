/*
 * Checks SimEngine's pause, lap, undo and snapshot arithmetic on explicit millisecond times.
 */
package app.cyletix.shared

import app.cyletix.shared.sim.SimEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SimEngineTest {
    @Test fun pauseKeepsThePausedTimeOutOfTheSplit() {
        val e = SimEngine(1_000)
        e.pause(11_000)
        assertEquals(10_000, e.elapsed(50_000))
        e.resume(41_000)
        e.lap(61_000)
        // The engine started at 1 000 and was paused from 11 000 to 41 000, so the lap at 61 000
        // counts 61 000 - 1 000 - 30 000 = 30 000 ms.
        assertEquals(30_000, e.segments[0].splitTimeMs)
        // A lap while paused closes at the pause and opens the next segment running.
        e.pause(70_000)
        e.lap(80_000)
        // The second segment runs from 61 000 to the pause at 70 000, which is 9 000 ms. The next
        // segment opens running at 80 000, which gives 5 000 at 85 000.
        assertEquals(9_000, e.segments[1].splitTimeMs)
        assertNull(e.pausedAtMs)
        assertEquals(5_000, e.elapsed(85_000))
    }

    @Test fun undoReopensTheLastSegment() {
        val e = SimEngine(0)
        assertFalse(e.undoLap())
        e.lap(60_000)
        e.lap(90_000)
        assertTrue(e.undoLap())
        assertEquals(1, e.lapsDone)
        assertEquals("roxzone", e.current()!!.kind)
        // After undo the second segment reopens from 60 000, so it shows 40 000 at 100 000.
        assertEquals(40_000, e.elapsed(100_000))
        assertEquals(100_000, e.totalElapsed(100_000))
    }

    @Test fun snapshotRestoresTheLaps() {
        val e = SimEngine(0)
        repeat(3) { e.lap((it + 1) * 1_000L) }
        val r = SimEngine.restore(e.snapshot("2026-01-01T10:00:00Z"))
        assertEquals(e.segments, r.segments)
        assertEquals("ski", r.segments[2].machineType)
        assertEquals(3_000, r.slotStartMs)
        assertEquals("Sled Push", SimEngine.PLAN[6].station!!.name)
    }
}
