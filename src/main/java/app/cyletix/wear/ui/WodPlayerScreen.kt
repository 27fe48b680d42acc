/*
 * Runs a workout (WOD) on the watch one item at a time, with an optional link to a PM5 rowing
 * monitor for machine items. On first composition the WOD is loaded and a clock ticks every 500
 * ms. The first item not yet done is shown with its elapsed time. For items with a machineType,
 * the user connects the PM5 through a Pm5BleClient.Listener whose callbacks drive the scanning and
 * connected flags. "send + next" hands the client's buffered samples to sendErgSession, which
 * sends and stores them and then clears the buffers. That button then marks the item done and
 * restarts the item timer.
 */
package app.cyletix.wear.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.items
import androidx.wear.compose.material.Button
import androidx.wear.compose.material.Card
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.TimeTextDefaults
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.model.Stations
import app.cyletix.shared.record.RecordedSegment
import app.cyletix.shared.record.SessionAssembler
import app.cyletix.shared.record.StoredSession
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.service.SimSessionService
import app.cyletix.wear.store.WearStore
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.sync.WearWod
import app.cyletix.wear.ui.theme.good
import app.cyletix.wear.ui.theme.mutedText
import app.cyletix.wear.ui.theme.raceYellow
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.delay

// Formats a millisecond duration as m:ss, clamping negatives to zero.
private fun fmtSec(ms: Long): String {
    // Integer division truncates, so 125000 ms gives 125 s and "2:05", and -500 ms gives 0 and
    // "0:00".
    val s = (ms / 1000).coerceAtLeast(0)
    return "%d:%02d".format(s / 60, s % 60)
}

// Packs the samples recorded by the PM5 into a session, sends it and stores it locally.
internal fun sendErgSession(ble: Pm5BleClient, sender: WearDataSender, ctx: Context, itemStartMs: Long, machineType: String, durationMs: Long) {
    val samples = ble.snapshot()
    // With no samples nothing is sent or stored, and the BLE buffers are left as they are.
    if (samples.isEmpty()) return
    // An unknown machine type also returns here, before anything is sent or reset.
    val station = Stations.byKey(machineType) ?: return
    val segment = RecordedSegment(
        "station", durationMs, station.exerciseId, machineType,
        samples = samples, strokes = ble.strokeSnapshot(), splits = ble.splitSnapshot(),
        forceCurves = ble.forceCurveSnapshot(),
    )
    // Each call makes a new random session id; the start time is when the item began and the end
    // time is now.
    val request = SessionAssembler.assemble(
        UUID.randomUUID().toString(),
        Instant.ofEpochMilli(itemStartMs).toString(),
        Instant.now().toString(),
        listOf(segment),
        clientUpdatedAt = Instant.now().toString(),
    )
    val json = IngestJson.encode(request)
    // The id and timestamp come from the assembled request, so the sent copy and the stored copy
    // carry the same values and the same JSON.
    sender.sendRaw(request.session.id, json, request.session.client_updated_at)
    WearStore.addSession(
        ctx,
        StoredSession(request.session.id, System.currentTimeMillis(), durationMs, request.session.client_updated_at, json, true),
    )
    // Clearing after the send keeps these samples out of the next machine item's session.
    ble.resetSamples()
}

/**
 * ensureBle is given a callback, and scanning only starts inside it, so nothing touches BLE unless
 * that callback runs.
 */
