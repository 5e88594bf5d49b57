/*
 * Restart body that calls SeekContent again with the captured position, known duration, optional
 * initial seek and the two seek callbacks. The invoke argument is only unboxed and then ignored.
 * The flags come from the captured changed value ORed with 1 and passed through
 * updateChangedFlags.
 */
package app.player.ui3;

import B4.Consumer;
import B4.SuspendAction;
import L.Composer;
import L.ComposerUtils;
import D4.AppContextHelper;
import o4.Unit;

public final class SeekComposable implements SuspendAction {
   public final int $changed;
   /**
    * Boxed, so it may be null, unlike the two primitive long fields.
    */
   public final Long $initialSeekMs;
   public final long $knownDurationMs;
   public final Consumer $onSeek;
   public final Consumer $onSeekEnd;
   public final long $playbackPositionMs;

   public SeekComposable(long playbackPositionMs, long knownDurationMs, Long initialSeekMs, Consumer onSeek, Consumer onSeekEnd, int changed) {
      this.$playbackPositionMs = playbackPositionMs;
      this.$knownDurationMs = knownDurationMs;
      this.$initialSeekMs = initialSeekMs;
      this.$onSeek = onSeek;
      this.$onSeekEnd = onSeekEnd;
      this.$changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).intValue();
      int flags = ComposerUtils.updateChangedFlags(this.$changed | 1);
      long position = this.$playbackPositionMs;
      long duration = this.$knownDurationMs;
      Long initialSeek = this.$initialSeekMs;
      Consumer onSeek = this.$onSeek;
      Consumer onSeekEnd = this.$onSeekEnd;
      AppContextHelper.SeekContent(position, duration, initialSeek, onSeek, onSeekEnd, composer, flags);
      return Unit.INSTANCE;
   }
}
