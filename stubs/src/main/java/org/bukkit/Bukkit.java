// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {
	static Server server;

	public static Player getPlayer(String name) {
		return server.players.get(name.toLowerCase());
	}

	public static void clearRecipes() {
		server.recipes.clear();
	}
}
