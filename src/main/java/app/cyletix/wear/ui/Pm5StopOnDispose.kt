package app.cyletix.wear.ui

import androidx.compose.runtime.DisposableEffectResult

import app.cyletix.wear.ble.Pm5BleClient

/** 설정 화면을 벗어날 때 PM5 BLE 연결을 중지. */
class Pm5StopOnDispose(private val ble: Pm5BleClient) : DisposableEffectResult {
    /**
     * Stops BLE work when the effect leaves composition, so it does not outlive this screen.
     */
    override fun dispose() { ble.stop() }
}
