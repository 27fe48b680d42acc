/*
 * Keeps one shared instance of each composable block that the screens reuse, so that the block is
 * built once when the object loads and not on every recomposition. Most fields wrap a block with
 * composableLambdaInstance under a fixed integer key, with tracking turned off, and cast the
 * result to the receiver type the caller's slot expects. The receivers are none, RowScope for row
 * slots such as a list header's content, and ScalingLazyListItemScope for items of a scaling lazy
 * list. Three fields are written inline, and one of them nests another as a header.
 */
package app.cyletix.wear.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.material.ListHeader
import androidx.wear.compose.material.Text

import app.cyletix.wear.ui.theme.mutedText
import app.cyletix.wear.ui.theme.raceYellow

/**
 * The backquoted name holds a dollar sign, so any reference to this object from Kotlin must keep
 * the backquotes.
 */
object `ComposableSingletons$ScreensKt` {
    /**
     * The first argument is the group key that composition uses to identify this block, so each
     * field's key must stay distinct and unchanged, or its identity across recompositions shifts.
     * The false argument turns change tracking off for the wrapper.
     */
    internal val lambda_1: @Composable () -> Unit =
        composableLambdaInstance(1855201872, false, ScreensLambda1) as @Composable () -> Unit

    /**
     * This block's receiver is ScalingLazyListItemScope, so callers can pass it only as a scaling
     * lazy list item.
     */
    internal val lambda_2: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(1186411504, false, ScreensLambda12) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_3: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(152682457, false, ScreensLambda20) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_4: @Composable () -> Unit =
        composableLambdaInstance(1874775528, false, ScreensLambda21) as @Composable () -> Unit

    /**
     * The RowScope receiver fits row content slots such as ListHeader's content parameter.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit =
        composableLambdaInstance(1303929483, false, ScreensLambda22) as @Composable RowScope.() -> Unit

    internal val lambda_6: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(856893320, false, ScreensLambda23) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_7: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(-1056368371, false, ScreensLambda24) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_8: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(-661968719, false, ScreensLambda25) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_9: @Composable () -> Unit =
        composableLambdaInstance(1483408691, false, ScreensLambda26) as @Composable () -> Unit

    internal val lambda_10: @Composable RowScope.() -> Unit =
        composableLambdaInstance(1124184342, false, ScreensLambda2) as @Composable RowScope.() -> Unit

    internal val lambda_11: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(-387909933, false, ScreensLambda3) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_12: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(884360984, false, ScreensLambda4) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_13: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(-492892550, false, ScreensLambda5) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_14: @Composable () -> Unit =
        composableLambdaInstance(1123180762, false, ScreensLambda6) as @Composable () -> Unit

    /**
     * Unlike the wrapped fields, this one is a plain lambda with no group key. It draws bold text
     * in raceYellow and is used only as the header content of lambda_16.
     */
    internal val lambda_15: @Composable RowScope.() -> Unit = {
        Text(
            text = "설정",
            color = raceYellow,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The header reads lambda_15 only when this block runs, after the object has finished loading,
     * so the order of the two fields has no effect on it.
     */
    internal val lambda_16: @Composable ScalingLazyListItemScope.() -> Unit = {
        ListHeader(content = lambda_15)
    }

    /**
     * This is a second inline RowScope block, drawn at 11sp in mutedText. No field in this object
     * refers to it.
     */
    internal val lambda_17: @Composable RowScope.() -> Unit = {
        Text(
            text = "PM5",
            color = mutedText,
            fontSize = 11.sp
        )
    }

    /**
     * Wrapped fields and inline fields share this one object and can be mixed freely, because
     * callers see only the declared function type.
     */
    internal val lambda_18: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(119112501, false, ScreensLambda10) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_19: @Composable RowScope.() -> Unit =
        composableLambdaInstance(1458034291, false, ScreensLambda11) as @Composable RowScope.() -> Unit

    internal val lambda_20: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(354210680, false, ScreensLambda13) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_21: @Composable () -> Unit =
        composableLambdaInstance(-695717607, false, ScreensLambda14) as @Composable () -> Unit

    internal val lambda_22: @Composable RowScope.() -> Unit =
        composableLambdaInstance(-680066410, false, ScreensLambda15) as @Composable RowScope.() -> Unit

    internal val lambda_23: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(2097828729, false, ScreensLambda16) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_24: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(2085274324, false, ScreensLambda17) as @Composable ScalingLazyListItemScope.() -> Unit

    internal val lambda_25: @Composable RowScope.() -> Unit =
        composableLambdaInstance(-471603661, false, ScreensLambda18) as @Composable RowScope.() -> Unit

    internal val lambda_26: @Composable ScalingLazyListItemScope.() -> Unit =
        composableLambdaInstance(1818081110, false, ScreensLambda19) as @Composable ScalingLazyListItemScope.() -> Unit
}
