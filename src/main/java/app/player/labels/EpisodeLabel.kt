package app.player.labels

import com.ixtato.player.data.VersionInfo

/** The versions button: the version playing (language and quality) and how many there are, e.g. "EN · FHD (3)". */
fun episodeLabel(current: VersionInfo, versions: List<Any>): String =
    "${versionText(current)} (${versions.size})"

/** A version's language and quality, e.g. "EN · FHD"; its name when it has neither. */
fun versionText(version: VersionInfo): String =
    listOf(version.lgRelease.uppercase(), version.qualityLabel())
        .filter { it.isNotBlank() }
        .joinToString(" · ")
        .ifEmpty { version.name }
