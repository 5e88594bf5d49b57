/*
 * Loads the detail data for one VOD id into Compose state holders, mixing the server's info, an
 * optional TMDB lookup and whatever metadata is already held. fetch raises the loading flag,
 * requests the info, and stores the movie part when present. It then decides whether to query TMDB
 * and merges the results. Fields the server lists override the merged values, and the result is
 * written to metaState before the loading flag is lowered.
 */
package app.player.ui

import androidx.compose.runtime.MutableState
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.core.net.VodMovieData
import com.ixtato.player.core.net.VodStream
import com.ixtato.player.data.LanguageCatalog
import com.ixtato.player.data.XtreamCatalogRepository
import helpers.AppContextHelper

class VodMetaFetcher(
    private val repository: XtreamCatalogRepository,
    private val loadingState: MutableState<Boolean>,
    private val vodId: Long,
    private val movieState: MutableState<VodMovieData?>,
    private val streamState: MutableState<VodStream?>,
    private val metaState: MutableState<VodInfoMeta?>,
) {
    suspend fun fetch() {
        loadingState.value = true
        val lang = LanguageCatalog.getCurrentLanguage()
        // Any exception from the request turns into a null response, so the steps below run with
        // no movie and no server info.
        val fetched = runCatching { repository.fetchVodInfo(vodId, lang) }.getOrNull()
        val response = fetched
        val movie = response?.movie
        // When no movie comes back, movieState keeps its earlier value rather than being cleared.
        if (movie != null) {
            movieState.value = movie
        }
        var xt = response?.info
        val infoLang = LanguageCatalog.resolveInfoLanguage(lang)
        val infoNonEnglish = LanguageCatalog.isNonEnglishLanguage(infoLang)
        val plot = xt?.plot
        // Because && binds tighter than ||, info counts as sparse when it is missing, or when its
        // plot is null or blank and its cast list is empty. For example, a blank plot with no cast
        // is sparse, but a blank plot with one cast entry is not.
        val xtreamSparse = (xt == null) || (plot == null || plot.isBlank()) && xt.castList.isEmpty()
        val tmdbWanted = infoNonEnglish || xtreamSparse
        // Look the title up online when the server's info is too thin or another language is wanted.
        if (repository.isOnline() && tmdbWanted) {
            // A blank name counts as missing, so the title falls back to the stream's name; if
            // both are missing, no lookup is made.
            val tmdbTitle = xt?.name?.takeUnless { it.isBlank() }
                ?: streamState.value?.name?.takeUnless { it.isBlank() }
            val tmdb = if (tmdbTitle == null) null
            else repository.lookupTmdbMeta("movie", tmdbTitle, infoLang)
            if (tmdb != null) {
                // The argument order to mergeMeta is swapped here: TMDB data goes first when a
                // non-English info language is wanted, and server info goes first otherwise.
                val merged = if (infoNonEnglish) AppContextHelper.mergeMeta(tmdb, xt)
                else AppContextHelper.mergeMeta(xt, tmdb)
                // The server's name is kept, even when it is null.
                xt = merged.copy(name = xt?.name)
            }
        }
        // server is the raw response info, while xt may now hold the TMDB merge.
        val server = response?.info
        val finalMeta = AppContextHelper.mergeMeta(xt, metaState.value)
        val infoLangS = server?.infoLang
        val fields = server?.infoFields ?: emptyList()
        // Fields the server lists take precedence over the merged values.
        val withLang = if (server == null || fields.isEmpty()) {
            finalMeta
        } else {
            val xn = server.name
            val xd = server.plot
            val xg = server.genre
            val xi = server.image
            // Each pick gets the server value, the merged value and the server's field list. The
            // empty-list case was already handled above by keeping finalMeta.
            val chosenN = LanguageCatalog.pickTextField("name", xn, finalMeta.name, fields)
            val chosenD = LanguageCatalog.pickTextField("plot", xd, finalMeta.plot, fields)
            val chosenG = LanguageCatalog.pickTextField("genre", xg, finalMeta.genre, fields)
            val chosenI = LanguageCatalog.pickTextField("poster", xi, finalMeta.image, fields)
            val chosenL = LanguageCatalog.pickNameOrLogo(server.logo, finalMeta.logo, fields)
            // A non-null server tagline wins over the merged one.
            val tagline = server.tagline ?: finalMeta.tagline
            finalMeta.copy(
                name = chosenN,
                plot = chosenD,
                genre = chosenG,
                image = chosenI,
                logo = chosenL,
                infoLang = infoLangS,
                infoFields = fields,
                tagline = tagline,
            )
        }
        metaState.value = withLang
        loadingState.value = false
    }
}
