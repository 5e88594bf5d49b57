package com.ixtato.player.data

object UpdateInstaller {
    // 3 h, in milliseconds.
    const val CHECK_INTERVAL_MS: kotlin.Long = 3L * 60L * 60L * 1000L

    // ZIP magic bytes (PK\x03\x04) — every APK starts with these since APK is a
    // ZIP container. A non-matching prefix means the download is not an APK.
    private val ZIP_MAGIC = byteArrayOf(0x50, 0x4B, 0x03, 0x04)

    // Origin of the update server.
    private val updateUrl: kotlin.String?
        get() {
            val env = AppConfig.getUpdateUrl().orEmpty()
            // The configured update origin (AppConfig); an empty one falls back to the default origin.
            return if (env.isNotBlank()) com.ixtato.player.data.AppUpdateValidator.normalizeOrigin(env, allowInsecure = true)
            else com.ixtato.player.data.AppUpdateValidator.normalizeOrigin("https://editor.mediaplayer.example", allowInsecure = false)
             }

    /** May this build install APKs at all? Android 8 gates "install unknown apps"
     *  per app (Settings → Apps → … → Install unknown apps); pre-O it was a single
     *  global setting and this always returns true. */
    fun canInstallPackages(context: android.content.Context): kotlin.Boolean =
        android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O ||
            context.packageManager.canRequestPackageInstalls()

    /**
     * Downloads the APK, verifies it, then hands it to the package installer.
     * Returns a localized message for the user: the install screen was launched,
     * an error, or, when installs are not permitted yet, a hint to allow them.
     * A failed download returns the downloader's text starting with "ERR".
     */
    suspend fun downloadAndInstall(
        ctx: android.content.Context,
        version: com.ixtato.player.data.AvailableVersion
    ): kotlin.String {
        val downloadUrl = version.url
        // Only download from the trusted update origins.
        val allowedOrigins = listOfNotNull(
            updateUrl,
            com.ixtato.player.data.AppUpdateValidator.normalizeOrigin("https://editor.mediaplayer.example", allowInsecure = false)
        ).distinct()
        // The URL must share an origin with one of the listed origins. distinct() leaves one entry
        // when both resolve to the same origin.
        if (allowedOrigins.none { origin -> com.ixtato.player.data.AppUpdateValidator.isSameOrigin(downloadUrl, origin) })
            return ctx.getString(com.ixtato.player.R.string.update_err_download)
        // Cache-bust so a stale CDN/proxy copy never masks a fresh upload.
        val sep = if (downloadUrl.contains('?')) "&" else "?"
        val url = "$downloadUrl${sep}v=${System.currentTimeMillis()}"
        val target = java.io.File(ctx.cacheDir, "update.apk")
        val expectedSize = version.size
        // The cap is the expected size plus 2 MiB of slack, or 64 MiB when no size is known. For
        // example, a size of 10,000,000 gives 12,097,152 bytes.
        val maxBytes = if (expectedSize > 0) expectedSize + 2L * 1024L * 1024L else 64L * 1024L * 1024L
        // FileDownloader.download writes the digest it computes into this holder, so the value can be read
        // after the IO block returns.
        val actualSha256 = kotlin.jvm.internal.Ref.ObjectRef<kotlin.String?>().apply { element = "" }

        val downloadError = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            FileDownloader.download(url, actualSha256, target, maxBytes, ctx)
        }
        // Every download failure starts with "ERR". The partial file is removed before that text
        // is returned.
        if (downloadError.startsWith("ERR")) {
            runCatching { target.delete() }
            return downloadError
        }
        // Verify ZIP magic before handing the file to the package installer.
        val magic = ByteArray(4)
        // A file shorter than 4 bytes leaves zeros in the buffer, so it fails the magic check.
        target.inputStream().use { it.read(magic) }
        if (!magic.contentEquals(ZIP_MAGIC)) {
            runCatching { target.delete() }
            return ctx.getString(com.ixtato.player.R.string.update_err_invalid_apk)
        }
        // SHA-256 verification — mandatory. A missing or mismatching checksum
        // rejects the download.
        val expectedSha = version.sha256
        // The comparison ignores case, so upper- and lowercase hex digests match.
        if (expectedSha.isBlank() || !expectedSha.equals(actualSha256.element, ignoreCase = true)) {
            runCatching { target.delete() }
            return ctx.getString(com.ixtato.player.R.string.update_err_download)
        }
        // The APK must carry our package name.
        val pm = ctx.packageManager
        val archive = pm.getPackageArchiveInfo(target.absolutePath, 0)
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
        if (archive == null || archive.packageName != ctx.packageName) {
            runCatching { target.delete() }
            return ctx.getString(com.ixtato.player.R.string.update_err_invalid_apk)
        }
        // Reject archives that are not newer than version code 3596867.
        val archiveCode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
            archive.longVersionCode
        else @Suppress("DEPRECATION") archive.versionCode.toLong()
        // An archive whose version code equals this value is rejected as well.
        if (archiveCode <= 3596867L)
            return ctx.getString(com.ixtato.player.R.string.update_err_not_newer, 3596867)
        // Without "install unknown apps" permission, open its settings page and
        // tell the user to allow installs.
        if (!canInstallPackages(ctx)) {
            val intent = android.content.Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                .setData(android.net.Uri.parse("package:" + ctx.packageName))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            // If the settings screen cannot be opened, the hint is still returned. The downloaded
            // file stays in cacheDir.
            runCatching { ctx.startActivity(intent) }
            return ctx.getString(com.ixtato.player.R.string.update_perm_hint, "M3UTool")
        }
        // A file:// URI would raise FileUriExposedException on API 24+, so hand the
        // installer a FileProvider content URI with a read grant.
        val apkUri = androidx.core.content.FileProvider.getUriForFile(
            ctx, "com.ixtato.player.fileprovider", target
        )
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
            .setDataAndType(apkUri, "application/vnd.android.package-archive")
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // If no activity handles the intent, the error message is returned instead of throwing.
        return runCatching { ctx.startActivity(intent); ctx.getString(com.ixtato.player.R.string.update_install_launched) }
            .getOrElse { ctx.getString(com.ixtato.player.R.string.update_err_install_launch) }
    }

}
