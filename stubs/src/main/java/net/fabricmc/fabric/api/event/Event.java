// Stand-in for Fabric API, which no registry here serves (see the README).
// An event: the listeners registered on it, and an invoker that calls each of them in turn.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /** Forgets every listener of every event, as a new game would start without them. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
