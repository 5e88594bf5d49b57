/*
 * Runs one raw SQL query over the vod and series tables and collects the returned languages in
 * order.
 */
package com.ixtato.player.data

import kotlinx.coroutines.CoroutineScope

/** Lists the languages used by VOD and series rows, upper-cased and ordered by how often they occur. */
internal class DistinctLanguagesLambda(private val database: PlaylistCatalogDao) {
    suspend operator fun invoke(scope: CoroutineScope): List<String> {
        val languages = ArrayList<String>()

        // Per-table counts are joined with UNION ALL and summed, so EN in 3 vod and 2 series rows
        // gives one EN row, n=5.
        val cursor = database.dbHelper.readableDatabase.rawQuery(
            "SELECT l, SUM(n) AS n FROM (SELECT UPPER(TRIM(lg)) AS l, COUNT(*) AS n FROM vod WHERE lg IS NOT NULL AND lg <> '' GROUP BY UPPER(TRIM(lg)) UNION ALL SELECT UPPER(TRIM(lg)) AS l, COUNT(*) AS n FROM series WHERE lg IS NOT NULL AND lg <> '' GROUP BY UPPER(TRIM(lg))) GROUP BY l ORDER BY n DESC",
            null,
        )
        cursor.use {
            while (cursor.moveToNext()) {
                // Whitespace-only lg passes the SQL filter but trims to empty, so it is dropped
                // here.
                val languageValue = cursor.getString(0)?.let { languageText ->
                    languageText.trim().takeIf { it.isNotEmpty() }
                }
                if (languageValue != null) {
                    languages.add(languageValue)
                }
            }
        }
        return languages
    }
}
