/*
 * Builds and runs a 54-slot chest menu where a player clicks an enchantment book and, depending on
 * a cycling mode, strips that enchantment from the held item into a book, raises its level on the
 * held item, or buys a level-1 book, paying through Bigorna.cobrar. Opening reads EditGUI.yml,
 * resets the player's mode to REMOVER and records which slot holds which enchantment in static
 * maps keyed by player UUID. onInventoryClick reads those maps to route each click. Settings are
 * reread from disk on every open and click, so edits to the file take effect without a restart.
 */
package org.example.GUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.example.Bigorna;

public class GUIEncantar implements Listener, InventoryHolder {

    /**
     * Top-row slot for the mode button; books start at slot 9, so it never collides with a book.
     */
    private static final int SLOT_MODO = 4;
    /**
     * Bottom-row slot for the back button; the book loops step past it.
     */
    private static final int SLOT_VOLTAR = 49;
    /**
     * Modes cycle REMOVER, ADICIONAR, COMPRAR, then back to REMOVER on each click of the mode
     * button.
     */
    private enum EstadoMenu {
        REMOVER,
        ADICIONAR,
        COMPRAR
    }

    /**
     * Static, so every GUIEncantar instance shares the same per-player mode; an absent entry is
     * read as REMOVER.
     */
    private static final Map<UUID, EstadoMenu> ESTADOS = new HashMap<>();
    /**
     * Per-player map from raw slot to enchantment, filled when the menu is built and used to turn
     * a click into an enchantment; slots without a book have no entry.
     */
    private static final Map<UUID, Map<Integer, Enchantment>> ENCANTAMENTOS_POR_JOGADOR = new HashMap<>();

    private final JavaPlugin plugin;
    /**
     * Last inventory built by abrirInventario; it is also what getInventory returns.
     */
    private Inventory inventarioAtual;

    public GUIEncantar(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void abrir(Player player) {
        abrirInventario(player);
    }

    /**
     * When the plugin is a Bigorna it reuses that plugin's shared instance; otherwise it builds
     * the same layout here without a holder.
     */
    public static void abrir(JavaPlugin plugin, Player player) {
        if (plugin instanceof Bigorna bigorna) {
            bigorna.getGuiEncantar().abrir(player);
            return;
        }

        // Reloaded from disk on each open so the title, buttons and enabled list reflect the
        // current file.
        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));
        String titulo = editConfig.getString("GUI_Encantar", "Encantar");
        Inventory inventario = Bukkit.createInventory(null, 54, Bigorna.textoFormatado(titulo));
        ESTADOS.put(player.getUniqueId(), EstadoMenu.REMOVER);
        Map<Integer, Enchantment> mapa = new HashMap<>();
        ENCANTAMENTOS_POR_JOGADOR.put(player.getUniqueId(), mapa);

        atualizarItemModo(inventario, EstadoMenu.REMOVER, editConfig);
        atualizarBotaoVoltar(inventario, editConfig);

        MiniMessage miniMessage = MiniMessage.miniMessage();
        List<String> ativos = editConfig.getStringList("Encantamentos_Ativados");
        // Books fill from slot 9 upward, leaving the top row for the mode button, skip the back
        // button and stop at the last slot.
        int slot = 9;

        // Books appear in Enchantment.values() order, not in the order of the config list.
        for (Enchantment enchantment : Enchantment.values()) {
            // The key path is uppercased before matching, so a "sharpness" key is only shown if
            // the list contains "SHARPNESS".
            String chave = enchantment.getKey().getKey().toUpperCase();
            if (ativos.contains(chave)) {
                ItemStack livro = new ItemStack(Material.ENCHANTED_BOOK);
                ItemMeta meta = livro.getItemMeta();
                if (meta != null) {
                    meta.displayName(miniMessage.deserialize("<aqua>" + chave + "</aqua>"));
                    List<Component> lore = new ArrayList<>();
                    lore.add(miniMessage.deserialize("<gray>Clique para aplicar a ação do modo atual.</gray>"));
                    meta.lore(lore);
                    livro.setItemMeta(meta);
                }

                // The back button keeps its slot; the book goes to the next one.
                if (slot == SLOT_VOLTAR) {
                    slot++;
                }
                inventario.setItem(slot, livro);
                mapa.put(slot, enchantment);
                slot++;
                // At most 44 books fit: slots 9 to 53 give 45, minus the back button at 49;
                // placing on 53 makes slot 54 and ends the loop.
                if (slot >= inventario.getSize()) {
                    break;
                }
            }
        }

