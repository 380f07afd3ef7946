// Stand-in for the Paper/Bukkit API: a section of a YAML configuration, over nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<Object, Object> valores;

    protected ConfigurationSection(Map<Object, Object> valores) {
        this.valores = valores;
    }

    /** Paths are split on dots; YAML keys such as 10 are matched by their text. */
    public Object get(String path) {
        Object atual = valores;
        // Bukkit returns the section itself for an empty path; this still splits it and looks up
        // one key.
        for (String parte : path.split("\\.")) {
            if (!(atual instanceof Map<?, ?> mapa)) {
                return null;
            }
            atual = mapa.get(chaveReal(mapa, parte));
        }
        return atual;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        // Bukkit rejects an empty path with an exception; this stores the value under it.
        String[] partes = path.split("\\.");
        Map<Object, Object> mapa = valores;
        for (int index = 0; index < partes.length - 1; index++) {
            Object chave = chaveReal(mapa, partes[index]);
            // Removing a missing path still creates its empty parent maps here, where Bukkit
            // leaves the configuration as it was.
            if (!(mapa.get(chave) instanceof Map)) {
                mapa.put(chave, new LinkedHashMap<>());
            }
            mapa = (Map<Object, Object>) mapa.get(chave);
        }
        Object chave = chaveReal(mapa, partes[partes.length - 1]);
        if (value == null) {
            mapa.remove(chave);
        } else {
            mapa.put(chave, value);
        }
    }

    private static Object chaveReal(Map<?, ?> mapa, String texto) {
        for (Object chave : mapa.keySet()) {
            if (String.valueOf(chave).equals(texto)) {
                return chave;
            }
        }
        return texto;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object valor = get(path);
        return valor == null || valor instanceof Map ? def : String.valueOf(valor);
    }

    public List<String> getStringList(String path) {
        List<String> lista = new ArrayList<>();
        if (get(path) instanceof List<?> valores) {
            valores.forEach(valor -> lista.add(String.valueOf(valor)));
        }
        return lista;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number numero ? numero.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number numero ? numero.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean valor ? valor : def;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> mapa ? new ConfigurationSection((Map<Object, Object>) mapa) : null;
    }

    /** Only the section's own keys: nothing here asks for deep ones. */
    public Set<String> getKeys(boolean deep) {
        Set<String> chaves = new LinkedHashSet<>();
        valores.keySet().forEach(chave -> chaves.add(String.valueOf(chave)));
        return chaves;
    }
}
