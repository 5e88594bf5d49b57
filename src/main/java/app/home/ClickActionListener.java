/*
 * Handles clicks on HomeHeroView buttons and reads the owner's current state at click time rather
 * than capturing it at construction. Kind 0 runs the owner's home callback. Kind 1 plays the hero
 * title at heroIndex: it records a pending "play" spot and launches PlayHeroTask in the owner's
 * scope. Any other kind records an "info" spot and opens the title through the ProfileHolder's
 * series or movie callback. Both spot writes use the cache key built from the channel source's
 * account key.
 */
package app.home;

import android.view.View;

import app.core.ProfileHolder;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.ixtato.player.data.HeroDetails;
import com.ixtato.player.data.HeroTitle;
import com.ixtato.player.data.HomeRowCache;
import com.ixtato.player.data.Spot;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final HomeHeroView owner;

    public ClickActionListener(HomeHeroView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                this.owner.homeCallback.invoke();
                return;
            }
            case 1: {
                // getOrNull yields null when heroIndex is outside heroItems, for example index 3
                // with three items, so a stale index does nothing.
                HeroTitle hero = (HeroTitle) CollectionsKt.getOrNull(this.owner.heroItems, this.owner.heroIndex);
                if (hero == null) {
                    return;
                }
                ProfileHolder h = this.owner.sourceHolder;
                if (h == null) {
                    return;
                }
                HeroDetails pick = this.owner.heroPick;
                // Here the spot is written only after both the hero and the holder exist; the task
                // is launched afterwards, so onClick returns without waiting for playback.
                HomeRowCache.INSTANCE.putPending(HomeRowCache.INSTANCE.buildCacheKey(this.owner.channelSource.getAccountKey()), new Spot("play"));
                BuildersKt.launch(this.owner.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new PlayHeroTask(h, hero));
                return;
            }
            default: {
                HeroTitle hero = (HeroTitle) CollectionsKt.getOrNull(this.owner.heroItems, this.owner.heroIndex);
                if (hero == null) {
                    return;
                }
                // Unlike kind 1, the "info" spot is stored before the holder check, so it is
                // recorded even when sourceHolder is null and nothing opens.
                HomeRowCache.INSTANCE.putPending(HomeRowCache.INSTANCE.buildCacheKey(this.owner.channelSource.getAccountKey()), new Spot("info"));
                ProfileHolder h = this.owner.sourceHolder;
                if (h == null) {
                    return;
                }
                Long id;
                Object target;
                // Series titles go to onSeries and all others to onMovie; both receive the hero id
                // and a null second argument through an unchecked Function2 call.
                if (hero.getSeries()) {
                    id = hero.getId();
                    target = h.onSeries;
                } else {
                    id = hero.getId();
                    target = h.onMovie;
                }
                ((Function2) target).invoke(id, null);
                return;
            }
        }
    }
}
