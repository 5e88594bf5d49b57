package com.ixtato.player.data

import com.ixtato.player.core.net.Category
import java.util.Locale

internal class CategoryLoadCoroutine(
    private val helper: PlaylistCatalogDao,
    private val playlistId: String,
    private val type: String,
) {
    suspend operator fun invoke(): List<Category> {
        val raw = ArrayList<Category>()
        helper.dbHelper.readableDatabase.rawQuery(
            "SELECT cat_id, name FROM categories WHERE playlist_id=? AND type=? ORDER BY sort",
            arrayOf(playlistId, type),
        ).use { c -> while (c.moveToNext()) raw.add(Category(c.getString(0), c.getString(1))) }

        // Live categories come back in stored order and are never merged.
        if (type == "live") return raw

        // Movies/series: categories that share a group key are merged into one row once two or
        // more of them carry that key; otherwise each row keeps its own id with the group label.
        val merge = helper.getCategoryMergeMap(playlistId, type)
        val locale = Locale.getDefault()
        if (merge.isEmpty()) return raw
        val perGroup = HashMap<String, Int>()
        raw.forEach { c0 ->
            val g = merge[c0.id]?.first?.takeIf { !it.isBlank() }
            if (g != null) perGroup[g] = (perGroup[g] ?: 0) + 1
        }
        val out = ArrayList<Category>(raw.size)
        val emitted = HashSet<String>()
        raw.forEach { c0 ->
            val entry = merge[c0.id]?.takeIf { !it.first.isBlank() }
            if (entry == null) { out.add(c0); return@forEach }
            val (g, name) = entry
            // Group keys of the form `g:<id>` use the localized group name where one exists.
            val groupId = if (g.startsWith("g:")) {
                // A non-numeric suffix yields null, so the stored name is used instead.
                g.removePrefix("g:").toIntOrNull()
            } else null
            var label = groupId?.let { GenreLocalizer.localizedName(it, locale) } ?: name.trim()
            // If both the group label and the stored name are blank, the category's own name is
            // kept.
            if (label.isBlank()) label = c0.name
            if ((perGroup[g] ?: 0) < 2) {
                out.add(Category(c0.id, label))
            } else if (emitted.add(g)) {
                out.add(Category("m:$g", label))
            }
        }
        return out
    }
}
