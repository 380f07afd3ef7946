// Stand-in for the Paper/Bukkit API: an item's name, lore, applied enchantments and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A class here; Bukkit's ItemMeta is an interface.
 */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private PersistentDataContainer dados = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component nome) {
        displayName = nome;
    }

    public List<Component> lore() {
        return lore == null ? null : Collections.unmodifiableList(lore);
    }

    /** Null clears the lore. */
    public void lore(List<Component> linhas) {
        lore = linhas == null ? null : new ArrayList<>(linhas);
    }

    /** Without ignoreLevelRestriction, a level above the enchantment's max is refused. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Bukkit also refuses a level below the enchantment's start level, and returns false when
        // that level was already set; this stub checks only the max and returns true on every put.
        if (!ignoreLevelRestriction && level > enchantment.getMaxLevel()) {
            return false;
        }
        enchants.put(enchantment, level);
        return true;
    }

    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return dados;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copia = (ItemMeta) super.clone();
            copia.lore = lore == null ? null : new ArrayList<>(lore);
            copia.enchants = new LinkedHashMap<>(enchants);
            copia.dados = dados.copia();
            return copia;
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public boolean equals(Object outro) {
        return outro instanceof ItemMeta meta && meta.getClass() == getClass() && Objects.equals(displayName, meta.displayName)
                && Objects.equals(lore, meta.lore) && enchants.equals(meta.enchants) && dados.equals(meta.dados);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, dados);
    }
}
