// Stand-in for the Paper/Bukkit API: a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
