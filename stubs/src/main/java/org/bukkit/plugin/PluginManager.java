// Stand-in for the Paper/Bukkit API: the loaded plug-ins and the listeners that events are handed to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Ouvinte> ouvintes = new ArrayList<>();

    private record Ouvinte(JavaPlugin plugin, Listener listener, Method metodo) {
    }

    public void registrarPlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    /** Every public @EventHandler method with one event parameter gets the events of that type. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method metodo : listener.getClass().getMethods()) {
            if (metodo.isAnnotationPresent(EventHandler.class) && metodo.getParameterCount() == 1
                    && Event.class.isAssignableFrom(metodo.getParameterTypes()[0])) {
                ouvintes.add(new Ouvinte(plugin, listener, metodo));
            }
        }
    }

    /** Listeners run in the order they were registered; one that throws is logged and the rest still run. */
    public <T extends Event> T callEvent(T event) {
        for (Ouvinte ouvinte : List.copyOf(ouvintes)) {
            if (!ouvinte.metodo().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                ouvinte.metodo().invoke(ouvinte.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException exception) {
                Throwable causa = exception instanceof InvocationTargetException ? exception.getCause() : exception;
                Logger.getLogger(ouvinte.plugin().getName()).log(Level.SEVERE,
                        "Erro ao passar " + event.getClass().getSimpleName() + " para " + ouvinte.metodo(), causa);
            }
        }
        return event;
    }
}
