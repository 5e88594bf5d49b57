/*
 * Action that records a refresh on the throttle and clears any pending subtitle URL. When
 * watch-next is enabled and a URL exists, it then tunes the player to that URL and bumps the
 * watch-next counter. The throttle mark and the subtitle reset happen on every run, even when
 * nothing is tuned.
 */
package app.player.ui3;

import B4.ActionCallback;
import com.ixtato.player.data.RefreshThrottle;
import com.ixtato.player.data.MediaRef;
import app.playback.StreamPlayer;
import app.navigation.PlayerHolder;
import L.MutableState2;
import L.StateListHolder;
import o4.Unit;

public final class LoadUrlAction implements ActionCallback {
   public final String $title;
   public final MediaRef $media;
   public final MutableState2 $pendingSubtitleUrl$delegate;
   public final StateListHolder $watchNext$delegate;
   public final boolean $watchNextEnabled;
   public final StreamPlayer playerState;
   public final RefreshThrottle refreshThrottle;
   public final String url;

   public LoadUrlAction(RefreshThrottle refreshThrottle, String url, boolean watchNextEnabled, StreamPlayer player, String title, MediaRef media, MutableState2 pendingSubtitleUrl, StateListHolder watchNext) {
      this.refreshThrottle = refreshThrottle;
      this.url = url;
      this.$watchNextEnabled = watchNextEnabled;
      this.playerState = player;
      this.$title = title;
      this.$media = media;
      this.$pendingSubtitleUrl$delegate = pendingSubtitleUrl;
      this.$watchNext$delegate = watchNext;
   }

   @Override
   public final Object run() {
      this.refreshThrottle.markRefreshed();
      this.$pendingSubtitleUrl$delegate.setValue((Object)null);
      if (this.$watchNextEnabled) {
         String targetUrl = this.url;
         // A null URL skips the tuning, the shared pending URL and the counter bump altogether.
         if (targetUrl != null) {
            String title = this.$title;
            String safeTitle;
            // A null title becomes the empty string before it reaches tune.
            if (title == null) {
               safeTitle = "";
            } else {
               safeTitle = title;
            }

            MediaRef media = this.$media;
            String icon;
            // Without a MediaRef, the icon passed to tune is null.
            if (media != null) {
               icon = media.getIcon();
            } else {
               icon = null;
            }

            StreamPlayer player = this.playerState;
            player.tune(targetUrl, safeTitle, icon, true, null, 0L);
            // After tuning, the URL is also stored in the static PlayerHolder field, so it can be
            // read from there.
            PlayerHolder.pendingUrl = targetUrl;
            StateListHolder counter = this.$watchNext$delegate;
            counter.set(counter.get() + 1);
         }
      }

      return Unit.INSTANCE;
   }
}
