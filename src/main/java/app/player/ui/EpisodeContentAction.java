/*
 * Holds six captured values plus $$changed and forwards them, with the caller's composer, to one
 * of two functions. Variants 0 to 2 call PlayerUtils.StreamGroupSection, and any other value calls
 * SeriesEncoderBase.EpisodeCard. The episode constructor fixes variant 3 and stores an Episode,
 * two strings, a Progress, a c0.p_2 and a B4.a_2. The other constructor stores a repository, a
 * string, an ArrayList, a string, a LinkedHashMap and an X.o_2 under a caller-chosen variant. In
 * the section case the field names do not fit: $imageUrl holds the list and $onClick holds the
 * map.
 */
package app.player.ui;

import app.input.PlayerUtils;
import app.ui.content.SeriesEncoderBase;
import com.ixtato.player.core.net.Episode;
import com.ixtato.player.data.Progress;
import com.ixtato.player.data.XtreamCatalogRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class EpisodeContentAction implements B4.e_2 {
	public final int variant;
	public final Object $episode;
	public final String $contentKey;
	public final String $downloadUrl;
	public final Object $imageUrl;
	public final Object $onClick;
	public final Object $onDotClick;
	public final int $$changed;

	public EpisodeContentAction(Episode episode, String str, String str2, Progress progress, c0.p_2 completionCallback, B4.a_2 actionCallback, int i) {
		this.variant = 3;
		this.$episode = episode;
		this.$contentKey = str;
		this.$downloadUrl = str2;
		this.$imageUrl = progress;
		this.$onClick = completionCallback;
		this.$onDotClick = actionCallback;
		this.$$changed = i;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		switch (this.variant) {
			case 0: {
				L.r_2 composer = (L.r_2) obj;
				((Integer) obj2).intValue();
				int e0 = L.d_2.e0(this.$$changed | 1);
				// The arguments follow the second constructor's parameter order exactly:
				// repository, key, list, second string, map, then the X.o_2.
				ArrayList arrayList = (ArrayList) this.$imageUrl;
				LinkedHashMap linkedHashMap = (LinkedHashMap) this.$onClick;
				PlayerUtils.StreamGroupSection((XtreamCatalogRepository) this.$episode, this.$contentKey, arrayList, this.$downloadUrl, linkedHashMap, (X.o_2) this.$onDotClick, composer, e0);
				return o4.x_2.a;
			}
			case 1: {
				L.r_2 composer = (L.r_2) obj;
				((Integer) obj2).intValue();
				int e0 = L.d_2.e0(this.$$changed | 1);
				ArrayList arrayList = (ArrayList) this.$imageUrl;
				LinkedHashMap linkedHashMap = (LinkedHashMap) this.$onClick;
				PlayerUtils.StreamGroupSection((XtreamCatalogRepository) this.$episode, this.$contentKey, arrayList, this.$downloadUrl, linkedHashMap, (X.o_2) this.$onDotClick, composer, e0);
				return o4.x_2.a;
			}
			case 2: {
				L.r_2 composer = (L.r_2) obj;
				((Integer) obj2).intValue();
				int e0 = L.d_2.e0(this.$$changed | 1);
				ArrayList arrayList = (ArrayList) this.$imageUrl;
				LinkedHashMap linkedHashMap = (LinkedHashMap) this.$onClick;
				PlayerUtils.StreamGroupSection((XtreamCatalogRepository) this.$episode, this.$contentKey, arrayList, this.$downloadUrl, linkedHashMap, (X.o_2) this.$onDotClick, composer, e0);
				return o4.x_2.a;
			}
			default: {
				L.r_2 composer = (L.r_2) obj;
				((Integer) obj2).intValue();
				int e0 = L.d_2.e0(this.$$changed | 1);
				// EpisodeCard takes its arguments in the first constructor's order, with the
				// Progress held in $imageUrl.
				SeriesEncoderBase.EpisodeCard((Episode) this.$episode, this.$contentKey, this.$downloadUrl, (Progress) this.$imageUrl, (c0.p_2) this.$onClick, (B4.a_2) this.$onDotClick, composer, e0);
				return o4.x_2.a;
			}
		}
	}

	/**
	 * A variant of 3 or more sends these values to the EpisodeCard branch, whose Episode cast
	 * would throw ClassCastException.
	 */
	public EpisodeContentAction(XtreamCatalogRepository xtreamCatalogRepository, String str, ArrayList arrayList, String str2, LinkedHashMap linkedHashMap, X.o_2 modifier, int i, int i2) {
		this.variant = i2;
		this.$episode = xtreamCatalogRepository;
		this.$contentKey = str;
		this.$imageUrl = arrayList;
		this.$downloadUrl = str2;
		this.$onClick = linkedHashMap;
		this.$onDotClick = modifier;
		this.$$changed = i;
	}
}
