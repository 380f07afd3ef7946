// Stand-in for the Paper/Bukkit API: a block's state. Here it is the block's type alone, as the
// stand-in's blocks have no facing or other states.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }
}
