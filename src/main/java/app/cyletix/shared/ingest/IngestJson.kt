package app.cyletix.shared.ingest

import kotlinx.serialization.json.Json

/**
 * The shared encoder used for the ingest wire contract.
 *
 * - `encodeDefaults = true` so fields carrying their default value are still
 *   written to the JSON.
 * - `explicitNulls = false` so nullable fields are OMITTED from the JSON when
 *   null instead of being encoded as an explicit JSON `null`.
 * - `ignoreUnknownKeys = true` so decoding tolerates keys this client does not
 *   know about.
 */
object IngestJson {
    /**
     * Requests and responses share this configuration; changing it alters both at once.
     */
    val encoder: Json = Json {
        encodeDefaults = true
        explicitNulls = false
        ignoreUnknownKeys = true
    }

    fun encode(request: IngestRequest): String =
        encoder.encodeToString(IngestRequest.serializer(), request)

    /**
     * A body lacking "segments" decodes to null via the constructor default, matching how encode
     * omits null segments.
     */
    fun decode(json: String): IngestRequest =
        encoder.decodeFromString(IngestRequest.serializer(), json)

    fun decodeResponse(body: String): IngestResponse =
        encoder.decodeFromString(IngestResponse.serializer(), body)
}
