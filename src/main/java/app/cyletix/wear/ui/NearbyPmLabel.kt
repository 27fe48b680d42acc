package app.cyletix.wear.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text
import app.cyletix.wear.ble.Pm5BleClient

internal class NearbyPmLabel(val pm: Pm5BleClient.NearbyPm) {
  @Composable
  fun RowScope.Label(): Unit {
    // Remembered devices get a suffix after the name; maxLines = 1 keeps long names to one row.
    Text(
      "${pm.name}${if (pm.remembered) " · 기억함" else ""}",
      fontSize = 11.sp, maxLines = 1
    )
  }
}
