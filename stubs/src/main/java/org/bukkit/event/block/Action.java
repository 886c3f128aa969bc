// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
