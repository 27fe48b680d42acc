/*
 * Holds one PM5 link at a time. start tears down any earlier link, then either connects a given
 * MAC or scans for one. The GATT chain runs connect, then service discovery, then enables
 * notifications one descriptor at a time, then decodes. Every callback is posted to the main
 * handler and dropped if its gatt is no longer current. All teardown passes through finish, which
 * reports to the listener once.
 */
package app.cyletix.wear.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.cyletix.shared.ingest.ErgForceCurve
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.ingest.ErgSplit
import app.cyletix.shared.ingest.ErgStroke
import java.util.UUID

/**
 * The Concept2 PM5 over Android BLE. Connects the saved PM5 or scans for one (advertised name
 * "PM5…"), subscribes to the rowing service's notifications and decodes them (little-endian, as the
 * PM5's Bluetooth interface lays them out) into samples, strokes, splits and force curves. Every t
 * is the PM5 workout's elapsed time in ms; distances are metres, paces seconds per 500 m, forces lbs.
 * GATT callbacks are handled on the main thread, so listeners may write Compose state and the
 * lists need no locks. Recorded data stays until [resetSamples].
 */
class Pm5BleClient(private val context: Context) {
    /**
     * Every method has an empty default, so callers override only what they use; onSamples gets
     * one sample per status burst.
     */
    interface Listener {
        fun onScanning() {}
        fun onConnectedDevice(name: String?) {}
        fun onConnected() {}
        fun onPm5Live(snapshot: String) {}
        fun onSamples(samples: List<ErgSample>) {}
        fun onDisconnected() {}
        fun onFailed(reason: String) {}
    }

    /**
     * Every GATT callback and the scan timeout run through this handler.
     */
    private val main = Handler(Looper.getMainLooper())
    private var listener: Listener? = null
    private var scanner: BluetoothLeScanner? = null
    private var scanCb: ScanCallback? = null
    private var gatt: BluetoothGatt? = null
    /**
     * Set on each connect and not cleared by finish, so deviceAddress still names the last device
     * after a stop.
     */
    private var address: String? = null
    /**
     * True once a connection succeeded. A later drop then ends as a plain stop with
     * onDisconnected, while a failure before that reports onFailed.
     */
    private var linked = false
    /**
     * Notification descriptors still to enable; Android GATT handles one outstanding operation at
     * a time, so they go one by one.
     */
    private val writes = ArrayDeque<BluetoothGattDescriptor>()
    private val timeout = Runnable { fail("PM5 not found") }

    private val samples = mutableListOf<ErgSample>()
    private val strokes = mutableListOf<ErgStroke>()
    private val splits = mutableListOf<ErgSplit>()
    private val curves = mutableListOf<ErgForceCurve>()
    // The force curve being gathered from its packets.
    private val curve = mutableListOf<Double>()
    /**
     * Packets received for the current curve, compared with the count each packet announces.
     */
    private var curvePackets = 0
    // Latest values of the other characteristics, joined into each sample.
    private var dist = 0.0
    private var pace: Double? = null
    private var spm: Int? = null
    private var watts: Int? = null

