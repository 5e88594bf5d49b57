package app.home

import android.view.View
import coil.request.ErrorResult
import coil.request.ImageRequest

/**
 * The hero's title logo: when it fails to load and the holder still shows [url], the logo is
 * hidden and the text title comes back in its place.
 */
class LogoLoadListener(private val holder: DetailViewHolder, private val url: String) : ImageRequest.Listener {
    override fun onError(request: ImageRequest, result: ErrorResult) {
        if (holder.posterUrl == url) {
            holder.poster.visibility = View.GONE
            holder.title.visibility = View.VISIBLE
        }
    }
}
