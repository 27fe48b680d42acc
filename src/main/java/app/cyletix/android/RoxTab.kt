/*
 * Lists the app's tabs and maps a web path back to its tab.
 */
package app.cyletix.android

// 탭 막대: 웹 앱의 화면(route)들과, 웹 위에 그리는 워치 탭.
internal enum class RoxTab(val label: String, val route: String?) {
    HOME("홈", "/"),
    WOD("WOD", "/wod"),
    RECORDS("기록", "/records"),
    WATCH("워치", null),
}

/** The web tab whose route is [path] or a page under it; null for a path of no tab. */
internal fun tabForPath(path: String): RoxTab? = RoxTab.entries.firstOrNull {
    // HOME matches only "/" itself, while the other tabs also match subpaths. So "/wod/12" gives
    // WOD, and both "/wodx" and "/settings" give null.
    it.route != null && (path == it.route || it.route != "/" && path.startsWith(it.route + "/"))
}
