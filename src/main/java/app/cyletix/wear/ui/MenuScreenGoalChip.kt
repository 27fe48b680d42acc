/*
 * Builds a menu chip with icon, title and subtitle; tapping it invokes onGoal.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable

@Composable
private fun MenuScreenGoalChip(onGoal: () -> Unit) {
  MenuChip("◎", "목표", "목표 스플릿 확인", onClick = onGoal)
}
