// Stand-in for Vault's economy service; the stand-in server registers an in-memory one.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    boolean has(Player player, double amount);

    boolean withdrawPlayer(Player player, double amount);
}
