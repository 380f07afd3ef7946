/*
 * Tests the rename menu behind main-menu slot 10, starting with 100 money and a diamond sword in
 * hand. Slot 2 asks for a name and slot 4 for a description by chat, and slot 6 removes the
 * description at once.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RenomearTest extends ServidorDeTeste {

    @BeforeEach
    void ativarPlugin() throws Exception {
        ativar();
        linhas("dinheiro 100", "mao DIAMOND_SWORD");
    }

    @Test
    void nomeEDescricaoPeloChatCadaUmComSeuPreco() {
        // With 200 money the name costs 50, taking it to 150, and the gold tag does not show in
        // the printed name.
        linhas("dinheiro 200", "/bigorna", "clicar 10", "clicar 2", "chat <gold>Lâmina");
        assertEquals("DIAMOND_SWORD x1 \"Lâmina\"", item(0));
        assertEquals(150.0, servidor.saldo());

        // The description costs 30, taking 150 to 120.
        linhas("/bigorna", "clicar 10", "clicar 4", "chat Forjada aqui");
        assertEquals("DIAMOND_SWORD x1 \"Lâmina\" lore=[Forjada aqui]", item(0));
        assertEquals(120.0, servidor.saldo());

        // REMOVER as the reply clears the description and is charged 30 like any other
        // description.
        linhas("/bigorna", "clicar 10", "clicar 4", "chat REMOVER");
        assertEquals("DIAMOND_SWORD x1 \"Lâmina\"", item(0));
        assertEquals(90.0, servidor.saldo());
        assertTrue(saida().contains("[Jogador] Descrição removida!"));
        // The chat replies were taken by the menu, not said in chat.
        assertFalse(saida().contains("<Jogador>"));
    }

    @Test
    void botaoRemoverDescricaoCobraNaHora() {
        // The description Velha takes 100 to 70; the button then charges 10, to 60, and closes the
        // menu.
        linhas("/bigorna", "clicar 10", "clicar 4", "chat Velha", "/bigorna", "clicar 10", "clicar 6");

        assertEquals("DIAMOND_SWORD x1", item(0));
        assertEquals(60.0, servidor.saldo());
        assertNull(jogador.getOpenInventory());
    }

    @Test
    void saldoCurtoNaoCobraNemMudaOItem() {
        // 40 is below the name price of 50, so nothing is charged or renamed.
        linhas("dinheiro 40", "/bigorna", "clicar 10", "clicar 2", "chat Caro", "chat depois");

        assertTrue(saida().contains("[Jogador] Saldo insuficiente!"));
        assertEquals("DIAMOND_SWORD x1", item(0));
        assertEquals(40.0, servidor.saldo());
        // The wait is used up, so the next message is ordinary chat.
        assertTrue(saida().contains("<Jogador> depois"));
    }
}
