/*
 * Carries out a home-screen item action when invoked as a no-argument function, with the branch
 * chosen by kind, which is fixed at construction along with the item and the HomeRows that
 * receives the result. Kinds 0 and 1 work through the item's MediaRef. Kind 2 and any other value
 * parse the item's key as a long and pass it to the movie or series callback of HomeRows. Every
 * branch returns Unit.INSTANCE, so callers get no result back.
 */
package app.home;

import app.util.PlayerUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.ixtato.player.data.AppSettings2;
import com.ixtato.player.data.HomeItem;
import com.ixtato.player.data.MediaRef;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ActionTask implements Function0<Object> {
    public final int kind;
    public final HomeItem item;
    public final HomeRows handler;

    public ActionTask(HomeItem homeItem, HomeRows homeRows, int kind) {
        this.kind = kind;
        this.item = homeItem;
        this.handler = homeRows;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                HomeItem item = this.item;
                boolean next = item.getNext();
                HomeRows rows = this.handler;
                // When next is set and the ref is null, nothing happens even if the queue holds
                // entries, because the queue check sits inside the ref check.
                if (next) {
                    MediaRef ref = item.getRef();
                    if (ref != null) {
                        if (!item.getQueue().isEmpty()) {
                            rows.openItem(item.getQueue(), item.getQueueIndex());
                        } else {
                            // An empty queue hands off to FetchLabelLambda, launched on the main
                            // dispatcher in the shared AppSettings2 scope, and invoke returns
                            // without waiting for it.
                            BuildersKt.launch(AppSettings2.INSTANCE.getScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT, new FetchLabelLambda(rows, item, ref));
                        }
                    }
                } else {
                    MediaRef ref = item.getRef();
                    if (ref != null) {
                        // Without next, kind 0 behaves like kind 1: PlayerUtils opens the ref with
                        // both open callbacks.
                        PlayerUtils.openItem(ref, rows.onOpenMovie, rows.onOpenSeries);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MediaRef ref = this.item.getRef();
                if (ref != null) {
                    HomeRows rows = this.handler;
                    PlayerUtils.openItem(ref, rows.onOpenMovie, rows.onOpenSeries);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Number id = PlayerUtils.parseLongOrNull(this.item.getKey());
                // A null parse result makes the action do nothing, and the movie callback is not
                // called.
                if (id != null) {
                    long value = id.longValue();
                    this.handler.onOpenMovie.invoke(value, null);
                }
                return Unit.INSTANCE;
            }
            // Every kind other than 0, 1 and 2, negatives included, opens a series the same way.
            default: {
                Number id = PlayerUtils.parseLongOrNull(this.item.getKey());
                if (id != null) {
                    long value = id.longValue();
                    this.handler.onOpenSeries.invoke(value, null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
