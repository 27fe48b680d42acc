/*
 * Stand-in for the Wearable Data Layer of Google Play services, which a phone or watch provides and
 * Robolectric does not have. Only the members that the apps call, with the real API's names: data
 * items are kept in this process, where the watch and phone code both run, and each put is handed
 * to the registered listeners on the main thread. Tasks are play-services-tasks' own, completed at
 * once.
 */
package com.google.android.gms.wearable

import android.content.Context

object Wearable {
    private val client = DataClient()

    @JvmStatic fun getDataClient(context: Context): DataClient = client
}
