/*
 * Runs a standalone PM5 recording on the watch, with all screen state held in remembered
 * MutableStates. When a machine is picked, those holders are handed to ErgScreenConnectListener,
 * and beginRecording resets the same holders when recording begins. The phase string drives the
 * list: "recording" shows the clock, lap and stop controls, and any other phase shows the
 * connection status or the machine picker. Stopping passes the elapsed time to sendErgSession and
 * returns to idle.
 */
package app.cyletix.wear.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.model.Stations
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.service.SimSessionService
import app.cyletix.wear.store.WearStore
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.ui.theme.bad
import app.cyletix.wear.ui.theme.good
import app.cyletix.wear.ui.theme.mutedText
import app.cyletix.wear.ui.theme.raceYellow
import java.time.Instant
import kotlinx.coroutines.delay

/** Starts a recording on the first effort: the PM5's earlier samples are dropped and the clock starts. */
internal fun beginRecording(
    ble: Pm5BleClient,
    startMs: MutableState<Long>,
    nowMs: MutableState<Long>,
    startIso: MutableState<String>,
    laps: MutableState<List<Long>>,
    phase: MutableState<String>,
    context: Context,
    vibrator: Vibrator,
) {
    // Clearing the PM5 samples first means the session holds only data from this start on. Setting
    // startMs and nowMs equal makes the clock show zero until the next tick.
    ble.resetSamples()
    startMs.value = System.currentTimeMillis()
    nowMs.value = startMs.value
    // This is the ISO-8601 UTC text of the same instant, produced by Instant.toString.
    startIso.value = Instant.ofEpochMilli(startMs.value).toString()
    laps.value = emptyList()
    // Setting "recording" relaunches ErgScreen's tick effect, which then updates nowMs every 500
    // ms.
    phase.value = "recording"
    // Gives an 80 ms one-shot buzz, but only when WearStore reports haptics enabled.
    if (WearStore.hapticEnabled(context)) vibrator.vibrate(VibrationEffect.createOneShot(80, VibrationEffect.DEFAULT_AMPLITUDE))
}

// ===== ERG =====
// PM5 단독 기록: 머신 선택 → 연결 → 첫 스트로크에 자동 시작 → 랩 → 정지 시 폰으로 전송·보관.
@Composable
fun ErgScreen(ble: Pm5BleClient, sender: WearDataSender, ensureBle: (then: () -> Unit) -> Unit) {
    val ctx = LocalContext.current
    val connected = remember { mutableStateOf(false) }
    val scanning = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val machine = remember { mutableStateOf<String?>(null) }
    val latest = remember { mutableStateOf<ErgSample?>(null) }
    val phase = remember { mutableStateOf("idle") }
    val startMs = remember { mutableStateOf(0L) }
    val nowMs = remember { mutableStateOf(0L) }
    val startIso = remember { mutableStateOf("") }
    val laps = remember { mutableStateOf<List<Long>>(emptyList()) }
    val vibrator = remember { ctx.getSystemService(Vibrator::class.java)!! }

    // Keyed on Unit, so it is set up once; the returned BleSessionDisposer is disposed when
    // ErgScreen leaves composition.
    DisposableEffect(Unit) { BleSessionDisposer(ble, ctx) }
    LaunchedEffect(connected.value) {
        // Relaunched on every change of connected. The first run has connected false, so it calls
        // stop.
        if (connected.value) SimSessionService.start(ctx, "ERG", System.currentTimeMillis()) else SimSessionService.stop(ctx)
    }
    LaunchedEffect(phase.value) {
        // The loop re-reads phase on each pass, and the effect is cancelled when phase changes, so
        // ticking stops once the phase leaves recording.
        while (phase.value == "recording") { nowMs.value = System.currentTimeMillis(); delay(500) }
    }

    Scaffold(timeText = ergTimeText) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize()) {
            item { Text("ERG", color = raceYellow, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
            // Missing watts or spm show 0 and a missing pace shows "-". Pace is multiplied by 1000
            // before fmtTotal, so 105.5 becomes 105 500 ms.
            latest.value?.let { s ->
                item { Text("${s.watts ?: 0}W · ${s.spm ?: 0}spm · ${s.pace?.let { fmtTotal((it * 1000).toLong()) } ?: "-"}/500m", fontSize = 12.sp) }
            }
            when {
                // The branches are checked in order, so recording hides the connection text even
                // while connected stays true.
                phase.value == "recording" -> {
                    item { Text(fmtTotal(nowMs.value - startMs.value), fontSize = 24.sp, fontWeight = FontWeight.Bold) }
                    item {
                        PrimaryActionChip("랩") {
                            val now = System.currentTimeMillis()
                            // Each lap stores its own duration: the time since start minus the
                            // laps already stored. Laps taken at 60 s and 150 s give [60000,
                            // 90000].
                            laps.value = laps.value + (now - startMs.value - laps.value.sum())
                        }
                    }
                    item {
                        // With no machine chosen, the click returns early and recording goes on.
                        // Otherwise the total time since startMs is sent and the laps are cleared.
                        Chip(
                            onClick = {
                                val m = machine.value ?: return@Chip
                                sendErgSession(ble, sender, ctx, startMs.value, m, System.currentTimeMillis() - startMs.value)
                                phase.value = "idle"
                                laps.value = emptyList()
                            },
                            label = { Text("■ 정지 · 전송", color = bad) },
                            colors = ChipDefaults.secondaryChipColors(),
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    laps.value.forEachIndexed { i, ms -> item { MetricRow("랩 ${i + 1}", fmtTotal(ms)) } }
                }
                connected.value -> item { Text("✓ PM5 연결됨 — 젓기 시작하면 기록", color = good, fontSize = 11.sp) }
                scanning.value -> item { Text("PM5 검색 중…", color = mutedText, fontSize = 11.sp) }
                else -> {
                    if (failed.value) item { Text("PM5 연결 실패 — 다시 선택", color = bad, fontSize = 11.sp) }
                    // Keys that Stations.byKey does not resolve are dropped, so only known
                    // machines get a chip.
                    listOf("ski", "row").mapNotNull(Stations::byKey).forEach { station ->
                        item {
                            MenuChip("⚡", station.name) {
                                machine.value = station.key
                                failed.value = false
                                // scanning is set only when ensureBle runs the callback. The
                                // listener receives every state holder plus the value
                                // WearStore.pm5Mac stores for this station key.
                                ensureBle {
                                    scanning.value = true
                                    ble.start(
                                        ErgScreenConnectListener(connected, scanning, failed, machine, ble, ctx, latest, phase, startMs, nowMs, startIso, laps, vibrator),
                                        WearStore.pm5Mac(ctx, station.key),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
