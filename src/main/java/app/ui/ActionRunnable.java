/*
 * Deferred action whose kind is fixed by the constructor that built it. Type 0 passes a PosterItem
 * to a BrowseScreen's remove or long-click callback. Type 1 delivers an Event to every listener of
 * a Dispatcher. The target and argument are stored as Object and cast back in run according to
 * type.
 */
package app.ui;

import java.util.ArrayList;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;
    public final boolean flag;

    public ActionRunnable(app.events.Dispatcher dispatcher, app.model.Event event) {
        this.type = 1;
        this.target = dispatcher;
        this.argument = event;
        // The dispatcher form always carries false, so every listener receives onEvent(event,
        // false).
        this.flag = false;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                boolean flag = this.flag;
                BrowseScreen browseScreen = (BrowseScreen) this.target;
                PosterItem labelFunctionRef = (PosterItem) this.argument;
                (flag ? browseScreen.getOnRemove() : browseScreen.getOnLongClick()).invoke(labelFunctionRef);
                return;
            }
            default: {
                app.events.Dispatcher dispatcher = (app.events.Dispatcher) this.target;
                app.model.Event event = (app.model.Event) this.argument;
                boolean flag = this.flag;
                // The dispatcher's lock is held for the whole loop. Every onEvent therefore runs
                // under it, and other code that synchronizes on the lock waits until all listeners
                // return.
                synchronized (dispatcher.lock) {
                    for (app.events.Listener listener : (ArrayList<app.events.Listener>) dispatcher.listeners) {
                        listener.onEvent(event, flag);
                    }
                }
                return;
            }
        }
    }

    public ActionRunnable(boolean flag, BrowseScreen browseScreen, PosterItem labelFunctionRef) {
        this.type = 0;
        this.flag = flag;
        this.target = browseScreen;
        this.argument = labelFunctionRef;
    }
}
