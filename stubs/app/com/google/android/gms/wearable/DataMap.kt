/* Stand-in for the Wearable Data Layer: see Wearable.kt. */
package com.google.android.gms.wearable

import android.net.Uri

class DataMap {
    private val values = LinkedHashMap<String, Any?>()

    fun putString(key: String, value: String?) { values[key] = value }
    fun getString(key: String): String? = values[key] as? String
    fun putLong(key: String, value: Long) { values[key] = value }
    fun getLong(key: String): Long = values[key] as? Long ?: 0L

    internal fun copy() = DataMap().also { it.values.putAll(values) }
}

class PutDataMapRequest private constructor(private val uri: Uri) {
    val dataMap = DataMap()

    fun asPutDataRequest() = PutDataRequest(uri, dataMap.copy())

    companion object {
        @JvmStatic fun create(path: String) = PutDataMapRequest(Uri.parse("wear://local$path"))
    }
}

class PutDataRequest internal constructor(val uri: Uri, internal val dataMap: DataMap) {
    var isUrgent = false
        private set

    fun setUrgent(): PutDataRequest = apply { isUrgent = true }
}

class DataItem internal constructor(val uri: Uri, internal val dataMap: DataMap)

class DataMapItem private constructor(val uri: Uri, val dataMap: DataMap) {
    companion object {
        @JvmStatic fun fromDataItem(item: DataItem) = DataMapItem(item.uri, item.dataMap.copy())
    }
}

class DataEvent internal constructor(val type: Int, val dataItem: DataItem) {
    companion object {
        const val TYPE_CHANGED = 1
        const val TYPE_DELETED = 2
    }
}

class DataItemBuffer internal constructor(private val items: List<DataItem>) : Iterable<DataItem> {
    val count get() = items.size
    override fun iterator() = items.iterator()
    fun release() {}
}

class DataEventBuffer internal constructor(private val events: List<DataEvent>) : Iterable<DataEvent> {
    val count get() = events.size
    override fun iterator() = events.iterator()
    fun release() {}
}
