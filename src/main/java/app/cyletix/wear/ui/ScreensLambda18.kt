/*
 * List-item composable lambda that places screensLambda17 as the content of a Wear ListHeader.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.ListHeader

internal val screensLambda18: @Composable ScalingLazyListItemScope.() -> Unit = {
    ListHeader(content = screensLambda17)
}
