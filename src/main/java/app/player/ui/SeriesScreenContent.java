/*
 * Gathers the values a series screen uses and, when invoked with a composer and flags, either
 * calls composer.S() or builds an X.o_2 modifier. In the second case it passes w.b_2.a a
 * LoadEpisodesCont that receives every captured value. The constructor only stores its arguments,
 * and no field is read until invoke. Three fields are narrowed on the way out: two held as L.Y0_2
 * are cast to L.d0_2, and the List in $seasonsList is cast to ArrayList. The constructor's
 * parameter types guarantee all three casts succeed.
 */
package app.player.ui;

import android.content.Context;
import com.ixtato.player.core.net.SeriesInfo;
import com.ixtato.player.core.net.SeriesInfoMeta;
import com.ixtato.player.data.MediaRef;
import com.ixtato.player.data.XtreamCatalogRepository;

import java.util.ArrayList;
import java.util.List;

public final class SeriesScreenContent implements B4.e_2 {
	public final String $title;
	public final String $xtreamSeriesId;
	public final SeriesInfo $info;
	public final String $seriesName;
	public final x.x_2 $backdropUrl;
	public final N4.D_2 $scope;
	public final String $coverImg;
	public final SeriesInfoMeta $meta;
	public final L.d0_2 $selectedSeason;
	public final L.d0_2 $selectedEpisode;
	public final String $plot;
	public final String $cast;
	public final L.d0_2 $isSeriesRefreshing;
	public final L.d0_2 $isInFavorites;
	public final String $director;
	public final List $genres;
	public final boolean $showFullPlot;
	public final x.x_2 $logoUrl;
	public final L.d0_2 $imagesLazy;
	public final x.x_2 $logoLazy;
	public final MediaRef $xtreamId;
	public final String $releaseDate;
	public final List $keywords;
	public final String $releaseDate2;
	public final String $runtime;
	public final B4.c_2 $onBack;
	public final String $seasonWatchedCount;
	/**
	 * Holds the Context argument despite its name, and reaches LoadEpisodesCont unchanged.
	 */
	public final Context $onScreenTimeout;
	/**
	 * Declared L.Y0_2 but only ever assigned the constructor's L.d0_2 argument, so the cast back
	 * in invoke always succeeds; $scrollState follows the same rule.
	 */
	public final L.Y0_2 $listState;
	public final String $episodeRuntime;
	public final String $srv;
	public final MediaRef $itemRef;
	public final L.d0_2 $focusRequester;
	public final V.r_2 $initialSelectedEpisodeKey;
	public final B4.a_2 $onRemoveLast;
	public final XtreamCatalogRepository $stream;
	public final List $extraSeasonsKeys;
	public final String $httpDataSourceFactory;
	public final String $subtitle;
	public final L.Y0_2 $scrollState;
	public final List $requiredSeasonKeys;
	/**
	 * Always an ArrayList, since the constructor parameter has that type.
	 */
	public final List $seasonsList;
	public final c0.p_2 $onPlayFullSeries;
	public final c0.p_2 $onReAuthFail;
	public final c0.p_2 $onSeason;
	public final c0.p_2 $onEpisode;
	public final L.d0_2 $episodeInfoOverrides;
	public final L.d0_2 $isOptionsMenuVisible;

