/*
 * Hosts the phone app. It collects recorded sessions that the watch publishes on the Wearable Data
 * Layer, and it shows either the sign-in screen or the tabbed app. Sessions arrive two ways:
 * through the live listener while the activity exists, and through a one-time query for items left
 * from earlier. Both go through receive. Signing in flips loggedIn, which swaps the screen and
 * relaunches the effect that registers for push and uploads pending sessions.
 */
package app.cyletix.android

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.cyletix.android.push.PushRegistration
import app.cyletix.android.sync.SessionStore
import app.cyletix.android.sync.TokenStore
import app.cyletix.android.ui.theme.RoxPhoneTheme
import app.cyletix.shared.sync.WearPaths
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable

class MainActivity : ComponentActivity() {
    // Watch sessions arriving while the app runs.
    private val sessions = DataClient.OnDataChangedListener { events ->
        events.filter { it.type == DataEvent.TYPE_CHANGED }.forEach { receive(it.dataItem) }
        // The Data Layer API requires the event buffer to be released after use.
        events.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads TokenStore, including the loggedIn check inside
        // setContent below.
        TokenStore.init(this)
        val data = Wearable.getDataClient(this)
        data.addListener(sessions)
        // Sessions the watch sent while the app was not running.
        data.getDataItems(Uri.parse("wear://*" + WearPaths.SESSION_PATH_PREFIX), DataClient.FILTER_PREFIX)
            .addOnSuccessListener { items -> items.forEach(::receive); items.release() }
        setContent {
            RoxPhoneTheme {
                // Read once. A saved access token skips the sign-in screen without asking the
                // server whether it is still valid.
                val loggedIn = remember { mutableStateOf(TokenStore.access != null) }
                val webPath = remember { mutableStateOf(RoxTab.HOME.route!!) }
                val webTick = remember { mutableIntStateOf(0) }
                val tab = remember { mutableStateOf(RoxTab.HOME) }
                // At start when signed in, and after each sign-in.
                LaunchedEffect(loggedIn.value) {
                    if (loggedIn.value) {
                        PushRegistration.register(this@MainActivity)
                        PendingUploadAction(this@MainActivity).run()
                    }
                }
                if (!loggedIn.value) {
                    AuthScreen(onAuthed = { loggedIn.value = true })
                } else {
                    val body = remember { PhoneAppBody(this, loggedIn, webPath, webTick, tab) }
                    Scaffold(topBar = {
                        PrimaryTabRow(selectedTabIndex = tab.value.ordinal, modifier = Modifier.statusBarsPadding()) {
                            // Tabs are indexed in enum order, which is why the ordinal works as
                            // selectedTabIndex. The watch tab has no route, so picking it leaves
                            // the web page as it is. A web tab sets the path and bumps the tick,
                            // so the page reloads even when the path is unchanged.
                            RoxTab.entries.forEach { t ->
                                Tab(selected = tab.value == t, text = { Text(t.label) }, onClick = {
                                    tab.value = t
                                    t.route?.let { webPath.value = it; webTick.intValue++ }
                                })
                            }
                        }
                    }) { pad -> body(pad) }
                }
            }
        }
    }

    override fun onDestroy() {
        Wearable.getDataClient(this).removeListener(sessions)
        super.onDestroy()
    }

    /** Keeps a session item as pending under its id, then takes it off the Data Layer. */
    private fun receive(item: DataItem) {
        val path = item.uri.path ?: return
        if (!path.startsWith(WearPaths.SESSION_PATH_PREFIX)) return
        val json = DataMapItem.fromDataItem(item).dataMap.getString(WearPaths.KEY_PAYLOAD) ?: return
        // The id is the path after the prefix, so a resend with the same path replaces the stored
        // entry and makes it pending again.
        SessionStore.put(this, path.removePrefix(WearPaths.SESSION_PATH_PREFIX), json)
        Wearable.getDataClient(this).deleteDataItems(item.uri)
    }
}
