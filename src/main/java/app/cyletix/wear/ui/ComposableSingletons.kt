/*
 * Holds fixed composable lambdas as object properties, so each is created once and the same
 * instance is reused on every recomposition; none of them takes parameters. The banners take
 * ScalingLazyListItemScope as their receiver, so they can be used directly as scaling-list items.
 * fullListHeader wraps fullListHeaderText in ListHeader. Muted 10sp text is used for the hint and
 * the header, and the good color marks completion.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.ListHeader
import androidx.wear.compose.material.Text
import app.cyletix.wear.ui.theme.good
import app.cyletix.wear.ui.theme.mutedText

object ComposableSingletons {
  /**
   * This lambda has no receiver, so it fits any plain composable slot.
   */
  internal val pullDownMenuHint: @Composable () -> Unit = {
    Text(
      "끌어 내려 메뉴",
      color = mutedText, fontSize = 10.sp
    )
  }

  /**
   * wodDoneBanner and wodDoneBannerCopy draw the same 14sp bold banner; editing one leaves the
   * other unchanged. itemDoneBanner is the 12sp variant.
   */
  internal val wodDoneBanner: @Composable ScalingLazyListItemScope.() -> Unit = {
    Text(
      "오늘의 WOD 완료 ✓",
      Modifier.fillMaxWidth(),
      color = good,
      fontSize = 14.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center
    )
  }

  internal val itemDoneBanner: @Composable ScalingLazyListItemScope.() -> Unit = {
    Text(
      "완료 ✓", Modifier.fillMaxWidth(),
      color = good, fontSize = 12.sp, fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center
    )
  }

  /**
   * This is a separate instance from wodDoneBanner, so the two are not equal by reference.
   */
  internal val wodDoneBannerCopy: @Composable ScalingLazyListItemScope.() -> Unit = {
    Text(
      "오늘의 WOD 완료 ✓", Modifier.fillMaxWidth(),
      color = good, fontSize = 14.sp, fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center
    )
  }

  /**
   * This needs a RowScope, so it can only be called from a Row-like container.
   */
  internal val fullListHeaderText: @Composable RowScope.() -> Unit = {
    Text(
      "전체 목록",
      color = mutedText, fontSize = 10.sp
    )
  }

  /**
   * ListHeader supplies the RowScope that fullListHeaderText needs as its receiver.
   */
  internal val fullListHeader: @Composable ScalingLazyListItemScope.() -> Unit = {
    ListHeader(content = fullListHeaderText)
  }
}