	/**
	 * Stores each argument in the field of the same name; seasonsList arrives as ArrayList, and
	 * listState and scrollState arrive as L.d0_2, each widened to its field type.
	 */
	public SeriesScreenContent(String title, String xtreamSeriesId, SeriesInfo info, String seriesName, x.x_2 backdropUrl, N4.D_2 scope, String coverImg, SeriesInfoMeta meta, L.d0_2 selectedSeason, L.d0_2 selectedEpisode, String plot, String cast, L.d0_2 isSeriesRefreshing, L.d0_2 isInFavorites, String director, List genres, boolean showFullPlot, x.x_2 logoUrl, L.d0_2 imagesLazy, x.x_2 logoLazy, MediaRef xtreamId, String releaseDate, List keywords, String releaseDate2, String runtime, B4.c_2 onBack, String seasonWatchedCount, Context onScreenTimeout, L.d0_2 listState, String episodeRuntime, String srv, MediaRef itemRef, L.d0_2 focusRequester, V.r_2 initialSelectedEpisodeKey, B4.a_2 onRemoveLast, XtreamCatalogRepository stream, List extraSeasonsKeys, String httpDataSourceFactory, String subtitle, L.d0_2 scrollState, List requiredSeasonKeys, ArrayList seasonsList, c0.p_2 onPlayFullSeries, c0.p_2 onReAuthFail, c0.p_2 onSeason, c0.p_2 onEpisode, L.d0_2 episodeInfoOverrides, L.d0_2 isOptionsMenuVisible) {
		this.$title = title;
		this.$xtreamSeriesId = xtreamSeriesId;
		this.$info = info;
		this.$seriesName = seriesName;
		this.$backdropUrl = backdropUrl;
		this.$scope = scope;
		this.$coverImg = coverImg;
		this.$meta = meta;
		this.$selectedSeason = selectedSeason;
		this.$selectedEpisode = selectedEpisode;
		this.$plot = plot;
		this.$cast = cast;
		this.$isSeriesRefreshing = isSeriesRefreshing;
		this.$isInFavorites = isInFavorites;
		this.$director = director;
		this.$genres = genres;
		this.$showFullPlot = showFullPlot;
		this.$logoUrl = logoUrl;
		this.$imagesLazy = imagesLazy;
		this.$logoLazy = logoLazy;
		this.$xtreamId = xtreamId;
		this.$releaseDate = releaseDate;
		this.$keywords = keywords;
		this.$releaseDate2 = releaseDate2;
		this.$runtime = runtime;
		this.$onBack = onBack;
		this.$seasonWatchedCount = seasonWatchedCount;
		this.$onScreenTimeout = onScreenTimeout;
		this.$listState = listState;
		this.$episodeRuntime = episodeRuntime;
		this.$srv = srv;
		this.$itemRef = itemRef;
		this.$focusRequester = focusRequester;
		this.$initialSelectedEpisodeKey = initialSelectedEpisodeKey;
		this.$onRemoveLast = onRemoveLast;
		this.$stream = stream;
		this.$extraSeasonsKeys = extraSeasonsKeys;
		this.$httpDataSourceFactory = httpDataSourceFactory;
		this.$subtitle = subtitle;
		this.$scrollState = scrollState;
		this.$requiredSeasonKeys = requiredSeasonKeys;
		this.$seasonsList = seasonsList;
		this.$onPlayFullSeries = onPlayFullSeries;
		this.$onReAuthFail = onReAuthFail;
		this.$onSeason = onSeason;
		this.$onEpisode = onEpisode;
		this.$episodeInfoOverrides = episodeInfoOverrides;
		this.$isOptionsMenuVisible = isOptionsMenuVisible;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		L.r_2 composer = (L.r_2) obj;
		// Only the low two bits of the flags are tested: 2 (binary 10) and 6 (binary 110) both
		// give 2 and lead on to composer.D(), while 0, 1 or 3 go straight to the else branch.
		if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
			composer.S();
		} else {
			// Builds the modifier with androidx.compose.foundation.a_2.b from
			// androidx.compose.foundation.layout.d_2.c, the n field of the value composer.l
			// returns for I.x_2.a, and e0.M_2.a.
			X.o_2 modifier = androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.c, ((I.v_2) composer.l(I.x_2.a)).n, e0.M_2.a);
			L.d0_2 mutableState = (L.d0_2) this.$listState;
			L.d0_2 mutableState2 = (L.d0_2) this.$scrollState;
			ArrayList arrayList = (ArrayList) this.$seasonsList;
			// LoadEpisodesCont gets the fields in constructor order, with the three cast values in
			// their original positions; 348950155 and 3072 are passed as they stand.
			w.b_2.a(modifier, null, false, T.f.b(348950155, new LoadEpisodesCont(this.$title, this.$xtreamSeriesId, this.$info, this.$seriesName, this.$backdropUrl, this.$scope, this.$coverImg, this.$meta, this.$selectedSeason, this.$selectedEpisode, this.$plot, this.$cast, this.$isSeriesRefreshing, this.$isInFavorites, this.$director, this.$genres, this.$showFullPlot, this.$logoUrl, this.$imagesLazy, this.$logoLazy, this.$xtreamId, this.$releaseDate, this.$keywords, this.$releaseDate2, this.$runtime, this.$onBack, this.$seasonWatchedCount, this.$onScreenTimeout, mutableState, this.$episodeRuntime, this.$srv, this.$itemRef, this.$focusRequester, this.$initialSelectedEpisodeKey, this.$onRemoveLast, this.$stream, this.$extraSeasonsKeys, this.$httpDataSourceFactory, this.$subtitle, mutableState2, this.$requiredSeasonKeys, arrayList, this.$onPlayFullSeries, this.$onReAuthFail, this.$onSeason, this.$onEpisode, this.$episodeInfoOverrides, this.$isOptionsMenuVisible), composer), composer, 3072);
		}
		return o4.x_2.a;
	}
}
