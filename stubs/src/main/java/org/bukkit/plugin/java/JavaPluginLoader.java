// Stand-in for the Paper/Bukkit API: loads a plug-in (its jar, or a classes folder) through its plugin.yml,
// in a class loader of its own that looks in the plug-in before the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {

    private JavaPluginLoader() {
    }

    /** The plug-in's data folder is pastaPlugins/name; onEnable is left to the caller. */
    public static JavaPlugin loadPlugin(File arquivo, File pastaPlugins) throws ReflectiveOperationException, java.io.IOException {
        URLClassLoader carregador = new CarregadorDoPlugin(arquivo.toURI().toURL(), JavaPluginLoader.class.getClassLoader());
        URL descricaoUrl = carregador.findResource("plugin.yml");
        if (descricaoUrl == null) {
            throw new IllegalArgumentException(arquivo + " nao tem plugin.yml");
        }
        Map<?, ?> descricao;
        try (InputStream input = descricaoUrl.openStream()) {
            descricao = new Yaml().load(input);
        }
        JavaPlugin plugin = (JavaPlugin) carregador.loadClass(String.valueOf(descricao.get("main")))
                .getDeclaredConstructor().newInstance();
        // Unlike Bukkit, which rejects a plugin.yml that has no name or no main, this stub turns a
        // missing name into a plug-in named "null".
        plugin.nome = String.valueOf(descricao.get("name"));
        plugin.pasta = new File(pastaPlugins, plugin.nome);
        if (descricao.get("commands") instanceof Map<?, ?> comandos) {
            comandos.keySet().forEach(nome -> plugin.comandos.put(String.valueOf(nome), new PluginCommand(String.valueOf(nome))));
        }
        return plugin;
    }

    private static final class CarregadorDoPlugin extends URLClassLoader {

        private CarregadorDoPlugin(URL url, ClassLoader servidor) {
            super(new URL[] {url}, servidor);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Looks in the plug-in before the server, whereas Bukkit's plug-in class loader asks
            // the server's loader first.
            synchronized (getClassLoadingLock(name)) {
                Class<?> classe = findLoadedClass(name);
                if (classe != null) {
                    return classe;
                }
                try {
                    return findClass(name);
                } catch (ClassNotFoundException naoEstaNoPlugin) {
                    return super.loadClass(name, resolve);
                }
            }
        }
    }
}
