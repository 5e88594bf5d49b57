/*
 * Holds seven captured values and, on invoke, forwards them to one of two UI functions chosen by
 * variant. Variants 0 and 1 call PlayerUtils.StreamDetailRow, and any other value calls
 * ComponentsKt.DetailsInfo. The String-only constructor fixes variant 2 and fills all seven slots
 * with strings. The other constructor stores a repository, a MediaRef, two strings, two callbacks
 * and an X.o_2, and takes the variant from its last argument. invoke casts the Object slots by
 * variant, so data from one constructor cannot be paired with a variant meant for the other.
 */
package app.player.ui;

import app.input.PlayerUtils;
import app.ui3.ComponentsKt;
import com.ixtato.player.data.MediaRef;
import com.ixtato.player.data.XtreamCatalogRepository;

public final class DetailAction implements B4.e_2 {
    public final int variant;
    public final String $title;
    public final String $logoUrl;
    public final Object $stream;
    public final Object $mediaRef;
    public final Object $onFav;
    public final Object $onFavChanged;
    public final Object $haptic;
    public final int $$changed;

    /**
     * The leading int is $$changed here, not a trailing argument as in the other constructor.
     */
    public DetailAction(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        this.variant = 2;
        this.$title = str;
        this.$logoUrl = str2;
        this.$stream = str3;
        this.$mediaRef = str4;
        this.$onFav = str5;
        this.$onFavChanged = str6;
        this.$haptic = str7;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                L.r_2 composer = (L.r_2) obj;
                ((Integer) obj2).intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                B4.c_2 onFavChanged = (B4.c_2) this.$onFavChanged;
                X.o_2 haptic = (X.o_2) this.$haptic;
                // The call order differs from the field order: the repository and MediaRef come
                // first, then the title and logo URL.
                PlayerUtils.StreamDetailRow((XtreamCatalogRepository) this.$stream, (MediaRef) this.$mediaRef, this.$title, this.$logoUrl, (B4.a_2) this.$onFav, onFavChanged, haptic, composer, e0);
                return o4.x_2.a;
            }
            case 1: {
                L.r_2 composer = (L.r_2) obj;
                ((Integer) obj2).intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                B4.c_2 onFavChanged = (B4.c_2) this.$onFavChanged;
                X.o_2 haptic = (X.o_2) this.$haptic;
                PlayerUtils.StreamDetailRow((XtreamCatalogRepository) this.$stream, (MediaRef) this.$mediaRef, this.$title, this.$logoUrl, (B4.a_2) this.$onFav, onFavChanged, haptic, composer, e0);
                return o4.x_2.a;
            }
            // Every slot is read as a String here, so the seven strings reach DetailsInfo in
            // constructor order, and the field names do not describe their contents.
            default: {
                L.r_2 composer = (L.r_2) obj;
                ((Integer) obj2).intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                String onFavChanged = (String) this.$onFavChanged;
                String haptic = (String) this.$haptic;
                ComponentsKt.DetailsInfo(this.$title, this.$logoUrl, (String) this.$stream, (String) this.$mediaRef, (String) this.$onFav, onFavChanged, haptic, composer, e0);
                return o4.x_2.a;
            }
        }
    }

    /**
     * A variant of 2 or more sends these non-String values to the default branch, whose String
     * casts would throw ClassCastException.
     */
    public DetailAction(XtreamCatalogRepository xtreamCatalogRepository, MediaRef mediaRef, String str, String str2, B4.a_2 actionCallback, B4.c_2 consumer, X.o_2 modifier, int i, int i2) {
        this.variant = i2;
        this.$stream = xtreamCatalogRepository;
        this.$mediaRef = mediaRef;
        this.$title = str;
        this.$logoUrl = str2;
        this.$onFav = actionCallback;
        this.$onFavChanged = consumer;
        this.$haptic = modifier;
        this.$$changed = i;
    }
}
