// Stand-in for the Paper/Bukkit API: a world of blocks (air until set) and items dropped on the ground.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<List<Integer>, Block> blocos = new HashMap<>();
    private final List<ItemStack> itensNoChao = new ArrayList<>();

    public Block getBlockAt(Location location) {
        List<Integer> posicao = List.of(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        return blocos.computeIfAbsent(posicao, chave -> new Block(location));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        itensNoChao.add(item.clone());
    }

    public List<ItemStack> getItensNoChao() {
        return itensNoChao;
    }
}
