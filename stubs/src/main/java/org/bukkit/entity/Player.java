// Stand-in for the Paper/Bukkit API: the online player. Messages and opened inventories print to the
// server's output; closing a view does what vanilla does with the cursor and an anvil's inputs.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A concrete class here, built directly; in Bukkit, Player is an interface that the server
 * implements.
 */
public class Player implements HumanEntity, CommandSender {
    private final String name;
    private final Location location;
    private final PrintStream saida;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Map<String, Boolean> permissoes = new HashMap<>();
    private ItemStack cursor;
    private InventoryView view;

    public Player(String name, Location location, PrintStream saida) {
        this.name = name;
        this.location = location;
        this.saida = saida;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode id, taken from the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Every permission is granted until it is set to false. */
    @Override
    public boolean hasPermission(String node) {
        // Bukkit instead grants a node that is neither set nor registered only to operators.
        return permissoes.getOrDefault(node, true);
    }

    public void definirPermissao(String node, boolean valor) {
        permissoes.put(node, valor);
    }

    @Override
    public void sendMessage(String message) {
        saida.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public InventoryView getOpenInventory() {
        // This is null when nothing is open; Bukkit then returns the player's own crafting view
        // instead.
        return view;
    }

    /** The view already open is closed first, as the server does. */
    @Override
    public InventoryView openInventory(Inventory inventario) {
        // No InventoryOpenEvent is called, so the opening cannot be cancelled as it can on the
        // server.
        closeInventory();
        view = new InventoryView(inventario, this);
        inventario.getViewers().add(this);
        saida.println("[" + name + "] abriu \"" + PlainTextComponentSerializer.plainText().serialize(inventario.title())
                + "\" (" + inventario.getSize() + " slots)");
        return view;
    }

    @Override
    public void closeInventory() {
        if (view == null) {
            return;
        }
        InventoryView fechada = view;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(fechada));
        view = null;
        Inventory topo = fechada.getTopInventory();
        topo.getViewers().remove(this);
        if (topo.getType() == InventoryType.ANVIL) {
            for (int slot = 0; slot < 2; slot++) {
                devolver(topo.getItem(slot));
                topo.setItem(slot, null);
            }
        }
        devolver(cursor);
        cursor = null;
    }

    /** Whatever does not fit in the inventory drops at the player's feet. */
    private void devolver(ItemStack item) {
        if (item != null) {
            inventory.addItem(item).values().forEach(sobra -> getWorld().dropItemNaturally(location, sobra));
        }
    }
}
