package app.events;

import java.util.ArrayList;

/**
 * Holds the listeners that an ActionRunnable of type 1 broadcasts one event to. The list is read
 * and changed under lock.
 */
public final class Dispatcher {
    public final Object lock = new Object();
    public final ArrayList<Listener> listeners = new ArrayList<>();
}
