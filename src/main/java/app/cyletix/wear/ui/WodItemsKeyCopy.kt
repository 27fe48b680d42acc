/*
 * Maps a list index to a key by applying the given key function to the item at that index.
 */
package app.cyletix.wear.ui

import app.cyletix.wear.sync.WearWod

class WodItemsKeyCopy(
    private val key: (WearWod.Item) -> Any?,
    private val items: List<WearWod.Item>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
