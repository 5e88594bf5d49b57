package app.player.ui3

import app.navigation.ActionDispatcher
import app.style.StyleKt
import app.text.HashUtil
import com.ixtato.player.R
import com.ixtato.player.core.net.StreamSource

class StreamSourceList(
    val sources: List<StreamSource>, val selectedId: Long,
    val initialFocus: c0.p_2,
    val onSourceSelected: B4.c_2
) : B4.f {
    override fun b(scope: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val composer = composerArg as L.r_2
        val flags = (flagsArg as Number).toInt()
        // the composer may skip this content when none of its inputs changed
        if ((flags and 0x11) != 16 || !composer.D()) {
            PlayerMenus.sectionHeader(e3.a_2.V(R.string.player_streams, composer), false, composer, 0, 2)

            PlayerMenus.captionText(
                e3.a_2.V(R.string.player_streams_desc, composer),
                composer, 0
            )

            sources.forEachIndexed { idx, source ->
                composer.Y(-1857018339)
                // For game sources, label is preferred over channel, and height is added only when
                // positive. For example, a blank label with channel "Main" at 720 gives "Main ·
                // 720p", and at height 0 just "Main".
                val title = if (source.game && (source.label.isNotBlank() || source.channel.isNotBlank())) {
                    listOfNotNull(
                        source.label.ifBlank { source.channel }, source.height
                            .takeIf { it > 0 }?.let { height -> "${height}p" }
                    ).joinToString(" · ")
                } else {
                    // Without a quality string, the title falls back to height, such as "1080p",
                    // then to the unknown string. Its group opens only when that fallback runs.
                    source.quality.ifBlank {
                        composer.Y(-1925110540)
                        val h = if (source.height > 0) "${source.height}p" else e3.a_2.V(R.string.content_unknown, composer)
                        composer.q(false)
                        h
                    }
                }
                composer.q(false)
                // fps below 1.0, including zero, is omitted. Otherwise it is truncated, so 29.97
                // shows " · 29fps".
                val headline = StyleKt.concat(title, source.fps.takeIf { it >= 1.0 }?.let { fps -> " · ${fps.toInt()}fps" }.orEmpty())

                // Uptime carries its own separator, so a null reliability leaves no trailing " ·
                // ". For example, 0.985 gives " · 98% up".
                val caption = listOf(
                    when (source.status) {
                        "online" -> HashUtil.stringInGroup(composer, -1925103890, R.string.player_status_online, composer, false)
                        "offline" -> HashUtil.stringInGroup(composer, -1925102225, R.string.player_status_offline, composer, false)
                        else -> HashUtil.stringInGroup(composer, -1925100688, R.string.player_status_unchecked, composer, false)
                    },
                    if (source.game) {
                        HashUtil.stringInGroup(composer, -1925093387, R.string.player_source_game, composer, false)
                    } else {
                        if (source.isPrimary) HashUtil.stringInGroup(composer, -1925090964, R.string.player_source_primary, composer, false)
                        else HashUtil.stringInGroup(composer, -1925089042, R.string.player_source_backup, composer, false)
                    },
                    source.reliability?.let { percent ->
                        " · ${(100 * percent.toDouble()).toInt()}% up"
                    }.orEmpty()
                ).let { (status, kind, uptime) -> status + " · " + kind + uptime }

                // Any status other than "online" or "offline" uses the third colour, matching the
                // unchecked caption.
                val captionColor = when (source.status) {
                    "online" -> e0.M_2.d(4280468830L)
                    "offline" -> e0.M_2.d(4293870660L)
                    else -> e0.M_2.d(4294286859L)
                }
                val selected = source.srcId == selectedId
                // Only the first row receives the initial focus reference.
                val scrollToMe = if (idx == 0) initialFocus else null
                composer.Y(-1925080458)
                // `or` keeps both checks running, and a change to the source itself also rebuilds
                // the action.
                val selectChanged = composer.g(onSourceSelected) or composer.g(source)
                var selectAction = composer.N()
                if (selectChanged || selectAction === L.m_2.a) {
                    selectAction = ActionDispatcher(onSourceSelected, 6, source)
                    composer.i0(selectAction)
                }
                composer.q(false)

                PlayerMenus.trackItem(
                    headline,
                    caption,
                    captionColor,
                    selected,
                    scrollToMe,
                    selectAction as B4.a_2, composer, 0
                )
            }
        }
        else composer.S()
        return Unit
    }

}
