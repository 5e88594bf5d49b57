/*
 * A Composer-driven lambda that draws one screen again with its stored arguments. Index 0 and
 * index 1 both call PlayerUtils.PlayerScreen, index 2 calls SeriesEncoderBase.TabsContent, and any
 * other index calls FavoriteStore.FavoritesContent. Each call gets the repository, both consumers,
 * both suspend actions, the Composer passed in and flags derived from changed.
 */
package app.home;

import androidx.compose.runtime.Composer;
import app.compose.ComposerUtils;
import app.favorites.FavoriteStore;
import app.functions.Consumer;
import app.functions.SuspendAction;
import app.ui.content.SeriesEncoderBase;
import app.util.PlayerUtils;
import com.ixtato.player.data.XtreamCatalogRepository;
import kotlin.Unit;

public final class ScreenLambda implements SuspendAction {
    public final int index;
    public final XtreamCatalogRepository repository;
    public final Consumer onClick;
    public final SuspendAction onPrimary;
    public final SuspendAction onSecondary;
    public final Consumer onSelect;
    public final int changed;

    /**
     * The constructor takes changed before index, the reverse of the field order, so swapping the
     * last two arguments selects a different screen.
     */
    public ScreenLambda(XtreamCatalogRepository xtreamCatalogRepository, Consumer consumer, SuspendAction suspendAction, SuspendAction suspendAction2, Consumer consumer2, int i, int i2) {
        this.index = i2;
        this.repository = xtreamCatalogRepository;
        this.onClick = consumer;
        this.onPrimary = suspendAction;
        this.onSecondary = suspendAction2;
        this.onSelect = consumer2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.index) {
            case 0: {
                Composer snapshotlongvector = (Composer) p1;
                ((Integer) p2).intValue();
                // changed | 1 sets the lowest bit before updateChangedFlags, so changed 6 becomes
                // 7. Every branch derives its flags the same way.
                int i2 = ComposerUtils.updateChangedFlags(this.changed | 1);
                // The fields are passed straight through, so every run gives the screen the same
                // repository and callbacks.
                PlayerUtils.PlayerScreen(repository, onClick, onPrimary, onSecondary, onSelect, snapshotlongvector, i2);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer snapshotlongvector2 = (Composer) p1;
                ((Integer) p2).intValue();
                int i3 = ComposerUtils.updateChangedFlags(this.changed | 1);
                PlayerUtils.PlayerScreen(repository, onClick, onPrimary, onSecondary, onSelect, snapshotlongvector2, i3);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer snapshotlongvector3 = (Composer) p1;
                ((Integer) p2).intValue();
                int i4 = ComposerUtils.updateChangedFlags(this.changed | 1);
                SeriesEncoderBase.TabsContent(repository, onClick, onPrimary, onSecondary, onSelect, snapshotlongvector3, i4);
                return Unit.INSTANCE;
            }
            default: {
                Composer snapshotlongvector4 = (Composer) p1;
                ((Integer) p2).intValue();
                int i5 = ComposerUtils.updateChangedFlags(this.changed | 1);
                FavoriteStore.FavoritesContent(repository, onClick, onPrimary, onSecondary, onSelect, snapshotlongvector4, i5);
                return Unit.INSTANCE;
            }
        }
    }
}
