// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public class HumanEntity {
	private final PlayerInventory inventory = new PlayerInventory();

	public PlayerInventory getInventory() {
		return inventory;
	}
}
