/*
 * Protects chests and furnaces by keeping, in the plugin config, an entry for each block keyed by
 * its block coordinates and world name. The entry is a space-separated list of player names, and
 * "server" marks a block that has been released. Placing such a block with bl.protect claims it
 * for the placer. Breaking or right-clicking it checks the entry: listed players and admins get
 * through with a notice, and anyone else has the event cancelled. The rp, ap and protect commands
 * change the same entries through writeToConfig and removeProperty, and each of those saves the
 * config to disk at once.
 */
package me.lorvora.com;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockLock extends JavaPlugin implements Listener {
	public Plugin plugin;

	@Override
	public void onDisable() {
		System.out.println("[BlockLock] Disabled");
	}

	@Override
	public void onEnable() {
		System.out.println("[BlockLock] Enabled");
		getServer().getPluginManager().registerEvents(this, this);

		// The bundled default config is written only on first run, when no config.yml exists yet
		// in the data folder.
		if (!(new File(getDataFolder(), "config.yml").exists())) {
			saveDefaultConfig();
		}
	}

	/**
	 * The whole entry is replaced and saved on every call. Callers that add a name must therefore
	 * read the old value and append to it, as ap does.
	 */
	public void writeToConfig(String node, Object value) {
		getConfig().set(node, value);
		this.saveConfig();
	}

	// Marks the block as unowned by setting its entry to "server"
	public void removeProperty(String node) {
		// The key is kept rather than deleted, so later checks find a non-null value. The break
		// and interact handlers treat "server" as unowned, and protect lets anyone claim it again.
		getConfig().set(node, "server");
		this.saveConfig();
	}

	// Checks whether the name appears as a whole entry in the space-separated list
	private boolean isListed(String entry, String name) {
		if (entry == null || name == null) {
			return false;
		}
		// Matching is by whole name, so the entry "Alex Sam" matches "Sam" but not "Sa".
		for (String part : entry.split(" ")) {
			if (part.equals(name)) {
				return true;
			}
		}
		return false;
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onBlockPlace(BlockPlaceEvent event) {
		Player player = event.getPlayer();
		// Get the blocks that the player placed
		Block block = event.getBlockPlaced();
		// This is what we will use for the each block's metadata
		org.bukkit.Location loc = event.getBlockPlaced().getLocation();

		// A block at x=10, y=64, z=-5 in world "world" gives the key "10,64,-5,world". The
		// interact handler and the commands build the same format, so they all find the same
		// entry.
		String blockloc = loc.getBlockX() + "," + loc.getBlockY() + ","
				+ loc.getBlockZ() + "," + loc.getWorld().getName();

		// Only chests and lit or unlit furnaces are claimed. Any earlier entry at this location,
		// such as a "server" left by a release, is overwritten with the placer's name.
		if (block.getType() == Material.CHEST
				|| block.getType() == Material.FURNACE
				|| block.getType() == Material.BURNING_FURNACE) {
			if (player.hasPermission("bl.protect")) {
				player.sendMessage(ChatColor.GREEN
						+ "This has been protected under your name!");
				writeToConfig(blockloc, player.getName());
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		// The block the player broke
		Block block = event.getBlock();
		// This is what we will use for the each block's metadata
		org.bukkit.Location loc = event.getBlock().getLocation();

		String blockloc = loc.getBlockX() + "," + loc.getBlockY() + ","
				+ loc.getBlockZ() + "," + loc.getWorld().getName();

		if (block.getType() == Material.CHEST
				|| block.getType() == Material.FURNACE
				|| block.getType() == Material.BURNING_FURNACE) {

			// A missing entry lets the break go ahead unchanged. A listed player who lacks
			// bl.break falls to the second branch and is treated like a non-owner, so only
			// bl.admin lets them break it.
			if (getConfig().getString(blockloc) != null) {
				if (isListed(getConfig().getString(blockloc), player.getName())
						&& player.hasPermission("bl.break")) {
					player.sendMessage(ChatColor.RED
							+ "You removed something that was protected under your name!");
					// The block is released rather than forgotten, so a new block placed here can
					// be claimed again.
					removeProperty(blockloc);

				} else if (!getConfig().getString(blockloc).equals("server")
						&& getConfig().isSet(blockloc)) {

					if (getConfig().isSet(blockloc)) {
						if (player.hasPermission("bl.admin")) {
							player.sendMessage(ChatColor.RED
									+ "You removed "
									+ ChatColor.GREEN
									+ getConfig().getString(blockloc)
									+ ChatColor.RED + "'s protection!");
							removeProperty(blockloc);
						} else {
							player.sendMessage(ChatColor.RED
									+ "You can't break becuase you do not own it!");
							player.sendMessage(ChatColor.RED
									+ "This belongs to: " + ChatColor.GREEN
									+ getConfig().getString(blockloc));
							event.setCancelled(true);
						}
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Clicks in the air have no clicked block, so the handler returns before building a
		// location from it.
		if (event.getClickedBlock() == null) {
			return;
		}
		Player player = event.getPlayer();
		Block block = event.getClickedBlock();
		// This is what we will use for the each block's metadata
		org.bukkit.Location loc = block.getLocation();
		String blockloc = loc.getBlockX() + "," + loc.getBlockY() + ","
				+ loc.getBlockZ() + "," + loc.getWorld().getName();

		// Only right-clicks are checked. Left-clicks pass through here, and breaking is handled in
		// onBlockBreak.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK
				&& (block.getType() == Material.CHEST
						|| block.getType() == Material.FURNACE || block
							.getType() == Material.BURNING_FURNACE)) {

			if (getConfig().getString(blockloc) != null) {

				// Listed players with bl.access only get a reminder and the event is not
				// cancelled. A listed player without bl.access gets the same handling as a
				// stranger below.
				if (isListed(getConfig().getString(blockloc), player.getName())
						&& player.hasPermission("bl.access")) {
					player.sendMessage(ChatColor.RED
							+ "This is protected, by the way!");
				} else if (!getConfig().getString(blockloc).equals("server")
						&& getConfig().isSet(blockloc)) {

					if (getConfig().isSet(blockloc)) {
						if (player.hasPermission("bl.admin")) {
							player.sendMessage(ChatColor.RED
									+ "You opened something that belongs to "
									+ ChatColor.GREEN
									+ getConfig().getString(blockloc));
						} else {
							player.sendMessage(ChatColor.RED
									+ "You can't look in this because you don't own it!");
							player.sendMessage(ChatColor.RED
									+ "This belongs to: " + ChatColor.GREEN
									+ getConfig().getString(blockloc));
							event.setCancelled(true);
						}
					}
				}
			}
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Console senders are turned away before any label is checked, and returning true stops
		// Bukkit from showing usage.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can do this!");
			return true;
		}
		Player player = (Player) sender;
		if (commandLabel.equalsIgnoreCase("rp")) {
			@SuppressWarnings("deprecation")
			Block target = player.getTargetBlock(null, 200);
			org.bukkit.Location loc = target.getLocation();
			String blockloc = loc.getBlockX() + "," + loc.getBlockY() + ","
					+ loc.getBlockZ() + "," + loc.getWorld().getName();
			// The admin branch is reached only when the player lacks bl.break, so an admin who
			// also has bl.break can release only entries that list their own name. Signs are
			// accepted as targets here, though placing and protect only create entries for chests
			// and furnaces.
			if (player.hasPermission("bl.break")) {
				if (target.getType() != Material.CHEST
						&& target.getType() != Material.FURNACE
						&& target.getType() != Material.BURNING_FURNACE
						&& target.getType() != Material.SIGN
						&& target.getType() != Material.SIGN_POST) {
					// do nothing...
				} else {
					// Any listed name may release the block, including players who were added with
					// ap, not only the first name.
					if (getConfig().getString(blockloc) != null
							&& isListed(getConfig().getString(blockloc),
									player.getName())) {
						player.sendMessage(ChatColor.RED
								+ "You removed your protection!");
						removeProperty(blockloc);
						return true;
					} else {
						player.sendMessage(ChatColor.RED + "This isn't yours!");
						return true;
					}
				}
			} else if (player.hasPermission("bl.admin")) {
				if (target.getType() == Material.CHEST
						|| target.getType() == Material.FURNACE
						|| target.getType() == Material.BURNING_FURNACE
						|| target.getType() == Material.SIGN
						|| target.getType() == Material.SIGN_POST) {
					if (getConfig().getString(blockloc) != null
							&& !getConfig().getString(blockloc).equals("server")) {
						player.sendMessage(ChatColor.RED + "You removed "
								+ ChatColor.GREEN
								+ getConfig().getString(blockloc)
								+ ChatColor.RED + " protection!");
						removeProperty(blockloc);
						return true;
					} else {
						player.sendMessage(ChatColor.RED
								+ "It's is already unprotected.");
						return true;
					}
				}
			}
		}
		if (commandLabel.equalsIgnoreCase("ap")) {
			@SuppressWarnings("deprecation")
			Block target = player.getTargetBlock(null, 200);
			org.bukkit.Location loc = target.getLocation();
			String blockloc = loc.getBlockX() + "," + loc.getBlockY() + ","
					+ loc.getBlockZ() + "," + loc.getWorld().getName();
			// Exactly one argument is required. Any other count sends the usage message.
			if (args.length == 1) {
				if (player.hasPermission("bl.access")) {
					if (target.getType() != Material.CHEST
							&& target.getType() != Material.FURNACE
							&& target.getType() != Material.BURNING_FURNACE
							&& target.getType() != Material.SIGN
							&& target.getType() != Material.SIGN_POST) {
						// do nothing...
					} else {
						// Any listed player can add others. No duplicate check is made, so adding
						// Sam twice to "Alex" gives "Alex Sam Sam".
						if (getConfig().getString(blockloc) != null
								&& isListed(getConfig().getString(blockloc),
										player.getName())) {
							if (Bukkit.getPlayer(args[0]) == null) {
								player.sendMessage(ChatColor.RED
										+ "That player isn't online!");
								return true;
							}
							player.sendMessage(ChatColor.RED
									+ "You added someone to your protection!");
							// The online player's own getName() is appended, not the typed
							// argument. For example, "Alex" becomes "Alex Sam".
							writeToConfig(blockloc, getConfig().getString(
									blockloc)
									+ " "
									+ Bukkit.getPlayer(args[0]).getName());
							Bukkit.getPlayer(args[0]).sendMessage(
									ChatColor.RED + player.getDisplayName()
											+ " made it so you can access one"
											+ " of their chests.");
							return true;
						} else {
							player.sendMessage(ChatColor.RED
									+ "This isn't yours!");
							return true;
						}
					}
				} else if (player.hasPermission("bl.admin")) {
					if (target.getType() == Material.CHEST
							|| target.getType() == Material.FURNACE
							|| target.getType() == Material.BURNING_FURNACE
							|| target.getType() == Material.SIGN
							|| target.getType() == Material.SIGN_POST) {
						if (getConfig().getString(blockloc) != null
								&& !getConfig().getString(blockloc).equals("server")) {
							if (Bukkit.getPlayer(args[0]) == null) {
								player.sendMessage(ChatColor.RED
										+ "That player isn't online!");
								return true;
							}
							player.sendMessage(ChatColor.RED
									+ "You removed "
									+ ChatColor.GREEN
									+ getConfig().getString(blockloc)
									+ ChatColor.RED + " protection!");
							// The pattern needs a start of string or a space before the name and a
							// space or end after it, so only whole names go. Removing Sam from
							// "Alex Sam Bo" gives "Alex Bo". Removing Alex gives " Sam Bo", which
							// trim turns into "Sam Bo".
							writeToConfig(blockloc,
									getConfig().getString(blockloc).replaceAll(
											"(^| )" + Bukkit.getPlayer(args[0]).getName()
													+ "(?= |$)", "").trim());
							return true;
						} else {
							player.sendMessage(ChatColor.RED + "What?!");
							return true;
						}
					}
				}
			} else {
				player.sendMessage(ChatColor.RED
						+ "Not enough arguments: /ap <name>");
				return true;
			}
		}
		if (commandLabel.equalsIgnoreCase("protect")) {
			@SuppressWarnings("deprecation")
			Block target = player.getTargetBlock(null, 200);
			org.bukkit.Location loc = target.getLocation();
			String blockloc = loc.getBlockX() + "," + loc.getBlockY() + ","
					+ loc.getBlockZ() + "," + loc.getWorld().getName();
			if (target.getType() == Material.CHEST
					|| target.getType() == Material.FURNACE
					|| target.getType() == Material.BURNING_FURNACE) {
				if (player.hasPermission("bl.protect")) {
					// An entry that is missing or "server" may be claimed. A claim stores the
					// player's name alone, so any names added earlier with ap are dropped.
					if (getConfig().isSet(blockloc)
							&& !getConfig().getString(blockloc).equals("server")) {

						player.sendMessage(ChatColor.RED
								+ "You can't protect this chest!");
						player.sendMessage(ChatColor.RED + "This belongs to: "
								+ ChatColor.GREEN
								+ getConfig().getString(blockloc));
						return true;
					}
					player.sendMessage(ChatColor.GREEN
							+ "This has been protected under your name!");
					writeToConfig(blockloc, player.getName());
					return true;

				} else {
					player.sendMessage(ChatColor.RED
							+ "You don't have permissions to do this or it's the wrong block type!");
					return true;
				}
			} else {
				player.sendMessage(ChatColor.RED
						+ "You don't have permissions to do this or it's the wrong block type!");
				return true;
			}
		}
		// Reached when no label matched or a branch ended without replying. Returning false makes
		// Bukkit show the command's usage.
		return false;
	}
}
