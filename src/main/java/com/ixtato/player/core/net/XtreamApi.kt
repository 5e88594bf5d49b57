package com.ixtato.player.core.net

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * The panel endpoint catalogue. Every call is built against [base]; reads go
 * through [get], form submissions through [post].
 *
 * @param base server root the endpoint paths are resolved against.
 */
class XtreamApi(private val base: String) {

    /**
     * Parameters, credentials included, go to Http.url and become part of the request URL, while
     * [post] sends the same kind of list as a form body. They keep the order they are passed in.
     * Null values reach Http.url unchanged, which is why [vodInfo] and [seriesInfo] turn a blank
     * `info_lang` into null: blank and missing then arrive the same way. The whole reply text is
     * decoded with [serializer], so the type must match what the endpoint returns for those
     * parameters.
     */
    private suspend fun <T> get(serializer: KSerializer<T>, path: String, vararg params: Pair<String, Any?>): T =
        Http.decode(serializer, HttpEngine.getText(Http.url(base, path, params.toList())))

    // Form parameters travel in the body, not in the URL.
    private suspend fun <T> post(serializer: KSerializer<T>, path: String, vararg params: Pair<String, Any?>): T =
        Http.decode(serializer, HttpEngine.postForm(Http.url(base, path), params.toList()))

    /** `player_api.php` with only the credentials — the connection handshake. */
    suspend fun handshake(username: String, password: String): Handshake =
        get(Handshake.serializer(), PLAYER_API, "username" to username, "password" to password)

    /** VOD category list. */
    suspend fun vodCategories(username: String, password: String, action: String = "get_vod_categories"): List<Category> =
        get(CATEGORIES, PLAYER_API, "username" to username, "password" to password, "action" to action)

    /** VOD movies in one category (all of them for a null category); `meta` is sent as given (1 by default). */
    suspend fun vodStreams(username: String, password: String, categoryId: String?, action: String = "get_vod_streams", meta: Int = 1): List<VodStream> =
        get(ListSerializer(VodStream.serializer()), PLAYER_API, "username" to username, "password" to password, "category_id" to categoryId, "action" to action, "meta" to meta)

    /** VOD title detail. A blank `info_lang` is sent as null. */
    suspend fun vodInfo(username: String, password: String, vodId: Long, action: String = "get_vod_info", infoLang: String? = null): VodInfoResponse =
        get(VodInfoResponse.serializer(), PLAYER_API, "username" to username, "password" to password, "vod_id" to vodId, "action" to action, "info_lang" to (if (infoLang.isNullOrBlank()) null else infoLang))

    // --- series ---

    /** Series category list. */
    suspend fun seriesCategories(username: String, password: String, action: String = "get_series_categories"): List<Category> =
        get(CATEGORIES, PLAYER_API, "username" to username, "password" to password, "action" to action)

    /** Series list in one category (all of them for a null category). */
    suspend fun series(username: String, password: String, categoryId: String?, action: String = "get_series"): List<SeriesItem> =
        get(ListSerializer(SeriesItem.serializer()), PLAYER_API, "username" to username, "password" to password, "category_id" to categoryId, "action" to action)

    /** Series detail. A blank `info_lang` is sent as null (see [vodInfo]). */
    suspend fun seriesInfo(username: String, password: String, seriesId: Long, action: String = "get_series_info", infoLang: String? = null): SeriesInfo =
        get(SeriesInfo.serializer(), PLAYER_API, "username" to username, "password" to password, "series_id" to seriesId, "action" to action, "info_lang" to (if (infoLang.isNullOrBlank()) null else infoLang))

    // --- catalogue search ---

    /** Catalogue search, optionally narrowed by `type`. */
    suspend fun search(username: String, password: String, query: String, type: String? = null, action: String = "get_search"): SearchResponse =
        get(SearchResponse.serializer(), PLAYER_API, "username" to username, "password" to password, "query" to query, "type" to type, "action" to action)

    /** Trending content of the given type. */
    suspend fun popular(type: String, username: String, password: String): PopularResponse =
        get(PopularResponse.serializer(), "api/popular", "type" to type, "username" to username, "password" to password)

    /** Looks up a title's TMDB data. POST. */
    suspend fun tmdbLookup(username: String, password: String, type: String, title: String, lang: String): TmdbLookupResponse =
        post(TmdbLookupResponse.serializer(), "api/tmdb-lookup", "username" to username, "password" to password, "type" to type, "title" to title, "lang" to lang)

