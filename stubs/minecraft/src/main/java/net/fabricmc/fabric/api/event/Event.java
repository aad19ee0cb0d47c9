// Stand-in for Fabric's Event.
package net.fabricmc.fabric.api.event;

import java.util.*;
import java.util.function.Function;

public final class Event<T> {
    private final Function<List<T>, T> combiner;
    private final List<T> listeners = new ArrayList<>();
    public Event(Function<List<T>, T> combiner) { this.combiner = combiner; }
    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return combiner.apply(List.copyOf(listeners)); }
}
