package app.model;

/** An event that a Dispatcher hands to its listeners. */
public class Event {
}
