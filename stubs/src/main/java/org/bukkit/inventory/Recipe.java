// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.inventory;

public interface Recipe {
	ItemStack getResult();
}
