/*
 * Coroutine that passes image requests for the icons of the channels around the current one in
 * Analytics.channels to an image loader. It reads the current index from the captured state when
 * it runs and walks four offsets around it, wrapping at both ends of the list. One request is
 * built for each channel whose icon is not blank. Nothing happens when the list is empty, and the
 * coroutine does not suspend or wait for the loads.
 */
package app.player.ui3;

import android.content.Context;
import app.navigation.Analytics;
import com.ixtato.player.data.MediaRef;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ChannelLogoLoader extends SuspendLambda implements Function2 {
    public final Context $context;
    public final L.i0_2 $index$delegate;

    public ChannelLogoLoader(Context context, L.i0_2 indexState, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$index$delegate = indexState;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ChannelLogoLoader(this.$context, this.$index$delegate, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ChannelLogoLoader) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        List list = Analytics.channels;
        // The empty check also keeps the modulo operations below from dividing by zero.
        if (!list.isEmpty()) {
            Context context = this.$context;
            t3.q_2 imageLoader = t3.a_2.a(context);
            // preload the logos of the neighbouring channels
            int[] offsets = {1, -1, 2, -2};
            for (int i = 0; i < 4; i++) {
                int offset = offsets[i];
                // Java's % keeps the sign of the left side, so this can be negative: index 0 with
                // offset -1 on 5 channels gives -1.
                int shifted = (this.$index$delegate.k() + offset) % list.size();
                // Adding the size and taking % again brings the index into 0..size-1: (5 + -1) % 5
                // = 4, the last channel. With a single channel, all four offsets land on index 0,
                // so the same icon is requested four times.
                MediaRef mediaRef = (MediaRef) CollectionsKt.getOrNull(list, (list.size() + shifted) % list.size());
                if (mediaRef != null) {
                    String icon = mediaRef.getIcon();
                    // Null and blank icons both become null, so only a non-blank string leads to a
                    // request.
                    String str = icon == null ? null : !StringsKt.isBlank(icon) ? icon : null;
                    if (str != null) {
                        // A new builder is made for each channel and bound to the same context the
                        // loader came from.
                        E3.h_2 imageRequestBuilder = new E3.h_2(context);
                        imageRequestBuilder.c = str;
                        imageRequestBuilder.d(220, 140);
                        imageLoader.b(imageRequestBuilder.a());
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
