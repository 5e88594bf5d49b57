/*
 * Click listener for one recording in a RecordingsView: mode 0 plays the recording, and any other
 * mode removes it in a coroutine.
 */
package app.player.ui4;

import android.view.View;

import com.ixtato.player.data.Recording;
import com.ixtato.player.data.MediaRef;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class EpisodeClickListener implements View.OnClickListener {
    // Selects which action this instance performs
    public final int mode;
    public final Recording episode;
    public final RecordingsView owner;

    public EpisodeClickListener(RecordingsView recordingsView, Recording recording, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
        this.episode = recording;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    Recording recording = this.episode;
                    // The MediaRef takes the recording's id, title and icon, the file URI, type
                    // "movie" and the current time; every remaining argument is a fixed null,
                    // false or zero.
                    this.owner.onPlay.invoke(new MediaRef(recording.getId(), recording.getTitle(), recording.getIcon(), "file://" + recording.getPath(), "movie", System.currentTimeMillis(), null, null, false, 0, false, null, 0, 0L, null, 0, 0, 0));
                    return;
                }
            default:
                {
                    // Other modes delete the recording, launched in the view's scope.
                    Recording recording = this.episode;
                    BuildersKt.launch(this.owner.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> PersistSettingCoroutineKt.removeRecording(recording, continuation));
                    return;
                }
        }
    }
}
