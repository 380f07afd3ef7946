// Stand-in for the Paper/Bukkit API: a YAML file read and written through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration, with a warning for the latter. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) {
            return config;
        }
        try (Reader leitor = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(leitor) instanceof Map<?, ?> mapa) {
                mapa.forEach(config.valores::put);
            }
        } catch (IOException | YAMLException exception) {
            Logger.getLogger("YamlConfiguration").warning("Nao foi possivel ler " + file + ": " + exception.getMessage());
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions opcoes = new DumperOptions();
        opcoes.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(opcoes).dump(valores));
    }
}