        player.openInventory(inventario);
    }

    /**
     * Same layout as the static opener, but with this object as holder, which is what lets
     * onInventoryClick recognise the menu.
     */
    private void abrirInventario(Player player) {
        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));
        String titulo = editConfig.getString("GUI_Encantar", "Encantar");
        inventarioAtual = Bukkit.createInventory(this, 54, Bigorna.textoFormatado(titulo));
        ESTADOS.put(player.getUniqueId(), EstadoMenu.REMOVER);
        Map<Integer, Enchantment> mapa = new HashMap<>();
        ENCANTAMENTOS_POR_JOGADOR.put(player.getUniqueId(), mapa);

        atualizarItemModo(inventarioAtual, EstadoMenu.REMOVER, editConfig);
        atualizarBotaoVoltar(inventarioAtual, editConfig);

        MiniMessage miniMessage = MiniMessage.miniMessage();
        List<String> ativos = editConfig.getStringList("Encantamentos_Ativados");
        int slot = 9;

        for (Enchantment enchantment : Enchantment.values()) {
            String chave = enchantment.getKey().getKey().toUpperCase();
            if (ativos.contains(chave)) {
                ItemStack livro = new ItemStack(Material.ENCHANTED_BOOK);
                ItemMeta meta = livro.getItemMeta();
                if (meta != null) {
                    meta.displayName(miniMessage.deserialize("<aqua>" + chave + "</aqua>"));
                    List<Component> lore = new ArrayList<>();
                    lore.add(miniMessage.deserialize("<gray>Clique para aplicar a ação do modo atual.</gray>"));
                    meta.lore(lore);
                    livro.setItemMeta(meta);
                }

                // The back button keeps its slot; the book goes to the next one.
                if (slot == SLOT_VOLTAR) {
                    slot++;
                }
                inventarioAtual.setItem(slot, livro);
                mapa.put(slot, enchantment);
                slot++;
                // Placing a book on slot 53 makes slot 54, which equals the size, so the remaining
                // enabled enchantments are not shown.
                if (slot >= inventarioAtual.getSize()) {
                    break;
                }
            }
        }

        player.openInventory(inventarioAtual);
    }
    /**
     * An unknown Botao_Voltar.Material name falls back to ARROW; lore is set only when the
     * configured description has lines.
     */
    private static void atualizarBotaoVoltar(Inventory inventario, YamlConfiguration editConfig) {
        Material material = Material.matchMaterial(editConfig.getString("Botao_Voltar.Material", "ARROW"));
        if (material == null) {
            material = Material.ARROW;
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Bigorna.textoFormatado(editConfig.getString("Botao_Voltar.Nome", "<yellow>Voltar</yellow>")));
            List<Component> lore = new ArrayList<>();
            for (String linha : editConfig.getStringList("Botao_Voltar.Descricao")) {
                lore.add(Bigorna.textoFormatado(linha));
            }
            if (!lore.isEmpty()) {
                meta.lore(lore);
            }
            item.setItemMeta(meta);
        }

        inventario.setItem(SLOT_VOLTAR, item);
    }

    /**
     * Redraws only the mode slot, so a mode change needs no rebuild of the books; the display name
     * is fixed per mode, while the material and lore come from config.
     */
    private static void atualizarItemModo(Inventory inventario, EstadoMenu estado, YamlConfiguration editConfig) {
        String materialNome = switch (estado) {
            case REMOVER -> editConfig.getString("Material_Remover", "BARRIER");
            case ADICIONAR -> editConfig.getString("Material_Adicionar", "ANVIL");
            case COMPRAR -> editConfig.getString("Material_Comprar", "PAPER");
        };
        // An unrecognised material name falls back to BARRIER whatever the mode.
        Material material = Material.matchMaterial(materialNome);
        if (material == null) {
            material = Material.BARRIER;
        }

        String nome = switch (estado) {
            case REMOVER -> "<red>Modo: Remover</red>";
            case ADICIONAR -> "<gold>Modo: Adicionar</gold>";
            case COMPRAR -> "<green>Modo: Comprar</green>";
        };

        List<String> descricaoStrings = switch (estado) {
            case REMOVER -> editConfig.getStringList("Descricao_Remover");
            case ADICIONAR -> editConfig.getStringList("Descricao_Adicionar");
            case COMPRAR -> editConfig.getStringList("Descricao_Comprar");
        };
        List<Component> descricao = new ArrayList<>();
        for (String linha : descricaoStrings) {
            descricao.add(Bigorna.textoFormatado(linha));
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Bigorna.textoFormatado(nome));
            if (!descricao.isEmpty()) {
                meta.lore(descricao);
            }
            item.setItemMeta(meta);
        }

        inventario.setItem(SLOT_MODO, item);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Matching on the top inventory's holder means clicks in the player's own inventory below
        // are also cancelled while this menu is open.
        if (event.getView().getTopInventory().getHolder() != this) {
            return;
        }

        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));

        // Cancelling before any other check stops items from being taken or moved, even for clicks
        // that do nothing else.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Raw slots 0 to 53 are the menu; the player's inventory starts at 54, so those clicks
        // never match a button or a book.
        int slot = event.getRawSlot();
        UUID playerId = player.getUniqueId();

        if (slot == SLOT_VOLTAR) {
            // Clearing both maps drops this player's menu state before handing over to the main
            // menu.
            ESTADOS.remove(playerId);
            ENCANTAMENTOS_POR_JOGADOR.remove(playerId);
            if (plugin instanceof Bigorna bigorna) {
                bigorna.getMenuGUI().abrir(player);
            } else {
                new MenuGUI(plugin).abrir(player);
            }
            return;
        }

        if (slot == SLOT_MODO) {
            EstadoMenu atual = ESTADOS.getOrDefault(playerId, EstadoMenu.REMOVER);
            EstadoMenu proximo = switch (atual) {
                case REMOVER -> EstadoMenu.ADICIONAR;
                case ADICIONAR -> EstadoMenu.COMPRAR;
                case COMPRAR -> EstadoMenu.REMOVER;
            };
            ESTADOS.put(playerId, proximo);
            // Only the mode item changes; the books and the slot map stay as they were.
            atualizarItemModo(event.getInventory(), proximo, editConfig);
            return;
        }

        // A missing player map yields an empty map, so a click with no recorded menu does nothing.
        Enchantment enchantment = ENCANTAMENTOS_POR_JOGADOR.getOrDefault(playerId, Map.of()).get(slot);
        if (enchantment == null) {
            return;
        }

        EstadoMenu estado = ESTADOS.getOrDefault(playerId, EstadoMenu.REMOVER);

        switch (estado) {
            case REMOVER -> removerEncantamento(player, enchantment, editConfig);
            case ADICIONAR -> adicionarEncantamento(player, enchantment, editConfig);
            case COMPRAR -> comprarLivro(player, enchantment, editConfig);
        }
    }
    /**
     * Moves the chosen enchantment, at its current level, from the held item into a new book.
     */
    private void removerEncantamento(Player player, Enchantment enchantment, YamlConfiguration editConfig) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() == Material.AIR) {
            return;
        }
        if (!item.getEnchantments().containsKey(enchantment)) {
            return;
        }

        // The book keeps this level even above vanilla limits, since addStoredEnchant is called
        // with the restriction-ignoring flag.
        int nivel = item.getEnchantmentLevel(enchantment);

        ItemStack livro = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) livro.getItemMeta();
        meta.addStoredEnchant(enchantment, nivel, true);
        livro.setItemMeta(meta);

        // Space is checked before charging so a full inventory never costs money, and charging
        // comes before removal so a failed payment leaves the item untouched.
        if (!Bigorna.temEspaco(player, livro)) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.inventario_cheio", "&cVocê não possui espaço no inventario esvazie antes"));
            return;
        }

        // Price comes from Valor_Encantamento_Remover.<KEY>, defaulting to Bigorna.precoLivro.
        double valor = editConfig.getDouble("Valor_Encantamento_Remover." + enchantment.getKey().getKey().toUpperCase(), Bigorna.precoLivro);
        if (!Bigorna.cobrar(player, valor)) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.saldo_insuficiente", "&cVocê não possui dinheiro suficiente"));
            return;
        }

        item.removeEnchantment(enchantment);
        player.getInventory().addItem(livro);
        player.sendMessage(Bigorna.traduzir(plugin, "mensagens.encantamento_removido", "&aEncantamento removido e livro devolvido!"));
    }

    /**
     * Raises the held item's enchantment by one level, priced as the unit value times the doubling
     * multiplier.
     */
    private void adicionarEncantamento(Player player, Enchantment enchantment, YamlConfiguration editConfig) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() == Material.AIR) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.item_mao", "&eSegure um item na mão para editar."));
            return;
        }

        int nivelAtual = item.getEnchantmentLevel(enchantment);
        // Limite_Encantamentos.<KEY> overrides the vanilla maximum; with no entry, the
        // enchantment's own max level is the cap.
        int limite = editConfig.getInt("Limites_Encantamentos." + enchantment.getKey().getKey().toUpperCase(), enchantment.getMaxLevel());
        if (nivelAtual >= limite) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.nivel_maximo", "&eO nível máximo permitido para este encantamento foi atingido."));
            return;
        }

        long quantidadeNecessaria = calcularQuantidadeParaEvoluir(nivelAtual);
        double valorUnitario = editConfig.getDouble("Valor_Encantamento_Adicionar." + enchantment.getKey().getKey().toUpperCase(), Bigorna.precoLivro);
        // Example: unit 100 at level 3 gives multiplier 1 << 2 = 4, so reaching level 4 costs 400;
        // levels 0 and 1 cost 100.
        double valorTotal = valorUnitario * quantidadeNecessaria;

        if (!Bigorna.cobrar(player, valorTotal)) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.saldo_insuficiente", "&cSaldo insuficiente!"));
            return;
        }

        int novoNivel = nivelAtual + 1;
        // addUnsafeEnchantment skips Bukkit's level and item-type checks, so the configured limit
        // is the only cap here.
        item.addUnsafeEnchantment(enchantment, novoNivel);
        player.sendMessage(Bigorna.traduzir(plugin, "mensagens.encantamento_adicionado", "&aEncantamento adicionado com sucesso!"));
    }

    // Multiplicador de custo: 1 até o nível 1, depois dobra a cada nível.
    private long calcularQuantidadeParaEvoluir(int nivelAtual) {
        if (nivelAtual <= 1) {
            return 1L;
        }
        // Level 2 gives 2, level 3 gives 4, level 4 gives 8.
        return 1L << (nivelAtual - 1);
    }

    /**
     * Always sells a level-1 book; it is refused only when the configured limit is below 1.
     */
    private void comprarLivro(Player player, Enchantment enchantment, YamlConfiguration editConfig) {
        int nivelDesejado = 1;
        int limite = editConfig.getInt("Limites_Encantamentos." + enchantment.getKey().getKey().toUpperCase(), enchantment.getMaxLevel());
        if (nivelDesejado > limite) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.nivel_maximo", "&eO nível máximo permitido para este encantamento foi atingido."));
            return;
        }

        double valor = editConfig.getDouble("Valor_Encantamento_Compra." + enchantment.getKey().getKey().toUpperCase(), Bigorna.precoLivro);

        ItemStack livro = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) livro.getItemMeta();
        meta.addStoredEnchant(enchantment, nivelDesejado, true);
        livro.setItemMeta(meta);

        // As in removal, space is checked before charging so a full inventory costs nothing.
        if (!Bigorna.temEspaco(player, livro)) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.inventario_cheio", "&cVocê não possui espaço no inventario esvazie antes"));
            return;
        }

        if (!Bigorna.cobrar(player, valor)) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.saldo_insuficiente", "&cVocê não possui dinheiro suficiente"));
            return;
        }

        player.getInventory().addItem(livro);
        player.sendMessage(Bigorna.traduzir(plugin, "mensagens.livro_comprado", "&aLivro comprado com sucesso!"));
    }

    @Override
    public Inventory getInventory() {
        return inventarioAtual;
    }
}
