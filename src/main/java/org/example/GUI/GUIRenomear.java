/*
 * Shows a nine-slot menu, built from EditGUI.yml, whose slots choose an edit to the item in the
 * player's main hand: rename it, replace its lore, or remove its lore. Clicking a rename or lore
 * option stores the chosen action under the player's UUID in a static concurrent map and closes
 * the menu. The player's next chat message is then taken by onChat, which charges the configured
 * price and applies the text on the main thread. Removing the lore is charged and applied at once,
 * on the click. EditGUI.yml is read again on every open, click and chat reply, so changes to it
 * apply without a reload.
 */
package org.example.GUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import net.kyori.adventure.text.minimessage.tag.standard.StandardTags;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.example.Bigorna;

/**
 * GUI para renomear itens através de chat.
 */
@SuppressWarnings("deprecation")
public class GUIRenomear implements Listener, InventoryHolder {

    /**
     * The back button is placed after the configured slots, so it overwrites any item configured
     * for slot 8, the last slot of the nine-slot menu.
     */
    private static final int SLOT_VOLTAR = 8;

    private final JavaPlugin plugin;
    /**
     * Set by each call to abrirInventario and returned by getInventory. It is one field per
     * instance, so every opening through this instance replaces it.
     */
    private Inventory inventarioAtual;

    /**
     * Ações possíveis dentro da GUI de renomear.
     */
    public enum AcaoRenomear { ADICIONA_NOME, ADICIONA_DESCRICAO, RETIRA_DESCRICAO }

    /**
     * Guarda o próximo input de chat do jogador após uma seleção.
     */
    private static final Map<UUID, AcaoRenomear> AGUARDANDO_CONFIRMACAO = new ConcurrentHashMap<>();

    /**
     * Tags de interação que não são aceitas em textos digitados pelos jogadores.
     */
    private static final MiniMessage TAGS_INTERACAO = MiniMessage.builder()
            .tags(TagResolver.resolver(
                    StandardTags.clickEvent(),
                    StandardTags.hoverEvent(),
                    StandardTags.insertion(),
                    StandardTags.selector(),
                    StandardTags.score(),
                    StandardTags.nbt()))
            .build();

    /**
     * Cria a GUI de renomear.
     *
     * @param plugin Plugin principal
     */
    public GUIRenomear(JavaPlugin plugin) { this.plugin = plugin; }

    /**
     * Abre a GUI de renomear para o jogador.
     *
     * @param jogador Jogador que abrirá a GUI
     */
    public void abrir(Player jogador) {
        // Delegates to the static overload with the plugin given to the constructor.
        abrir(plugin, jogador);
    }

