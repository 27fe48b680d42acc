package app.cyletix.wear.ble

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import kotlin.math.PI
import kotlin.math.cbrt
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Stand-in for a Concept2 PM5 in Robolectric tests, over Robolectric's Bluetooth shadows: it
 * advertises as [NAME] at [MAC], accepts the GATT connection, offers the rowing service with its
 * notify characteristics and, when asked to [row], notifies the bytes the PM5 would send to the
 * characteristics the client subscribed to (status, stroke, split and force-curve data).
 *
 *   val pm5 = Pm5StandIn.install(application)      // Bluetooth on, PM5 in range: scans find it,
 *                                                    // getRemoteDevice(MAC) connects it too
 *   pm5.row(watts = 150, spm = 24, seconds = 10)    // continues the workout: 10 status bursts, 4 strokes
 *                                                    // with force curves, then one split for the stretch
 *   Pm5StandIn.install(application, failConnect = true)  // the GATT connect ends with error 133
 *   // not installed: Bluetooth stays off (Robolectric's default) and start() fails at once
 *
 * Grant BLUETOOTH_SCAN/CONNECT first, and idle the main looper after each call: the client handles
 * the device's callbacks there. Rowing follows the erg relation watts = 2.8 / (s per m)^3.
 */
class Pm5StandIn private constructor(app: Application, private val failConnect: Boolean) {
    companion object {
        const val MAC = "C2:05:00:00:00:01"
        const val NAME = "PM5 430000001"
        fun install(app: Application, failConnect: Boolean = false) = Pm5StandIn(app, failConnect)
        private val CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private fun uuid(id: Int) = UUID.fromString("ce06%04x-43e5-11e4-916c-0800200c9a66".format(id))
    }

    private var gatt: BluetoothGatt? = null
    private var service: BluetoothGattService? = null
    private var elapsed = 0.0
    private var meters = 0.0
    private var cal = 0.0
    private var strokes = 0
    private var splits = 0

    init {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(MAC)
        shadowOf(device).setName(NAME)
        @Suppress("DEPRECATION")
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -60, 0))
        shadowOf(device).setGattConnectionInterceptor { g -> accept(g) }
    }

    private fun accept(g: BluetoothGatt) {
        val s = shadowOf(g)
        if (failConnect) return s.gattCallback.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED)
        val svc = BluetoothGattService(uuid(0x30), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        for (id in listOf(0x31, 0x32, 0x33, 0x35, 0x36, 0x37, 0x38, 0x3D)) {
            val ch = BluetoothGattCharacteristic(uuid(id), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
            ch.addDescriptor(BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE))
            svc.addCharacteristic(ch)
            s.allowCharacteristicNotification(ch)
        }
        s.addDiscoverableService(svc)
        gatt = g
        service = svc
        s.notifyConnection(MAC)
    }

    /** Rows [seconds] more at [watts] and [spm], then ends a split covering them. */
    fun row(watts: Int, spm: Int, seconds: Int) {
        val perM = if (watts > 0) cbrt(2.8 / watts) else 0.0     // s per m
        val speed = if (perM > 0) 1 / perM else 0.0
        val pace = (perM * 50_000).roundToInt()                // 0.01 s per 500 m
        val calHr = (watts * 4 * 0.8604 + 300).roundToInt()
        val period = if (spm > 0) 60.0 / spm else 0.0
        val startM = meters
        repeat(seconds) {
            elapsed += 1
            meters += speed
            cal += calHr / 3600.0
            while (spm > 0 && strokes < ceil(elapsed * spm / 60)) stroke(watts, speed, period, calHr)
            notify(0x31, cs() to 3, dm() to 3, 1 to 1, 255 to 1, 1 to 1, 1 to 1, 1 to 1, meters.toInt() to 3, 0 to 3, 0 to 1, 120 to 1)
            notify(0x32, cs() to 3, (speed * 1000).roundToInt() to 2, spm to 1, 255 to 1, pace to 2, pace to 2, 0 to 2, 0 to 3, 0 to 1)
            notify(0x33, cs() to 3, splits to 1, watts to 2, cal.toInt() to 2, pace to 2, watts to 2, calHr to 2, 0 to 3, 0 to 3)
        }
        splits++
        notify(0x37, cs() to 3, dm() to 3, seconds * 10 to 3, (meters - startM).roundToInt() to 3, 0 to 2, 0 to 2, 0 to 1, splits to 1)
        notify(0x38, cs() to 3, spm to 1, 255 to 1, 255 to 1, pace / 10 to 2, (calHr * seconds / 3600.0).roundToInt() to 2,
            calHr to 2, (speed * 1000).roundToInt() to 2, watts to 2, 120 to 1, splits to 1, 0 to 1)
    }

    // One stroke: 1.4 m drive in a third of the period, its work spread as a half-sine force curve.
    private fun stroke(watts: Int, speed: Double, period: Double, calHr: Int) {
        strokes++
        val work = watts * period                                // J
        val avgLbs = work / 1.4 / 4.448
        val peakLbs = avgLbs * PI / 2
        notify(0x35, cs() to 3, dm() to 3, 140 to 1, (period * 100 / 3).roundToInt() to 1,
            (period * 200 / 3).roundToInt() to 2, (speed * period * 100).roundToInt() to 2,
            (peakLbs * 10).roundToInt() to 2, (avgLbs * 10).roundToInt() to 2, (work * 10).roundToInt() to 2, strokes to 2)
        notify(0x36, cs() to 3, watts to 2, calHr to 2, strokes to 2, 0 to 3, 0 to 3)
        // Up to 9 words a packet; byte 0 holds the packet count and this packet's word count.
        val packets = List(16) { (peakLbs * sin(PI * (it + 0.5) / 16)).roundToInt() }.chunked(9)
        for (w in packets) notify(0x3D, (packets.size shl 4 or w.size) to 1, strokes to 1, *w.map { it to 2 }.toTypedArray())
    }

    private fun cs() = (elapsed * 100).roundToInt()
    private fun dm() = (meters * 10).roundToInt()

    // Little-endian fields (value to byte count), sent only when the client enabled notifications.
    private fun notify(id: Int, vararg fields: Pair<Int, Int>) {
        val g = gatt ?: return
        val ch = service!!.getCharacteristic(uuid(id))
        @Suppress("DEPRECATION")
        if (!ch.getDescriptor(CCC).value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return
        val bytes = fields.flatMap { (v, n) -> List(n) { (v shr (8 * it)).toByte() } }.toByteArray()
        shadowOf(g).gattCallback.onCharacteristicChanged(g, ch, bytes)
    }
}