    /** Short EPG for one channel. */
    suspend fun shortEpg(username: String, password: String, streamId: Long, limit: Int, action: String = "get_short_epg"): ShortEpgResponse =
        get(ShortEpgResponse.serializer(), PLAYER_API, "username" to username, "password" to password, "stream_id" to streamId, "limit" to limit, "action" to action)

    /** EPG for all channels of one category (of every category for null) over the next `hours`. */
    suspend fun categoryEpg(username: String, password: String, categoryId: String?, hours: Int = 6, action: String = "get_category_epg"): CategoryEpgResponse =
        get(CategoryEpgResponse.serializer(), PLAYER_API, "username" to username, "password" to password, "category_id" to categoryId, "hours" to hours, "action" to action)

    /** Full-text EPG search. */
    suspend fun epgSearch(username: String, password: String, query: String, action: String = "get_epg_search"): EpgSearchResponse =
        get(EpgSearchResponse.serializer(), PLAYER_API, "username" to username, "password" to password, "query" to query, "action" to action)

    // --- streams ---

    /** Live category list. */
    suspend fun liveCategories(username: String, password: String, action: String = "get_live_categories"): List<Category> =
        get(CATEGORIES, PLAYER_API, "username" to username, "password" to password, "action" to action)

    /** Live channel list in one category (all of them for a null category). */
    suspend fun liveStreams(username: String, password: String, categoryId: String?, action: String = "get_live_streams"): List<LiveStream> =
        get(ListSerializer(LiveStream.serializer()), PLAYER_API, "username" to username, "password" to password, "category_id" to categoryId, "action" to action)

    /** Catch-up EPG for one channel. */
    suspend fun catchupEpg(username: String, password: String, streamId: Long, limit: Int, action: String = "get_catchup_epg"): ShortEpgResponse =
        get(ShortEpgResponse.serializer(), PLAYER_API, "username" to username, "password" to password, "stream_id" to streamId, "limit" to limit, "action" to action)

    /** Stream sources/variants of one stream. */
    suspend fun streamSources(username: String, password: String, streamId: Long, action: String = "get_stream_sources"): StreamSourcesResponse =
        get(StreamSourcesResponse.serializer(), PLAYER_API, "username" to username, "password" to password, "stream_id" to streamId, "action" to action)

    /** Keep-alive heartbeat; `ack_capable` defaults to "1". */
    suspend fun heartbeat(username: String, password: String, streamId: Long, device: String, ack: String = "", ackCapable: String = "1"): HeartbeatResponse =
        post(HeartbeatResponse.serializer(), "api/heartbeat",
            "username" to username, "password" to password, "stream_id" to streamId,
            "device" to device, "ack" to ack, "ack_capable" to ackCapable,
        )

    // --- app policy ---

    /** Activates the device with an activation code. POST. */
    suspend fun activate(code: String, deviceLabel: String): ActivateResponse =
        post(ActivateResponse.serializer(), "api/activate-code", "code" to code, "device_label" to deviceLabel)

    /** App-state metadata. POST. */
    suspend fun appStateMeta(username: String, password: String): AppStateMeta =
        post(AppStateMeta.serializer(), "api/app-state/meta", "username" to username, "password" to password)

    /** App-state sync. POST. */
    suspend fun appStateSync(username: String, password: String, state: String): AppStateResponse =
        post(AppStateResponse.serializer(), "api/app-state/sync",
            "username" to username, "password" to password, "state" to state,
        )

    /** APK update manifest for the given flavour. */
    suspend fun appVersion(flavour: String = "tv"): AppVersionResponse =
        get(AppVersionResponse.serializer(), "api/app-version", "flavour" to flavour)

    /**
     * Fetches the update manifest from a caller-given path instead of `api/app-version`. Unlike
     * [appVersion], it sends no `flavour` and no credentials, so any selection must already be
     * encoded in `url`. Like every other path, `url` is resolved against [base] by Http.url.
     * Unlike [raw], the reply is decoded as an [AppVersionResponse] rather than returned as a
     * stream.
     */
    suspend fun appVersionAt(url: String): AppVersionResponse =
        get(AppVersionResponse.serializer(), url)

    // --- whitelabel / branding ---

    /** Branding probe. */
    suspend fun branding(username: String, password: String): BrandResponse =
        get(BrandResponse.serializer(), "api/branding", "username" to username, "password" to password)

    // --- raw / streamed surfaces ---

