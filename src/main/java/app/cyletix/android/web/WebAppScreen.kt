/*
 * Shows the web app in a WebView and links it to the native app. Page changes are reported through
 * onRouteChange, the page's sign-out reaches onLoggedOut through a JavaScript bridge, and the
 * caller steers the page with a path and a tick.
 */
package app.cyletix.android.web

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.cyletix.android.sync.AuthClient

/** What the web app calls as `window.CyletixApp.loggedOut()` when it signs out. */
class WebAppBridge(private val view: WebView, private val onLoggedOut: () -> Unit) {
    @JavascriptInterface
    fun loggedOut() {
        // JavaScript calls arrive off the main thread.
        view.post(onLoggedOut)
    }
}

// 웹 앱 화면: 기준 URL + 경로를 띄우고, 페이지마다 경로를 알리고, 웹의 로그아웃을 앱에 전한다.
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebAppScreen(
    onLoggedOut: () -> Unit,
    navigateTo: String,
    navigateTick: Int,
    onRouteChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The WebView and its callbacks are built only once, so they read the latest lambdas through
    // these holders rather than the ones from the first composition.
    val loggedOut by rememberUpdatedState(onLoggedOut)
    val routeChange by rememberUpdatedState(onRouteChange)
    // Remembered, so recomposition keeps one WebView along with its page and history.
    val web = remember {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                // Called for page loads and for the web app's own history changes alike.
                override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                    // A URL with no path is reported as "/", which tabForPath resolves to HOME.
                    routeChange(Uri.parse(url).path.orEmpty().ifEmpty { "/" })
                }
            }
            addJavascriptInterface(WebAppBridge(this) { loggedOut() }, "CyletixApp")
        }
    }
    // Keyed on the tick: the same path is loaded again when it is asked for again.
    LaunchedEffect(navigateTick) { web.loadUrl(AuthClient.baseUrl(context) + navigateTo) }
    // factory returns the remembered view, so the same WebView is reused rather than recreated.
    AndroidView(factory = { web }, modifier = modifier)
}
