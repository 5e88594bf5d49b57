package app.events;

import app.model.Event;

/** Receives the events a Dispatcher broadcasts. */
public interface Listener {
    void onEvent(Event event, boolean flag);
}
