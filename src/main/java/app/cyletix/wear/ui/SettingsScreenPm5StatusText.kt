/*
 * Picks the connection status text from pm5State; only the "ok" state appends pm5Live, or a
 * waiting message when pm5Live is empty.
 */
package app.cyletix.wear.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.Text

@Composable
private fun SettingsScreenPm5StatusText(
  pm5State: MutableState<String>,
  pm5Live: MutableState<String>,
) {
  // Any string other than scanning, ok or fail falls back to the connection test prompt.
  Text(
    text =
      when (pm5State.value) {
        "scanning" -> "PM5 검색 중…"
        "ok" ->
          "PM5 연결됨 ✓ " + pm5Live.value.ifEmpty { "데이터 대기 중" }
        "fail" -> "PM5 연결 실패 — 다시 탭"
        else -> "PM5 연결 테스트"
      },
    fontSize = 12.sp,
  )
}
