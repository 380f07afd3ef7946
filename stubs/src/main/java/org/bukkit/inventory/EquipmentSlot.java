// Stand-in for the Paper/Bukkit API: the hand that interacted.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
