package app.player.ui4;

import N2.L_2;

import N4.F_2;

import android.view.View;

import com.ixtato.player.data.Recording;
import com.ixtato.player.data.StreamItem;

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
                    this.owner.onPlay.invoke(new StreamItem(recording.getId(), recording.getTitle(), recording.getIcon(), L_2.G("file://", recording.getPath()), "movie", 0L, null, null, false, 0, false, null, 0, 0L, null, 0, 0, 0, 262112));
                    return;
                }
            default:
                {
                    // Other modes pass the recording to RecordingActionCoroutine, launched in the
                    // view's scope.
                    F_2.w(this.owner.scope, null, null, new RecordingActionCoroutine(this.episode, null), 3);
                    return;
                }
        }
    }
}
