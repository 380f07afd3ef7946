/*
 * Runs a 27-slot anvil menu whose buttons, titles and forge layout come from EditGUI.yml, and
 * merges the enchantments of two items placed by the player. Each open rebuilds the menu, loads
 * the three forge slots, places configured buttons, then validates the forge slots and fills them
 * with marked placeholder items. Clicks on the two input slots are cancelled and the item moves
 * are redone by hand, and each change recomputes a preview in the result slot. A "forja" or "upar"
 * button consumes the inputs and sets a per-player flag that makes the result takeable. Closing
 * the view returns real inputs, and a confirmed result, to the player.
 */
package org.example.GUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.example.Bigorna;

/**
 * Acts as listener and as holder of every inventory it creates, so the handlers recognise menu
 * views by comparing the top inventory's holder with this instance.
 */
public class MenuGUI implements Listener, InventoryHolder {
    private final JavaPlugin plugin;
    /**
     * Marks placeholder items in their persistent data; the stored value is the config path, but
     * only the key's presence is ever checked.
     */
    private final NamespacedKey placeholderForjaKey;
    /**
     * Maps a slot number to its lowercased button function; cleared and refilled on every rebuild.
     */
    private final Map<Integer, String> mapaDeFuncoes = new HashMap<>();
    /**
     * Keyed by player name; true only between confirmarForja placing a result and that result
     * being taken, the inputs changing, or the view closing.
     */
    private final Map<String, Boolean> resultadoForjaPronto = new HashMap<>();
    /**
     * Defaults only until carregarConfiguracaoForja runs, which happens in the constructor's first
     * rebuild.
     */
    private int slotForjaBase = 13;
    private int slotForjaExtra = 15;
    private int slotForjaResultado = 22;
    /**
     * Templates that are always cloned before being put in a slot, so no inventory holds these
     * instances.
     */
    private ItemStack placeholderForjaBase;
    private ItemStack placeholderForjaExtra;
    private ItemStack placeholderForjaResultado;
    /**
     * Replaced on every rebuild, so it is the newest inventory; the handlers use the event's own
     * top inventory instead of this field.
     */
    private Inventory inventario;
    private String titulo;

    /**
     * Builds the menu once here so getInventory has an inventory before the first open.
     */
    public MenuGUI(JavaPlugin plugin) {
        this.plugin = plugin;
        this.placeholderForjaKey = new NamespacedKey(plugin, "forja-placeholder");
        reconstruirMenu();
    }

    /**
     * Rebuilding on each open rereads EditGUI.yml, so config edits show on the next open; the new
     * inventory has no viewers yet, so the preview step only fills placeholders and puts the
     * result placeholder in place.
     */
    public void abrir(Player player) {
        reconstruirMenu();
        resultadoForjaPronto.put(player.getName(), false);
        atualizarPreviewForja(inventario);
        player.openInventory(inventario);
    }

