package app.player.ui3

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.NowNext
import kotlinx.coroutines.delay

suspend fun LiveStatusLoader(
    channel: MediaRef?,
    liveState: L.d0_2<NowNext?>
) {
    // Cleared first, so a non-live or missing channel never keeps old info.
    liveState.value = null
    val channelKey = channel?.takeIf { it.type == "live" }?.key
    val channelId = channelKey?.let { K4.v_2.p0(K4.o_2.W0(it, "live:")) } ?: return
    
    delay(800)
    
    val client = AppSettings2.activeRepository()
    // Stays null when no client is loaded.
    liveState.value = client?.getLazyStore()?.getNowAndNext(channelId)
}
