/*
 * Replays six captured values, with the caller's composer, into one of two screen functions.
 * Variant 0 calls AppContextHelper.StreamInfoScreen, and any other value calls
 * SeriesEncoderBase.EpisodeInfoScreen. Both receive the same arguments in the same order, so only
 * the target differs.
 */
package app.player.ui;

import app.ui.common.AppContextHelper;
import app.ui.content.SeriesEncoderBase;
import com.ixtato.player.data.XtreamCatalogRepository;

public final class SeriesEpisodeAction implements B4.e_2 {
	public final int variant;
	public final XtreamCatalogRepository $stream;
	/**
	 * A long passed through unchanged as the second argument of either screen function.
	 */
	public final long $ensureTrailingSeparator;
	public final B4.a_2 $onBack;
	public final B4.c_2 $onPlay;
	public final String $onSuccess;
	public final String $formattedRuntime;
	public final int $$changed;

	public SeriesEpisodeAction(XtreamCatalogRepository xtreamCatalogRepository, long j, B4.a_2 actionCallback, B4.c_2 consumer, String str, String str2, int i, int i2) {
		this.variant = i2;
		this.$stream = xtreamCatalogRepository;
		this.$ensureTrailingSeparator = j;
		this.$onBack = actionCallback;
		this.$onPlay = consumer;
		this.$onSuccess = str;
		this.$formattedRuntime = str2;
		this.$$changed = i;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		switch (this.variant) {
			case 0: {
				L.r_2 composer = (L.r_2) obj;
				((Integer) obj2).intValue();
				// The lowest bit of $$changed is set before L.d_2.e0, so a stored 4 goes in as 5.
				int e0 = L.d_2.e0(this.$$changed | 1);
				String str = this.$onSuccess;
				String str2 = this.$formattedRuntime;
				AppContextHelper.StreamInfoScreen(this.$stream, this.$ensureTrailingSeparator, this.$onBack, this.$onPlay, str, str2, composer, e0);
				return o4.x_2.a;
			}
			default: {
				L.r_2 composer = (L.r_2) obj;
				((Integer) obj2).intValue();
				int e0 = L.d_2.e0(this.$$changed | 1);
				String str = this.$onSuccess;
				String str2 = this.$formattedRuntime;
				SeriesEncoderBase.EpisodeInfoScreen(this.$stream, this.$ensureTrailingSeparator, this.$onBack, this.$onPlay, str, str2, composer, e0);
				return o4.x_2.a;
			}
		}
	}
}
