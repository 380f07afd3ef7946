// Stand-in for the Paper/Bukkit API: services that plug-ins offer each other, such as an economy.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> servicos = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        servicos.put(service, new RegisteredServiceProvider<>(provider));
    }

    /** Null when nothing offers the service. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) servicos.get(service);
    }
}
