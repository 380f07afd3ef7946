// Stand-in for the Paper/Bukkit API: an event the server hands to listeners; a cancelled one is not
// carried out by the server.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
