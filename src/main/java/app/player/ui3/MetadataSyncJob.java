/*
 * Coroutine body that picks the default audio and subtitle languages from the settings and applies
 * them to the player. For each kind, a non-blank preferred language wins. Otherwise the last used
 * language is taken when remembering tracks is on, and the empty string when it is off. Both
 * chosen values are written into the player's default-track fields before applyTrackPreferences is
 * called.
 */
package app.player.ui3;

import app.playback.StreamPlayer;
import com.ixtato.player.data.AppSettings3;
import kotlin.text.StringsKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.ResultKt;

public final class MetadataSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final AppSettings3 dataSource;
   public final StreamPlayer playerState;

   public MetadataSyncJob(StreamPlayer player, AppSettings3 settings, Continuation completion) {
      super(2, completion);
      this.playerState = player;
      this.dataSource = settings;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new MetadataSyncJob(this.playerState, this.dataSource, completion));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((MetadataSyncJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      String audioLang = this.dataSource.getPreferredAudioLang();
      // isBlank also treats whitespace-only values such as "  " as unset, so they fall through to
      // the remembered or empty choice.
      boolean audioBlank = StringsKt.isBlank(audioLang);
      String empty = "";
      if (audioBlank) {
         // Example: preferred audio blank, remember on and last audio "en" gives "en". With
         // remember off it gives "".
         if (this.dataSource.getRememberTracks()) {
            audioLang = this.dataSource.getLastAudioLang();
         } else {
            audioLang = "";
         }
      }

      String preferredSubLang = this.dataSource.getPreferredSubLang();
      String subLang;
      if (StringsKt.isBlank(preferredSubLang)) {
         if (this.dataSource.getRememberTracks()) {
            subLang = this.dataSource.getLastSubLang();
         } else {
            subLang = empty;
         }
      } else {
         subLang = preferredSubLang;
      }

      StreamPlayer player = this.playerState;
      player.defaultAudioTrack = (String)audioLang;
      player.defaultSubtitleTrack = subLang;
      // Both defaults are assigned first, so this call runs while the player already holds the new
      // pair.
      player.applyTrackPreferences();
      return Unit.INSTANCE;
   }
}
