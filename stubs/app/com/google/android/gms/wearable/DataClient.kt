/* Stand-in for the Wearable Data Layer: see Wearable.kt. */
package com.google.android.gms.wearable

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DataClient internal constructor() {
    fun interface OnDataChangedListener {
        fun onDataChanged(dataEvents: DataEventBuffer)
    }

    private val items = LinkedHashMap<String, DataItem>()
    private val listeners = LinkedHashSet<OnDataChangedListener>()

    fun putDataItem(request: PutDataRequest): Task<DataItem> {
        val item = DataItem(request.uri, request.dataMap)
        synchronized(this) { items[request.uri.path!!] = item }
        notify(DataEvent(DataEvent.TYPE_CHANGED, item))
        return Tasks.forResult(item)
    }

    /** The items whose path is [uri]'s path, or starts with it under [FILTER_PREFIX]. */
    @JvmOverloads
    fun getDataItems(uri: Uri, filterType: Int = FILTER_LITERAL): Task<DataItemBuffer> =
        Tasks.forResult(DataItemBuffer(matching(uri, filterType)))

    @JvmOverloads
    fun deleteDataItems(uri: Uri, filterType: Int = FILTER_LITERAL): Task<Int> {
        val gone = matching(uri, filterType)
        synchronized(this) { gone.forEach { items.remove(it.uri.path) } }
        gone.forEach { notify(DataEvent(DataEvent.TYPE_DELETED, it)) }
        return Tasks.forResult(gone.size)
    }

    fun addListener(listener: OnDataChangedListener): Task<Void?> {
        synchronized(this) { listeners += listener }
        return Tasks.forResult(null)
    }

    fun removeListener(listener: OnDataChangedListener): Task<Boolean> =
        Tasks.forResult(synchronized(this) { listeners.remove(listener) })

    private fun matching(uri: Uri, filterType: Int): List<DataItem> = synchronized(this) {
        val path = uri.path.orEmpty()
        items.values.filter { if (filterType == FILTER_PREFIX) it.uri.path!!.startsWith(path) else it.uri.path == path }
    }

    private fun notify(event: DataEvent) {
        val targets = synchronized(this) { listeners.toList() }
        Handler(Looper.getMainLooper()).post { targets.forEach { it.onDataChanged(DataEventBuffer(listOf(event))) } }
    }

    companion object {
        const val FILTER_LITERAL = 0
        const val FILTER_PREFIX = 1
    }
}