@Composable
fun WodPlayerScreen(sender: WearDataSender, ble: Pm5BleClient, ensureBle: (onGranted: () -> Unit) -> Unit) {
    val ctx = LocalContext.current
    var wod by remember { mutableStateOf<WearWod.Wod?>(null) }
    var loaded by remember { mutableStateOf(false) }
    var doneIds by remember { mutableStateOf<Set<String>>(emptySet()) }
    // This is the base for the current item's elapsed time; it is reset when the WOD loads and
    // after each finish.
    var itemStartMs by remember { mutableStateOf(System.currentTimeMillis()) }
    // Updated by the tick loop below so that the elapsed-time text recomposes about twice a
    // second.
    var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
    var pm5Connected by remember { mutableStateOf(false) }
    var pm5Scanning by remember { mutableStateOf(false) }
    // An empty string means no live reading yet or the link has dropped, and the scanning label
    // falls back to the stop text.
    var pm5Live by remember { mutableStateOf("") }
    val vibrator = remember { ctx.getSystemService(Vibrator::class.java) }

    // Passes the address saved for this machine type, which may be null, to the client.
    fun connectPm5(machineType: String) {
        ensureBle {
            // Set at once so the screen switches to the scanning view without waiting for the
            // listener's onScanning.
            pm5Scanning = true
            ble.start(object : Pm5BleClient.Listener {
                override fun onScanning() { pm5Scanning = true }
                override fun onConnectedDevice(name: String?) { pm5Scanning = false; pm5Connected = true }
                override fun onPm5Live(snapshot: String) { pm5Live = snapshot }
                // The address is stored per machine, so the next connect offers the saved PM5.
                override fun onConnected() { ble.deviceAddress()?.let { WearStore.setPm5Mac(ctx, machineType, it) } }
                override fun onDisconnected() {
                    pm5Scanning = false
                    pm5Connected = false
                    pm5Live = ""
                }
                // A failed link ends as a disconnect does: the connect button comes back.
                override fun onFailed(reason: String) = onDisconnected()
            }, WearStore.pm5Mac(ctx, machineType))
        }
    }

    // Does nothing when haptics are off in settings or when no vibrator service exists.
    fun buzz(ms: Long) {
        if (!WearStore.hapticEnabled(ctx)) return
        vibrator?.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    // Always drop the PM5 link when leaving the screen.
    DisposableEffect(Unit) { onDispose { ble.stop(); SimSessionService.stop(ctx) } }

    // Keep the session service running while a PM5 is connected or being
    // scanned for; stop it as soon as neither is the case.
    LaunchedEffect(pm5Connected, pm5Scanning, itemStartMs) {
        // itemStartMs is a key, so finishing an item while connected starts the service again with
        // the new start time.
        if (!pm5Connected && !pm5Scanning) SimSessionService.stop(ctx)
        else SimSessionService.start(ctx, "WOD", itemStartMs)
    }

    LaunchedEffect(Unit) {
        // Items already flagged done in the stored WOD start out done, so a reopened screen
        // resumes at the first open item.
        wod = WearWod.load(ctx); doneIds = wod?.items?.filter { it.done }?.map { it.id }?.toSet().orEmpty()
        loaded = true; itemStartMs = System.currentTimeMillis()
        // The loop never ends by itself; it stops when the effect is cancelled as the screen
        // leaves composition.
        while (true) { nowMs = System.currentTimeMillis(); delay(500) }
    }

    val w = wod
    // Items [a done, b, c] give current = b, following the list order.
    val current = w?.items?.firstOrNull { it.id !in doneIds }
    // An empty item list also counts as all done, because no item is left open.
    val allDone = w != null && current == null

    Scaffold(timeText = { TimeText(timeTextStyle = TimeTextDefaults.timeTextStyle(fontSize = 11.sp)) }) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize()) {
            item { Text(w?.title ?: "WOD", color = raceYellow, fontSize = 15.sp) }
            when {
                // The branches are tried in order, so "loading" wins until the load finishes, even
                // before the WOD is known to be missing.
                !loaded -> item { Text("loading…", color = mutedText, fontSize = 11.sp) }
                w == null -> item { Text("no wod — open app↑", color = mutedText, fontSize = 11.sp) }
                allDone -> {
                    item { Text("all items done ✓", color = good, fontSize = 12.sp) }
                    items(w.items) { WodRow(it.name, done = true, active = false, sub = null) }
                }
                else -> {
                    // The non-null assertion holds because this branch needs a loaded WOD that
                    // still has an open item.
                    item { WodRow(current!!.name, done = false, active = true, sub = fmtSec(nowMs - itemStartMs)) }
                    val cur = current!!
                    if (cur.machineType != null) item {
                        // The saved address is read again on each recomposition, so the label
                        // switches to "(saved)" once a connect stores one.
                        val mac = WearStore.pm5Mac(ctx, cur.machineType)
                        val name = cur.machineType
                        when {
                            // The connected state shows only a label; it has no disconnect button.
                            pm5Connected -> Text("✓ $name", color = good, fontSize = 12.sp, modifier = Modifier.fillMaxWidth())
                            pm5Scanning -> {
                                Text(if (pm5Live.isNotEmpty()) "$pm5Live · $name" else "■ stop · $name",
                                    color = raceYellow, fontSize = 12.sp, modifier = Modifier.fillMaxWidth())
                                // This only stops the client; the flags here change only through
                                // the listener callbacks.
                                Button(onClick = { ble.stop() }, modifier = Modifier.fillMaxWidth()) {
                                    Text("disconnect")
                                }
                            }
                            else -> Button(onClick = { connectPm5(cur.machineType) }, modifier = Modifier.fillMaxWidth()) {
                                Text(if (mac != null) "connect $name (saved)" else "find $name", fontSize = 11.sp)
                            }
                        }
                    }
                    // Finish the current item; a machine item first sends its recorded erg data.
                    item { Button(onClick = {
                        cur.machineType?.let { sendErgSession(ble, sender, ctx, itemStartMs, it, System.currentTimeMillis() - itemStartMs) }
                        doneIds = doneIds + cur.id; WearStore.markDone(ctx, cur.id)
                        itemStartMs = System.currentTimeMillis(); buzz(50)
                    }, modifier = Modifier.fillMaxWidth()) { Text(if (cur.machineType != null) "send + next" else "mark done", fontSize = 11.sp) } }
                    item { Text("tip: say “open WOD” to jump in", color = mutedText, fontSize = 9.sp) }
                    // The whole list follows, with the current item marked active and finished
                    // ones ticked.
                    items(w.items) {
                        WodRow(it.name, done = it.id in doneIds, active = it.id == cur.id, sub = null)
                    }
                }
            }
        }
    }
}

@Composable
private fun WodRow(name: String, done: Boolean, active: Boolean, sub: String?) {
    // The empty onClick leaves the rows with no tap action.
    Card(onClick = {}, modifier = Modifier.fillMaxWidth()) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Done takes precedence over active, so a finished row always shows the tick.
            Text(if (done) "✓" else if (active) "▶" else "○", color = if (done) good else if (active) raceYellow else mutedText, fontSize = 12.sp)
            Spacer(Modifier.width(6.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(name, color = if (done) mutedText else Color.White, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Only the current item's row passes a sub, so the elapsed time shows on that row
                // alone.
                if (!done && sub != null) Text(sub, color = mutedText, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
