/*
 * Reads the single data item the phone puts at WOD_PATH and decodes its JSON payload twice.
 * WearWod decodes it as the day's WOD list and merges in the ids WearStore reports done; WearGoal
 * decodes only the goal field. Both loaders return null when there is no item or the JSON does not
 * parse.
 */
package app.cyletix.wear.sync

import android.content.Context
import android.net.Uri
import app.cyletix.shared.sim.GoalPlan
import app.cyletix.shared.sync.WearPaths
import app.cyletix.wear.store.WearStore
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * ignoreUnknownKeys lets each loader decode only its own fields from the shared payload, for
 * example skipping goal when decoding WearWod.Wod.
 */
private val payloadJson = Json { ignoreUnknownKeys = true }

/** The KEY_PAYLOAD JSON that the phone put at WOD_PATH, or null. */
private suspend fun wodPayload(context: Context): String? {
    // The wildcard host matches the item whichever connected node put it.
    val buffer = Wearable.getDataClient(context).getDataItems(Uri.parse("wear://*" + WearPaths.WOD_PATH)).await()
    try {
        return buffer.firstOrNull()?.let { DataMapItem.fromDataItem(it).dataMap.getString(WearPaths.KEY_PAYLOAD) }
    } finally {
        // The buffer is released in finally, so it is freed even when reading the data map throws.
        buffer.release()
    }
}

// 폰이 보낸 오늘의 WOD: {"title", "items": [{"id", "name", "machineType"}], "goal": GoalPlan}.
object WearWod {
    @Serializable
    data class Item(val id: String, val name: String, val done: Boolean = false, val machineType: String? = null)

    @Serializable
    data class Wod(val title: String, val items: List<Item>)

    /** Items whose ids were given to WearStore.markDone come back done. */
    suspend fun load(context: Context): Wod? {
        /**
         * A malformed payload becomes null instead of throwing.
         */
        val wod = wodPayload(context)?.let { runCatching { payloadJson.decodeFromString(Wod.serializer(), it) }.getOrNull() }
        val done = WearStore.doneIds(context)
        return wod?.copy(items = wod.items.map { if (it.id in done) it.copy(done = true) else it })
    }
}

// 같은 페이로드에 실린 이번 주 목표.
object WearGoal {
    @Serializable
    private data class Payload(val goal: GoalPlan? = null)

    suspend fun load(context: Context): GoalPlan? =
        wodPayload(context)?.let { runCatching { payloadJson.decodeFromString(Payload.serializer(), it).goal }.getOrNull() }
}
