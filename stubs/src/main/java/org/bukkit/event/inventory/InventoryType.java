// Stand-in for the Paper/Bukkit API: kinds of inventory.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, ANVIL, PLAYER
}
