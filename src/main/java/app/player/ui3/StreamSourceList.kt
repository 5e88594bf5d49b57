/*
 * Lists stream sources as track items under a header and caption. Each row gets a headline built
 * from label, channel, quality, height and fps, and a caption of status, kind and uptime. Each row
 * also gets a colour picked by status and a select action calling onSourceSelected with that
 * source. The row whose srcId equals selectedId is marked selected, and only the first row
 * receives initialFocus.
 */
package app.player.ui3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.ixtato.player.R
import com.ixtato.player.core.net.StreamSource

class StreamSourceList(
    val sources: List<StreamSource>, val selectedId: Long,
    val initialFocus: FocusRequester,
    val onSourceSelected: (Any?) -> Unit
) {
    @Composable
    operator fun invoke() {
        run {
            PlayerMenus.sectionHeader(stringResource(R.string.player_streams), false)

            PlayerMenus.captionText(
                stringResource(R.string.player_streams_desc)
            )

            sources.forEachIndexed { idx, source ->
                val title = if (source.game && (source.label.isNotBlank() || source.channel.isNotBlank())) {
                    listOfNotNull(
                        source.label.ifBlank { source.channel }, source.height
                            .takeIf { it > 0 }?.let { height -> "${height}p" }
                    ).joinToString(" · ")
                } else {
                    // Otherwise quality is used. When it is blank, a positive height such as 1080
                    // gives "1080p", and any other height gives the unknown-content string.
                    source.quality.ifBlank {
                        val h = if (source.height > 0) "${source.height}p" else stringResource(R.string.content_unknown)
                        h
                    }
                }
                // fps below 1.0 adds nothing; 59.94 is truncated to " · 59fps".
                val headline = title + source.fps.takeIf { it >= 1.0 }?.let { fps -> " · ${fps.toInt()}fps" }.orEmpty()

                val caption = listOf(
                    when (source.status) {
                        "online" -> stringResource(R.string.player_status_online)
                        "offline" -> stringResource(R.string.player_status_offline)
                        else -> stringResource(R.string.player_status_unchecked)
                    },
                    if (source.game) {
                        stringResource(R.string.player_source_game)
                    } else {
                        if (source.isPrimary) stringResource(R.string.player_source_primary)
                        else stringResource(R.string.player_source_backup)
                    },
                    source.reliability?.let { percent ->
                        " · ${(100 * percent.toDouble()).toInt()}% up"
                    }.orEmpty()
                ).let { (status, kind, uptime) -> status + " · " + kind + uptime }

                val captionColor = when (source.status) {
                    "online" -> Color(4280468830L)
                    "offline" -> Color(4293870660L)
                    else -> Color(4294286859L)
                }
                val selected = source.srcId == selectedId
                // Focus goes to the first row regardless of which row is selected.
                val scrollToMe = if (idx == 0) initialFocus else null
                // A change to the callback or to the source itself rebuilds the action.
                val selectAction = remember(onSourceSelected, source) { { onSourceSelected(source) } }

                PlayerMenus.trackItem(
                    headline,
                    caption,
                    captionColor,
                    selected,
                    scrollToMe,
                    selectAction
                )
            }
        }
    }

}
