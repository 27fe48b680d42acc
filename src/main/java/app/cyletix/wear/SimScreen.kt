/*
 * Runs a race simulation on the watch. A SimEngine holds the laps and timing, and this screen
 * drives it from chips and the side button, mirroring the engine's fields into Compose state after
 * every change. Each lap closes the open slot and attaches the PM5 samples, strokes, splits and
 * force curves for machine slots. The last lap assembles the session, sends it to the phone and
 * archives it. Leaving early saves a snapshot the menu can resume, while a foreground service, run
 * distance tracking and a PM5 link follow the current slot.
 */
package app.cyletix.wear

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.dialog.Alert
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.record.SessionAssembler
import app.cyletix.shared.record.StoredSession
import app.cyletix.shared.sim.SimEngine
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.run.RunDistanceTracker
import app.cyletix.wear.service.SimSessionService
import app.cyletix.wear.store.WearStore
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.ui.BleSessionDisposer
import app.cyletix.wear.ui.fmtTotal
import app.cyletix.wear.ui.theme.good
import app.cyletix.wear.ui.theme.mutedText
import app.cyletix.wear.ui.theme.raceYellow
import app.cyletix.wear.ui.theme.surfaceHi
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** The pause time the chip label reads; null while the sim runs. */
internal fun simAppPausedAt(pausedAtState: MutableState<Long?>): Long? = pausedAtState.value

/** Saves the sim as it stands, for 이어하기. */
internal fun persist(context: Context, engine: SimEngine, startIso: MutableState<String>, slotStartMs: MutableState<Long>) {
    // The snapshot carries the session start and the current slot's start, which a resumed
    // SimScreen reads back through SimEngine.restore and its startIso.
    WearStore.setSimSnapshot(context, engine.snapshot(startIso.value, slotStartMs.value))
}

/**
 * i is the count of laps done, so i = 0 gives "런 1" and i = 4 gives "런 2". A station slot without
 * a station falls back to a generic name, and any other kind gets one fixed label.
 */
private fun slotLabel(i: Int, slot: SimEngine.Slot): String = when (slot.kind) {
    "run" -> "런 ${i / 4 + 1} · 1km"
    "station" -> slot.station?.name ?: "스테이션"
    else -> "록스존"
}

