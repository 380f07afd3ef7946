// Stand-in for the Paper/Bukkit API: the materials the plug-in and its YAML name, plus items to enchant,
// each with its vanilla max stack size.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, PAPER, ARROW, BARRIER, HOPPER, BOOK, NAME_TAG, DIAMOND, IRON_INGOT, EXPERIENCE_BOTTLE,
    ANVIL, CHIPPED_ANVIL, DAMAGED_ANVIL, ENCHANTING_TABLE, ENDER_PEARL(16),
    ENCHANTED_BOOK(1), WRITABLE_BOOK(1), DIAMOND_SWORD(1), DIAMOND_PICKAXE(1), DIAMOND_CHESTPLATE(1),
    IRON_SWORD(1), BOW(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** Accepts any letter case and an optional "minecraft:" prefix; null when nothing matches. */
    public static Material matchMaterial(String name) {
        String nome = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(nome)) {
                return material;
            }
        }
        return null;
    }
}
