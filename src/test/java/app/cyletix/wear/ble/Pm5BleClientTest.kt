package app.cyletix.wear.ble

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Application
import android.bluetooth.BluetoothManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cyletix.shared.ingest.ErgSample
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.cbrt

@RunWith(RobolectricTestRunner::class)
class Pm5BleClientTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val client = Pm5BleClient(app)
    private val events = mutableListOf<String>()
    private val listener = object : Pm5BleClient.Listener {
        override fun onScanning() { events += "scan" }
        override fun onConnectedDevice(name: String?) { events += "device $name" }
        override fun onConnected() { events += "connected ${client.deviceAddress()}" }
        override fun onPm5Live(snapshot: String) { events += snapshot }
        override fun onSamples(samples: List<ErgSample>) { events += "samples ${samples.size}" }
        override fun onDisconnected() { events += "disconnected" }
        override fun onFailed(reason: String) { events += "failed $reason" }
    }

    @Before fun grant() = shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun scanConnectsAndDecodesEachCharacteristic() {
        val pm5 = Pm5StandIn.install(app)
        client.start(listener, null)
        idle()
        assertEquals(listOf("scan", "device ${Pm5StandIn.NAME}", "connected ${Pm5StandIn.MAC}"), events)

        pm5.row(watts = 150, spm = 24, seconds = 10)
        idle()
        val perM = cbrt(2.8 / 150)                               // s per m at 150 W
        val samples = client.snapshot()
        assertEquals(10, samples.size)
        assertEquals(10, events.count { it == "samples 1" })
        samples.last().run {
            assertEquals(10_000, t); assertEquals(10 / perM, dist, 0.06); assertEquals(500 * perM, pace!!, 0.01)
            assertEquals(24, spm); assertEquals(150, watts); assertEquals(2.0, cal)   // 816 cal/h for 10 s
        }
        assertTrue("150W · 24spm · 2:12/500m" in events)

        val strokes = client.strokeSnapshot()
        assertEquals(listOf(1, 2, 3, 4), strokes.map { it.n })   // one per 2.5 s
        strokes.last().run {
            assertEquals(8_000, t); assertEquals(1.4, drive_len); assertEquals(2_500L, drive_ms!! + recover_ms!!)
            assertEquals(2.5 / perM, stroke_dist!!, 0.01); assertEquals(375.0, work_j)
            assertEquals(375.0, avg_force!! * 4.448 * 1.4, 0.5); assertEquals(150, watts); assertEquals(816, cal_hr)
        }

        client.splitSnapshot().single().run {
            assertEquals(1, n); assertEquals(10_000, t); assertEquals(10_000L, split_ms); assertEquals(38, split_dist)
            assertEquals(500 * perM, pace!!, 0.1); assertEquals(24, spm); assertEquals(150, watts); assertEquals(2, cal)
            assertEquals(120, drag); assertNull(hr)
        }

        val curves = client.forceCurveSnapshot()
        assertEquals(listOf(1, 2, 3, 4), curves.map { it.n })
        assertEquals(16, curves.last().f.size)                   // two packets joined
        assertEquals(strokes.last().peak_force!!, curves.last().f.max(), 1.0)

        client.resetSamples()
        assertTrue(client.snapshot().isEmpty() && client.forceCurveSnapshot().isEmpty())
    }

    @Test fun savedMacConnectsWithoutScanAndStopReportsOnce() {
        Pm5StandIn.install(app)
        client.start(listener, Pm5StandIn.MAC)
        idle()
        assertEquals(listOf("device ${Pm5StandIn.NAME}", "connected ${Pm5StandIn.MAC}"), events)
        client.stop()
        client.stop()
        idle()
        assertEquals("disconnected", events.last())
        assertEquals(1, events.count { it == "disconnected" })
    }

    @Test fun connectFailures() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(false)
        client.start(listener, null)
        assertEquals("failed Bluetooth off", events.last())

        shadowOf(adapter).setEnabled(true)
        client.start(listener, null)                              // nothing in range
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals("failed PM5 not found", events.last())

        Pm5StandIn.install(app, failConnect = true)
        var state = ""
        client.connect(onState = { state = it }, onLive = {})
        idle()
        assertEquals("error", state)
    }
}
