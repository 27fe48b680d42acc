/*
 * Routes the watch app between its screens with one remembered Screen value: the menu sets it, and
 * every other screen shows until back returns to the menu. It also owns the BLE permission
 * request. Screens get an ensureBle gate that runs their block at once when scan, connect and fine
 * location are already granted. Otherwise the block runs after the system prompt, and only if all
 * three are granted then.
 */
package app.cyletix.wear

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.cyletix.shared.model.Stations
import app.cyletix.shared.sim.GoalPlan
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.store.WearStore
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.sync.WearGoal
import app.cyletix.wear.sync.WearWod
import app.cyletix.wear.ui.ArchiveScreen
import app.cyletix.wear.ui.ErgScreen
import app.cyletix.wear.ui.GoalScreen
import app.cyletix.wear.ui.MenuScreen
import app.cyletix.wear.ui.SettingsScreen
import app.cyletix.wear.ui.WodPlayerScreen

/**
 * All three must be granted before any BLE work runs; ensureBle checks them on every call, not
 * once.
 */
private val blePermissions = arrayOf(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_CONNECT,
    Manifest.permission.ACCESS_FINE_LOCATION,
)

// 화면 라우터: 메뉴에서 각 화면으로, 뒤로 가기는 메뉴로.
@Composable
fun RootApp(ble: Pm5BleClient, sender: WearDataSender) {
    val ctx = LocalContext.current
    var screen by remember { mutableStateOf(Screen.MENU) }
    // Carried from the menu's start choice into SimScreen: true resumes the saved sim, false
    // starts a fresh one.
    var resume by remember { mutableStateOf(false) }
    var hasWod by remember { mutableStateOf(false) }
    var goal by remember { mutableStateOf<GoalPlan?>(null) }
    // The block waiting on the permission prompt; only one is held, so a second request before the
    // result replaces the first.
    var pendingBle by remember { mutableStateOf<(() -> Unit)?>(null) }
    val permissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        // Refused: the block that asked for BLE does not run.
        if (granted.values.all { it }) pendingBle?.invoke()
        // Cleared on grant and refusal alike, so a stale block never runs on a later result.
        pendingBle = null
    }
    val ensureBle: (() -> Unit) -> Unit = { then ->
        if (blePermissions.all { ctx.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) then()
        else { pendingBle = then; permissions.launch(blePermissions) }
    }

    // Keyed on screen, so every screen change, including the return to the menu, reloads the
    // stored WOD and goal.
    LaunchedEffect(screen) {
        hasWod = WearWod.load(ctx) != null
        goal = WearGoal.load(ctx)
    }
    // Disabled on the menu, so a back press there goes on to the next back handler instead of this
    // one.
    BackHandler(enabled = screen != Screen.MENU) { screen = Screen.MENU }

    when (screen) {
        // hasResume is read straight from the store on each recomposition; a saved sim snapshot
        // makes the menu offer resuming.
        Screen.MENU -> MenuScreen(
            hasResume = WearStore.simSnapshot(ctx) != null,
            hasWod = hasWod,
            onStart = { resume = it; screen = Screen.SIM },
            onWod = { screen = Screen.WOD },
            onErg = { screen = Screen.ERG },
            onGoal = { screen = Screen.GOAL },
            onArchive = { screen = Screen.ARCHIVE },
            onSettings = { screen = Screen.SETTINGS },
        )
        // Only SimScreen gets an exit callback, which it calls to come back here; the other
        // screens rely on the BackHandler above.
        Screen.SIM -> SimScreen(sender, ble, ensureBle, resume) { screen = Screen.MENU }
        Screen.WOD -> WodPlayerScreen(sender, ble, ensureBle)
        Screen.ERG -> ErgScreen(ble, sender, ensureBle)
        // The goal screen gets station names keyed by station key.
        Screen.GOAL -> GoalScreen(goal, Stations.ALL.associate { it.key to it.name })
        Screen.ARCHIVE -> ArchiveScreen(sender)
        Screen.SETTINGS -> SettingsScreen(ble, ensureBle)
    }
}
