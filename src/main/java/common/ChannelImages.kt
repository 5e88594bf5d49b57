package common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** The player overlay's pictures: a film's or episode's still, a channel's logo. */
object ChannelImages {

    @Composable
    fun Thumbnail(url: String, description: String, modifier: Modifier) {
        AsyncImage(model = url, contentDescription = description, contentScale = ContentScale.Crop,
            modifier = modifier.background(Color.White.copy(alpha = 0.1f)))
    }

    /** The logo at [url]; without one, the first letter of [name] on a plain tile. */
    @Composable
    fun Logo(url: String?, name: String, modifier: Modifier) {
        if (!url.isNullOrBlank()) {
            AsyncImage(model = url, contentDescription = name, contentScale = ContentScale.Fit,
                modifier = modifier.background(Color.White.copy(alpha = 0.1f)))
        } else {
            Box(modifier.background(Color.White.copy(alpha = 0.1f)), contentAlignment = Alignment.Center) {
                Text(name.take(1).uppercase(), color = Color.White)
            }
        }
    }
}
