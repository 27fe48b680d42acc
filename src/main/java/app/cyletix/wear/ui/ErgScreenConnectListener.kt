/*
 * Turns Pm5BleClient callbacks into Compose state for the erg screen. Connection callbacks set the
 * connected, scanning and failed flags. Sample batches update the latest sample and can start
 * recording. The caller owns all of this MutableState, so writes made here recompose whatever
 * reads it.
 */
package app.cyletix.wear.ui

import android.content.Context
import android.os.Vibrator
import androidx.compose.runtime.MutableState
import app.cyletix.shared.ingest.ErgSample
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.store.WearStore

class ErgScreenConnectListener(
  private val connected: MutableState<Boolean>,
  private val scanning: MutableState<Boolean>,
  private val failed: MutableState<Boolean>,
  private val machine: MutableState<String?>,
  private val ble: Pm5BleClient,
  private val context: Context,
  private val latest: MutableState<ErgSample?>,
  private val phase: MutableState<String>,
  private val startMs: MutableState<Long>,
  private val nowMs: MutableState<Long>,
  private val startIso: MutableState<String>,
  private val laps: MutableState<List<Long>>,
  private val vibrator: Vibrator
) : Pm5BleClient.Listener {
  override fun onConnected() {
    connected.value = true
    scanning.value = false
    failed.value = false
    // The address is saved only when a machine other than "none" is selected and the client
    // reports an address.
    machine.value?.takeIf { it != "none" }?.let {
      ble.deviceAddress()?.let { addr ->
        WearStore.setPm5Mac(
          context, it,
          addr
        )
      }
    }
  }

  override fun onDisconnected() {
    connected.value = false
  }

  override fun onSamples(samples: List<ErgSample>) {
    val s = samples.lastOrNull()
    latest.value = s
    // Recording starts only from idle while connected. A null field counts as 0, so 20 W starts
    // it, but 10 W with a null spm does not.
    if (phase.value == "idle" && connected.value && s != null &&
      ((s.watts ?: 0) >= 15 || (s.spm ?: 0) > 0)
    ) {
      beginRecording(ble, startMs, nowMs, startIso, laps, phase, context, vibrator)
    }
  }

  /**
   * reason is ignored; only the flags record the failure.
   */
  override fun onFailed(reason: String) {
    scanning.value = false
    connected.value = false
    failed.value = true
  }
}
