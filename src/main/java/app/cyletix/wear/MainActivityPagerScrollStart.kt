/*
 * Suspends while the pager animates back to its first page, index zero.
 */
package app.cyletix.wear

import androidx.compose.foundation.pager.PagerState

internal suspend fun mainActivityScrollPagerToStart(pagerState: PagerState) {
    pagerState.animateScrollToPage(0)
}
