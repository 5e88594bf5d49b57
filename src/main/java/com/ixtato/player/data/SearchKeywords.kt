/*
 * Holds a fixed table from settings-title string resource ids to space-separated keyword lists,
 * plus a text normaliser for matching queries against them. keywords() hands out the table built
 * when the object is first used. normalize() folds case, accents and the sharp s, so a typed query
 * can be compared with the lower-case, accent-free words stored here.
 */
package com.ixtato.player.data

import com.ixtato.player.R
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/** Extra search terms for settings entries, keyed by their title string. */
object SearchKeywords {
    /**
     * Keys are the Int ids of string resources, not the displayed text, so a caller must look
     * entries up by the title's resource id. The keyword strings are fixed literals, not localized
     * resources. Several words, such as language, subtitles or pin, recur under different keys, so
     * one query word can match many entries. If a key were listed twice, mapOf would keep the
     * later value.
     */
    private val map = mapOf(
        R.string.p_player to "player video picture playback",
        R.string.p_audio to "audio sound subtitles subs captions cc language",
        R.string.p_channels to "channels numbers logos groups categories sort",
        R.string.p_epg to "epg guide tv guide programme program time",
        R.string.p_look to "look design colour color theme clock text language",
        R.string.p_source to "playlist playlists add code login source m3u xtream",
        R.string.p_account to "account subscription expiry expires login username devices connections",
        R.string.p_parental to "parental pin lock kids children adult",
        R.string.p_recordings to "recordings record smb nas folder share",
        R.string.p_behaviour to "startup start boot auto update refresh",
        R.string.p_advanced to "advanced decoder hardware software user agent performance",
        R.string.p_about to "about version update logs backup support help",
        R.string.s_buffering_mode to "buffering buffer stutter stuttering lag freeze freezing loading cache",
        R.string.s_buffering_timeout to "timeout slow loading tune tuning zapping switch",
        R.string.s_zoom to "zoom stretch fill fit picture black bars screen size",
        R.string.s_hls to "ts hls m3u8 stream format",
        R.string.s_afr to "afr refresh rate 50hz 60hz judder framerate",
        R.string.s_info_items to "info quality fps frame rate resolution 4k 1080p audio sound 5.1 stereo corner badges tags hide",
        R.string.s_preferred_quality to "quality resolution 4k uhd 1080p 720p hd sd data saver bandwidth",
        R.string.s_preferred_fps to "fps frame rate smooth 50 60",
        R.string.s_last_channel to "resume last channel start where left",
        R.string.s_skip_intro to "skip intro opening",
        R.string.s_still_watching to "still watching are you still there asleep idle pause autoplay next episode stop live connection",
        R.string.p_vod_language to "language version film movie show series english german deutsch exyu sprache jezik standard default",
        R.string.p_series_lang to "info language title story plot poster description summary film movie show series translation tmdb sprache jezik langue",
        R.string.vod_audio_lang to "audio language dub dubbing sound track voice",
        R.string.s_subs_mode to "subtitles subs captions cc language off",
        R.string.s_subs_remember to "remember audio subtitles subs captions track",
        R.string.s_subs_scale to "subtitles subs captions cc size font text bigger smaller",
        R.string.s_audio_passthrough to "passthrough dolby atmos dts surround 5.1 receiver soundbar hdmi audio",
        R.string.p_channels_numbers to "channel numbers",
        R.string.p_channels_logos to "logos icons",
        R.string.p_channels_badges to "badges hd fhd 4k fps quality labels",
        R.string.p_channels_sort to "sort order az alphabetical name recent",
        R.string.p_groups to "groups categories hide rename reorder move",
        R.string.p_epg_time_offset to "guide epg time offset shift hour wrong time",
        R.string.p_epg_retention to "guide epg days keep history past",
        R.string.p_look_colour to "colour color theme accent",
        R.string.p_look_transparency to "transparency opacity see through guide",
        R.string.s_list_transparency to "transparency opacity guide channel list",
        R.string.p_look_clock to "clock 24h 12h am pm time format",
        R.string.p_look_clock_on to "clock corner time show",
        R.string.p_look_clock_opacity to "clock background opacity",
        R.string.p_look_text to "text size font bigger smaller",
        R.string.p_look_language to "language english german deutsch app",
        R.string.p_start_page to "start page startup home open",
        R.string.p_start_boot to "boot autostart start automatically power",
        R.string.s_refresh_startup to "refresh update playlist startup sync",
        R.string.p_scheduled_refresh to "auto update refresh playlist minutes hours check live channels",
        R.string.s_hw_video to "hardware decoding video decoder software black screen",
        R.string.s_hw_audio to "hardware decoding audio decoder no sound",
        R.string.p_performance to "low end slow performance old box lag",
        R.string.p_user_agent to "user agent ua network",
        R.string.p_pin_setup to "pin code parental password",
        R.string.r_pin_verify to "pin lock parental password open",
        R.string.s_hide_adult to "adult xxx 18 hide parental",
        R.string.s_locked_categories to "locked categories lock pin parental",
        R.string.p_smb to "smb nas network share recordings",
        R.string.r_smb to "smb nas network share recordings save",
        R.string.pl_title to "add playlist code activation",
        R.string.pl_title_manual to "add playlist source m3u xtream login",
        R.string.pr_title to "profiles viewers watchers users manage",
        R.string.s_refresh_now to "refresh reload update playlist channels",
        R.string.d_disconnect to "devices disconnect connections watching",
        R.string.s_check_update to "update new version",
        R.string.s_check_update_now to "update new version check",
        R.string.s_backup_save to "backup export save file",
        R.string.s_backup_restore to "restore import backup file",
        R.string.d_logs to "logs support help problem send",
        R.string.s_copy_logs to "logs copy support",
        R.string.s_codec_report to "codec report formats device support",
    )

    /**
     * Returns the same read-only map on every call without copying. Its iteration order follows
     * the declaration order above, since mapOf keeps insertion order.
     */
    fun keywords(): Map<Int, String> = map

    // Lower-cases, strips diacritics and folds "\u00df" to "ss" for accent-insensitive matching.
    fun normalize(text: String): String {
        val lower = text.lowercase(Locale.ROOT)
        // NFD splits precomposed letters into a base letter plus combining marks. For example, the
        // é of "café" becomes e followed by a combining acute accent, which the next step removes.
        val decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD)
        // Deletes every run of Unicode mark characters, so "café" ends as "cafe". Letters without
        // a canonical decomposition, such as ø, pass through unchanged.
        val stripped = Pattern.compile("\\p{M}+").matcher(decomposed).replaceAll("")
        // ß has no decomposition, so it survives the earlier steps and is replaced here, e.g.
        // "Straße" becomes "strasse". Both mark removal and this replacement change the length, so
        // positions in the result do not line up with positions in the input.
        return stripped.replace("\u00df", "ss")
    }
}
