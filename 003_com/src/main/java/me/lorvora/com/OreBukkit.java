/*
 * Ore Bucket plugin: players craft numbered buckets from a lava bucket and stone, and each
 * bucket's ore counts are kept in config.yml under keys like "5.Gold", with "Count" holding the
 * next free number. Picking up ore while carrying a bucket adds it to that bucket's count and
 * turns the picked stack into cobblestone. Right-clicking a bucket opens a 27-slot inventory
 * filled with ingots and gems from those counts; stacks that don't fit wait in the overflow map.
 * Closing that inventory writes the shown totals back and then adds the overflow on top.
 */
package me.lorvora.com;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class OreBukkit extends JavaPlugin implements Listener {

	// Ore data enum
	public enum Ores {
		/**
		 * Constant names are used as config key suffixes through toString, so renaming one orphans
		 * its stored counts.
		 */
		Gold, Iron, Coal, Diamond, Redstone, Emerald, Quart
	};

	public Plugin plugin;

	// Ore that didn't fit in an opened bucket, by "bucket.ore", added back when it closes
	public HashMap<String, Integer> overflow = new HashMap<String, Integer>();

	public void onDisable() {
		// Plugin disablement
		System.out.println("[OB] Plugin disabled.");

		// Removes this plugin's recipe from the server's recipes
		Iterator<Recipe> recipes = Bukkit.recipeIterator();
		while (recipes.hasNext()) {
			// Matches only the plain "Ore Bucket" result, which is the recipe registered in
			// onEnable; numbered names are never recipe results.
			if ((ChatColor.BLUE + "Ore Bucket").equals(recipes.next().getResult().getItemMeta().getDisplayName())) {
				recipes.remove();
			}
		}
	}

	public void onEnable() {
		// Plugin initialisation
		System.out.println("[OB] Plugin enabled.");

		// Listener initialisation
		getServer().getPluginManager().registerEvents(this, this);

		// Configuration initialisation
		if (!new File(getDataFolder(), "config.yml").exists()) {
			// saveDefaultConfig runs only when config.yml is missing, so a server's edited file is
			// not overwritten.
			saveDefaultConfig();
		}

		// Count is seeded to 1 only when absent, and it becomes the number of the next crafted
		// bucket.
		if (!getConfig().isSet("Count")) {
			getConfig().set("Count", 1);
			saveConfig();
		}

		// newBucket(0) also calls createBucket("0"), which writes zero counts under "0" and raises
		// Count by one on every enable.
		ShapelessRecipe recipe = new ShapelessRecipe(newBucket(0));
		recipe.addIngredient(Material.LAVA_BUCKET);
		recipe.addIngredient(Material.STONE);

		getServer().addRecipe(recipe);
	}

	public void createBucket(String num) {
		getConfig().set(num + "." + "Gold", 0);
		getConfig().set(num + "." + "Iron", 0);
		getConfig().set(num + "." + "Coal", 0);
		getConfig().set(num + "." + "Diamond", 0);
		getConfig().set(num + "." + "Redstone", 0);
		getConfig().set(num + "." + "Emerald", 0);
		getConfig().set(num + "." + "Quart", 0);

		// Count is raised after the counts are written. For example, a craft with Count 3 makes
		// bucket #3 and leaves Count at 4.
		getConfig().set("Count", getConfig().getInt("Count") + 1);

		saveConfig();
	}

	/** x is the amount of ore to add */
	public void addOre(String num, Ores ore, int x) {
		// A key that is not set reads as 0, so adding to a new ore starts from zero.
		getConfig().set(num + "." + ore.toString(),
				getConfig().getInt(num + "." + ore.toString()) + x);

		saveConfig();
	}

	public void setOre(String num, Ores ore, int x) {
		getConfig().set(num + "." + ore.toString(), x);

		saveConfig();
	}

	public int getOre(String num, Ores ore) {
		return getConfig().getInt(num + "." + ore.toString());
	}

	/** Keeps what of the ore didn't fit in the opened bucket */
	public void keepOre(String num, Ores ore, HashMap<Integer, ItemStack> left) {
		// addItem's leftover map is passed in, and each leftover stack's amount is stored under
		// the same "bucket.ore" key.
		for (ItemStack item : left.values()) {
			overflow.put(num + "." + ore.toString(), item.getAmount());
		}
	}

	public int bucketCount() {
		return getConfig().getInt("Count");
	}

	public ItemStack newBucket(int id) {
		// Creates the bucket.
		ItemStack is = new ItemStack(Material.BUCKET, 1);

		// Gets the ItemMeta.
		ItemMeta im = is.getItemMeta();

		// Applies ID, or mearly title to the bucket depending on if it is a player craft, or program created bucket.
		if (id == 0) {
			// The plain title is used only for the recipe result; onPlayerCraft swaps it for a
			// numbered one.
			im.setDisplayName(ChatColor.BLUE + "Ore Bucket");
		} else {
			im.setDisplayName(ChatColor.BLUE + "Ore Bucket #" + id);
		}

		// Adds custom lore to the bucket.
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(ChatColor.WHITE + "Carry this around with you, and it will");
		lore.add(ChatColor.WHITE + "out mined ores into this bucket, smelted.");
		im.setLore(lore);

		// Sets custom ItemMeta.
		is.setItemMeta(im);

		// Stores empty ore counts for the bucket in the config.
		createBucket(id + "");

		// Returns the bucket item.
		return is;
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerCraft(CraftItemEvent event) {
		// If the player crafts the plain ore bucket, replace it with a newly numbered one.
		if ((ChatColor.BLUE + "Ore Bucket").equals(event.getInventory().getResult().getItemMeta().getDisplayName())) {
			// The current Count is used as the id, and newBucket's createBucket call then moves
			// Count on so the next craft gets a new number.
			event.getInventory().setResult(newBucket(bucketCount()));
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onBucketClose(InventoryCloseEvent event) {
		if (event.getInventory().getTitle().startsWith(ChatColor.BLUE + "Ore Bucket")) {
			Inventory bucket = event.getInventory();
			// For a title such as blue "Ore Bucket #7", splitting on spaces gives "#7" at index 2,
			// which yields the key "7".
			String name = bucket.getTitle().split(" ")[2].replace("#", "");
			int Gold = 0;
			int Iron = 0;
			int Coal = 0;
			int Diamond = 0;
			int Redstone = 0;
			int Emerald = 0;
			int Quartz = 0;

			// Items of these types are added up by type, and anything else is moved into the
			// player's own inventory.
			for (ItemStack item : bucket) {
				if (item != null) {
					switch (item.getType()) {
					case GOLD_INGOT:
						Gold += item.getAmount();
						break;
					case IRON_INGOT:
						Iron += item.getAmount();
						break;
					case COAL:
						Coal += item.getAmount();
						break;
					case DIAMOND:
						Diamond += item.getAmount();
						break;
					case REDSTONE:
						Redstone += item.getAmount();
						break;
					case EMERALD:
						Emerald += item.getAmount();
						break;
					case QUARTZ:
						Quartz += item.getAmount();
						break;
					default:
						// Any item that is not one of these types is handed back to the player
						// rather than being counted.
						event.getPlayer().getInventory().addItem(item);
						break;
					}
				}
			}

			// setOre replaces each stored count with what was left in the inventory, so ore the
			// player took out is subtracted. Overflow from the opening is then added back and
			// removed from the map.
			for (Ores ore : Ores.values()) {

				switch (ore) {
				case Gold:
					setOre(name, ore, Gold);
					break;
				case Iron:
					setOre(name, ore, Iron);
					break;
				case Coal:
					setOre(name, ore, Coal);
					break;
				case Diamond:
					setOre(name, ore, Diamond);
					break;
				case Redstone:
					setOre(name, ore, Redstone);
					break;
				case Emerald:
					setOre(name, ore, Emerald);
					break;
				case Quart:
					setOre(name, ore, Quartz);
					break;
				default:
					break;
				}
				if (overflow.containsKey(name + "." + ore.toString())) {
					addOre(name, ore, overflow.remove(name + "." + ore.toString()));
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerPickup(PlayerPickupItemEvent event) {

		Ores ore = null;
		String contains = "no";
		Player player = event.getPlayer();
		switch (event.getItem().getItemStack().getType()) {
		// Gold and iron ore are counted as Gold and Iron, so they later come out as ingots. Types
		// not listed leave ore null, and nothing is stored.
		case GOLD_ORE:
			ore = Ores.Gold;
			break;
		case IRON_ORE:
			ore = Ores.Iron;
			break;
		case COAL:
			ore = Ores.Coal;
			break;
		case DIAMOND:
			ore = Ores.Diamond;
			break;
		case REDSTONE:
			ore = Ores.Redstone;
			break;
		case EMERALD:
			ore = Ores.Emerald;
			break;
		case QUARTZ:
			ore = Ores.Quart;
			break;
		default:
			break;
		}

		// contains keeps the literal "no" until the first bucket named in the inventory is found.
		// Later buckets are ignored, so only that one receives the ore.
		for (ItemStack item : player.getInventory()) {
			if (item != null) {
				if (item.getItemMeta().hasDisplayName()) {
					if (item.getItemMeta().getDisplayName().startsWith(ChatColor.BLUE + "Ore Bucket") && contains == "no") {
						contains = item.getItemMeta().getDisplayName();
					}
				}
			}
		}

		if (contains != "no" && ore != null) {
			String bucket = contains.split(" ")[2].replace("#", "");
			addOre(bucket, ore, event.getItem().getItemStack().getAmount());
			// The picked-up stack is turned into cobblestone after its amount is recorded, so the
			// player receives cobblestone in place of the ore.
			event.getItem().getItemStack().setType(Material.COBBLESTONE);
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerInteract(PlayerInteractEvent event) {

		Player player = event.getPlayer();
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR) {
			try {
				if (player.getItemInHand().getItemMeta().hasDisplayName()) {
					if (player.getItemInHand().getItemMeta().getDisplayName().startsWith(ChatColor.BLUE + "Ore Bucket")) {
						// The inventory title is the bucket's display name, which is how
						// onBucketClose recognises it and works out the bucket number.
						Inventory bucket = getServer().createInventory(null, 27, player.getItemInHand().getItemMeta().getDisplayName());
						String bid = player.getItemInHand().getItemMeta().getDisplayName().split(" ")[2].replace("#", "");

						// Each ore is added only when its stored count is nonzero. For example,
						// 1800 gold needs more than 27 stacks of 64, so what addItem can't place
						// goes to keepOre.
						if (getOre(bid, Ores.Gold) != 0) {
							keepOre(bid, Ores.Gold, bucket.addItem(new ItemStack(Material.GOLD_INGOT, getOre(bid, Ores.Gold))));
						}
						if (getOre(bid, Ores.Iron) != 0) {
							keepOre(bid, Ores.Iron, bucket.addItem(new ItemStack(Material.IRON_INGOT, getOre(bid, Ores.Iron))));
						}
						if (getOre(bid, Ores.Coal) != 0) {
							keepOre(bid, Ores.Coal, bucket.addItem(new ItemStack(Material.COAL, getOre(bid, Ores.Coal))));
						}
						if (getOre(bid, Ores.Diamond) != 0) {
							keepOre(bid, Ores.Diamond, bucket.addItem(new ItemStack(Material.DIAMOND, getOre(bid, Ores.Diamond))));
						}
						if (getOre(bid, Ores.Redstone) != 0) {
							keepOre(bid, Ores.Redstone, bucket.addItem(new ItemStack(Material.REDSTONE, getOre(bid, Ores.Redstone))));
						}
						if (getOre(bid, Ores.Emerald) != 0) {
							keepOre(bid, Ores.Emerald, bucket.addItem(new ItemStack(Material.EMERALD, getOre(bid, Ores.Emerald))));
						}
						if (getOre(bid, Ores.Quart) != 0) {
							keepOre(bid, Ores.Quart, bucket.addItem(new ItemStack(Material.QUARTZ, getOre(bid, Ores.Quart))));
						}
						// Any exception in this block is ignored, including an empty hand with no
						// meta or a name with no number.
						player.openInventory(bucket);
					}
				}
			} catch (Exception e) {
			}
		}
		if (event.getClickedBlock() == null) {
			return;
		}
	}
}
