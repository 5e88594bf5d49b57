/*
 * Passes updateGroups a PosterActionListener, built from the query text, 13 and label, along with
 * deviceKey. The query text is read when the job runs.
 */
package app.account

import android.widget.EditText
import com.ixtato.player.data.AppSettings2
import app.navigation.PosterActionListener
import kotlinx.coroutines.CoroutineScope

class SearchDevicesJob(private val deviceKey: String, private val label: String, private val query: EditText) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        AppSettings2.groupRepository().updateGroups(PosterActionListener(query.text.toString(), 13, label) as (com.ixtato.player.data.GroupOverride) -> com.ixtato.player.data.GroupOverride, deviceKey)
    }
}
