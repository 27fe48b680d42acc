/*
 * Shows the small muted label for a reveal toggle inside a row, reading the shared reveal flag so
 * its text follows that state.
 */
package app.cyletix.android

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import app.cyletix.android.ui.theme.roxMuted

internal class AuthRevealLabel(private val reveal: MutableState<Boolean>) {
    @Composable
    operator fun RowScope.invoke() {
        Text(text = (if (reveal.value) "숨기기" else "보기"), color = roxMuted, fontSize = 12.sp)
    }
}