// 레이스 시뮬: 랩마다 구간을 닫고 다음을 연다. 사이드 버튼 짧게 = 랩, 두 번 = 랩 되돌리기, 길게 = 종료 확인.
@Composable
fun SimScreen(
    sender: WearDataSender,
    ble: Pm5BleClient,
    ensureBle: (then: () -> Unit) -> Unit,
    resume: Boolean,
    onExit: () -> Unit,
) {
    val ctx = LocalContext.current
    val activity = ctx as? ComponentActivity
    // Read once: only a resume looks at the saved snapshot, and later store changes do not reach
    // this screen.
    val snap = remember { if (resume) WearStore.simSnapshot(ctx) else null }
    // A fresh engine starts its first slot at the current time; a restored one keeps the saved
    // timing.
    val engine = remember { snap?.let { SimEngine.restore(it) } ?: SimEngine(System.currentTimeMillis()) }
    // The session start as an ISO-8601 string, used by the assembled session and the service's
    // chronometer; for a fresh sim it equals the first slot's start.
    val startIso = remember { mutableStateOf(snap?.startIso ?: Instant.ofEpochMilli(engine.slotStartMs).toString()) }
    // Mirrors of the engine, so the screen recomposes after each action.
    val slotStartMs = remember { mutableLongStateOf(engine.slotStartMs) }
    val pausedAt = remember { mutableStateOf<Long?>(null) }
    val done = remember { mutableIntStateOf(engine.lapsDone) }
    val showExit = remember { mutableStateOf(false) }
    // RUNNING until finish sets SENT; the side-button handlers and the back handler are active
    // only while RUNNING.
    var phase by remember { mutableStateOf(AppPhase.RUNNING) }
    // Ticked every 500 ms by the effect below, and every displayed time is computed from it, so
    // the displays lag by under half a second.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    val pm5Connected = remember { mutableStateOf(false) }
    val pm5Scanning = remember { mutableStateOf(false) }
    val pm5Latest = remember { mutableStateOf<ErgSample?>(null) }
    val tracker = remember { RunDistanceTracker(ctx) }
    val vibrator = remember { ctx.getSystemService(Vibrator::class.java) }
    // Two pages: the live race on page 0, and the undo and end chips on page 1.
    val pager = rememberPagerState { 2 }

    // Every call that changes the engine must be followed by this, or the label, pause chip and
    // PM5 effect keep stale values.
    fun sync() {
        slotStartMs.value = engine.slotStartMs
        pausedAt.value = engine.pausedAtMs
        done.intValue = engine.lapsDone
    }

    // The finished race goes to the phone and into the archive; the saved sim is dropped.
    fun finish() {
        // Each finished race gets a new random id, and its segments run from the saved start to
        // now.
        val request = SessionAssembler.assemble(UUID.randomUUID().toString(), startIso.value, Instant.now().toString(), engine.segments)
        val json = IngestJson.encode(request)
        val s = request.session
        // The same JSON goes to the phone and into the archive, so both carry one session id and
        // update time.
        sender.sendRaw(s.id, json, s.client_updated_at)
        WearStore.addSession(ctx, StoredSession(s.id, System.currentTimeMillis(), engine.totalElapsed(System.currentTimeMillis()), s.client_updated_at, json, true))
        // Dropping the snapshot stops the menu from offering to resume a finished race.
        WearStore.setSimSnapshot(ctx, null)
        SimSessionService.stop(ctx)
        // Leaving RUNNING disposes the side-button handlers and turns off the back handler, and
        // the SENT page replaces the pager.
        phase = AppPhase.SENT
    }

    fun lap(): Boolean {
        // Read before engine.lap, which opens the next slot and so moves current() on.
        val machine = engine.current()?.machineType
        // The lambda gets the segment being closed. Machine slots gain copies of everything the
        // PM5 recorded since the last resetSamples, and other slots pass through unchanged.
        val closed = engine.lap(System.currentTimeMillis()) { seg ->
            if (machine == null) seg else seg.copy(
                samples = ble.snapshot(), strokes = ble.strokeSnapshot(),
                splits = ble.splitSnapshot(), forceCurves = ble.forceCurveSnapshot(),
            )
        }
        // A lap that closed nothing leaves haptics, BLE and the mirrors untouched and returns
        // false to the caller.
        if (!closed) return false
        // In gym mode the PM5 link ends after each machine slot; otherwise it stays up after the
        // lap.
        if (machine != null && WearStore.gymModeEnabled(ctx)) ble.stop()
        // A 60 ms one-shot buzz at the default strength confirms the lap.
        if (WearStore.hapticEnabled(ctx)) vibrator?.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
        sync()
        // finish runs after sync, so the counters already show all laps done.
        if (engine.finished) finish()
        return true
    }

    // Returns whatever undoLap reports, and syncs even when nothing was undone.
    fun undo(): Boolean = engine.undoLap().also { sync() }

    // One chip both pauses and resumes, choosing by the engine's own pause time rather than the
    // mirror.
    fun togglePause() {
        val t = System.currentTimeMillis()
        if (engine.pausedAtMs == null) engine.pause(t) else engine.resume(t)
        sync()
    }

    LaunchedEffect(Unit) {
        // The notification's chronometer counts from the session start, so a resumed sim shows its
        // full elapsed time.
        SimSessionService.start(ctx, "레이스 시뮬", Instant.parse(startIso.value).toEpochMilli())
        // The loop runs until the screen leaves composition, which cancels it at delay.
        while (true) { now = System.currentTimeMillis(); delay(500) }
    }
    // Side button while the race runs; the handlers go when it finishes or the screen leaves.
    DisposableEffect(phase) {
        if (phase == AppPhase.RUNNING) {
            // Each handler returns a Boolean: lap and undo pass on what they report, and the long
            // press always reports true.
            BackButton.shortHandler = { lap() }
            BackButton.doubleHandler = { undo() }
            BackButton.longHandler = { showExit.value = true; true }
        }
        BackButtonReset()
    }
    DisposableEffect(Unit) {
        // The flag is added only when the setting is on; KeepScreenOnEffect is the dispose result
        // for when the screen leaves.
        if (WearStore.screenOnEnabled(ctx)) activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        KeepScreenOnEffect(activity)
    }
    // BleSessionDisposer is the dispose result here, tied to the screen's whole lifetime.
    DisposableEffect(Unit) { BleSessionDisposer(ble, ctx) }
    // Back returns to the menu as an end does: the race is kept for 이어하기.
    BackHandler(phase == AppPhase.RUNNING) { persist(ctx, engine, startIso, slotStartMs); onExit() }

    // Null once every slot is done, which makes the label read as complete and turns off the run
    // and PM5 effects.
    val slot = engine.current()
    val isRun = slot?.kind == "run"
    // Run distance only while a run segment is open.
    LaunchedEffect(isRun) {
        if (!isRun) return@LaunchedEffect
        // start resets the distance to 0, so each run segment is measured on its own.
        StartRunTrackerTask(tracker).start()
        try { awaitCancellation() } finally { withContext(NonCancellable) { StopRunTrackerTask(tracker).stop() } }
    }
    // A PM5 station links its machine (the saved MAC first) and starts from no samples.
    LaunchedEffect(done.intValue) {
        val machine = slot?.machineType ?: return@LaunchedEffect
        // Clearing first means the next lap's segment holds only this station's PM5 data.
        ble.resetSamples()
        pm5Connected.value = false
        pm5Latest.value = null
        // The link starts only once BLE permissions are granted; after a refusal the station shows
        // "PM5 —" and its segment gets no PM5 data.
        ensureBle {
            pm5Scanning.value = true
            // The MAC saved for this machine type skips the scan; with none saved, Pm5BleClient
            // scans for the first PM5.
            ble.start(Pm5ConnectionListener(ble, machine, ctx, pm5Connected, pm5Scanning, pm5Latest), WearStore.pm5Mac(ctx, machine))
        }
    }
    // Back to the first page after a lap, an undo or a cancelled prompt.
    LaunchedEffect(done.intValue, showExit.value) {
        // Skipped while the end prompt shows, because the pager is not composed then.
        if (!showExit.value) PagerScrollToStart(pager).scrollToStart()
    }

    val label = slot?.let { slotLabel(done.intValue, it) } ?: "완주 ✓"
    val split = fmtTotal(engine.elapsed(now))
    // Laps done over the plan's slot count, e.g. 3 laps of an 8-slot plan read "3/8".
    val total = "총 ${fmtTotal(engine.totalElapsed(now))} · ${done.intValue}/${SimEngine.PLAN.size}"

    // The early return skips the Scaffold, chips and pager, while the effects above stay active.
    if (AmbientState.ambient) {
        // Plain low-power view: white text on black, no chips.
        Column(Modifier.fillMaxSize().background(Color.Black), Arrangement.Center, Alignment.CenterHorizontally) {
            Text(label, color = Color.White, fontSize = 13.sp)
            Text(split, color = Color.White, fontSize = 28.sp)
            Text(total, color = Color.Gray, fontSize = 11.sp)
        }
        return
    }
    Scaffold(timeText = { TimeText() }) {
        // Order matters: the SENT page wins over a pending end prompt, and the prompt hides the
        // pager.
        when {
            phase == AppPhase.SENT -> Page {
                Text(label, color = good, fontSize = 15.sp)
                Text(fmtTotal(engine.totalElapsed(now)), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text("폰으로 전송됨", color = mutedText, fontSize = 11.sp)
            }
            showExit.value -> Alert(title = ComposableSingletons.exitPromptTitle, message = ComposableSingletons.exitPromptMessage) {
                item { ExitPromptChip(showExit).Content() }
                // EndSessionChip receives the same engine, start and slot state that persist
                // takes, together with onExit.
                item { EndSessionChip(ctx, engine, onExit, showExit, startIso, slotStartMs).Content() }
            }
            else -> HorizontalPager(pager) { page ->
                if (page == 0) Page {
                    Text(label, color = raceYellow, fontSize = 14.sp)
                    Text(split, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    Text(total, color = mutedText, fontSize = 11.sp)
                    // Truncated to whole metres.
                    if (isRun) Text("${tracker.metres.toInt()} m", fontSize = 12.sp)
                    // The latest PM5 figures come first. Without a sample, the line falls back to
                    // connected, then scanning, then none. Null watts or spm show as 0.
                    if (slot?.machineType != null) Text(
                        pm5Latest.value?.let { "${it.watts ?: 0}W · ${it.spm ?: 0}spm · ${it.dist.toInt()}m" }
                            ?: if (pm5Connected.value) "PM5 ✓" else if (pm5Scanning.value) "PM5 연결 중…" else "PM5 —",
                        color = mutedText, fontSize = 11.sp,
                    )
                    Chip({ Text("✓ 랩", fontSize = 14.sp) }, onClick = { lap() }, colors = ChipDefaults.primaryChipColors())
                    Chip({ PauseChipLabel(pausedAt) }, onClick = { togglePause() }, colors = ChipDefaults.secondaryChipColors(surfaceHi))
                } else Page {
                    Chip(ComposableSingletons.undoLapLabel, onClick = { undo() }, colors = ChipDefaults.secondaryChipColors(surfaceHi))
                    Chip(ComposableSingletons.endSimLabel, onClick = { showExit.value = true }, colors = ChipDefaults.secondaryChipColors(surfaceHi))
                }
            }
        }
    }
}

/**
 * Shared page layout: children centred both ways with 4 dp between them.
 */
@Composable
private fun Page(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize(),
        Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        Alignment.CenterHorizontally,
        content,
    )
}
