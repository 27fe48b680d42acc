package app.cyletix.wear

// 미션 단계
enum class AppPhase { IDLE, RUNNING, DONE, SENT }
