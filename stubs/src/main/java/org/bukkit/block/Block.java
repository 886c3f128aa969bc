// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final Location location;
	private Material type = Material.AIR;

	public Block(Location location) {
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return type + " at " + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
	}
}
