/*
 * kind picks the behaviour. Kinds 0, 1 and any other value except 2 turn a (mode, episode) pair
 * into a label, and kind 2 inserts an id and its JSON through a prepared statement. Every argument
 * is cast without a check, so a wrong type throws ClassCastException.
 */
package com.ixtato.player.data

import android.database.sqlite.SQLiteStatement
import com.ixtato.player.core.net.Episode
import com.ixtato.player.core.net.SeriesInfo
import org.json.JSONObject

/** Several two-argument callbacks in one class, selected by [kind]. */
internal class EpisodeTitleFunction(
    private val target: Any?,
    private val kind: Int,
    private val value: Any?,
) : (Any?, Any?) -> Any? {

    /**
     * Builds a kind 1 function, with the HeroTitle as target and value as the label mode.
     */
    constructor(value: String, item: HeroTitle) : this(item, 1, value)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        // value becomes the first argument of the target function, followed by mode and episode.
        0 -> {
            val mode = first as String
            val episode = second as Episode
            (target as (String, String, Episode) -> String)(value as String, mode, episode)
        }
        1 -> {
            val mode = first as String
            val episode = second as Episode
            // When value is "episode", this returns realTitle, or title if realTitle is blank. Any
            // other value formats a label from the hero's name.
            if ((value as String) == "episode") {
                val realTitle = episode.realTitle
                if (realTitle.isBlank()) episode.title else realTitle
            } else {
                EpisodeUtils.formatEpisodeLabel((target as HeroTitle).name, mode, episode)
            }
        }
        2 -> {
            val id = first as Long
            val json = second as JSONObject?
            if (json != null && json.length() > 0 && id > 0L) {
                // Bindings from an earlier call are cleared, then value, id and the JSON text fill
                // parameters 1 to 3. A null or empty JSON, or an id of 0 or less, skips the
                // insert, and Unit is returned either way.
                val statement = target as SQLiteStatement
                statement.clearBindings()
                statement.bindString(1, value as String)
                statement.bindLong(2, id)
                statement.bindString(3, json.toString())
                statement.executeInsert()
            }
            Unit
        }
        else -> {
            val mode = first as String
            val episode = second as Episode
            // A null info passes an empty name on to target.
            val name = (value as SeriesInfo).info?.name.orEmpty()
            (target as (String, String, Episode) -> String)(name, mode, episode)
        }
    }
}
