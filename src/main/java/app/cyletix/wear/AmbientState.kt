package app.cyletix.wear

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// 시계 항상 켜짐(Always-on Display) 상태.
object AmbientState {
    /**
     * Compose snapshot state, so composables reading it recompose when this flips.
     */
    var ambient by mutableStateOf(false)
    // 재구성을 유도하기 위한 카운터.
    var tick by mutableStateOf(0)
}
