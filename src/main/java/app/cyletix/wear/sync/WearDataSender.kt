/*
 * Publishes one recorded session to the Wearable Data Layer, so the phone side can pick it up as a
 * pending upload.
 */
package app.cyletix.wear.sync

import android.content.Context
import app.cyletix.shared.sync.WearPaths
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

// 세션 JSON을 Data Layer에 올려 폰으로 보낸다. 같은 id는 같은 경로라 재전송이 덮어쓴다.
class WearDataSender(private val context: Context) {
    fun sendRaw(id: String, json: String, clientUpdatedAt: String) {
        val request = PutDataMapRequest.create(WearPaths.SESSION_PATH_PREFIX + id).apply {
            dataMap.putString(WearPaths.KEY_PAYLOAD, json)
            dataMap.putString(WearPaths.KEY_UPDATED, clientUpdatedAt)
        }
        // setUrgent asks the Data Layer to sync now rather than batch the change. The returned
        // task is not awaited.
        Wearable.getDataClient(context).putDataItem(request.asPutDataRequest().setUrgent())
    }
}
