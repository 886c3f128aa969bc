// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit;

import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;

public class Bukkit {
	static Server server;

	public static Player getPlayer(String name) {
		return server.players.get(name.toLowerCase());
	}

	@SuppressWarnings("unchecked")
	public static Iterator<Recipe> recipeIterator() {
		return (Iterator<Recipe>) (Iterator<?>) server.recipes.iterator();
	}
}
