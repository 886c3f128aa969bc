// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds type, amount and meta; isSimilar matches only type and display name, unlike Bukkit's full
 * meta comparison.
 */
public class ItemStack {
	private Material type;
	private int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	public boolean isSimilar(ItemStack other) {
		return type == other.type && Objects.equals(meta.getDisplayName(), other.meta.getDisplayName());
	}

	@Override
	public String toString() {
		return amount + " " + (meta.hasDisplayName() ? ChatColor.stripColor(meta.getDisplayName()) : type);
	}
}
