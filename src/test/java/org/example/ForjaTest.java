/*
 * Tests the forge in the menu opened by clicking the anvil. Slots 13 and 15 hold the main and
 * secondary items, 22 shows a preview of the combined item, and 14 confirms. The cases cover the
 * locked preview, what closing returns, a forge with one item, the level rules, and configured
 * slots that clash with a button or carry a decoration.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ForjaTest extends ServidorDeTeste {

    @BeforeEach
    void ativarPlugin() throws Exception {
        ativar();
    }

    /** Opens the menu, puts both items in the forge slots with number key 0 and returns the preview. */
    private String previa(String base, String extra) {
        // Number key 0 swaps the held item in hotbar slot 0 into the clicked slot, so each input
        // leaves the player's hand.
        linhas("mao " + base, "clicar-bloco", "clicar 13 tecla 0", "mao " + extra, "clicar 15 tecla 0");
        return topo(22);
    }

    @Test
    void forjarConfirmaEEntregaOResultado() {
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:3]", previa("DIAMOND_SWORD sharpness:2", "ENCHANTED_BOOK sharpness:2"));

        // The preview cannot be taken before the forge is confirmed.
        linhas("clicar 22");
        assertEquals("vazio", cursor());

        // Once the forge is confirmed, the result can be taken to the cursor, and 13, 15 and 22 go
        // back to their placeholder items.
        linhas("clicar 14", "clicar 22");
        assertTrue(saida().contains("[Jogador] Itens combinados com sucesso!"));
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:3]", cursor());
        assertTrue(topo(13).startsWith("HOPPER"));
        assertTrue(topo(15).startsWith("ENCHANTED_BOOK x1 \"Item Secundário\""));
        assertTrue(topo(22).startsWith("BARRIER x1 \"Resultado da Forja\""));
    }

    @Test
    void fecharDevolveAsEntradasSemDuplicarAPrevia() {
        previa("DIAMOND_SWORD sharpness:2", "ENCHANTED_BOOK sharpness:2");
        linhas("fechar");

        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:2]", item(0));
        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:2]", item(1));
        // Only the two inputs come back, to slots 0 and 1; slot 2 stays empty because the preview
        // is not handed out.
        assertEquals("vazio", item(2));
    }

    @Test
    void forjarSemOsDoisItensAvisaENaoMudaNada() {
        // Only the main slot is filled, so confirming is refused and the sword stays in 13.
        linhas("mao DIAMOND_SWORD sharpness:2", "clicar-bloco", "clicar 13 tecla 0", "clicar 14");

        assertTrue(saida().contains("[Jogador] Coloque dois itens para combinar!"));
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:2]", topo(13));
    }

    @Test
    void nivelCombinadoSegueAsRegrasEOLimite() {
        // The book adds an enchantment the item lacks at the book's level.
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:1, unbreaking:2]", previa("DIAMOND_SWORD sharpness:1", "ENCHANTED_BOOK unbreaking:2"));
        linhas("fechar");
        // Different levels keep the higher one.
        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:4]", previa("ENCHANTED_BOOK sharpness:2", "ENCHANTED_BOOK sharpness:4"));
        linhas("fechar");
        // Equal levels go one up, but not past Limites_Encantamentos; the book may come first.
        assertEquals("DIAMOND_SWORD x1 encantamentos=[sharpness:5]", previa("ENCHANTED_BOOK sharpness:5", "DIAMOND_SWORD sharpness:5"));
    }

    @Test
    void slotDaForjaSobreUmBotaoVoltaAoPadrao() throws Exception {
        // Slot 10 holds the rename button, so a main forge slot set there is ignored and falls
        // back to 13.
        editar("EditGUI.yml", "Forja.Slots.Item_Principal", 10);
        linhas("clicar-bloco");

        assertTrue(topo(10).startsWith("NAME_TAG x1 \"Renomear\""));
        assertTrue(topo(13).startsWith("HOPPER x1 \"Item Principal\""));
    }

    @Test
    void enfeiteNumSlotDaForjaNaoViraItemDoJogador() throws Exception {
        // A diamond decoration configured on 13 is covered by the hopper placeholder, and after
        // closing the player has no diamond in slot 0.
        editar("EditGUI.yml", "MenuGUI.slots.13.Material", "DIAMOND");
        linhas("clicar-bloco");
        assertTrue(topo(13).startsWith("HOPPER x1 \"Item Principal\""));

        linhas("fechar");
        assertEquals("vazio", item(0));
    }
}
