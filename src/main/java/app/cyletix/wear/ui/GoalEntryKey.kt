/*
 * Adapts a per-entry key function into an index-based key lookup over the entry list.
 */
package app.cyletix.wear.ui

private class GoalEntryKey(
    private val key: (Map.Entry<String, Long>) -> Any,
    private val items: List<Map.Entry<String, Long>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
