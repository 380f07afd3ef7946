package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class TextoEEspacoTest extends ServidorDeTeste {

    private static ItemStack pilha(Material material, int quantidade) {
        ItemStack item = new ItemStack(material);
        item.setAmount(quantidade);
        return item;
    }

    /** The colour of the text, which the serializers may put on the first child. */
    private static TextColor cor(Component texto) {
        return texto.children().isEmpty() ? texto.color() : texto.children().get(0).color();
    }

    @Test
    void textoFormatadoLeCodigosLegacyOuMiniMessage() {
        Component legacy = Bigorna.textoFormatado("&cVermelho");
        assertEquals(NamedTextColor.RED, cor(legacy));

        Component mini = Bigorna.textoFormatado("<green>Verde</green>");
        assertEquals("Verde", PlainTextComponentSerializer.plainText().serialize(mini));
        assertEquals(NamedTextColor.GREEN, cor(mini));

        // With a legacy code present, MiniMessage tags stay as text.
        assertEquals("A <b>B</b>", Bigorna.textoPlano("&aA <b>B</b>"));
        assertEquals(Component.empty(), Bigorna.textoFormatado("  "));
    }

    @Test
    void temEspacoCompletaPilhasESomaOsItens() {
        PlayerInventory inventario = jogador.getInventory();
        for (int slot = 1; slot < 35; slot++) {
            inventario.setItem(slot, pilha(Material.STONE, 64));
        }
        inventario.setItem(0, pilha(Material.DIAMOND, 30));
        ItemStack livro = new ItemStack(Material.ENCHANTED_BOOK);
        livro.addUnsafeEnchantment(Enchantment.MENDING, 1);

        // 34 diamonds top up the stack of 30; 98 need the last empty slot as well.
        assertTrue(Bigorna.temEspaco(jogador, pilha(Material.DIAMOND, 98)));
        assertFalse(Bigorna.temEspaco(jogador, pilha(Material.DIAMOND, 99)));
        // One free slot holds one book, but not two books asked together.
        assertTrue(Bigorna.temEspaco(jogador, livro));
        assertFalse(Bigorna.temEspaco(jogador, List.of(livro, livro.clone())));
        assertTrue(Bigorna.temEspaco(jogador, new ItemStack(Material.AIR)));
    }
}
