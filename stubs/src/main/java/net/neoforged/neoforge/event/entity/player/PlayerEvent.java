// Stand-in for NeoForge, which no registry here serves (see the README). Its events are real
// net.neoforged:bus events, posted on a real bus.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Object entity;

    protected PlayerEvent(Object entity) {
        this.entity = entity;
    }

    /** The player the event is about. */
    public Object getEntity() {
        return entity;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Object entity) {
            super(entity);
        }
    }
}