    /**
     * Abre a GUI de renomear para o jogador.
     *
     * @param plugin Plugin principal
     * @param jogador Jogador que abrirá a GUI
     */
    public static void abrir(JavaPlugin plugin, Player jogador) {
        // With the main plugin, the shared instance opens the menu, so the inventory's holder is
        // the listener whose onMenuClick checks it. Other plugins get a copy built below.
        if (plugin instanceof Bigorna bigorna) {
            bigorna.getGuiRenomear().abrirInventario(jogador);
            return;
        }

        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));
        String titulo = editConfig.getString("GUI_Renomear", "Renomear");
        // The holder is null here, so onMenuClick's holder check does not match clicks in this
        // menu.
        Inventory inv = Bukkit.createInventory(null, 9, Bigorna.textoFormatado(titulo));
        // Every slot starts as air, so only configured slots and the back button show items.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, new ItemStack(Material.AIR));

        ConfigurationSection slotsSec = editConfig.getConfigurationSection("MenuGUI_Renomear.slots");
        if (slotsSec != null) {
            for (String key : slotsSec.getKeys(false)) {
                // Each key under slots is parsed as the slot number, so keys must be integers; a
                // key such as "a" throws NumberFormatException and the rest of the menu is not
                // built.
                int slot = Integer.parseInt(key);
                Material mat = Material.matchMaterial(slotsSec.getString(key + ".Material", "PAPER"));
                // An unknown material name falls back to paper, e.g. a misspelled "PAPR" still
                // gives a paper item.
                if (mat == null) mat = Material.PAPER;
                ItemStack item = new ItemStack(mat);
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.displayName(Bigorna.textoFormatado(slotsSec.getString(key + ".Nome", "<white>Opção</white>")));
                    List<Component> lore = new ArrayList<>();
                    for (String ln : slotsSec.getStringList(key + ".Descricao"))
                        lore.add(Bigorna.textoFormatado(ln));
                    // Lore is only set when Descricao has lines, so a slot without it keeps the
                    // item's default lore.
                    if (!lore.isEmpty()) meta.lore(lore);
                    item.setItemMeta(meta);
                }
                inv.setItem(slot, item);
            }
        }
        adicionarBotaoVoltar(inv, editConfig);

        jogador.openInventory(inv);
    }

    private void abrirInventario(Player jogador) {
        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));
        String titulo = editConfig.getString("GUI_Renomear", "Renomear");
        // Passing this as holder is what lets onMenuClick recognise the menu by comparing
        // getHolder() with this instance.
        inventarioAtual = Bukkit.createInventory(this, 9, Bigorna.textoFormatado(titulo));
        for (int i = 0; i < inventarioAtual.getSize(); i++) inventarioAtual.setItem(i, new ItemStack(Material.AIR));

        ConfigurationSection slotsSec = editConfig.getConfigurationSection("MenuGUI_Renomear.slots");
        if (slotsSec != null) {
            for (String key : slotsSec.getKeys(false)) {
                int slot = Integer.parseInt(key);
                Material mat = Material.matchMaterial(slotsSec.getString(key + ".Material", "PAPER"));
                if (mat == null) mat = Material.PAPER;
                ItemStack item = new ItemStack(mat);
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.displayName(Bigorna.textoFormatado(slotsSec.getString(key + ".Nome", "<white>Opção</white>")));
                    List<Component> lore = new ArrayList<>();
                    for (String ln : slotsSec.getStringList(key + ".Descricao"))
                        lore.add(Bigorna.textoFormatado(ln));
                    if (!lore.isEmpty()) meta.lore(lore);
                    item.setItemMeta(meta);
                }
                inventarioAtual.setItem(slot, item);
            }
        }
        adicionarBotaoVoltar(inventarioAtual, editConfig);

        jogador.openInventory(inventarioAtual);
    }

    /**
     * Builds the back button from Botao_Voltar, defaulting to an arrow named "Voltar" in yellow,
     * and applies the same material fallback and empty-lore rule as the slot items.
     */
    private static void adicionarBotaoVoltar(Inventory inv, YamlConfiguration editConfig) {
        Material mat = Material.matchMaterial(editConfig.getString("Botao_Voltar.Material", "ARROW"));
        if (mat == null) mat = Material.ARROW;
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Bigorna.textoFormatado(editConfig.getString("Botao_Voltar.Nome", "<yellow>Voltar</yellow>")));
            List<Component> lore = new ArrayList<>();
            for (String ln : editConfig.getStringList("Botao_Voltar.Descricao"))
                lore.add(Bigorna.textoFormatado(ln));
            if (!lore.isEmpty()) meta.lore(lore);
            item.setItemMeta(meta);
        }
        inv.setItem(SLOT_VOLTAR, item);
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        // Clicks in any view whose top inventory is not held by this instance are left untouched.
        if (e.getView().getTopInventory().getHolder() != this) return;
        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));
        // Cancelled before the slot check, so clicks in the player's own inventory below the menu
        // are blocked too, and no item moves while the menu is open.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player jogador)) return;
        // Raw slots 0 to 8 are the menu; 9 and above belong to the player's inventory and do
        // nothing more.
        if (e.getRawSlot() >= e.getView().getTopInventory().getSize()) return;
        if (e.getRawSlot() == SLOT_VOLTAR) {
            if (plugin instanceof Bigorna bigorna) bigorna.getMenuGUI().abrir(jogador);
            else new MenuGUI(plugin).abrir(jogador);
            return;
        }

        // Slots without a Funcao key return null, so clicking a decorative slot does nothing.
        String funcao = getFuncaoRenomear(editConfig, e.getRawSlot());
        if (funcao == null) return;
        AcaoRenomear acao = mapearAcao(funcao);
        if (acao == null) {
            jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.erro_funcao",
                    "&cErro em EditGUI.yml - Função não foi declarada"));
            return;
        }
        // Removing the lore needs no text, so it skips the chat step.
        if (acao == AcaoRenomear.RETIRA_DESCRICAO) {
            aplicarRemocaoLore(jogador, editConfig);
            return;
        }

        // Stored before closing the menu. A second choice before chatting overwrites the first, so
        // only the last selected action waits for a message.
        AGUARDANDO_CONFIRMACAO.put(jogador.getUniqueId(), acao);
        jogador.closeInventory();
        if (acao == AcaoRenomear.ADICIONA_NOME) {
            jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.digite_nome",
                    "&eDigite o novo nome do item no chat."));
        } else {
            jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.digite_lore",
                    "&eDigite o novo lore ou remover para apagar."));
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player jogador = e.getPlayer();
        AcaoRenomear acao = AGUARDANDO_CONFIRMACAO.remove(jogador.getUniqueId());
        // No pending action, or another message of the same player took it: ordinary chat.
        if (acao == null) return;
        // Cancela o evento para que a resposta não apareça no chat.
        e.setCancelled(true);

        // Chat arrives off the main thread, so the item and the balance are changed on the next
        // tick of the main thread.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            // The item is read when the message is handled, not when the menu was clicked.
            ItemStack itemMao = jogador.getInventory().getItemInMainHand();
            // The pending action was already taken from the map, so with an empty hand the player
            // is not charged and must pick the option again from the menu.
            if (itemMao.getType() == Material.AIR) {
                jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.item_mao",
                        "&eSegure um item na mão para editar."));
                return;
            }

            ItemMeta meta = itemMao.getItemMeta();
            // Returns before charging, so an item without meta costs nothing.
            if (meta == null) return;

            YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));
            // Each action has its own price key; a missing key makes the edit free.
            double valor = switch (acao) {
                case ADICIONA_NOME -> editConfig.getDouble("Menu_Renomear.ValorRenomear", 0.0D);
                case ADICIONA_DESCRICAO -> editConfig.getDouble("Menu_Renomear.ValorDescricao", 0.0D);
                case RETIRA_DESCRICAO -> editConfig.getDouble("Menu_Renomear.ValorRemoverDescricao", 0.0D);
            };
            // The charge comes before the edit, and a failed charge leaves the item unchanged.
            if (!Bigorna.cobrar(jogador, valor)) {
                jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.saldo_insuficiente", "&cSaldo insuficiente!"));
                return;
            }

            String mensagem = e.getMessage();
            if (acao == AcaoRenomear.ADICIONA_NOME) {
                // O nome novo vem do chat e passa pelo mesmo formatador dos textos da GUI, sem tags de interação.
                meta.displayName(Bigorna.textoFormatado(textoDoJogador(mensagem)));
                jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.nome_alterado", "&aNome alterado!"));
            } else {
                // Only for lore: "remover" in any case, e.g. "REMOVER", clears the lore instead of
                // setting it to that word.
                if (mensagem.equalsIgnoreCase("remover")) {
                    meta.lore(null);
                    jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.lore_removida", "&aLore removida!"));
                } else {
                    // A descrição é substituída por uma única linha formatada.
                    meta.lore(Collections.singletonList(Bigorna.textoFormatado(textoDoJogador(mensagem))));
                    jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.lore_alterada", "&aLore alterada!"));
                }
            }
            // The edited meta only reaches the item when it is set back here.
            itemMao.setItemMeta(meta);
        });
    }

    /**
     * escapeTags escapes only the tags known to TAGS_INTERACAO, so a typed <click:...> or
     * <hover:...> stays literal text while colour and style tags still pass to textoFormatado.
     */
    private static String textoDoJogador(String mensagem) {
        return TAGS_INTERACAO.escapeTags(mensagem);
    }

    /**
     * Reads the Funcao text configured for the clicked slot, e.g. MenuGUI_Renomear.slots.3.Funcao
     * for slot 3.
     */
    private String getFuncaoRenomear(YamlConfiguration editConfig, int rawSlot) {
        return editConfig.getString("MenuGUI_Renomear.slots." + rawSlot + ".Funcao");
    }

    private AcaoRenomear mapearAcao(String funcao) {
        // Lower-casing makes the aliases case-insensitive, e.g. "Lore" maps to ADICIONA_DESCRICAO.
        // Any other text yields null, which onMenuClick reports as an undeclared function.
        return switch (funcao.toLowerCase()) {
            case "renomearnome", "adiciona_nome", "nome" -> AcaoRenomear.ADICIONA_NOME;
            case "renomeardescricao", "adiciona_descricao", "descricao", "lore" -> AcaoRenomear.ADICIONA_DESCRICAO;
            case "removerdescricao", "retira_descricao", "remover_lore" -> AcaoRenomear.RETIRA_DESCRICAO;
            default -> null;
        };
    }

    /**
     * Follows the same checks as the chat path, an empty hand and then missing meta, before
     * charging the ValorRemoverDescricao price. Only after a successful charge does it clear the
     * lore and close the menu.
     */
    private void aplicarRemocaoLore(Player jogador, YamlConfiguration editConfig) {
        ItemStack itemMao = jogador.getInventory().getItemInMainHand();
        if (itemMao.getType() == Material.AIR) {
            jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.item_mao",
                    "&eSegure um item na mão para editar."));
            return;
        }

        ItemMeta meta = itemMao.getItemMeta();
        if (meta == null) return;
        double valor = editConfig.getDouble("Menu_Renomear.ValorRemoverDescricao", 0.0D);
        if (!Bigorna.cobrar(jogador, valor)) {
            jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.saldo_insuficiente", "&cSaldo insuficiente!"));
            return;
        }
        meta.lore(null);
        itemMao.setItemMeta(meta);
        jogador.closeInventory();
        jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.lore_removida", "&aLore removida!"));
    }

    /**
     * Returns the inventory last built by abrirInventario, or null before the first opening
     * through this instance.
     */
    @Override
    public Inventory getInventory() { return inventarioAtual; }
}
