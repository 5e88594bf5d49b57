package app.player.ui2

import android.widget.EditText
import app.player.core.VodRowAdapter
import com.ixtato.player.data.AppSettings2

internal class SaveQueryJob(
    private val source: String,
    private val target: String,
    private val input: EditText
) {
    suspend fun run() {
        // The input is trimmed first, so surrounding spaces are never stored.
        AppSettings2.groupRepository().updateGroups(VodRowAdapter(input.text.toString().trim(), 13, target), source)
    }
}
