// Stand-in for the Bukkit server, which no registry serves: it loads plugin jars by their plugin.yml,
// fires their events and commands, and reads console lines in which players, or the console itself, act.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit's Server, which is an interface the server software implements, this is a class
 * with its own main loop and console-line commands.
 */
public class Server {
	final Map<String, Player> players = new HashMap<String, Player>();
	final List<ShapelessRecipe> recipes = new ArrayList<ShapelessRecipe>();
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World("world");
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, String> usages = new HashMap<String, String>();
	private final CommandSender console = message -> System.out.println("[console] " + ChatColor.stripColor(message));

	public Server() {
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.run(line)) {
		}
		server.stop();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Bukkit's addRecipe takes any Recipe and returns whether it was added; this one takes only
	 * shapeless recipes and returns nothing.
	 */
	public void addRecipe(ShapelessRecipe recipe) {
		recipes.add(recipe);
	}

	/**
	 * The holder is ignored here, whereas Bukkit records it as the new inventory's holder.
	 */
	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(size, title);
	}

	// Loads a plugin jar, or its classes folder, by its plugin.yml with a class loader of its own, and enables it.
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File("plugins", (String) description.get("name")));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		if (declared != null) {
			for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
				commands.put(command.getKey(), plugin);
				Object usage = command.getValue().get("usage");
				usages.put(command.getKey(), usage == null ? "/" + command.getKey() : usage.toString());
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	// Acts out one console line; false once it says stop.
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			int at = words[0].startsWith("/") ? 0 : 1;
			if (words.length > at && words[at].startsWith("/")) {
				CommandSender sender = at == 0 ? console : player(words[0]);
				String label = words[at].substring(1).toLowerCase();
				if (!commands.containsKey(label)) {
					sender.sendMessage("Unknown command.");
				} else if (!commands.get(label).onCommand(sender, new Command(), label, Arrays.copyOfRange(words, at + 1, words.length))) {
					sender.sendMessage(usages.get(label));
				}
				return true;
			}
			switch (words[0]) {
			case "stop":
				return false;
			case "perm":
				player(words[1]).permissions.addAll(Arrays.asList(words).subList(2, words.length));
				System.out.println(words[1] + " holds " + player(words[1]).permissions);
				break;
			case "look":
				player(words[1]).target = block(words, 2);
				System.out.println(words[1] + " looks at " + player(words[1]).target);
				break;
			case "place":
				Block placed = block(words, 3);
				Material was = placed.getType();
				placed.setType(Material.valueOf(words[2]));
				if (!fire(new BlockPlaceEvent(player(words[1]), placed), words[1] + " places " + placed)) {
					placed.setType(was);
				}
				break;
			case "break":
				Block broken = block(words, 2);
				if (fire(new BlockBreakEvent(player(words[1]), broken), words[1] + " breaks " + broken)) {
					broken.setType(Material.AIR);
				}
				break;
			case "click":
				Block clicked = words.length > 2 ? block(words, 2) : null;
				fire(new PlayerInteractEvent(player(words[1]), clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
						clicked), words[1] + " clicks " + (clicked == null ? "the air" : clicked));
				break;
			case "craft":
				craft(player(words[1]), Arrays.asList(words).subList(2, words.length));
				break;
			case "pickup":
				ItemStack stack = new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3]));
				if (fire(new PlayerPickupItemEvent(player(words[1]), new Item(stack)), words[1] + " picks up " + stack)) {
					give(player(words[1]), stack);
				}
				break;
			case "take":
			case "put":
				Player mover = player(words[1]);
				if (mover.open == null) {
					System.out.println(words[1] + " has nothing open");
				} else if (words[0].equals("take")) {
					move(mover.open, mover.getInventory(), Material.valueOf(words[2]), Integer.parseInt(words[3]));
				} else {
					move(mover.getInventory(), mover.open, Material.valueOf(words[2]), Integer.parseInt(words[3]));
				}
				break;
			case "close":
				Player closer = player(words[1]);
				if (closer.open == null) {
					System.out.println(words[1] + " has nothing open");
				} else {
					fire(new InventoryCloseEvent(closer.open, closer), words[1] + " closes " + ChatColor.stripColor(closer.open.getTitle()));
					closer.open = null;
				}
				break;
			case "inv":
				System.out.println(words[1] + " holds " + player(words[1]).getInventory());
				break;
			default:
				throw new IllegalArgumentException(words[0]);
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			System.out.println("Can't read: " + line);
		}
		return true;
	}

	private Player player(String name) {
		// Players are added on first mention in any line, so Bukkit.getPlayer finds a name once it
		// has been used, while Bukkit finds only players who are logged in.
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, world.getBlockAt(0, 0, 0)));
	}

	private Block block(String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	// Fires the event, then prints what happened; true unless a handler cancelled it.
	private boolean fire(Event event, String what) {
		pluginManager.callEvent(event);
		System.out.println(what + (event.isCancelled() ? " (cancelled)" : ""));
		return !event.isCancelled();
	}

	private void give(Player player, ItemStack stack) {
		System.out.println(player.getName() + " gets " + stack);
		player.getInventory().addItem(stack);
	}

	// Crafts the recipe that takes exactly these ingredients, with a copy of its result.
	private void craft(Player player, List<String> names) {
		List<Material> wanted = new ArrayList<Material>();
		for (String name : names) {
			wanted.add(Material.valueOf(name));
		}
		Collections.sort(wanted);
		for (ShapelessRecipe recipe : recipes) {
			List<Material> takes = new ArrayList<Material>(recipe.getIngredientList());
			Collections.sort(takes);
			if (takes.equals(wanted)) {
				ItemStack result = new ItemStack(recipe.getResult().getType(), recipe.getResult().getAmount());
				result.setItemMeta(recipe.getResult().getItemMeta());
				CraftingInventory table = new CraftingInventory(result);
				if (fire(new CraftItemEvent(table), player.getName() + " crafts " + result)) {
					give(player, table.getResult());
				}
				return;
			}
		}
		System.out.println("No recipe takes " + wanted);
	}

	// Moves up to amount items of that type, stack by stack, as far as they fit, and prints how many moved.
	private void move(Inventory from, Inventory to, Material type, int amount) {
		ItemStack[] items = from.getContents();
		int moved = 0;
		for (int i = 0; i < items.length && moved < amount; i++) {
			if (items[i] != null && items[i].getType() == type) {
				int part = Math.min(amount - moved, items[i].getAmount());
				ItemStack taken = new ItemStack(type, part);
				taken.setItemMeta(items[i].getItemMeta());
				to.addItem(taken);
				part -= taken.getAmount();
				items[i].setAmount(items[i].getAmount() - part);
				if (items[i].getAmount() == 0) {
					items[i] = null;
				}
				moved += part;
			}
		}
		System.out.println("moved " + moved + " " + type + " to " + ChatColor.stripColor(to.getTitle()));
	}
}
