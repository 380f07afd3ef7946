// Stand-in for the Paper/Bukkit API: how a player interacted.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
