/*
 * Bukkit plugin entry point that prepares its data folder and config, loads economy settings,
 * hooks into a Vault economy when one is registered, and wires the menu GUIs and the bigorna
 * command at enable time. It also listens for right clicks on the three anvil block types to open
 * its own menu instead of the vanilla one, and can undo anvil wear after a result is taken. Static
 * helpers shared across the plugin charge players, simulate whether items fit in an inventory,
 * read translated messages, and turn strings with either legacy & codes or MiniMessage tags into
 * Adventure components.
 */
package org.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.example.Comandos.Comandos;
import org.example.GUI.GUIEncantar;
import org.example.GUI.GUIRenomear;
import org.example.GUI.MenuGUI;

public class Bigorna extends JavaPlugin implements Listener {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    /**
     * Uses & as the code character, matching the & codes that contemCodigoLegacy looks for.
     */
    private static final LegacyComponentSerializer LEGACY_SERIALIZER = LegacyComponentSerializer.legacyAmpersand();
    private static final PlainTextComponentSerializer PLAIN_TEXT_SERIALIZER = PlainTextComponentSerializer.plainText();

    /**
     * Static copies of the Economia and PrecoLivroPadrao config keys, rewritten each time
     * recarregarPlugin runs; they stay false and 0 until then.
     */
    public static boolean usarEconomia;
    public static double precoLivro;

    /**
     * Vault economy provider, null when Vault is absent or no provider is registered; cobrar
     * treats null as no charge.
     */
    private static Economy economy;

    private MenuGUI menuGUI;
    private GUIRenomear guiRenomear;
    private GUIEncantar guiEncantar;

    @Override
    public void onEnable() {
        // Must run before reloadConfig in recarregarPlugin so config.yml exists on disk under its
        // current name.
        prepararConfigPadrao();
        saveBundledResource("EditGUI.yml");
        saveBundledResource("pt-BR.yml");
        // Configs without a Traducao key get one pointing at the bundled pt-BR.yml, the same file
        // traduzir uses as its default.
        if (!getConfig().contains("Traducao")) {
            getConfig().set("Traducao", "pt-BR.yml");
            saveConfig();
        }

        // Reads config into the static fields before any listener that may charge a player is
        // registered.
        recarregarPlugin();
        setupEconomy();

        // GUIs are created before their listeners are registered and kept in fields so the getters
        // below hand out the same instances.
        menuGUI = new MenuGUI(this);
        guiRenomear = new GUIRenomear(this);
        guiEncantar = new GUIEncantar(this);

        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(menuGUI, this);
        getServer().getPluginManager().registerEvents(guiRenomear, this);
        getServer().getPluginManager().registerEvents(guiEncantar, this);

        Comandos comandos = new Comandos(this);
        registrarComando("bigorna", comandos);
    }

    private void prepararConfigPadrao() {
        if (!getDataFolder().exists() && !getDataFolder().mkdirs()) {
            getLogger().warning("Nao foi possivel criar a pasta de dados do plugin.");
        }

        File configAtual = new File(getDataFolder(), "config.yml");
        File configLegado = new File(getDataFolder(), "Config.yml");

        // Migration happens only when the new name is absent, so an existing config.yml is never
        // replaced; if the move fails the warning is logged and the default is written below
        // instead.
        if (!configAtual.exists() && configLegado.exists()) {
            try {
                Files.move(configLegado.toPath(), configAtual.toPath(), StandardCopyOption.REPLACE_EXISTING);
                getLogger().info("Arquivo Config.yml antigo migrado para config.yml.");
            } catch (IOException exception) {
                getLogger().warning("Nao foi possivel migrar Config.yml para config.yml: " + exception.getMessage());
            }
        }

        if (!configAtual.exists()) {
            salvarConfigEmbebida(configAtual);
        }
    }

