// Stand-in for the Paper/Bukkit API: tagged values kept on an item's meta.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> valores = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        // The type is ignored and the value is kept as given; Bukkit converts it to the type's
        // primitive form.
        valores.put(key, value);
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(valores.get(key));
    }

    public PersistentDataContainer copia() {
        PersistentDataContainer copia = new PersistentDataContainer();
        copia.valores.putAll(valores);
        return copia;
    }

    @Override
    public boolean equals(Object outro) {
        return outro instanceof PersistentDataContainer container && container.valores.equals(valores);
    }

    @Override
    public int hashCode() {
        return valores.hashCode();
    }
}