    /** Connects [savedMac] directly, or scans for the first PM5 when it is null. */
    fun start(listener: Listener, savedMac: String?) {
        // Any earlier link ends first, and its listener gets onDisconnected before the new one is
        // stored.
        stop()
        this.listener = listener
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        // The new listener is already set, so a missing or disabled adapter reaches it as
        // onFailed("Bluetooth off").
        val le = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner ?: return fail("Bluetooth off")
        // A saved MAC goes straight to GATT, with no scan and no timeout.
        if (savedMac != null) return connect(adapter.getRemoteDevice(savedMac))
        listener.onScanning()
        val cb = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val name = result.scanRecord?.deviceName ?: result.device.name
                // scanCb === this drops results from a scan already stopped; only names starting
                // "PM5" are taken, and the first one wins.
                if (scanCb === this && name?.startsWith("PM5") == true) { stopScan(); connect(result.device) }
            }
            override fun onScanFailed(errorCode: Int) = fail("scan failed $errorCode")
        }
        scanner = le
        scanCb = cb
        // Posted first: a scan may report its result before startScan returns.
        main.postDelayed(timeout, SCAN_TIMEOUT_MS)
        le.startScan(cb)
    }

    /** [start] for the settings chip: states "scan", "connect", "ok", "error" and "idle". */
    fun connect(onState: (String) -> Unit, onLive: (String) -> Unit) = start(object : Listener {
        override fun onScanning() = onState("scan")
        override fun onConnectedDevice(name: String?) = onState("connect")
        override fun onConnected() = onState("ok")
        override fun onPm5Live(snapshot: String) = onLive(snapshot)
        override fun onDisconnected() = onState("idle")
        override fun onFailed(reason: String) { onState("error"); onLive(reason) }
    }, null)

    fun deviceAddress(): String? = address
    /**
     * Copies, so callers keep a fixed list while decoding goes on.
     */
    fun snapshot(): List<ErgSample> = samples.toList()
    fun strokeSnapshot(): List<ErgStroke> = strokes.toList()
    fun splitSnapshot(): List<ErgSplit> = splits.toList()
    fun forceCurveSnapshot(): List<ErgForceCurve> = curves.toList()
    /**
     * Clears the recorded lists only; a half-gathered force curve and the latest status values are
     * kept.
     */
    fun resetSamples() { samples.clear(); strokes.clear(); splits.clear(); curves.clear() }

    /** Ends the scan or the link; the listener hears onDisconnected once. */
    fun stop() = finish { onDisconnected() }
    fun close() = stop()

    private fun fail(reason: String) = finish { onFailed(reason) }

    /**
     * gatt is nulled before disconnect, so callbacks already posted fail on()'s identity check.
     * The listener is nulled before report runs, so a second finish reports nothing.
     */
    private fun finish(report: Listener.() -> Unit) {
        stopScan()
        gatt?.let { gatt = null; it.disconnect(); it.close() }
        linked = false
        writes.clear()
        listener?.also { listener = null }?.report()
    }

    /**
     * Also cancels the scan timeout, which must not fire once a PM5 was found or the link ended.
     */
    private fun stopScan() {
        main.removeCallbacks(timeout)
        scanCb?.let { scanner?.stopScan(it) }
        scanCb = null
    }

    /**
     * autoConnect false makes a direct attempt, whose outcome arrives in onConnectionStateChange.
     */
    private fun connect(device: BluetoothDevice) {
        address = device.address
        gatt = device.connectGatt(context, false, gattCb, BluetoothDevice.TRANSPORT_LE)
    }

    // Each write waits for the previous one's onDescriptorWrite; the last one completes the link.
    private fun writeNext() {
        // An empty queue, including one that never got a descriptor, means the link is complete.
        val d = writes.removeFirstOrNull() ?: return listener?.onConnected() ?: Unit
        @Suppress("DEPRECATION")
        d.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        @Suppress("DEPRECATION")
        gatt?.writeDescriptor(d)
    }

    // Runs [f] on the main thread unless the link has ended since.
    private fun on(g: BluetoothGatt, f: () -> Unit) { main.post { if (g === gatt) f() } }

    private val gattCb = object : BluetoothGattCallback() {
        // A successful connect starts service discovery; any other state change ends the link.
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = on(g) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                linked = true
                listener?.onConnectedDevice(g.device.name)
                g.discoverServices()
            } else if (linked) stop() else fail("GATT error $status")
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = on(g) {
            // The rowing service is required; without it the link fails.
            val service = g.getService(uuid(0x30)) ?: return@on fail("no rowing service")
            // Characteristics the PM5 lacks are skipped. Each present one is enabled locally and
            // its notification descriptor queued.
            for (id in CHARS) service.getCharacteristic(uuid(id))?.let {
                g.setCharacteristicNotification(it, true)
                it.getDescriptor(CCC)?.let(writes::add)
            }
            writeNext()
        }

        // Moves on to the next descriptor whatever the status.
        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = on(g) { writeNext() }

        // API 33 and later pass the value itself.
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) =
            on(g) { decode(c.uuid, value) }

        // Below API 33 only this one is called.
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            // Cloned on the callback thread because the characteristic's value may change before
            // the posted decode runs.
            @Suppress("DEPRECATION") val value = c.value.clone()
            on(g) { decode(c.uuid, value) }
        }
    }

    private fun decode(id: UUID, b: ByteArray) {
        // Reads n bytes at i as an unsigned little-endian integer; bytes 0x10 0x27 0x00 give
        // 0x2710 = 10000.
        fun u(i: Int, n: Int) = (0 until n).sumOf { (b[i + it].toInt() and 0xFF) shl (8 * it) }
        // Bytes 0-2 count 10 ms units, so 10000 becomes t = 100000 ms.
        val t = u(0, 3) * 10
        // Picks the 16-bit id from the UUID's first group. uuid(0x33) starts ce060033, and ushr 32
        // followed by and 0xFFFF leaves 0x33.
        when ((id.mostSignificantBits ushr 32).toInt() and 0xFFFF) {
            // e.g. 12345 becomes 1234.5 m.
            0x31 -> dist = u(3, 3) / 10.0
            // A zero pace becomes null.
            0x32 -> { spm = u(5, 1); pace = (u(7, 2) / 100.0).takeIf { it > 0 } }
            // The last of each status burst: a sample with the burst's values.
            0x33 -> {
                val s = ErgSample(t, dist, pace, spm, watts, u(6, 2).toDouble())
                samples += s
                // Listeners get each sample on its own as it is decoded.
                listener?.onSamples(listOf(s))
                val p = pace?.toInt() ?: 0
                // Pace is truncated to whole seconds, so 112.5 s gives p = 112 and "1:52/500m"; a
                // null pace shows 0:00.
                listener?.onPm5Live("${watts ?: 0}W · ${spm ?: 0}spm · %d:%02d/500m".format(p / 60, p % 60))
            }
            // Bytes 18-19 are the stroke number that 0x36 later matches.
            0x35 -> strokes += ErgStroke(
                u(18, 2), t, u(3, 3) / 10.0, drive_len = u(6, 1) / 100.0, drive_ms = u(7, 1) * 10L,
                recover_ms = u(8, 2) * 10L, stroke_dist = u(10, 2) / 100.0, peak_force = u(12, 2) / 10.0,
                avg_force = u(14, 2) / 10.0, work_j = u(16, 2) / 10.0,
            )
            // Stroke power and calories/hour of the stroke numbered at bytes 7-8.
            0x36 -> {
                watts = u(3, 2)
                // Searches from the newest stroke. A stroke not yet recorded gets no power, but
                // watts still updates for the next sample.
                val i = strokes.indexOfLast { it.n == u(7, 2) }
                if (i >= 0) strokes[i] = strokes[i].copy(watts = watts, cal_hr = u(5, 2))
            }
            // split_ms comes from 100 ms units and rest_ms from seconds.
            0x37 -> splits += ErgSplit(
                u(17, 1), t, type = u(16, 1), dist = u(3, 3) / 10.0, split_ms = u(6, 3) * 100L,
                split_dist = u(9, 3), rest_ms = u(12, 2) * 1000L, rest_dist = u(14, 2),
            )
            // Completes the split of the same number, or starts it when 0x37 was not seen.
            0x38 -> {
                val n = u(17, 1)
                // A split is added only when its number differs from the last one, so 0x37 then
                // 0x38 for the same split make one entry.
                if (splits.lastOrNull()?.n != n) splits += ErgSplit(n, t)
                // An hr outside 1-254 is stored as null.
                splits[splits.lastIndex] = splits.last().copy(
                    spm = u(3, 1), hr = u(4, 1).takeIf { it in 1..254 }, pace = u(6, 2) / 10.0,
                    cal = u(8, 2), watts = u(14, 2), drag = u(16, 1),
                )
            }
            // Byte 0: packets of this curve (high nibble), words in this packet (low nibble).
            0x3D -> {
                // e.g. byte 0 = 0x32 gives 2 words in this packet, and the curve ends after 3
                // packets; words start at byte 2.
                for (k in 0 until (b[0].toInt() and 0x0F)) curve += u(2 + 2 * k, 2).toDouble()
                if (++curvePackets >= (b[0].toInt() shr 4 and 0x0F)) {
                    // Curves are numbered from 1 in arrival order, and the numbering restarts
                    // after resetSamples.
                    curves += ErgForceCurve(curves.size + 1, curve.toList())
                    curve.clear()
                    curvePackets = 0
                }
            }
        }
    }

    private companion object {
        /**
         * Without a PM5 found within 15 s, the scan ends as onFailed("PM5 not found").
         */
        const val SCAN_TIMEOUT_MS = 15_000L
        // Subscribed: general/additional status, stroke data, split data and the force curve.
        val CHARS = listOf(0x31, 0x32, 0x33, 0x35, 0x36, 0x37, 0x38, 0x3D)
        /**
         * The descriptor through which each characteristic's notifications are enabled.
         */
        val CCC: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        /**
         * Builds a service or characteristic UUID from a 16-bit id in the first group, e.g. 0x30
         * gives ce060030-….
         */
        fun uuid(id: Int): UUID = UUID.fromString("ce06%04x-43e5-11e4-916c-0800200c9a66".format(id))
    }
}
