/*
 * Turns a captured argument set into one call to a UI function chosen by the variant number. The
 * caller's first argument goes in as the composer, along with a flag value derived from the stored
 * $$changed. Both constructors fill the same four fields: the first fixes variant 4, and the
 * second takes the variant from its last argument. invoke casts each Object field to the type the
 * chosen target needs, so a field set that does not match its variant throws ClassCastException at
 * invoke time, not at construction.
 */
package app.player.ui;

import app.input.PlayerUtils;
import app.licence.LicenceScreens;
import app.ui.content.SeriesEncoderBase;
import app.ui.dialog.Dialogs;
import app.ui4.AppUiUtils;
import com.ixtato.player.data.DownloadItem;
import com.ixtato.player.data.XtreamCatalogRepository;
import com.ixtato.player.licence.LicenceVerdict;

public final class ActionWrapper implements B4.e_2 {
    public final int variant;
    public final o4.e_2 $onPasswordChanged;
    public final o4.e_2 $onConfirm;
    /**
     * Holds the variant's data argument: a DownloadItem for 0, a blocked licence verdict for 1, a
     * c0.p_2 for 2, a message String for 3, the B4.c_2 for 4, and a repository for any other
     * value.
     */
    public final Object $onDismiss;
    public final int $$changed;

    public ActionWrapper(B4.a_2 actionCallback, B4.a_2 actionCallback2, B4.c_2 consumer, int i) {
        this.variant = 4;
        this.$onPasswordChanged = actionCallback;
        this.$onConfirm = actionCallback2;
        this.$onDismiss = consumer;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        L.r_2 composer = (L.r_2) obj;
        Integer changedFlags = (Integer) obj2;
        switch (variant) {
            case 0: {
                // The unboxed value is unused, but unboxing still throws NullPointerException if
                // the second argument is null; the same holds in every branch.
                changedFlags.intValue();
                // Each branch ORs 1 into $$changed before handing it to L.d_2.e0, so a stored 6
                // goes in as 7 and a stored 7 stays 7.
                int e0 = L.d_2.e0(this.$$changed | 1);
                PlayerUtils.DownloadItemRow((DownloadItem) this.$onDismiss, (B4.a_2) this.$onPasswordChanged, (B4.a_2) this.$onConfirm, composer, e0);
                return o4.x_2.a;
            }
            case 1: {
                changedFlags.intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                LicenceScreens.BlockedScreen((LicenceVerdict.Blocked) this.$onDismiss, (B4.a_2) this.$onPasswordChanged, (B4.a_2) this.$onConfirm, composer, e0);
                return o4.x_2.a;
            }
            case 2: {
                changedFlags.intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                T.a_2 content = (T.a_2) this.$onConfirm;
                AppUiUtils.FocusGroup((c0.p_2) this.$onDismiss, (B4.a_2) this.$onPasswordChanged, content, composer, e0);
                return o4.x_2.a;
            }
            case 3: {
                changedFlags.intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                Dialogs.MessageDialog((String) this.$onDismiss, (B4.a_2) this.$onPasswordChanged, (B4.a_2) this.$onConfirm, composer, e0);
                return o4.x_2.a;
            }
            case 4: {
                changedFlags.intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                // Unlike the other branches, $onDismiss goes last here, matching the first
                // constructor's parameter order.
                PlayerUtils.PasswordDialog((B4.a_2) this.$onPasswordChanged, (B4.a_2) this.$onConfirm, (B4.c_2) this.$onDismiss, composer, e0);
                return o4.x_2.a;
            }
            default: {
                changedFlags.intValue();
                int e0 = L.d_2.e0(this.$$changed | 1);
                // Any variant below 0 or above 4 lands here, and its two function fields are cast
                // to B4.c_2 rather than B4.a_2.
                SeriesEncoderBase.StreamActions((XtreamCatalogRepository) this.$onDismiss, (B4.c_2) this.$onPasswordChanged, (B4.c_2) this.$onConfirm, composer, e0);
                return o4.x_2.a;
            }
        }
    }

    /**
     * Stores obj as $onDismiss whatever its type; the variant in i2 decides later how it is cast.
     */
    public ActionWrapper(Object obj, o4.e_2 function, o4.e_2 function2, int i, int i2) {
        this.variant = i2;
        this.$onDismiss = obj;
        this.$onPasswordChanged = function;
        this.$onConfirm = function2;
        this.$$changed = i;
    }
}
