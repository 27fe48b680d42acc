package app.cyletix.wear

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class WearAppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsMenu() {
        rule.onNodeWithText("CYLETIX").assertIsDisplayed()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("이번 주 목표"))
        rule.onNodeWithText("이번 주 목표").performClick()
        rule.onNodeWithText("이번 주 WOD 데이터가 없습니다.").assertIsDisplayed()
    }
}
