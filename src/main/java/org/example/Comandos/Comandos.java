/*
 * Handles /bigorna. A single argument reload, in any letter case, reloads the plug-in for a sender
 * holding bigorna.reload. No arguments from a player holding bigorna.menu.bigorna opens the main
 * menu through plugin.getMenuGUI(), and every other call gets the usage line. Each reply comes
 * from Bigorna.traduzir with a message key and a Portuguese fallback, and every path returns true,
 * so Bukkit never adds its own usage text.
 */
package org.example.Comandos;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.example.Bigorna;

/**
 * The /bigorna command: opens the main menu for a player, or reloads the configuration.
 */
public class Comandos implements CommandExecutor {

    private final Bigorna plugin;

    public Comandos(Bigorna plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console may reload too; only a player can open the menu.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("bigorna.reload")) {
                sender.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                return true;
            }
            plugin.recarregarPlugin();
            sender.sendMessage(Bigorna.traduzir(plugin, "mensagens.plugin_recarregado", "&aConfiguração da Bigorna recarregada!"));
            return true;
        }

        // A console with no arguments fails the instanceof test and falls through to the usage
        // line below.
        if (args.length == 0 && sender instanceof Player player) {
            if (!player.hasPermission("bigorna.menu.bigorna")) {
                player.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                return true;
            }
            plugin.getMenuGUI().abrir(player);
            return true;
        }

        sender.sendMessage(Bigorna.traduzir(plugin, "mensagens.uso_comando", "&eUso: /bigorna [reload]"));
        return true;
    }
}
