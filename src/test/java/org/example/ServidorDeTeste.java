package org.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import servidor.ServidorSubstituto;

/**
 * Starts the stand-in server in a fresh folder; ativar loads the plug-in from target/classes as the
 * server loads its jar, and the tests then type the player's console lines.
 */
abstract class ServidorDeTeste {
    @TempDir
    File pasta;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ServidorSubstituto servidor;
    Player jogador;

    @BeforeEach
    void iniciarServidor() {
        servidor = new ServidorSubstituto(pasta, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        jogador = servidor.getJogador();
    }

    void ativar() throws Exception {
        servidor.carregar(new File("target/classes"));
    }

    void linhas(String... linhas) {
        for (String linha : linhas) {
            servidor.linha(linha);
        }
    }

    String saida() {
        return bytes.toString(StandardCharsets.UTF_8);
    }

    File dados(String arquivo) {
        return new File(pasta, "plugins/Bigorna/" + arquivo);
    }

    void editar(String arquivo, String caminho, Object valor) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dados(arquivo));
        config.set(caminho, valor);
        config.save(dados(arquivo));
    }

    /** The player's slot, as mostrar prints it. */
    String item(int slot) {
        return ServidorSubstituto.descrever(jogador.getInventory().getItem(slot));
    }

    /** The open view's slot, as mostrar prints it. */
    String topo(int slot) {
        return ServidorSubstituto.descrever(jogador.getOpenInventory().getTopInventory().getItem(slot));
    }

    String cursor() {
        return ServidorSubstituto.descrever(jogador.getItemOnCursor());
    }
}
