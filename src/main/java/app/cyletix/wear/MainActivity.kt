/*
 * Hosts the watch Compose UI. onCreate creates a Pm5BleClient and a WearDataSender and hands them
 * to RootApp, and onDestroy stops the BLE client. An ambient observer writes into AmbientState.
 * dispatchKeyEvent turns back key presses into BackButton short, double or long calls, using two
 * delayed runnables on a main-looper handler that share the backLongFired flag.
 */
package app.cyletix.wear

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.wear.ambient.AmbientLifecycleObserver
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.store.WearStore
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.ui.theme.RoxWearTheme

class MainActivity : ComponentActivity() {

    private lateinit var ble: Pm5BleClient
    private lateinit var sender: WearDataSender

    // Back key handling: the key is swallowed only while BackButton.active().
    // A second short press within DOUBLE_CLICK_MS counts as a double press;
    // holding for LONG_PRESS_MS fires a long press.

    // Checks the ambient preference in WearStore on every enter.
    private val ambientCallback = object : AmbientLifecycleObserver.AmbientLifecycleCallback {
        override fun onEnterAmbient(ambientDetails: AmbientLifecycleObserver.AmbientDetails) {
            if (WearStore.ambientEnabled(this@MainActivity)) AmbientState.ambient = true
        }

        override fun onExitAmbient() {
            // Cleared unconditionally, even if entering ambient left the flag untouched because
            // ambient was disabled.
            AmbientState.ambient = false
        }

        override fun onUpdateAmbient() {
            // Bumped on every ambient update, so readers of AmbientState see a value that changes
            // with each update.
            AmbientState.tick++
        }
    }
    /**
     * Uses the main looper, so the timers run on the same thread as dispatchKeyEvent and read and
     * write the same fields in order.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    private var pendingBackLong: Runnable? = null
    private var pendingBackShort: Runnable? = null
    private var backLongFired = false

    private companion object {
        const val DOUBLE_CLICK_MS = 280L
        const val LONG_PRESS_MS = 600L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ble = Pm5BleClient(this)
        sender = WearDataSender(this)
        lifecycle.addObserver(AmbientLifecycleObserver(this, ambientCallback))
        setContent {
            RoxWearTheme {
                RootApp(ble, sender)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && BackButton.active()) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    // Only the first DOWN arms the long timer, so auto-repeat events while the key
                    // is held leave the 600 ms countdown running.
                    if (event.repeatCount == 0) {
                        backLongFired = false
                        pendingBackLong = Runnable {
                            pendingBackLong = null
                            backLongFired = true
                            pendingBackShort?.let { uiHandler.removeCallbacks(it) }
                            pendingBackShort = null
                            BackButton.long()
                        }.also { uiHandler.postDelayed(it, LONG_PRESS_MS) }
                    }
                }
                KeyEvent.ACTION_UP -> {
                    pendingBackLong?.let { uiHandler.removeCallbacks(it) }
                    pendingBackLong = null
                    // A release after the long press fired produces no further call.
                    if (!backLongFired) {
                        val shortR = pendingBackShort
                        // Example: the first release at 0 ms posts short for 280 ms; a second
                        // release at 200 ms finds it pending and gives double. At 300 ms, short
                        // has already fired and a new one is posted.
                        if (shortR != null) {
                            // Second short within the window coalesces into a double press.
                            uiHandler.removeCallbacks(shortR)
                            pendingBackShort = null
                            BackButton.double()
                        } else {
                            pendingBackShort = Runnable {
                                pendingBackShort = null
                                BackButton.short()
                            }.also { uiHandler.postDelayed(it, DOUBLE_CLICK_MS) }
                        }
                    }
                    // Reset so the next press starts clean.
                    backLongFired = false
                }
            }
            // Every action is consumed while BackButton is active, so system back navigation never
            // sees it.
            return true // swallow (also the repeats)
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Removes queued runnables so no BackButton call fires after the activity is gone.
     */
    private fun cancelBackTimers() {
        pendingBackShort?.let { uiHandler.removeCallbacks(it) }
        pendingBackShort = null
        pendingBackLong?.let { uiHandler.removeCallbacks(it) }
        pendingBackLong = null
        backLongFired = false
    }

    override fun onDestroy() {
        cancelBackTimers()
        ble.stop()
        super.onDestroy()
    }

}
