// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {
	private ItemStack result;

	public CraftingInventory(ItemStack result) {
		super(9, "Crafting");
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
	}

	public void setResult(ItemStack result) {
		this.result = result;
	}
}
