/*
 * Sums the distances between GPS fixes into a total that Compose observes. start resets the total
 * and subscribes on the main looper, the listener adds each step, and stop unsubscribes.
 */
package app.cyletix.wear.run

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 런 구간의 거리: GPS 위치 갱신 사이의 거리를 더한다.
class RunDistanceTracker(private val context: Context) {
    /** Metres since the last start; Compose state, so the screen follows it. */
    var metres by mutableFloatStateOf(0f)
        private set
    /**
     * The previous fix. It is null after start, so the first fix only sets the origin.
     */
    private var last: Location? = null
    private val manager = context.getSystemService(LocationManager::class.java)!!
    private val listener = LocationListener { loc ->
        last?.let { metres += it.distanceTo(loc) }
        last = loc
    }

    /** Starts from 0 m; without the location permission nothing is measured. */
    suspend fun start() = withContext(Dispatchers.Main) {
        metres = 0f
        last = null
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Asks for a GPS fix about every second, with no minimum distance.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
        }
    }

    /**
     * Runs on the main thread, as start does.
     */
    suspend fun stop() = withContext(Dispatchers.Main) { manager.removeUpdates(listener) }
}
