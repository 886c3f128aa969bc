// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender {
	private final String name;
	public final Set<String> permissions = new HashSet<String>();
	public Block target;
	public Inventory open;

	public Player(String name, Block target) {
		this.name = name;
		this.target = target;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	/**
	 * Ignores both arguments and returns the last looked-at block; Bukkit instead traces the
	 * player's line of sight.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		return target;
	}

	public ItemStack getItemInHand() {
		return getInventory().getContents()[0];
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		System.out.println(name + " opened " + ChatColor.stripColor(inventory.getTitle()) + ": " + inventory);
	}
}
