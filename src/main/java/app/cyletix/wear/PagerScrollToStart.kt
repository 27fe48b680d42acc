package app.cyletix.wear

import androidx.compose.foundation.pager.PagerState

/** Scroll the horizontal pager back to its first page. */
class PagerScrollToStart(private val hPager: PagerState) {
    /**
     * Animates rather than jumps, and suspends until the scroll settles.
     */
    suspend fun scrollToStart() { hPager.animateScrollToPage(0) }
}
