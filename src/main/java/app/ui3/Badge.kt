/*
 * Composables that render a badge: a box filled with badgeBackground that shows an image loaded
 * from a URL, or the title's initial when there is no URL or loading fails. Each image composable
 * builds a request with h_2 from the current context, sets the URL on it, finishes it with a(),
 * and hands it to q_2.b. The onError callback of q_2.b sets a per-URL errored flag, so the next
 * recomposition shows BadgeLabel instead of the image.
 */
package app.ui3

import E3.h_2
import I.x0_2
import I.z0_2
import K0.z_2
import X.b_2
import app.input.PlayerUtils
import app.theme.Palette
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import e0.M_2
import e0.u_2
import u0.j_2
import u3.q_2

val badgeBackground = Palette.badge

@Composable
fun BadgeLabel(label: String) {
    // Shows only the first letter or digit of the label, uppercased, so " news 24" gives "N" and
    // "***" gives "•".
    x0_2.b(
        text = QualityParser.initialOf(label),
        color = u_2.b(u_2.c, 0.7f),
        fontWeight = z_2.q,
        style = z0_2.a.current.h
    )
}

@Composable
fun BadgeImage(url: String?, title: String, modifier: Modifier) {
    // Keyed on url, so a new URL starts with errored set to false and gets a fresh load, while a
    // failure stays in place for the same URL.
    var errored by remember(url) { mutableStateOf(false) }
    Box(modifier.background(badgeBackground, M_2.a), contentAlignment = b_2.f) {
        if (url.isNullOrBlank() || errored) {
            BadgeLabel(title)
        } else {
            val ctx = LocalContext.current
            val builder = h_2(ctx)
            builder.c = url
            // Runs before a(), so its settings are part of the request that gets built.
            PlayerUtils.configure(builder)
            val request = builder.a()
            q_2.b(
                request = request,
                contentDescription = title,
                modifier = Modifier.fillMaxSize().padding(4.dp),
                onError = { errored = true },
                contentScale = j_2.b
            )
        }
    }
}

@Composable
fun AnimatedBadgeImage(url: String?, title: String, modifier: Modifier) {
    // Both flags are remembered per url and reset together when the URL changes.
    var errored by remember(url) { mutableStateOf(false) }
    var retryKey by remember(url) { mutableStateOf(false) }
    LaunchedEffect(errored) {
        if (errored) retryKey = !retryKey
    }
    Box(modifier.background(badgeBackground, M_2.a), contentAlignment = b_2.f) {
        if (url.isNullOrBlank() || errored) {
            BadgeLabel(title)
        } else {
            // The image is recreated whenever retryKey changes
            key(retryKey) {
                val ctx = LocalContext.current
                val builder = h_2(ctx)
                builder.c = url
                builder.b(180)
                val request = builder.a()
                q_2.b(
                    request = request,
                    contentDescription = title,
                    modifier = Modifier.fillMaxSize(),
                    onError = { errored = true },
                    contentScale = j_2.a
                )
            }
        }
    }
}
