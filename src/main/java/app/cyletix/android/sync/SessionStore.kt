/*
 * Keeps watch sessions in the phone_sessions SharedPreferences file, with one key per session id
 * whose value is an Entry serialized to JSON. Every write goes through save or remove, and both
 * bump changes so composables that read it recompose.
 */
package app.cyletix.android.sync

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.sync.LocalSessionMeta
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.time.Instant

// 시계에서 받은 세션: id마다 하나, 업로드 전엔 대기(pending), 업로드 뒤엔 synced.
object SessionStore {
    @Serializable
    private data class Entry(val startedAtMs: Long, val synced: Boolean, val json: String)

    /** Bumped on each change, so screens that read it show the current pending count. */
    val changes = mutableIntStateOf(0)

    private fun prefs(context: Context) = context.getSharedPreferences("phone_sessions", Context.MODE_PRIVATE)
    private fun entry(context: Context, id: String) =
        prefs(context).getString(id, null)?.let { Json.decodeFromString(Entry.serializer(), it) }
    private fun save(context: Context, id: String, entry: Entry) {
        // apply writes to disk in the background, but the new value can be read at once, so a
        // count taken right after sees it.
        prefs(context).edit().putString(id, Json.encodeToString(Entry.serializer(), entry)).apply()
        changes.intValue++
    }

    /** A session received again replaces the one kept under its id and waits for upload again. */
    fun put(context: Context, id: String, json: String) =
        save(context, id, Entry(Instant.parse(IngestJson.decode(json).session.started_at).toEpochMilli(), false, json))

    fun metas(context: Context): List<LocalSessionMeta> = prefs(context).all.keys.map { id ->
        entry(context, id)!!.let { LocalSessionMeta(id, it.startedAtMs, it.synced) }
    }

    fun pendingCount(context: Context) = metas(context).count { !it.synced }
    fun json(context: Context, id: String): String? = entry(context, id)?.json
    /**
     * An unknown id does nothing and leaves changes untouched.
     */
    fun markSynced(context: Context, id: String) = entry(context, id)?.let { save(context, id, it.copy(synced = true)) }

    fun remove(context: Context, ids: List<String>) {
        // Ids not in the file are ignored. changes is bumped even when the list is empty.
        prefs(context).edit().apply { ids.forEach(::remove) }.apply()
        changes.intValue++
    }
}
