/*
 * Drives the watch tab. It fetches the current WOD from the server and publishes it to the watch
 * over the Data Layer, links to the web WOD page, and uploads sessions received from the watch.
 * One busy flag guards both network buttons, so the send and the upload never run at the same
 * time. The pending count follows SessionStore's change counter.
 */
package app.cyletix.android

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.cyletix.android.sync.AuthClient
import app.cyletix.android.sync.SessionStore
import app.cyletix.android.sync.TokenStore
import app.cyletix.android.sync.httpCall
import app.cyletix.android.ui.theme.roxMuted
import app.cyletix.shared.sync.WearPaths
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.time.Instant

/**
 * Puts the server's current WOD with the week's goal, as served ({"title", "items", "goal"}: the
 * payload the watch reads), at WOD_PATH; answers the line to show.
 */
private suspend fun sendWodToWatch(context: Context): String {
    // Sent with the saved access token. A null status means the request never reached the server,
    // and the error text then appears in the message instead.
    val (status, body) = httpCall("GET", AuthClient.baseUrl(context) + "/api/wod/current", token = TokenStore.access)
    if (status == 404) return "서버에 오늘의 WOD가 없습니다"
    if (status != 200) return "WOD를 불러오지 못했습니다 (${status ?: body})"
    val request = PutDataMapRequest.create(WearPaths.WOD_PATH).apply {
        dataMap.putString(WearPaths.KEY_PAYLOAD, body)
        // A fresh timestamp makes every send a new item, so the watch gets it even when the WOD
        // itself has not changed.
        dataMap.putString(WearPaths.KEY_UPDATED, Instant.now().toString())
    }
    // setUrgent asks for immediate delivery rather than a batched sync. await suspends until the
    // put task completes.
    Wearable.getDataClient(context).putDataItem(request.asPutDataRequest().setUrgent()).await()
    return "워치로 보냄: " + JSONObject(body).getString("title")
}

// 워치 탭: 오늘의 WOD를 시계로 보내고, 시계에서 받은 세션의 업로드 대기를 보여 주고 올린다.
@Composable
internal fun PhoneAppSurfaceContent(webPath: MutableState<String>, webTick: MutableIntState, tab: MutableState<RoxTab>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf("") }
    // Recomputed whenever SessionStore bumps changes, so the count updates when a session arrives
    // or an upload finishes, without leaving the screen.
    val pending = remember(SessionStore.changes.intValue) { SessionStore.pendingCount(context) }
    Column(modifier = Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Button(enabled = !busy.value, onClick = {
            busy.value = true
            scope.launch { status.value = sendWodToWatch(context); busy.value = false }
        }) { Text("오늘의 WOD 워치로 보내기") }
        if (status.value.isNotEmpty()) Text(status.value, color = roxMuted)
        // The WOD and the goal are edited in the web app.
        OutlinedButton(onClick = {
            tab.value = RoxTab.WOD
            webPath.value = RoxTab.WOD.route!!
            webTick.intValue++
        }) { Text("웹에서 WOD 편집") }
        Text("업로드 대기 중인 워치 세션: ${pending}개")
        Button(enabled = !busy.value && pending > 0, onClick = {
            busy.value = true
            scope.launch { PendingUploadAction(context).run(); busy.value = false }
        }) { Text("지금 업로드") }
    }
}
