// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit;

public enum Material {
	AIR, CHEST, FURNACE, BURNING_FURNACE, SIGN, SIGN_POST, LAVA_BUCKET, STONE, BUCKET, GOLD_ORE, IRON_ORE,
	GOLD_INGOT, IRON_INGOT, COAL, DIAMOND, REDSTONE, EMERALD, QUARTZ, COBBLESTONE
}