    private void salvarConfigEmbebida(File destino) {
        // The try-with-resources closes the jar stream; a missing resource or a failed copy is
        // raised as IllegalStateException, which propagates out of onEnable.
        try (InputStream input = abrirRecursoConfiguracao()) {
            if (input == null) {
                throw new IllegalStateException("Nenhum recurso de configuracao padrao foi encontrado no jar.");
            }

            Files.copy(input, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            throw new IllegalStateException("Nao foi possivel criar o arquivo config.yml padrao.", exception);
        }
    }

    private InputStream abrirRecursoConfiguracao() {
        InputStream input = getResource("config.yml");
        if (input != null) {
            return input;
        }
        // Mantem compatibilidade se o jar ainda vier com o nome antigo.
        return getResource("Config.yml");
    }

    public void recarregarPlugin() {
        reloadConfig();
        // Missing keys default to economy off and a price of 0, and a price of 0 makes cobrar skip
        // charging.
        usarEconomia = getConfig().getBoolean("Economia", false);
        precoLivro = getConfig().getDouble("PrecoLivroPadrao", 0);
    }

    public MenuGUI getMenuGUI() {
        return menuGUI;
    }

    public GUIRenomear getGuiRenomear() {
        return guiRenomear;
    }

    public GUIEncantar getGuiEncantar() {
        return guiEncantar;
    }

    private void registrarComando(String nome, Comandos executor) {
        // getCommand returns null when plugin.yml does not declare the command, in which case no
        // executor is set.
        PluginCommand comando = getCommand(nome);
        if (comando != null) {
            comando.setExecutor(executor);
        }
    }

    private void saveBundledResource(String resourcePath) {
        File target = new File(getDataFolder(), resourcePath);
        // Copies the bundled file only when none exists, so an edited copy in the data folder is
        // kept.
        if (!target.exists()) {
            saveResource(resourcePath, false);
        }
    }

    private void setupEconomy() {
        // Without the Vault plugin the Economy service is not looked up at all, leaving economy
        // null.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            economy = null;
            return;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager()
                .getRegistration(Economy.class);
        economy = rsp != null ? rsp.getProvider() : null;
    }

    public static boolean cobrar(Player player, double valor) {
        // Charging is skipped and reported as success when economy is off, the price is zero or
        // negative, or no provider exists. Otherwise the balance is checked first, so a player
        // holding 5 asked for 10 gets false and nothing is withdrawn.
        if (!usarEconomia || valor <= 0 || economy == null) return true;
        if (!economy.has(player, valor)) return false;
        economy.withdrawPlayer(player, valor);
        return true;
    }

    public static boolean temEspaco(Player player, ItemStack item) {
        // Null, air or empty stacks need no room.
        if (item == null || item.getType() == Material.AIR || item.getAmount() <= 0) return true;
        return temEspaco(player, List.of(item));
    }

    public static boolean temEspaco(Player player, List<ItemStack> itens) {
        // Works on clones of the storage slots so the real inventory is not changed; armor and
        // off-hand slots are not part of storage contents.
        ItemStack[] armazenamento = player.getInventory().getStorageContents();
        ItemStack[] simulado = new ItemStack[armazenamento.length];

        for (int index = 0; index < armazenamento.length; index++) {
            ItemStack item = armazenamento[index];
            simulado[index] = item == null ? null : item.clone();
        }

        // Items are placed in order into the same simulated inventory, so later items see space
        // already taken by earlier ones, and the first item that cannot be fully placed fails the
        // whole list.
        for (ItemStack itemOriginal : itens) {
            if (itemOriginal == null || itemOriginal.getType() == Material.AIR || itemOriginal.getAmount() <= 0) {
                continue;
            }

            ItemStack item = itemOriginal.clone();
            int restante = item.getAmount();

            // First pass tops up existing similar stacks. Example: 70 items with max stack 64 and
            // a slot holding 60 move 4 there, leaving 66.
            for (int index = 0; index < simulado.length && restante > 0; index++) {
                ItemStack atual = simulado[index];
                if (atual == null || !atual.isSimilar(item)) {
                    continue;
                }

                int espacoLivre = atual.getMaxStackSize() - atual.getAmount();
                if (espacoLivre <= 0) {
                    continue;
                }

                int movido = Math.min(espacoLivre, restante);
                atual.setAmount(atual.getAmount() + movido);
                restante -= movido;
            }

            // Second pass fills empty slots up to the item's max stack size; continuing the
            // example, one empty slot takes 64 and another takes the last 2.
            for (int index = 0; index < simulado.length && restante > 0; index++) {
                if (simulado[index] != null) {
                    continue;
                }

                int movido = Math.min(item.getMaxStackSize(), restante);
                ItemStack novaPilha = item.clone();
                novaPilha.setAmount(movido);
                simulado[index] = novaPilha;
                restante -= movido;
            }

            if (restante > 0) {
                return false;
            }
        }

        return true;
    }

    public static String traduzir(JavaPlugin plugin, String path, String fallback) {
        // Loads the language file from disk on every call, so edits apply without a reload; a
        // missing key yields the fallback, whose & codes are translated as well.
        String arquivoTraducao = plugin.getConfig().getString("Traducao", "pt-BR.yml");
        File langFile = new File(plugin.getDataFolder(), arquivoTraducao);
        YamlConfiguration lang = YamlConfiguration.loadConfiguration(langFile);
        return ChatColor.translateAlternateColorCodes('&', lang.getString(path, fallback));
    }

    public static Component textoFormatado(String texto) {
        // Blank strings give an empty component instead of being parsed.
        if (texto == null || texto.isBlank()) return Component.empty();
        // A string with any legacy code is read wholly as legacy, so MiniMessage tags in it stay
        // literal text; for example "&aOla" goes to the legacy serializer and "<green>Ola" to
        // MiniMessage.
        if (contemCodigoLegacy(texto)) {
            return LEGACY_SERIALIZER.deserialize(texto);
        }
        return MINI_MESSAGE.deserialize(texto);
    }

    public static String textoPlano(String texto) {
        // Parses first and then drops all styling, so "&aOla" becomes "Ola".
        return PLAIN_TEXT_SERIALIZER.serialize(textoFormatado(texto));
    }

    private static boolean contemCodigoLegacy(String texto) {
        // Stops one short of the end so a trailing & or section sign, with no character after it,
        // is not counted; & followed by a space or by z is not a code either.
        for (int index = 0; index < texto.length() - 1; index++) {
            char atual = texto.charAt(index);
            if (atual != '&' && atual != '\u00A7') continue;

            char proximo = Character.toLowerCase(texto.charAt(index + 1));
            // Accepted codes are colors 0-9 and a-f, formats k-o, reset r, and x for hex colors,
            // compared case-insensitively.
            if ((proximo >= '0' && proximo <= '9')
                    || (proximo >= 'a' && proximo <= 'f')
                    || proximo == 'k'
                    || proximo == 'l'
                    || proximo == 'm'
                    || proximo == 'n'
                    || proximo == 'o'
                    || proximo == 'r'
                    || proximo == 'x') {
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void onPlayerInteractAnvil(PlayerInteractEvent event) {
        // With MenuGUI set to false the vanilla anvil behavior is left untouched.
        if (!getConfig().getBoolean("MenuGUI", true)) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // Right clicks fire once per hand; ignoring the off hand keeps the menu from opening
        // twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getClickedBlock() == null) return;

        Material tipo = event.getClickedBlock().getType();
        if (tipo != Material.ANVIL && tipo != Material.CHIPPED_ANVIL && tipo != Material.DAMAGED_ANVIL) return;

        Player player = event.getPlayer();
        if (!player.hasPermission("bigorna.menu.bigorna")) {
            player.sendMessage(traduzir(this, "mensagens.sem_permissao", "&cVoc\u00ea n\u00e3o tem permiss\u00e3o para isso!"));
            // Cancelling here too stops the vanilla anvil screen from opening for players without
            // permission.
            event.setCancelled(true);
            return;
        }

        // Cancelling keeps the vanilla anvil screen from opening alongside the custom menu.
        event.setCancelled(true);
        menuGUI.abrir(player);
    }

    @EventHandler
    public void onAnvilUse(InventoryClickEvent event) {
        // Restoring happens only when bigorna-quebra is false; the default true keeps vanilla
        // anvil damage.
        if (getConfig().getBoolean("bigorna-quebra", true)) return;
        if (event.getView().getTopInventory().getType() != InventoryType.ANVIL) return;
        // Raw slot 2 is the anvil result slot; clicks on the inputs or on the player inventory are
        // ignored.
        if (event.getRawSlot() != 2) return;

        Location location = event.getView().getTopInventory().getLocation();
        // Anvil screens not tied to a block have no location and are skipped.
        if (location == null) return;

        // Deferred one tick so it runs after vanilla has already damaged or removed the anvil;
        // doing it inline would be overwritten. AIR is included because a destroyed anvil leaves
        // air. The anvil comes back as it was before the click, with its facing and damage, and
        // passing false skips physics updates on the restored block.
        BlockData dadosAntes = location.getBlock().getBlockData();
        getServer().getScheduler().runTask(this, () -> {
            Block block = location.getBlock();
            // If the position now holds some other block, it is left alone.
            if (block.getType() == Material.ANVIL || block.getType() == Material.CHIPPED_ANVIL
                    || block.getType() == Material.DAMAGED_ANVIL || block.getType() == Material.AIR) {
                block.setBlockData(dadosAntes, false);
            }
        });
    }

}