    private void reconstruirMenu() {
        // Keys missing from the file fall back to the defaults given in each getter below.
        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));

        String tituloConfig = editConfig.getString("GUI_Principal", "Bigorna");
        titulo = Bigorna.textoPlano(tituloConfig);
        inventario = Bukkit.createInventory(this, 27, Bigorna.textoFormatado(tituloConfig));
        mapaDeFuncoes.clear();
        // Forge slots must be known before buttons are placed, because validation afterwards
        // checks those slots for buttons.
        carregarConfiguracaoForja(editConfig);

        ConfigurationSection slots = editConfig.getConfigurationSection("MenuGUI.slots");
        // With no slots section the menu holds only the forge slots, but they still need
        // validating and filling.
        if (slots == null) {
            validarConfiguracaoForja();
            aplicarPlaceholdersForja(inventario);
            return;
        }

        for (String key : slots.getKeys(false)) {
            // Section keys are slot numbers; a non-numeric key makes parseInt throw and stops the
            // rebuild, and numbers outside 0..26 are skipped.
            int slot = Integer.parseInt(key);
            if (slot < 0 || slot >= inventario.getSize()) {
                continue;
            }

            // The capitalised key wins over the lowercase one; a name that matchMaterial cannot
            // resolve becomes STONE.
            String materialName = slots.getString(key + ".Material", slots.getString(key + ".material", "STONE"));
            String nome = slots.getString(key + ".Nome", slots.getString(key + ".display", "<white>Item</white>"));
            String funcao = slots.getString(key + ".Funcao");
            Material material = Material.matchMaterial(materialName);
            if (material == null) {
                material = Material.STONE;
            }

            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.displayName(Bigorna.textoFormatado(nome));
                List<Component> lore = new ArrayList<>();
                for (String linha : slots.getStringList(key + ".Descricao")) {
                    lore.add(Bigorna.textoFormatado(linha));
                }
                if (!lore.isEmpty()) {
                    meta.lore(lore);
                }
                item.setItemMeta(meta);
            }

            inventario.setItem(slot, item);
            // Only a non-blank Funcao makes a button; lowercasing with the root locale lets the
            // switch match "Forja" or "FORJA" alike. Slots without one are decoration whose clicks
            // are cancelled.
            if (funcao != null && !funcao.isBlank()) {
                mapaDeFuncoes.put(slot, funcao.toLowerCase(Locale.ROOT));
            }
        }

        validarConfiguracaoForja();
        aplicarPlaceholdersForja(inventario);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Both the newest inventory and earlier ones have this holder, so any open menu view
        // passes this check.
        if (event.getView().getTopInventory().getHolder() != this) {
            return;
        }
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        // Raw slots 0..26 are the menu, higher ones the player's own inventory; clicks there pass
        // except shift-clicks, which would push items into the menu.
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= event.getView().getTopInventory().getSize()) {
            if (event.isShiftClick()) {
                event.setCancelled(true);
            }
            return;
        }

        Inventory topInventory = event.getView().getTopInventory();
        // Read before any slot changes, so the input-slot branch sees the state as it was when
        // clicked.
        boolean resultadoOcupado = resultadoConfirmado(player, topInventory);
        boolean temPermissaoForja = player.hasPermission("bigorna.menu.forja");

        if (slot == slotForjaResultado) {
            if (!temPermissaoForja) {
                event.setCancelled(true);
                player.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                return;
            }
            // Until confirmation the result slot shows only a preview or placeholder, so taking it
            // is blocked.
            if (!resultadoForjaPronto.getOrDefault(player.getName(), false)) {
                event.setCancelled(true);
                return;
            }
            // The click is left uncancelled so the server moves the result; one tick later the
            // slot holds the taken-out state, and an emptied slot clears the flag and restores the
            // placeholder.
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                if (!temResultado(event.getView().getTopInventory())) {
                    resultadoForjaPronto.put(player.getName(), false);
                    atualizarPreviewForja(event.getView().getTopInventory());
                }
            });
            return;
        }

        // Input slots are always cancelled and the move is redone by manipularCliqueSlotForja, so
        // a placeholder can never reach the cursor. While a confirmed result waits, inputs are
        // locked so a new preview cannot overwrite it.
        if (slot == slotForjaBase || slot == slotForjaExtra) {
            event.setCancelled(true);
            if (!temPermissaoForja) {
                player.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                return;
            }
            if (resultadoOcupado) {
                player.sendMessage(Bigorna.traduzir(plugin, "mensagens.forja_resultado_ocupado", "&eRetire o item do slot de resultado antes de iniciar uma nova forja."));
                return;
            }
            manipularCliqueSlotForja(event, topInventory, slot);
            return;
        }

        // A forge slot that also has a function is handled above and never reaches this lookup.
        String funcao = mapaDeFuncoes.get(slot);
        if (funcao == null) {
            event.setCancelled(true);
            return;
        }

        event.setCancelled(true);
        switch (funcao) {
            case "renomear":
                if (!player.hasPermission("bigorna.menu.renomear")) {
                    player.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                } else {
                    // A Bigorna plugin supplies its own screen instances; any other plugin uses
                    // the static openers.
                    if (plugin instanceof Bigorna) {
                        ((Bigorna) plugin).getGuiRenomear().abrir(player);
                    } else {
                        GUIRenomear.abrir(plugin, player);
                    }
                }
                break;
            case "encantar":
                if (!player.hasPermission("bigorna.menu.encantar")) {
                    player.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                } else {
                    if (plugin instanceof Bigorna) {
                        ((Bigorna) plugin).getGuiEncantar().abrir(player);
                    } else {
                        GUIEncantar.abrir(plugin, player);
                    }
                }
                break;
            case "upgrade":
                if (!player.hasPermission("bigorna.menu.upgrade")) {
                    player.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                } else {
                    GUIUpgrade.juntarLivros(plugin, player);
                }
                break;
            // Both names trigger the same confirmation.
            case "forja":
            case "upar":
                if (!temPermissaoForja) {
                    player.sendMessage(Bigorna.traduzir(plugin, "mensagens.sem_permissao", "&cVocê não tem permissão para isso!"));
                } else {
                    confirmarForja(player, topInventory);
                }
                break;
            // A function string not listed here only reports a config error.
            default:
                player.sendMessage(Bigorna.traduzir(plugin, "mensagens.erro_funcao", "&cErro em EditGUI.yml - Função não foi declarada"));
                break;
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() != this) {
            return;
        }
        // A drag touching an input slot is cancelled while a confirmed result waits.
        if (resultadoConfirmado((Player) event.getWhoClicked(), event.getView().getTopInventory())) {
            for (int rawSlot : event.getRawSlots()) {
                if (rawSlot == slotForjaBase || rawSlot == slotForjaExtra) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
        // Any drag that reaches a menu slot is cancelled whole; drags kept inside the player's
        // inventory go through.
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot < event.getView().getTopInventory().getSize()) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getView().getTopInventory().getHolder() != this) {
            return;
        }
        if (!(event.getPlayer() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getPlayer();
        Inventory topInventory = event.getView().getTopInventory();
        // Inputs go back even when the result was never confirmed, since confirming is what
        // consumes them.
        devolverItem(player, topInventory, slotForjaBase);
        devolverItem(player, topInventory, slotForjaExtra);
        // An unconfirmed result slot holds only a preview, so it is never handed out.
        if (resultadoConfirmado(player, topInventory)) {
            devolverItem(player, topInventory, slotForjaResultado);
        }
        // Removing the entry makes the next open start from false.
        resultadoForjaPronto.remove(player.getName());
    }

    /**
     * Rereads the real inputs and recomputes the result rather than trusting the preview in the
     * result slot.
     */
    private void confirmarForja(Player player, Inventory inventory) {
        if (resultadoConfirmado(player, inventory)) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.forja_resultado_ocupado", "&eRetire o item do slot de resultado antes de iniciar uma nova forja."));
            return;
        }

        // Placeholders read as null here, so an empty input gives the "place two items" message.
        ItemStack itemBase = obterItemRealForja(inventory.getItem(slotForjaBase));
        ItemStack itemExtra = obterItemRealForja(inventory.getItem(slotForjaExtra));

        if (itemBase == null || itemExtra == null || itemBase.getType() == Material.AIR || itemExtra.getType() == Material.AIR) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.coloque_itens", "&eColoque dois itens para combinar!"));
            return;
        }

        ItemStack resultado = criarResultadoForja(itemBase, itemExtra);
        if (resultado == null) {
            player.sendMessage(Bigorna.traduzir(plugin, "mensagens.forja_sem_resultado", "&eEssa combinação não gera resultado válido."));
            return;
        }

        // Both whole input stacks are consumed, whatever their amounts; clearing puts the
        // placeholders back.
        definirItemNoSlotForja(inventory, slotForjaBase, null);
        definirItemNoSlotForja(inventory, slotForjaExtra, null);
        inventory.setItem(slotForjaResultado, resultado);
        resultadoForjaPronto.put(player.getName(), true);
        player.sendMessage(Bigorna.traduzir(plugin, "mensagens.menu_forja", "&aItens combinados com sucesso!"));
    }

    private void atualizarPreviewForja(Inventory inventory) {
        // Only the first viewer's flag is checked; when that viewer has a confirmed result, the
        // slot is left alone so the preview does not replace it.
        if (!inventory.getViewers().isEmpty() && inventory.getViewers().get(0) instanceof Player) {
            Player player = (Player) inventory.getViewers().get(0);
            if (resultadoConfirmado(player, inventory)) {
                return;
            }
        }

        aplicarPlaceholdersForja(inventory);

        ItemStack itemBase = obterItemRealForja(inventory.getItem(slotForjaBase));
        ItemStack itemExtra = obterItemRealForja(inventory.getItem(slotForjaExtra));
        ItemStack preview = criarResultadoForja(itemBase, itemExtra);
        // With no valid combination the result slot falls back to its placeholder.
        inventory.setItem(slotForjaResultado, preview == null ? placeholderForjaResultado.clone() : preview);
    }

    /**
     * Returns null when an input is missing or neither input has enchantments; the caller turns
     * null into a message or a placeholder.
     */
    private ItemStack criarResultadoForja(ItemStack itemBase, ItemStack itemExtra) {
        if (itemBase == null || itemExtra == null || itemBase.getType() == Material.AIR || itemExtra.getType() == Material.AIR) {
            return null;
        }

        // After this swap the base is a book only when both inputs are books.
        ParForja parForja = normalizarParForja(itemBase, itemExtra);
        itemBase = parForja.itemBase();
        itemExtra = parForja.itemExtra();

        Map<Enchantment, Integer> encantamentosBase = obterEncantamentos(itemBase);
        Map<Enchantment, Integer> encantamentosExtra = obterEncantamentos(itemExtra);
        if (encantamentosBase.isEmpty() && encantamentosExtra.isEmpty()) {
            return null;
        }

        boolean baseEhLivro = itemBase.getType() == Material.ENCHANTED_BOOK;
        // Two books give a fresh book holding only the combined enchantments; any other pair gives
        // a copy of the base item, keeping its name and other data.
        ItemStack resultado = baseEhLivro ? new ItemStack(Material.ENCHANTED_BOOK) : itemBase.clone();
        // Read from disk on each call so level-limit edits apply to the next preview without
        // reopening.
        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));

        if (baseEhLivro) {
            EnchantmentStorageMeta metaResultado = (EnchantmentStorageMeta) resultado.getItemMeta();
            if (metaResultado == null) {
                return null;
            }
            aplicarEncantamentosNoLivro(metaResultado, encantamentosBase, encantamentosExtra, editConfig);
            resultado.setItemMeta(metaResultado);
            return resultado;
        }

        ItemMeta metaResultado = resultado.getItemMeta();
        if (metaResultado == null) {
            return null;
        }

        aplicarEncantamentosNoItem(metaResultado, encantamentosBase, encantamentosExtra, editConfig);
        resultado.setItemMeta(metaResultado);
        return resultado;
    }

    private void aplicarEncantamentosNoLivro(EnchantmentStorageMeta metaResultado, Map<Enchantment, Integer> encantamentosBase, Map<Enchantment, Integer> encantamentosExtra, YamlConfiguration editConfig) {
        Map<Enchantment, Integer> encantamentosCombinados = combinarEncantamentos(encantamentosBase, encantamentosExtra, editConfig);
        // Books keep enchantments as stored enchants; the true argument allows levels above the
        // vanilla maximum, up to the configured limit.
        encantamentosCombinados.forEach((enchantment, level) -> metaResultado.addStoredEnchant(enchantment, level, true));
    }

    private void aplicarEncantamentosNoItem(ItemMeta metaResultado, Map<Enchantment, Integer> encantamentosBase, Map<Enchantment, Integer> encantamentosExtra, YamlConfiguration editConfig) {
        Map<Enchantment, Integer> encantamentosCombinados = combinarEncantamentos(encantamentosBase, encantamentosExtra, editConfig);
        // The clone already has the base enchants, so these calls overwrite their levels with the
        // combined ones.
        encantamentosCombinados.forEach((enchantment, level) -> metaResultado.addEnchant(enchantment, level, true));
    }

    /**
     * Starts from the base enchantments and merges each extra one under its limit; base
     * enchantments absent from the extra keep their level, even above the limit.
     */
    private Map<Enchantment, Integer> combinarEncantamentos(Map<Enchantment, Integer> encantamentosBase, Map<Enchantment, Integer> encantamentosExtra, YamlConfiguration editConfig) {
        Map<Enchantment, Integer> encantamentosCombinados = new HashMap<>(encantamentosBase);
        encantamentosExtra.forEach((enchantment, levelExtra) -> {
            // The limit key is the enchantment's key in upper case, e.g.
            // Limites_Encantamentos.SHARPNESS, with the vanilla maximum as default.
            int limite = editConfig.getInt("Limites_Encantamentos." + enchantment.getKey().getKey().toUpperCase(), enchantment.getMaxLevel());
            int levelBase = encantamentosCombinados.getOrDefault(enchantment, 0);
            int novoNivel = calcularNivelCombinado(levelBase, levelExtra, limite);
            encantamentosCombinados.put(enchantment, novoNivel);
        });
        return encantamentosCombinados;
    }

    /**
     * Examples: base 0, extra 4, limit 3 gives 3; base 2, extra 2, limit 5 gives 3; base 5, extra
     * 5, limit 5 stays 5; base 4, extra 2 gives 4.
     */
    private int calcularNivelCombinado(int nivelBase, int nivelExtra, int limite) {
        if (nivelBase <= 0) {
            return Math.min(nivelExtra, limite);
        }
        if (nivelBase == nivelExtra) {
            return Math.min(nivelBase + 1, limite);
        }
        return Math.min(Math.max(nivelBase, nivelExtra), limite);
    }

    /**
     * Moves a lone book to the extra position, so a sword in the extra slot and a book in the base
     * slot still yield an enchanted sword.
     */
    private ParForja normalizarParForja(ItemStack itemBase, ItemStack itemExtra) {
        boolean baseEhLivro = itemBase.getType() == Material.ENCHANTED_BOOK;
        boolean extraEhLivro = itemExtra.getType() == Material.ENCHANTED_BOOK;
        if (baseEhLivro && !extraEhLivro) {
            return new ParForja(itemExtra, itemBase);
        }
        return new ParForja(itemBase, itemExtra);
    }

    private boolean temResultado(Inventory inventory) {
        ItemStack resultado = inventory.getItem(slotForjaResultado);
        // Placeholders and air count as empty.
        return resultado != null && resultado.getType() != Material.AIR && !ehPlaceholderForja(resultado);
    }

    /**
     * Both parts are needed: a preview fills the slot while the flag is false, and the flag stays
     * true for a tick after the result is taken.
     */
    private boolean resultadoConfirmado(Player player, Inventory inventory) {
        return resultadoForjaPronto.getOrDefault(player.getName(), false) && temResultado(inventory);
    }

    /**
     * The slot is reset to its placeholder before the item is given, so the item is never in both
     * places.
     */
    private void devolverItem(Player player, Inventory inventory, int slot) {
        ItemStack item = obterItemRealForja(inventory.getItem(slot));
        if (item == null || item.getType() == Material.AIR) {
            definirItemNoSlotForja(inventory, slot, null);
            return;
        }

        definirItemNoSlotForja(inventory, slot, null);
        Map<Integer, ItemStack> sobrou = player.getInventory().addItem(item);
        if (!sobrou.isEmpty()) {
            // Whatever the player's inventory cannot hold is dropped at their location.
            sobrou.values().forEach(restante -> player.getWorld().dropItemNaturally(player.getLocation(), restante));
        }
    }

    /**
     * Merges applied enchantments with stored book enchantments; for the same enchantment the
     * stored level wins.
     */
    private Map<Enchantment, Integer> obterEncantamentos(ItemStack item) {
        Map<Enchantment, Integer> encantamentos = new HashMap<>(item.getEnchantments());
        if (item.getItemMeta() instanceof EnchantmentStorageMeta) {
            EnchantmentStorageMeta metaLivro = (EnchantmentStorageMeta) item.getItemMeta();
            encantamentos.putAll(metaLivro.getStoredEnchants());
        }
        return encantamentos;
    }

    /**
     * Reads the three slots and placeholders without checking them; validarConfiguracaoForja does
     * that after buttons are placed.
     */
    private void carregarConfiguracaoForja(YamlConfiguration editConfig) {
        // Esses slots podem mudar sem quebrar os botoes comuns, desde que continuem unicos e dentro do menu.
        slotForjaBase = editConfig.getInt("Forja.Slots.Item_Principal", 13);
        slotForjaExtra = editConfig.getInt("Forja.Slots.Item_Secundario", 15);
        slotForjaResultado = editConfig.getInt("Forja.Slots.Resultado", 22);

        placeholderForjaBase = criarPlaceholderForja(editConfig, "Forja.Placeholders.Item_Principal", Material.HOPPER, "<gray>Item Principal</gray>");
        placeholderForjaExtra = criarPlaceholderForja(editConfig, "Forja.Placeholders.Item_Secundario", Material.ENCHANTED_BOOK, "<gray>Item Secundário</gray>");
        placeholderForjaResultado = criarPlaceholderForja(editConfig, "Forja.Placeholders.Resultado", Material.ANVIL, "<gray>Resultado da Forja</gray>");
    }

    /**
     * This must run after the menu items are placed, because it checks forge slots against them.
     * Any conflict resets all three forge slots together, and menu items on those slots give way.
     */
    private void validarConfiguracaoForja() {
        // Every check only raises the flag, so several faults still lead to one warning and one
        // reset.
        boolean invalida = false;
        Set<Integer> slotsForja = new HashSet<>();

        if (!slotValido(slotForjaBase) || !slotValido(slotForjaExtra) || !slotValido(slotForjaResultado)) {
            invalida = true;
        }

        slotsForja.add(slotForjaBase);
        slotsForja.add(slotForjaExtra);
        slotsForja.add(slotForjaResultado);
        // A set of fewer than three means two slots coincide, e.g. 13, 13 and 22 give a set of
        // size 2.
        if (slotsForja.size() < 3) {
            invalida = true;
        }

        // Any menu item on a forge slot, a button or one without a function, would be taken as the
        // player's input.
        for (Integer slotForja : slotsForja) {
            // The range check keeps getItem from being called with an index outside the inventory.
            if (slotValido(slotForja) && inventario.getItem(slotForja) != null) {
                invalida = true;
                break;
            }
        }

        if (!invalida) {
            return;
        }

        plugin.getLogger().warning("Configuracao invalida da forja em EditGUI.yml. Os slots da forja nao podem repetir entre si, sair do intervalo do menu ou ocupar o slot de um item do menu. Usando padrao 13, 15 e 22, sem itens do menu neles.");
        slotForjaBase = 13;
        slotForjaExtra = 15;
        slotForjaResultado = 22;
        // Buttons removed here keep their entries in mapaDeFuncoes, but clicks on forge slots are
        // handled before that lookup.
        for (int slot : List.of(slotForjaBase, slotForjaExtra, slotForjaResultado)) {
            inventario.setItem(slot, null);
        }
    }

    /**
     * 27 matches the size passed to createInventory.
     */
    private boolean slotValido(int slot) {
        return slot >= 0 && slot < 27;
    }

    private ItemStack criarPlaceholderForja(YamlConfiguration editConfig, String caminho, Material materialPadrao, String nomePadrao) {
        Material material = Material.matchMaterial(editConfig.getString(caminho + ".Material", materialPadrao.name()));
        // Air is rejected because an air stack has no meta to carry the marker key.
        if (material == null || material == Material.AIR) {
            material = materialPadrao;
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Bigorna.textoFormatado(editConfig.getString(caminho + ".Nome", nomePadrao)));

            List<Component> lore = new ArrayList<>();
            for (String linha : editConfig.getStringList(caminho + ".Descricao")) {
                lore.add(Bigorna.textoFormatado(linha));
            }
            if (!lore.isEmpty()) {
                meta.lore(lore);
            }

            // The marker is what ehPlaceholderForja looks for, so placeholders differ from real
            // items of the same material and name.
            meta.getPersistentDataContainer().set(placeholderForjaKey, PersistentDataType.STRING, caminho);
            item.setItemMeta(meta);
        }
        return item;
    }

    private void aplicarPlaceholdersForja(Inventory inventory) {
        // Placeholders existem so para orientar o fluxo da forja e nao devem virar item real do jogador.
        aplicarPlaceholderSeVazio(inventory, slotForjaBase, placeholderForjaBase);
        aplicarPlaceholderSeVazio(inventory, slotForjaExtra, placeholderForjaExtra);
        aplicarPlaceholderSeVazio(inventory, slotForjaResultado, placeholderForjaResultado);
    }

    /**
     * Replaces an empty slot or an old placeholder with a fresh clone; a real item is left in
     * place.
     */
    private void aplicarPlaceholderSeVazio(Inventory inventory, int slot, ItemStack placeholder) {
        ItemStack atual = inventory.getItem(slot);
        if (atual == null || atual.getType() == Material.AIR || ehPlaceholderForja(atual)) {
            inventory.setItem(slot, placeholder.clone());
        }
    }

    /**
     * Redoes the cancelled click by hand; every click type except a number key moves the whole
     * stack, with no splitting.
     */
    private void manipularCliqueSlotForja(InventoryClickEvent event, Inventory inventory, int slot) {
        Player player = (Player) event.getWhoClicked();

        if (event.getClick() == ClickType.NUMBER_KEY) {
            int hotbarSlot = event.getHotbarButton();
            // A negative hotbar button means no hotbar key was involved.
            if (hotbarSlot < 0) {
                return;
            }

            ItemStack itemHotbar = player.getInventory().getItem(hotbarSlot);
            ItemStack itemSlot = obterItemRealForja(inventory.getItem(slot));
            // The slot's real item goes to the hotbar and the hotbar item into the slot; an empty
            // side becomes air or the placeholder.
            player.getInventory().setItem(hotbarSlot, itemSlot == null ? new ItemStack(Material.AIR) : itemSlot);
            definirItemNoSlotForja(inventory, slot, itemHotbar);
        } else {
            ItemStack cursor = event.getCursor();
            ItemStack itemSlot = obterItemRealForja(inventory.getItem(slot));
            boolean cursorVazio = cursor == null || cursor.getType() == Material.AIR;
            boolean slotVazio = itemSlot == null || itemSlot.getType() == Material.AIR;

            // Three cases: place the cursor stack, pick up the slot's item, or swap both; with
            // both empty nothing moves.
            if (slotVazio && !cursorVazio) {
                definirItemNoSlotForja(inventory, slot, cursor.clone());
                player.setItemOnCursor(new ItemStack(Material.AIR));
            } else if (!slotVazio && cursorVazio) {
                player.setItemOnCursor(itemSlot);
                definirItemNoSlotForja(inventory, slot, null);
            } else if (!slotVazio) {
                definirItemNoSlotForja(inventory, slot, cursorVazio ? null : cursor.clone());
                player.setItemOnCursor(itemSlot);
            }
        }

        // Any change to the inputs invalidates an earlier confirmation before the preview is
        // recomputed.
        resultadoForjaPronto.put(player.getName(), false);
        atualizarPreviewForja(inventory);
    }

    /**
     * Emptying a forge slot puts back its placeholder instead of air, so forge slots are never
     * blank; other slots become air.
     */
    private void definirItemNoSlotForja(Inventory inventory, int slot, ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            if (slot == slotForjaBase) {
                inventory.setItem(slot, placeholderForjaBase.clone());
            } else if (slot == slotForjaExtra) {
                inventory.setItem(slot, placeholderForjaExtra.clone());
            } else if (slot == slotForjaResultado) {
                inventory.setItem(slot, placeholderForjaResultado.clone());
            } else {
                inventory.setItem(slot, new ItemStack(Material.AIR));
            }
            return;
        }
        inventory.setItem(slot, item);
    }

    /**
     * Checks only whether the key is present, not its value.
     */
    private boolean ehPlaceholderForja(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }
        return meta.getPersistentDataContainer().has(placeholderForjaKey, PersistentDataType.STRING);
    }

    /**
     * Turns placeholders into null so the callers treat them as empty slots.
     */
    private ItemStack obterItemRealForja(ItemStack item) {
        if (ehPlaceholderForja(item)) {
            return null;
        }
        return item;
    }

    @Override
    public Inventory getInventory() {
        return inventario;
    }

    /**
     * Holds the input pair after normalizarParForja may have swapped it.
     */
    private record ParForja(ItemStack itemBase, ItemStack itemExtra) {
    }
}
