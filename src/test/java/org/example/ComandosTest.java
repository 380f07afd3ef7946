/*
 * Runs /bigorna from the player and the console through the test server's scripted lines, checking
 * the captured output and the game state for the menu, usage, permission denials and reload.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ComandosTest extends ServidorDeTeste {

    @BeforeEach
    void ativarPlugin() throws Exception {
        ativar();
    }

    @Test
    void bigornaAbreOMenuEUsoParaOResto() {
        // The console with no argument cannot open a menu, so it gets the usage line just like the
        // player's unknown xyz.
        linhas("/bigorna", "console bigorna", "/bigorna xyz");

        assertTrue(saida().contains("[Jogador] abriu \"Bigorna\" (27 slots)"));
        assertTrue(saida().contains("[Console] Uso: /bigorna [reload]"));
        assertTrue(saida().contains("[Jogador] Uso: /bigorna [reload]"));
    }

    @Test
    void semPermissaoNaoAbreNemRecarrega() {
        linhas("permissao bigorna.menu.bigorna false", "permissao bigorna.reload false", "/bigorna", "/bigorna reload");

        assertNull(jogador.getOpenInventory());
        // split with limit -1 keeps the empty tail, so parts minus one counts the denial text: 2,
        // one for the menu and one for reload.
        assertEquals(2, saida().split("Você não tem permissão para isso!", -1).length - 1);
    }

    @Test
    void reloadAplicaAEconomiaAlterada() throws Exception {
        // Economia is switched off on disk before the reload, so the rename through slots 10 and 2
        // succeeds although no money was given.
        editar("config.yml", "Economia", false);
        linhas("console bigorna reload", "mao DIAMOND_SWORD", "/bigorna", "clicar 10", "clicar 2", "chat Grátis");

        assertTrue(saida().contains("[Console] Configuração da Bigorna recarregada!"));
        assertEquals("DIAMOND_SWORD x1 \"Grátis\"", item(0));
    }

    @Test
    void bigornaQueNaoQuebraFicaComoEstava() throws Exception {
        editar("config.yml", "bigorna-quebra", false);
        editar("config.yml", "MenuGUI", false);
        // With MenuGUI off the click opens the vanilla anvil, and bigorna-quebra false must keep
        // the chipped anvil from changing after it is used.
        linhas("console bigorna reload", "bloco CHIPPED_ANVIL", "mao DIAMOND", "clicar-bloco", "clicar 2 tecla 0", "clicar 2");

        assertEquals(Material.CHIPPED_ANVIL, servidor.getBloco().getType());
    }

    @Test
    void mensagensVemDoArquivoDeTraducaoSemReload() throws Exception {
        editar("config.yml", "Traducao", "en.yml");
        Files.writeString(dados("en.yml").toPath(), "mensagens:\n  uso_comando: '&eUsage: /bigorna'\n");
        linhas("console bigorna reload", "/bigorna ajuda");
        // The file changes again with no second reload, and the next usage line already shows the
        // new text.
        Files.writeString(dados("en.yml").toPath(), "mensagens:\n  uso_comando: '&eUse /bigorna reload'\n");
        linhas("/bigorna ajuda");

        assertTrue(saida().contains("[Jogador] Usage: /bigorna\n"));
        assertTrue(saida().contains("[Jogador] Use /bigorna reload\n"));
    }
}
