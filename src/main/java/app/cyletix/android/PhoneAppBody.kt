/*
 * Lays out the phone's main content: a full-screen web app view that stays composed, with the
 * watch tab drawn over it when that tab is selected. Navigation requests reach the web view
 * through webPath and webTick, and its route changes feed back into the shared tab. Logging out
 * unregisters push, clears stored tokens and cookies, then sets loggedIn to false.
 */
package app.cyletix.android

import android.content.Context
import android.webkit.CookieManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.cyletix.android.push.PushRegistration
import app.cyletix.android.sync.TokenStore
import app.cyletix.android.web.WebAppScreen

internal class PhoneAppBody(
    private val context: Context,
    private val loggedIn: MutableState<Boolean>,
    private val webPath: MutableState<String>,
    private val webTick: MutableIntState,
    private val tab: MutableState<RoxTab>
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // The padding is applied once here, so the web view and the overlay share the same bounds.
        Box(modifier = Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.TopStart) {
            // Route changes update the tab only when it is not WATCH, so web navigation behind the
            // overlay never switches away from it. A null from tabForPath leaves the tab
            // unchanged.
            WebAppScreen(
                onLoggedOut = { PushRegistration.unregister(context); TokenStore.clear(); CookieManager.getInstance().removeAllCookies(null); loggedIn.value = false },
                navigateTo = webPath.value,
                navigateTick = webTick.intValue,
                onRouteChange = { p: String -> if (tab.value != RoxTab.WATCH) tabForPath(p)?.let { tab.value = it } },
                modifier = Modifier.fillMaxSize().imePadding(),
            )
            if (tab.value == RoxTab.WATCH) {
                Box(modifier = Modifier.fillMaxSize().imePadding(), contentAlignment = Alignment.TopStart) {
                    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                        // The watch tab is drawn over the web screen.
                        PhoneAppSurfaceContent(webPath, webTick, tab)
                    }
                }
            }
        }
    }
}
