/*
 * Exposes the player account endpoints as suspend calls that each return a decoded reply type.
 * Every POST goes through post, which encodes the body with netJson, joins path onto base and
 * decodes the reply, while pubkey alone issues a GET. The client keeps no state but base and needs
 * no call order of its own.
 */
package com.ixtato.player.core.net

/**
 * Client for the player account endpoints under [base]. Requests are sent as
 * JSON and the responses decoded with the given serializers.
 */
class PlayerAccountApi(private val base: String) {

    /**
     * B is the body type and T the reply type; headers default to an empty map, so only
     * claimDevice adds one.
     */
    private suspend fun <B, T> post(
        path: String, requestSerializer: kotlinx.serialization.KSerializer<B>,
        body: B, responseSerializer: kotlinx.serialization.KSerializer<T>,
        headers: Map<String, String> = emptyMap(),
    ): T {
        val json = netJson.encodeToString(requestSerializer, body)
        return Http.decode(
            responseSerializer,
            HttpEngine.postJson(Http.url(base, path), json, headers),
        )
    }

    suspend fun checkin(request: DeviceCheckinRequest): DeviceCheckinResponse = post(
        "api/player/device/checkin", DeviceCheckinRequest.serializer(),
        request, DeviceCheckinResponse.serializer(),
    )

    /**
     * token is sent unchanged as the Authorization header value, with no scheme prefix added here.
     */
    suspend fun claimDevice(
        token: String, request: ClaimDeviceRequest,
    ): ClaimDeviceResponse = post(
        "api/player/devices", ClaimDeviceRequest.serializer(), request,
        ClaimDeviceResponse.serializer(), mapOf("Authorization" to token),
    )

    /**
     * hello shares DeviceSyncResponse with sync, so both replies decode the same way.
     */
    suspend fun hello(request: DeviceHelloRequest): DeviceSyncResponse = post(
        "api/player/device/hello", DeviceHelloRequest.serializer(), request,
        DeviceSyncResponse.serializer(),
    )

    /**
     * inbox, pending and sync send the same DeviceAuthRequest body and differ only in path and
     * reply type.
     */
    suspend fun inbox(request: DeviceAuthRequest): DeviceInboxResponse = post(
        "api/player/device/inbox", DeviceAuthRequest.serializer(), request,
        DeviceInboxResponse.serializer(),
    )

    suspend fun login(request: LoginRequest): LoginResponse = post(
        "api/player/login", LoginRequest.serializer(), request, LoginResponse.serializer(),
    )

    suspend fun pending(request: DeviceAuthRequest): DevicePendingResponse = post(
        "api/player/device/pending", DeviceAuthRequest.serializer(), request,
        DevicePendingResponse.serializer(),
    )

    /**
     * Sends no body or headers; the text is decoded with the same Http.decode as POST replies.
     */
    suspend fun pubkey(): PubkeyResponse = Http.decode(
        PubkeyResponse.serializer(),
        HttpEngine.getText(Http.url(base, "api/player/pubkey")),
    )

    suspend fun sourceCheck(request: SourceCheckRequest): SourceCheckResponse = post(
        "api/player/source-check", SourceCheckRequest.serializer(), request,
        SourceCheckResponse.serializer(),
    )

    suspend fun sync(request: DeviceAuthRequest): DeviceSyncResponse = post(
        "api/player/device/sync", DeviceAuthRequest.serializer(), request,
        DeviceSyncResponse.serializer(),
    )
}
