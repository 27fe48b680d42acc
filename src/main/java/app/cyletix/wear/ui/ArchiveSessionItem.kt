/*
 * Draws one archived session as a clickable card in a scaling lazy list. The index picks a
 * StoredSession, and the shared selected and resentId states are passed on to the click action and
 * the card content.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.Card
import app.cyletix.shared.record.StoredSession
import java.text.SimpleDateFormat

internal class ArchiveSessionItem(
    private val items: List<StoredSession>,
    private val selected: MutableState<StoredSession?>,
    private val dateFmt: SimpleDateFormat,
    private val resentId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: ScalingLazyListItemScope, index: Int) {
        val ses = items[index]
        // Keyed on the session, so the click object survives recomposition and is rebuilt only
        // when this row shows a different session.
        val onClick = remember(ses) { SessionSelectAction(ses, selected) }
        Card(onClick = onClick) {
            SessionCardContent(dateFmt, ses, resentId)
        }
    }
}
