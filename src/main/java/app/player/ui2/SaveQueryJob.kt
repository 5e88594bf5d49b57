package app.player.ui2

import android.widget.EditText
import com.ixtato.player.data.AppSettings2

/** Renames the category [target] of playlist [source] to the text of [input]. */
internal class SaveQueryJob(
    private val source: String,
    private val target: String,
    private val input: EditText
) {
    suspend fun run() {
        // The input is trimmed first, so surrounding spaces are never stored.
        val name = input.text.toString().trim()
        AppSettings2.groupRepository().updateGroups({ it.copy(renames = it.renames + (target to name)) }, source)
    }
}
