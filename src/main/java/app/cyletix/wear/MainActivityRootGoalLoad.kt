/*
 * Loads the stored wear goal, then writes it into the shared goal state; that state changes only
 * after load has returned.
 */
package app.cyletix.wear

import android.content.Context
import androidx.compose.runtime.MutableState
import app.cyletix.shared.sim.GoalPlan
import app.cyletix.wear.sync.WearGoal

internal suspend fun MainActivityLoadRootGoal(
    context: Context,
    goalState: MutableState<GoalPlan>,
) {
    val goal = WearGoal.load(context)
    setRootAppGoal(goalState = goalState, goal = goal)
}
