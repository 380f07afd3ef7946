package org.example.GUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.example.Bigorna;

/**
 * Regras para juntar livros encantados do inventário.
 */
public final class GUIUpgrade {

    private GUIUpgrade() {}

    /**
     * Junta livros encantados do inventário seguindo as regras da GUI de upgrade.
     *
     * @param plugin Plugin principal
     * @param jogador Jogador cujo inventário será ajustado
     */
    public static void juntarLivros(JavaPlugin plugin, Player jogador) {
        // Quantidade de livros por encantamento e por nível.
        Map<Enchantment, Map<Integer, Integer>> encantamentos = new HashMap<>();

        // Counts books per enchantment and level. A book with several stored enchantments is left
        // as it is, so it is never split into several books.
        for (ItemStack item : jogador.getInventory().getContents()) {
            EnchantmentStorageMeta meta = metaDeLivroComUmEncantamento(item);
            if (meta == null)
                continue;
            for (var ent : meta.getStoredEnchants().entrySet()) {
                encantamentos.putIfAbsent(ent.getKey(), new HashMap<>());
                Map<Integer, Integer> niveis = encantamentos.get(ent.getKey());
                niveis.put(ent.getValue(), niveis.getOrDefault(ent.getValue(), 0) + 1);
            }
        }

        if (encantamentos.isEmpty()) {
            jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.inventario_sem_livros",
                    "&eNenhum livro encantado foi encontrado no inventário."));
            return;
        }

        YamlConfiguration editConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "EditGUI.yml"));

        for (var ent : encantamentos.entrySet()) {
            Enchantment enchant = ent.getKey();
            Map<Integer, Integer> niveis = ent.getValue();
            // The key is the uppercased enchantment key, for example
            // "Limites_Encantamentos.SHARPNESS". It defaults to the enchantment's normal maximum
            // level.
            int limite = editConfig.getInt("Limites_Encantamentos." + enchant.getKey().getKey().toUpperCase(), enchant.getMaxLevel());
            boolean mudou;
            // Passes repeat because a merge can create a level missing from the sorted snapshot.
            // Four level-1 books become two level-2 books in the first pass, then one level-3 book
            // in the next.
            do {
                mudou = false;
                List<Integer> niveisOrdenados = new ArrayList<>(niveis.keySet());
                Collections.sort(niveisOrdenados);
                for (int nivel : niveisOrdenados) {
                    int qtd = niveis.getOrDefault(nivel, 0);
                    // Books already at the limit stay as they are, since merging them gains nothing.
                    while (qtd >= 2 && nivel < limite) {
                        // Dois livros do mesmo nível viram um do próximo nível permitido.
                        int novo = Math.min(nivel + 1, limite);
                        niveis.put(nivel, qtd - 2);
                        niveis.put(novo, niveis.getOrDefault(novo, 0) + 1);
                        qtd -= 2;
                        mudou = true;
                    }
                }
                // Drops levels emptied by merging so they are not rebuilt as books.
                niveis.entrySet().removeIf(e -> e.getValue() <= 0);
            } while (mudou);
        }

        // Every book counted above is taken out before the merged set is added back; books with
        // several enchantments stay.
        for (ItemStack item : jogador.getInventory().getContents()) {
            if (metaDeLivroComUmEncantamento(item) != null) {
                jogador.getInventory().remove(item);
            }
        }

        for (var ent : encantamentos.entrySet()) {
            for (var ns : ent.getValue().entrySet()) {
                for (int i = 0; i < ns.getValue(); i++) {
                    ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
                    // Each new book holds a single enchantment. The true flag lets a level above
                    // the normal maximum be stored when the configured limit allows it.
                    meta.addStoredEnchant(ent.getKey(), ns.getKey(), true);
                    book.setItemMeta(meta);
                    // Whatever does not fit drops at the player's feet instead of vanishing.
                    jogador.getInventory().addItem(book).values()
                            .forEach(resto -> jogador.getWorld().dropItemNaturally(jogador.getLocation(), resto));
                }
            }
        }

        jogador.sendMessage(Bigorna.traduzir(plugin, "mensagens.menu_upgrade", "&aLivros combinados com sucesso!"));
    }

    /**
     * The meta of an enchanted book holding exactly one enchantment, else null. Counting and removal
     * both go through this, so every book removed was counted.
     */
    private static EnchantmentStorageMeta metaDeLivroComUmEncantamento(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK)
            return null;
        if (!(item.getItemMeta() instanceof EnchantmentStorageMeta meta) || meta.getStoredEnchants().size() != 1)
            return null;
        return meta;
    }
}
