/*
 * Reads and writes the watch's settings and records in one private SharedPreferences file. Toggles
 * use plain keys, PM5 MACs use one key per machine, and the session list and saved sim are stored
 * as kotlinx JSON strings. Every write uses apply, so it returns before the data reaches disk.
 */
package app.cyletix.wear.store

import android.content.Context
import android.content.SharedPreferences
import app.cyletix.shared.record.SimSnapshot
import app.cyletix.shared.record.StoredSession
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

// 시계 로컬 저장소: 설정 토글, 기억한 PM5 MAC, 세션 아카이브, 완료한 WOD 항목, 중단된 시뮬.
object WearStore {
    private const val HAPTIC = "haptic"
    private const val SCREEN_ON = "screen_on"
    private const val AMBIENT = "ambient"
    private const val GYM_MODE = "gym_mode"
    private const val MAC_PREFIX = "pm5_mac_"
    private const val SESSIONS = "sessions"
    private const val DONE_IDS = "wod_done_ids"
    private const val SIM_SNAPSHOT = "sim_snapshot"
    /**
     * Serializer for the whole archive, stored as one JSON array.
     */
    private val sessionList = ListSerializer(StoredSession.serializer())

    /**
     * Each call looks the file up by name, and Android returns the same cached instance.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("wear_store", Context.MODE_PRIVATE)

    /**
     * Haptics and ambient default to on, screen-on and gym mode to off.
     */
    fun hapticEnabled(context: Context) = prefs(context).getBoolean(HAPTIC, true)
    fun setHapticEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean(HAPTIC, on).apply()
    fun screenOnEnabled(context: Context) = prefs(context).getBoolean(SCREEN_ON, false)
    fun setScreenOnEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean(SCREEN_ON, on).apply()
    fun ambientEnabled(context: Context) = prefs(context).getBoolean(AMBIENT, true)
    fun setAmbientEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean(AMBIENT, on).apply()
    fun gymModeEnabled(context: Context) = prefs(context).getBoolean(GYM_MODE, false)
    fun setGymModeEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean(GYM_MODE, on).apply()

    /** The PM5 last connected for [machine] (ski, row), or null. */
    fun pm5Mac(context: Context, machine: String): String? = prefs(context).getString(MAC_PREFIX + machine, null)
    /**
     * Keyed by machine, e.g. machine "row" gives the key "pm5_mac_row".
     */
    fun setPm5Mac(context: Context, machine: String, mac: String) = prefs(context).edit().putString(MAC_PREFIX + machine, mac).apply()
    fun clearPm5Macs(context: Context) {
        val p = prefs(context)
        // Every key carrying the MAC prefix is removed in one edit, and other settings stay.
        p.edit().apply { p.all.keys.filter { it.startsWith(MAC_PREFIX) }.forEach(::remove) }.apply()
    }

    /** The archive; a session stored again under its id replaces the older copy. */
    fun sessions(context: Context): List<StoredSession> =
        prefs(context).getString(SESSIONS, null)?.let { Json.decodeFromString(sessionList, it) }.orEmpty()
    /**
     * Decodes, filters and re-encodes the whole list each time, so a replaced session moves to the
     * end.
     */
    fun addSession(context: Context, session: StoredSession) {
        val all = sessions(context).filter { it.id != session.id } + session
        prefs(context).edit().putString(SESSIONS, Json.encodeToString(sessionList, all)).apply()
    }

    /**
     * A missing key gives an empty set.
     */
    fun doneIds(context: Context): Set<String> = prefs(context).getStringSet(DONE_IDS, null).orEmpty()
    /**
     * Writes a new set rather than changing the returned one; an id already present leaves the set
     * unchanged.
     */
    fun markDone(context: Context, id: String) =
        prefs(context).edit().putStringSet(DONE_IDS, doneIds(context) + id).apply()

    /** The sim that was ended before its finish, kept for 이어하기. */
    fun simSnapshot(context: Context): SimSnapshot? =
        prefs(context).getString(SIM_SNAPSHOT, null)?.let { Json.decodeFromString(SimSnapshot.serializer(), it) }
    /**
     * Null removes the key, so simSnapshot then returns null.
     */
    fun setSimSnapshot(context: Context, snapshot: SimSnapshot?) = prefs(context).edit().apply {
        if (snapshot == null) remove(SIM_SNAPSHOT) else putString(SIM_SNAPSHOT, Json.encodeToString(SimSnapshot.serializer(), snapshot))
    }.apply()
}
