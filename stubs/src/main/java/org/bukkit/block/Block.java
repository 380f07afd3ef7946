// Stand-in for the Paper/Bukkit API: one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Block {
    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) {
        this.location = location;
    }

    public Material getType() {
        return type;
    }

    /** Physics is not simulated, so applyPhysics changes nothing here. */
    public void setType(Material type, boolean applyPhysics) {
        this.type = type;
    }

    /** A copy of the block's state: later changes to the block leave it as it was. */
    public BlockData getBlockData() {
        return new BlockData(type);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        setType(data.getMaterial(), applyPhysics);
    }

    public Location getLocation() {
        return location;
    }
}
