/*
 * Uploads pending session data using the given context; runCatching discards any thrown failure.
 */
package app.cyletix.android

import android.content.Context
import app.cyletix.android.sync.PendingSessionSync

internal class PendingUploadAction(private val context: Context) {
    suspend fun run() {
        runCatching { PendingSessionSync().uploadPending(context) }
    }
}
