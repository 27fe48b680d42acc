/*
 * Turns an item-key function into an index-based key lookup over a fixed item list.
 */
package app.cyletix.wear.ui

import app.cyletix.wear.sync.WearWod

class WodItemsKey(
    private val key: (WearWod.Item) -> Any?,
    private val items: List<WearWod.Item>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
