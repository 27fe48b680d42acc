/*
 * Pushes the sessions received from the watch to the server's ingest endpoint, then prunes the
 * local store.
 */
package app.cyletix.android.sync

import android.content.Context
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.ingest.IngestLimits
import app.cyletix.shared.sync.RetentionPolicy
import app.cyletix.shared.sync.RetryDecision
import app.cyletix.shared.sync.UploadRetry
import kotlinx.coroutines.delay

/**
 * Uploads the sessions waiting on the phone, one by one, with UploadRetry's backoff. Only the
 * requests leave the caller's dispatcher, so the waits are coroutine delays (virtual in tests).
 */
class PendingSessionSync {
    suspend fun uploadPending(context: Context) {
        val auth = AuthClient(context)
        // Each session gets its own retry loop, so one that gives up stays pending and the rest
        // are still tried.
        for (meta in SessionStore.metas(context).filter { !it.synced }) {
            val json = SessionStore.json(context, meta.id) ?: continue
            // The server refuses it anyway; it stays pending.
            if (json.toByteArray().size > IngestLimits.MAX_BODY_BYTES) continue
            // Marked synced only when upload returns true. Anything else is tried again on a later
            // run.
            if (upload(context, auth, meta.id, json)) SessionStore.markSynced(context, meta.id)
        }
        // Reads the metas again, so sessions just marked synced count toward what RetentionPolicy
        // prunes.
        SessionStore.remove(context, RetentionPolicy.toPrune(SessionStore.metas(context), System.currentTimeMillis()))
    }

    private suspend fun upload(context: Context, auth: AuthClient, id: String, json: String): Boolean {
        var attempt = 1
        var refreshed = false
        while (true) {
            val (status, body) = httpCall("POST", AuthClient.baseUrl(context) + "/api/ingest", json, TokenStore.access)
            // Success alone is not enough: the reply's session_id must equal the id that was sent,
            // or the session stays pending.
            if (status != null && UploadRetry.isSuccess(status)) return IngestJson.decodeResponse(body).session_id == id
            // A null status, meaning a network failure, is also passed to decide.
            when (val decision = UploadRetry.decide(status, attempt, refreshed)) {
                // A failed refresh leaves the old token: the next 401 gives up.
                RetryDecision.RefreshAuthThenRetry -> { refreshed = true; auth.refresh() }
                is RetryDecision.Retry -> { delay(decision.delayMs); attempt++ }
                RetryDecision.GiveUp -> return false
            }
        }
    }
}
