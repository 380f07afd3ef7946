/*
 * Tests the join-books button at main-menu slot 12, which merges the enchanted books in the
 * player's inventory. Equal single-enchantment books go up a level, and the configured limit may
 * go past the vanilla maximum. Books at the limit or with several enchantments are left whole, and
 * an inventory with no books gets a warning.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpgradeTest extends ServidorDeTeste {

    @BeforeEach
    void ativarPlugin() throws Exception {
        ativar();
    }

    @Test
    void livrosIguaisSobemDeNivel() {
        linhas("dar ENCHANTED_BOOK sharpness:1", "dar ENCHANTED_BOOK sharpness:1", "dar ENCHANTED_BOOK sharpness:1",
                "dar ENCHANTED_BOOK sharpness:1", "dar ENCHANTED_BOOK unbreaking:2", "/bigorna", "clicar 12");

        assertTrue(saida().contains("[Jogador] Livros combinados com sucesso!"));
        // The two results may land in either slot, so both are searched in one joined string,
        // which is shown on failure.
        String livros = item(0) + " | " + item(1);
        assertTrue(livros.contains("ENCHANTED_BOOK x1 guardados=[sharpness:3]"), livros);
        assertTrue(livros.contains("ENCHANTED_BOOK x1 guardados=[unbreaking:2]"), livros);
        assertEquals("vazio", item(2));
    }

    @Test
    void limiteConfiguradoPassaDoMaximoVanilla() throws Exception {
        editar("EditGUI.yml", "Limites_Encantamentos.SHARPNESS", 6);
        linhas("dar ENCHANTED_BOOK sharpness:5", "dar ENCHANTED_BOOK sharpness:5", "/bigorna", "clicar 12");

        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:6]", item(0));
    }

    @Test
    void livrosNoLimiteOuComVariosEncantamentosFicamInteiros() {
        linhas("dar ENCHANTED_BOOK sharpness:5", "dar ENCHANTED_BOOK sharpness:5", "dar ENCHANTED_BOOK sharpness:1 unbreaking:1",
                "/bigorna", "clicar 12");

        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:5]", item(0));
        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:5]", item(1));
        assertEquals("ENCHANTED_BOOK x1 guardados=[sharpness:1, unbreaking:1]", item(2));
        assertEquals("vazio", item(3));
    }

    @Test
    void semLivrosAvisa() {
        linhas("dar DIAMOND", "/bigorna", "clicar 12");

        assertTrue(saida().contains("[Jogador] Nenhum livro encantado foi encontrado no inventário."));
        assertEquals("DIAMOND x1", item(0));
    }
}
