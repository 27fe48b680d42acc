/*
 * Defines fixed composable lambdas for chip labels and an exit prompt, each drawing one Text with
 * a set string, font size and, for some, a theme color or centered alignment.
 */
package app.cyletix.wear

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text
import app.cyletix.wear.ui.theme.bad
import app.cyletix.wear.ui.theme.mutedText

// MainActivity 의 칩/알림 내용
object ComposableSingletons {
    /**
     * The RowScope receiver lets this lambda fill any slot that expects row content.
     */
    internal val undoLapLabel: @Composable RowScope.() -> Unit = {
        Text(text = "↩ 랩 되돌리기", fontSize = 14.sp)
    }

    /**
     * Uses the bad theme color, which sets the end action apart from the plain undo label.
     */
    internal val endSimLabel: @Composable RowScope.() -> Unit = {
        Text(text = "✕ 시뮬 종료", color = bad, fontSize = 14.sp)
    }

    /**
     * Centered to match the message below it.
     */
    internal val exitPromptTitle: @Composable ColumnScope.() -> Unit = {
        Text(text = "시뮬을 종료할까요?", fontSize = 14.sp, textAlign = TextAlign.Center)
    }

    internal val continueLabel: @Composable RowScope.() -> Unit = {
        Text(text = "계속", fontSize = 12.sp)
    }

    internal val endLabel: @Composable RowScope.() -> Unit = {
        Text(text = "종료", fontSize = 12.sp)
    }

    /**
     * The embedded newline forces a two-line layout; mutedText and the smaller size keep it below
     * the title.
     */
    internal val exitPromptMessage: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "진행 기록은 저장되어\n'이어서 기록'으로 복귀할 수 있습니다",
            color = mutedText,
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )
    }
}
