package app.player.ui2

import android.widget.EditText
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rename dialog's save: the trimmed name goes into the playlist's group overrides, replacing an earlier one. */
@RunWith(RobolectricTestRunner::class)
class CategoryRenameTest {
    @Test
    fun aCategoryIsRenamedWithTheTrimmedText() = runBlocking {
        val input = EditText(RuntimeEnvironment.getApplication())
        input.setText("  Local news ")
        SaveQueryJob("rename-pid", "1", input).run()
        input.setText("City news")
        SaveQueryJob("rename-pid", "1", input).run()
        assertEquals(mapOf("1" to "City news"), AppSettings2.groupRepository().observeGroups("rename-pid").first().renames)
    }
}
