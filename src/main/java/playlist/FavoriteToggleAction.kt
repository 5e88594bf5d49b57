package playlist

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The overlay's favourite button: adds the channel shown ([track]) to the active profile's favourites, or takes it
 * off, and flips [favorite] at once.
 */
class FavoriteToggleAction(
    private val context: Context,
    private val channelId: String?,
    private val name: String?,
    private val track: MediaRef?,
    private val interaction: MutableIntState,
    private val favorite: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        interaction.intValue++
        val item = track ?: return
        favorite.value = !favorite.value
        AppSettings2.scope.launch {
            val profile = AppSettings2.profileKey(AppSettings2.profileRepository().activeIdFlow.first() ?: "")
            AppSettings2.userLists().updateFavorite(profile, item)
        }
    }
}
