/*
 * Checks the files that enabling the plug-in leaves in an empty data folder: EditGUI.yml,
 * pt-BR.yml and a config.yml that names pt-BR.yml as Traducao with MenuGUI on. The second case
 * starts from an old capitalized Config.yml with MenuGUI false. It expects only config.yml
 * afterwards, keeping the false value and gaining the Traducao key.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class AtivacaoTest extends ServidorDeTeste {

    @Test
    void ativarEscreveOsArquivosPadrao() throws Exception {
        ativar();

        assertTrue(dados("EditGUI.yml").isFile());
        assertTrue(dados("pt-BR.yml").isFile());
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dados("config.yml"));
        assertEquals("pt-BR.yml", config.getString("Traducao"));
        assertTrue(config.getBoolean("MenuGUI", false));
    }

    @Test
    void configAntigaEMigradaERecebeTraducao() throws Exception {
        // Files.writeString needs the folder to exist, and nothing creates it before ativar.
        dados("").mkdirs();
        Files.writeString(dados("Config.yml").toPath(), "MenuGUI: false\n");

        ativar();

        assertFalse(dados("Config.yml").exists());
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dados("config.yml"));
        assertFalse(config.getBoolean("MenuGUI", true));
        assertEquals("pt-BR.yml", config.getString("Traducao"));
    }
}
