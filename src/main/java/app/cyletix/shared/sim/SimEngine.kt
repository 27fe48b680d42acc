/*
 * Runs a race simulation as a stopwatch over the fixed 32-slot PLAN. lap closes the open slot into
 * a RecordedSegment and undoLap reopens it. pause and resume shift slotStartMs so paused time is
 * never counted, and all timing comes from the nowMs values passed in. snapshot saves the finished
 * splits and the open slot's start, from which restore rebuilds an engine, taking the PM5 machine
 * types again from PLAN.
 */
package app.cyletix.shared.sim

import app.cyletix.shared.model.Stations
import app.cyletix.shared.record.RecordedSegment
import app.cyletix.shared.record.SimSnapshot
import app.cyletix.shared.record.SnapSeg

/**
 * The race sim as segments: each of the 8 rounds is a 1 km run, a roxzone pass in, that round's
 * station and a roxzone pass out (32 segments). Times are epoch ms given by the caller; the open
 * segment runs from [slotStartMs].
 */
class SimEngine(slotStartMs: Long, done: List<RecordedSegment> = emptyList()) {
    /** One segment of the plan: its kind ("run", "roxzone", "station") and, for a station, which. */
    data class Slot(val kind: String, val station: Stations.Station? = null) {
        /** The PM5 machine type of the erg stations (ski, row), else null. */
        val machineType: String? get() = station?.key?.takeIf { it == "ski" || it == "row" }
    }

    private val laps = done.toMutableList()
    var slotStartMs = slotStartMs
        private set
    var pausedAtMs: Long? = null
        private set

    val lapsDone: Int get() = laps.size
    /**
     * Once all 32 slots are closed, lap refuses and elapsed reads 0.
     */
    val finished: Boolean get() = laps.size == PLAN.size
    /** The finished segments, in race order. */
    val segments: List<RecordedSegment> get() = laps.toList()

    /** The open segment, or null once the race is finished. */
    fun current(): Slot? = PLAN.getOrNull(laps.size)

    /** The open segment's time; it stands still while paused. */
    fun elapsed(nowMs: Long): Long = if (finished) 0 else (pausedAtMs ?: nowMs) - slotStartMs

    /**
     * Example: splits of 300000 and 20000 ms, plus an open slot started 5000 ms ago, give 325000.
     */
    fun totalElapsed(nowMs: Long): Long = laps.sumOf { it.splitTimeMs } + elapsed(nowMs)

    /**
     * Closes the open segment with its split and opens the next at [nowMs]; a lap while paused
     * ends the pause. [withErg] lets the caller add a PM5 station's data. False once finished.
     */
    fun lap(nowMs: Long, withErg: (RecordedSegment) -> RecordedSegment = { it }): Boolean {
        val slot = current() ?: return false
        // The split is the open slot's elapsed time, so a lap taken while paused records the time
        // up to the pause, not up to nowMs.
        laps += withErg(RecordedSegment(slot.kind, elapsed(nowMs), slot.station?.exerciseId, slot.machineType))
        slotStartMs = nowMs
        pausedAtMs = null
        return true
    }

    /** Reopens the last finished segment: its split and the open segment's time run on together. */
    fun undoLap(): Boolean {
        if (laps.isEmpty()) return false
        // Moving the start back by the removed split continues the old time. If a slot opened at
        // 10000 was lapped at 70000, after an undo it reads 70000 ms at 80000.
        slotStartMs -= laps.removeAt(laps.lastIndex).splitTimeMs
        return true
    }

    fun pause(nowMs: Long) {
        if (pausedAtMs == null && !finished) pausedAtMs = nowMs
    }

    /** Shifts the open segment's start by the paused time, so the pause stays out of its split. */
    fun resume(nowMs: Long) {
        // Example: a pause at 50000 and a resume at 65000 move the start 15000 ms later, so the
        // split leaves out those 15 seconds. Resuming when not paused changes nothing.
        pausedAtMs?.let { slotStartMs += nowMs - it }
        pausedAtMs = null
    }

    fun snapshot(startIso: String, slotStartEpochMs: Long = slotStartMs) =
        SimSnapshot(startIso, slotStartEpochMs, laps.map { SnapSeg(it.kind, it.splitTimeMs, it.exerciseId) })

    companion object {
        // Each station expands to run, roxzone, station, roxzone, in Stations.ALL order. So slot 2
        // is the SkiErg station and slot 31 is the last roxzone.
        val PLAN: List<Slot> = Stations.ALL.flatMap {
            listOf(Slot("run"), Slot("roxzone"), Slot("station", it), Slot("roxzone"))
        }

        /** The engine of a saved sim; the saved segments carry no PM5 samples. */
        fun restore(s: SimSnapshot) = SimEngine(
            s.slotStartEpochMs,
            s.segments.mapIndexed { i, g -> RecordedSegment(g.kind, g.splitTimeMs, g.exerciseId, PLAN[i].machineType) },
        )
    }
}