    /** Panel XMLTV guide as a raw stream; `lite` defaults to 1. */
    suspend fun xmltv(username: String, password: String, days: Int, lite: Int = 1) =
        HttpEngine.stream(Http.url(base, "xmltv.php", listOf("username" to username, "password" to password, "days" to days, "lite" to lite)))

    /** Sports schedule as a raw stream. */
    suspend fun sports(username: String, password: String) =
        HttpEngine.stream(Http.url(base, "api/sports", listOf("username" to username, "password" to password)))

    /** Sports live-now overlay. */
    suspend fun sportsNow(username: String, password: String): SportsNowResponse =
        get(SportsNowResponse.serializer(), "api/sports-now", "username" to username, "password" to password)

    /** Metadata bundle as a raw stream. */
    suspend fun bundle(username: String, password: String) =
        HttpEngine.stream(Http.url(base, "api/player-bundle", listOf("username" to username, "password" to password)))

    /** Freshness probe for the bundle. */
    suspend fun bundleMeta(username: String, password: String): BundleMeta =
        get(BundleMeta.serializer(), "api/player-bundle/meta", "username" to username, "password" to password)

    /** Any path under [base] as a raw stream, without parameters. */
    suspend fun raw(path: String) =
        HttpEngine.stream(Http.url(base, path))

    // --- my devices ---

    /** Caller's own sessions. POST. */
    suspend fun myDevices(username: String, password: String): MyDevicesResponse =
        post(MyDevicesResponse.serializer(), "api/my-devices", "username" to username, "password" to password)

    /** Signs out one session by `session_id`. POST. */
    suspend fun myDeviceKick(username: String, password: String, sessionId: Long): OkResponse =
        post(OkResponse.serializer(), "api/my-devices/kick",
            "username" to username, "password" to password, "session_id" to sessionId,
        )

    /** All devices of the account, identified by `device_code`. POST. */
    suspend fun myDevicesAll(username: String, password: String, deviceCode: String): AllDevicesResponse =
        post(AllDevicesResponse.serializer(), "api/my-devices/all",
            "username" to username, "password" to password, "device_code" to deviceCode,
        )

    /** `POST api/my-devices/action` on one device. */
    suspend fun myDeviceAction(
        username: String,
        password: String,
        deviceId: Long,
        action: String,
        deviceCode: String,
    ): AllDevicesResponse =
        post(AllDevicesResponse.serializer(), "api/my-devices/action",
            "username" to username, "password" to password, "device_id" to deviceId,
            "action" to action, "device_code" to deviceCode,
        )

    // --- playback reporting ---

    /**
     * POST the play outcome of one stream. `width`/`height`/`fps` default to
     * `0` and `form` to an empty string.
     */
    suspend fun playReport(
        username: String,
        password: String,
        streamId: Long,
        result: String,
        reason: String,
        width: Int = 0,
        height: Int = 0,
        fps: Int = 0,
        form: String = "",
    ): PlayReportResponse =
        post(PlayReportResponse.serializer(), "api/play-report",
            "username" to username, "password" to password, "stream_id" to streamId,
            "result" to result, "reason" to reason,
            "width" to width, "height" to height, "fps" to fps, "form" to form,
        )

    /** Tells the panel that playback stopped. The response body is not decoded. */
    suspend fun watchStop(username: String, password: String) {
        // The reply is dropped without being decoded, so an empty or non-JSON answer cannot cause
        // a decode error here. This call has no response type to keep in step with the panel.
        HttpEngine.postForm(Http.url(base, "api/watch-stop"), listOf("username" to username, "password" to password))
    }

    /** Uploads player logs (`POST api/player-logs`). */
    suspend fun uploadPlayerLogs(username: String, password: String, body: String, meta: String): PlayerLogsResponse =
        post(PlayerLogsResponse.serializer(), "api/player-logs",
            "username" to username, "password" to password, "body" to body, "meta" to meta,
        )

    /**
     * Built once and shared by every instance, whatever its [base]. Private, so endpoint names and
     * serializers stay internal to this class.
     */
    private companion object {
        // Most reads share this one endpoint and differ only in the `action` parameter. Each
        // method lets callers override its `action` default, but the serializer stays the one tied
        // to that method. An overridden action must therefore answer with the same JSON shape the
        // method decodes. Changing this constant moves every action-based call at once; the
        // `api/...` endpoints and `xmltv.php` are unaffected.
        const val PLAYER_API = "player_api.php"

        /** Shared serializer of the live, VOD and series category lists. */
        val CATEGORIES = ListSerializer(Category.serializer())
    }
}
