// Stand-in for the Paper/Bukkit API: tasks run on the next tick, which the stand-in server runs after
// each console line.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Runnable> proximoTick = new ArrayList<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        proximoTick.add(task);
    }

    /** Tasks scheduled while these run wait for the tick after. */
    public void executarTick() {
        List<Runnable> tarefas = new ArrayList<>(proximoTick);
        proximoTick.clear();
        tarefas.forEach(Runnable::run);
    }
}
