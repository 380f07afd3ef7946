// Stand-in for the Paper/Bukkit API: the base of a plug-in, with its data folder, config.yml and the
// resources of its own jar. JavaPluginLoader fills in what plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    String nome;
    File pasta;
    final Map<String, PluginCommand> comandos = new HashMap<>();
    private FileConfiguration config;

    public void onEnable() {
    }

    public String getName() {
        return nome;
    }

    public File getDataFolder() {
        return pasta;
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return comandos.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(pasta, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(pasta, "config.yml"));
        } catch (IOException exception) {
            getLogger().severe("Nao foi possivel salvar config.yml: " + exception.getMessage());
        }
    }

    /** Read from the plug-in's own jar only, not from the server's class path. */
    public InputStream getResource(String filename) {
        URL url = ((URLClassLoader) getClass().getClassLoader()).findResource(filename);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException exception) {
            return null;
        }
    }

    /** An existing file is kept, with a warning, unless replace is true. */
    public void saveResource(String resourcePath, boolean replace) {
        File destino = new File(pasta, resourcePath);
        try (InputStream input = getResource(resourcePath)) {
            if (input == null) {
                throw new IllegalArgumentException("O recurso " + resourcePath + " nao existe no jar de " + getName());
            }
            if (destino.exists() && !replace) {
                getLogger().warning(destino + " ja existe e nao foi substituido.");
                return;
            }
            Files.createDirectories(destino.getParentFile().toPath());
            Files.copy(input, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            getLogger().severe("Nao foi possivel salvar " + resourcePath + ": " + exception.getMessage());
        }
    }
}
