package app.cyletix.wear.ble

import android.content.Context
import app.cyletix.shared.ingest.ErgForceCurve
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.shared.ingest.ErgSplit
import app.cyletix.shared.ingest.ErgStroke

// SKELETON: the real client comes with the PM5 work.
class Pm5BleClient(private val context: Context) {
    interface Listener {
        fun onScanning() {}
        fun onConnectedDevice(name: String?) {}
        fun onConnected() {}
        fun onPm5Live(snapshot: String) {}
        fun onSamples(samples: List<ErgSample>) {}
        fun onDisconnected() {}
        fun onFailed(reason: String) {}
    }

    fun start(listener: Listener, savedMac: String?) {}
    fun connect(onState: (String) -> Unit, onLive: (String) -> Unit) {}
    fun deviceAddress(): String? = null
    fun snapshot(): List<ErgSample> = emptyList()
    fun strokeSnapshot(): List<ErgStroke> = emptyList()
    fun splitSnapshot(): List<ErgSplit> = emptyList()
    fun forceCurveSnapshot(): List<ErgForceCurve> = emptyList()
    fun resetSamples() {}
    fun stop() {}
    fun close() {}
}
