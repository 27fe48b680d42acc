/*
 * List-item composable lambda that renders BrandHeader with the HYROX training title.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope

internal val menuBrandHeader: @Composable ScalingLazyListItemScope.() -> Unit = {
    BrandHeader("HYROX 트레이닝")
}
