package helpers

import com.ixtato.player.core.net.VodInfoMeta

object AppContextHelper {

    /**
     * One film's info from two sources: each field from [first] unless it is null or blank (an
     * empty list for the lists), then from [second].
     */
    fun mergeMeta(first: VodInfoMeta?, second: VodInfoMeta?): VodInfoMeta {
        if (first == null) return second ?: VodInfoMeta()
        if (second == null) return first
        fun pick(a: String?, b: String?) = a?.takeIf { it.isNotBlank() } ?: b
        return VodInfoMeta(
            image = pick(first.image, second.image),
            name = pick(first.name, second.name),
            plot = pick(first.plot, second.plot),
            genre = pick(first.genre, second.genre),
            duration = pick(first.duration, second.duration),
            rating = pick(first.rating, second.rating),
            backdrop = pick(first.backdrop, second.backdrop),
            releaseDate = pick(first.releaseDate, second.releaseDate),
            year = pick(first.year, second.year),
            castList = first.castList.ifEmpty { second.castList },
            youtubeTrailer = pick(first.youtubeTrailer, second.youtubeTrailer),
            logo = pick(first.logo, second.logo),
            certification = pick(first.certification, second.certification),
            director = pick(first.director, second.director),
            similar = first.similar ?: second.similar,
            infoLang = pick(first.infoLang, second.infoLang),
            infoFields = first.infoFields.ifEmpty { second.infoFields },
            tagline = pick(first.tagline, second.tagline),
        )
    }
}
