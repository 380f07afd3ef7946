// Stand-in for the Paper/Bukkit API: a stack of one material with its meta (name, lore, enchantments).
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy, changed only through setItemMeta; null for AIR. An ENCHANTED_BOOK has an EnchantmentStorageMeta. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        if (meta != null) {
            return meta.clone();
        }
        return type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // This always returns true; Bukkit returns false when the meta does not suit the item's
        // type.
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copia = new ItemStack(type);
        copia.amount = amount;
        copia.meta = meta == null ? null : meta.clone();
        return copia;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && stack.type == type && Objects.equals(stack.getItemMeta(), getItemMeta());
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Map.of() : meta.getEnchants();
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return getEnchantments().getOrDefault(enchantment, 0);
    }

    public int removeEnchantment(Enchantment enchantment) {
        int nivel = getEnchantmentLevel(enchantment);
        if (meta != null) {
            meta.removeEnchant(enchantment);
        }
        return nivel;
    }

    /** Any level, above the enchantment's max level too. */
    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta novaMeta = getItemMeta();
        novaMeta.addEnchant(enchantment, level, true);
        meta = novaMeta;
    }
}
