// Stand-in for the Paper/Bukkit API: the player's 36 storage slots; slot 0 is the main hand.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, InventoryType.PLAYER, Component.text("Inventario"), null);
    }

    /** An AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }
}
