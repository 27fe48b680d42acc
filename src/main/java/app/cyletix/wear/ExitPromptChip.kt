package app.cyletix.wear

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults

import app.cyletix.wear.ui.theme.surfaceHi

/** Cancel chip in the stop confirmation; hides the prompt. */
class ExitPromptChip(private val showExit: MutableState<Boolean>) {
    /**
     * The label reads "계속": a click only hides the prompt and leaves the session running.
     */
    @Composable
    fun Content() {
        Chip(
            ComposableSingletons.continueLabel,
            onClick = { showExit.value = false },
            colors = ChipDefaults.secondaryChipColors(backgroundColor = surfaceHi),
        )
    }
}
