/*
 * Tests clicking an anvil block. By default the click opens the 27-slot Bigorna menu, with rename,
 * enchant, join-books and forge buttons around the forge's main slot. Without bigorna.menu.bigorna
 * it only sends the denial, and with MenuGUI turned off and reloaded the click is left to the
 * vanilla anvil.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuBigornaTest extends ServidorDeTeste {

    @BeforeEach
    void ativarPlugin() throws Exception {
        ativar();
    }

    @Test
    void cliqueNaBigornaAbreOMenuComSeusBotoes() {
        linhas("bloco CHIPPED_ANVIL", "clicar-bloco");

        assertTrue(saida().contains("[Jogador] abriu \"Bigorna\" (27 slots)"));
        assertTrue(topo(10).startsWith("NAME_TAG x1 \"Renomear\""));
        assertTrue(topo(11).startsWith("ENCHANTING_TABLE x1 \"Encantar\""));
        assertTrue(topo(12).startsWith("BOOK x1 \"Juntar livros\""));
        assertTrue(topo(14).startsWith("ANVIL x1 \"Forjar\""));
        assertTrue(topo(13).startsWith("HOPPER x1 \"Item Principal\""));
    }

    @Test
    void semPermissaoNaoAbreNenhumaBigorna() {
        linhas("permissao bigorna.menu.bigorna false", "clicar-bloco");

        assertTrue(saida().contains("[Jogador] Você não tem permissão para isso!"));
        assertNull(jogador.getOpenInventory());
    }

    @Test
    void menuDesligadoDeixaABigornaVanilla() throws Exception {
        editar("config.yml", "MenuGUI", false);
        linhas("console bigorna reload", "clicar-bloco");

        // An ANVIL top inventory means the vanilla view opened instead of the 27-slot menu.
        assertEquals(InventoryType.ANVIL, jogador.getOpenInventory().getTopInventory().getType());
    }
}
