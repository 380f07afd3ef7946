// Stand-in for the Paper/Bukkit API: an inventory of slots holding item stacks. getItem hands out the
// stack in the slot itself, so changes to it reach the inventory.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] itens;
    private final InventoryType type;
    private final Component title;
    private final Location location;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, InventoryType type, Component title, Location location) {
        this.holder = holder;
        this.itens = new ItemStack[size];
        this.type = type;
        this.title = title;
        this.location = location;
    }

    public int getSize() {
        return itens.length;
    }

    /** Null for an empty slot. */
    public ItemStack getItem(int index) {
        return itens[index];
    }

    public void setItem(int index, ItemStack item) {
        itens[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public InventoryType getType() {
        return type;
    }

    /** The block's location for a block's inventory, else null. */
    public Location getLocation() {
        return location;
    }

    public Component title() {
        return title;
    }

    public ItemStack[] getContents() {
        return itens.clone();
    }

    /**
     * Tops up similar stacks to their max stack size, then fills empty slots. Returns, by argument
     * index, what did not fit.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> sobras = new HashMap<>();
        for (int argumento = 0; argumento < items.length; argumento++) {
            ItemStack item = items[argumento];
            int restante = item.getAmount();
            for (int index = 0; index < itens.length && restante > 0; index++) {
                if (itens[index] != null && itens[index].isSimilar(item)) {
                    int movido = Math.min(restante, itens[index].getMaxStackSize() - itens[index].getAmount());
                    if (movido > 0) {
                        itens[index].setAmount(itens[index].getAmount() + movido);
                        restante -= movido;
                    }
                }
            }
            for (int index = 0; index < itens.length && restante > 0; index++) {
                if (itens[index] == null) {
                    itens[index] = item.clone();
                    itens[index].setAmount(Math.min(restante, item.getMaxStackSize()));
                    restante -= itens[index].getAmount();
                }
            }
            if (restante > 0) {
                ItemStack sobra = item.clone();
                sobra.setAmount(restante);
                sobras.put(argumento, sobra);
            }
        }
        return sobras;
    }

    /** Empties every slot whose stack has the same type, meta and amount. */
    public void remove(ItemStack item) {
        for (int index = 0; index < itens.length; index++) {
            if (itens[index] != null && itens[index].isSimilar(item) && itens[index].getAmount() == item.getAmount()) {
                itens[index] = null;
            }
        }
    }
}
