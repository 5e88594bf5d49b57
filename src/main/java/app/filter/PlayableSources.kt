/*
 * Decides which media sources count as playable: a source passes only when it is enabled and
 * belongs to the fixed set below.
 */
package app.filter

import media.MediaSource
import providers.MovieFull4KSourceKind
import providers.NarutoFireSourceKind
import providers.StreamedSourceKind
import providers.Watchf99SourceKind
import util.CollectionsUtil

// Sources that isSupported accepts, provided they are enabled.
val supportedSources: Set<MediaSource> = CollectionsUtil.toSet(arrayOf<MediaSource>(
    StreamedSourceKind.Streamed,
    Watchf99SourceKind.Watchf99,
    MovieFull4KSourceKind.MovieFull4K,
    NarutoFireSourceKind.NarutoFire
))

/**
 * isEnabled is checked first, so a disabled source fails without a set lookup.
 */
fun MediaSource.isSupported(): Boolean = isEnabled && this in supportedSources
