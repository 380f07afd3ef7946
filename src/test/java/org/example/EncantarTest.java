/*
 * Tests the enchanting menu opened from main-menu slot 11, with 1000 money at the start of each
 * case. The mode button cycles through remove, add and buy and back to remove, each mode applied
 * to the sharpness button at its own price. The other cases check level pricing and the limit, the
 * layout with every enchantment enabled, and a purchase with a full inventory.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.enchantments.Enchantment;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Enchanting menu slots: 4 the mode, 10 SHARPNESS. */
class EncantarTest extends ServidorDeTeste {

    @BeforeEach
    void ativarPlugin() throws Exception {
        ativar();
        linhas("dinheiro 1000");
    }

    @Test
    void removerAdicionarEComprarCobramSeusPrecos() {
        // Remove mode moves sharpness II off the sword into a book for 50, taking 1000 to 950.
        linhas("mao DIAMOND_SWORD sharpness:2", "/bigorna", "clicar 11", "clicar 10");
        assertEquals("DIAMOND_SWORD x1", item(0));
        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:2]", item(1));
        assertEquals(950.0, servidor.saldo());

        linhas("clicar 4", "clicar 10");
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:1]", item(0));
        assertEquals(850.0, servidor.saldo());

        linhas("clicar 4", "clicar 10");
        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:1]", item(2));
        assertEquals(700.0, servidor.saldo());

        linhas("clicar 4");
        assertTrue(topo(4).startsWith("BARRIER x1 \"Modo: Remover\""));
    }

    @Test
    void custoDobraPorNivelEParaNoLimite() throws Exception {
        linhas("mao DIAMOND_SWORD sharpness:3", "/bigorna", "clicar 11", "clicar 4", "clicar 10");
        // From level 3 the unit price of 100 counts four times.
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:4]", item(0));
        assertEquals(600.0, servidor.saldo());

        // The limit is edited on disk with no reload, yet the next add is already refused and
        // nothing is charged.
        editar("EditGUI.yml", "Limites_Encantamentos.SHARPNESS", 4);
        linhas("clicar 10");
        assertTrue(saida().contains("[Jogador] O nível máximo permitido para este encantamento foi atingido."));
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:4]", item(0));
        assertEquals(600.0, servidor.saldo());
    }

    @Test
    void todosOsEncantamentosAtivosDeixamOBotaoVoltar() throws Exception {
        // Enabling every Enchantment constant gives enough books to reach the back button's slot
        // 49.
        editar("EditGUI.yml", "Encantamentos_Ativados", Arrays.stream(Enchantment.values()).map(Enum::name).toList());
        linhas("mao DIAMOND_SWORD mending:1", "/bigorna", "clicar 11");
        assertTrue(topo(49).startsWith("ARROW x1 \"Voltar\""));

        // The 41st book, MENDING, moves past the back button and still works.
        linhas("clicar 50");
        assertEquals("DIAMOND_SWORD x1", item(0));
        assertEquals("ENCHANTED_BOOK x1 guardados=[mending:1]", item(1));
    }

    @Test
    void inventarioCheioNaoCompraNemCobra() {
        // 2304 stone is 36 stacks of 64, filling every slot; the two mode clicks reach buy mode
        // before the sharpness click.
        linhas("dar STONE 2304", "/bigorna", "clicar 11", "clicar 4", "clicar 4", "clicar 10");

        assertTrue(saida().contains("[Jogador] Você não possui espaço no inventário, esvazie antes."));
        assertEquals(1000.0, servidor.saldo());
    }
}
