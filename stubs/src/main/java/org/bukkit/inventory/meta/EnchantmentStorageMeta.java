// Stand-in for the Paper/Bukkit API: an enchanted book's meta, which stores enchantments.
package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/**
 * A class here, created with new by ItemStack; in Bukkit this is an interface whose instances come
 * from the item factory.
 */
public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> guardados = new LinkedHashMap<>();

    /** Without ignoreLevelRestriction, a level above the enchantment's max is refused. */
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && level > enchantment.getMaxLevel()) {
            return false;
        }
        guardados.put(enchantment, level);
        return true;
    }

    public Map<Enchantment, Integer> getStoredEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(guardados));
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copia = (EnchantmentStorageMeta) super.clone();
        copia.guardados = new LinkedHashMap<>(guardados);
        return copia;
    }

    @Override
    public boolean equals(Object outro) {
        return super.equals(outro) && guardados.equals(((EnchantmentStorageMeta) outro).guardados);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + guardados.hashCode();
    }
}
