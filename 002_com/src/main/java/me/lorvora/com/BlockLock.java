/*
 * Ties chests, furnaces (lit or unlit) and signs to the player who placed them by storing that
 * player's name in the plugin config under a key of the form "x,y,z,world". The place handler
 * records the owner when the placer has bl.protect. The break handler reads that entry back and
 * either releases it (owner with bl.break, or any bl.admin holder) or cancels the break. The
 * right-click handler applies the same owner/admin test to chests and furnaces using bl.access.
 * All three handlers share one config through getConfig(), and every change is saved to disk at
 * once.
 */
package me.lorvora.com;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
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
	public void onDisable(){
		System.out.println("[BlockLock] Disabled");
	}
	
	@Override
	public void onEnable(){
		System.out.println("[BlockLock] Enabled");
		// Registering this plugin as its own listener is what makes the three @EventHandler
		// methods below receive events; without it nothing is protected.
		getServer().getPluginManager().registerEvents(this, this);
		// Copies the bundled default config.yml into the data folder only on first run, so
		// recorded ownership entries already in the file are kept.
		File file = new File(getDataFolder(), "config.yml");
		if(!file.exists())
			saveDefaultConfig();
	}
	
	/**
	 * Sets the key in the in-memory config and then rewrites the whole file, so every protection
	 * costs one disk save.
	 */
	public void writeToConfig(String node, Object value){
		getConfig().set(node, value);
		saveConfig();
	}
	
	/**
	 * Releasing a block stores the text "server" instead of deleting the key, so the location
	 * stays recorded; later break and click checks still see a non-null owner and compare player
	 * names against "server".
	 */
	public void removeProperty(String node){
		getConfig().set(node, "server");
		saveConfig();
	}
	
	////////////////////// Events ////////////////////////
	
	@EventHandler(priority = EventPriority.LOW)
	public void onBlockPlace(BlockPlaceEvent event){
		Player player = event.getPlayer();
		Block block = event.getBlockPlaced();
		Location loc = event.getBlockPlaced().getLocation();
		// For a block at (10, 64, -3) in world "world" this gives "10,64,-3,world"; the break and
		// interact handlers build the identical string, and lookups only match if the formats
		// agree exactly.
		String blockloc = loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + "," + loc.getWorld().getName();
		
		// Each type gets its own if, but a block has one type, so at most one branch runs; a
		// placer without bl.protect records nothing and the block stays unprotected, while one
		// with it overwrites any entry already at that location.
		if(block.getType() == Material.CHEST && player.hasPermission("bl.protect")){
			player.sendMessage(ChatColor.GREEN + "This chest has been protected under your name!");
			writeToConfig(blockloc, player.getName());
		}
		if(block.getType() == Material.FURNACE && player.hasPermission("bl.protect")){
			player.sendMessage(ChatColor.GREEN + "This furnace has been protected under your name!");
			writeToConfig(blockloc, player.getName());
		}
		if(block.getType() == Material.BURNING_FURNACE && player.hasPermission("bl.protect")){
			player.sendMessage(ChatColor.GREEN + "This furnace has been protected under your name!");
			writeToConfig(blockloc, player.getName());
		}
		if(block.getType() == Material.SIGN && player.hasPermission("bl.protect")){
			player.sendMessage(ChatColor.GREEN + "This sign has been protected under your name!");
			writeToConfig(blockloc, player.getName());
		}
		if(block.getType() == Material.SIGN_POST && player.hasPermission("bl.protect")){
			player.sendMessage(ChatColor.GREEN + "This sign has been protected under your name!");
			writeToConfig(blockloc, player.getName());
		}
	}
	
	@EventHandler(priority = EventPriority.LOW)
	public void onBlockBreak(BlockBreakEvent event){
		Player player = event.getPlayer();
		Block block = event.getBlock();
		Location loc = event.getBlock().getLocation();
		// Uses the broken block's coordinates, so the key equals the one written when it was
		// placed at the same spot.
		String blockloc = loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + "," + loc.getWorld().getName();
		
		// Unrecorded locations return null and break freely; the name comparison is exact and
		// case-sensitive, and an owner lacking bl.break falls through to the admin test and then
		// to denial.
		if(block.getType() == Material.CHEST && getConfig().getString(blockloc) != null){
			if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.break")){
				player.sendMessage(ChatColor.RED + "You removed your protected chest!");
				removeProperty(blockloc);
			} else if(player.hasPermission("bl.admin")){
				player.sendMessage(ChatColor.RED + "You removed " + ChatColor.GREEN + getConfig().getString(blockloc) + ChatColor.RED + "'s protected chest!");
				// Admins can release anyone's block; the owner's name is read before
				// removeProperty overwrites it.
				removeProperty(blockloc);
			} else {
				player.sendMessage(ChatColor.RED + "You can't break becuase you do not own it!");
				player.sendMessage(ChatColor.RED + "This chest belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
				// Cancelling keeps both the block and its config entry, so the protection stays in
				// force.
				event.setCancelled(true);
			}
		}
		
		// Same owner/admin/deny rule as chests, repeated because FURNACE and BURNING_FURNACE are
		// separate materials.
		if(block.getType() == Material.FURNACE && getConfig().getString(blockloc) != null){
			if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.break")){
				player.sendMessage(ChatColor.RED + "You removed your protected furnace!");
				removeProperty(blockloc);
			} else if(player.hasPermission("bl.admin")){
				player.sendMessage(ChatColor.RED + "You removed " + ChatColor.GREEN + getConfig().getString(blockloc) + ChatColor.RED + "'s protected furnace!");
				removeProperty(blockloc);
			} else {
				player.sendMessage(ChatColor.RED + "You can't break this becuase you do not own it!");
				player.sendMessage(ChatColor.RED + "This furnace belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
				event.setCancelled(true);
			}
		}
		
		if(block.getType() == Material.BURNING_FURNACE && getConfig().getString(blockloc) != null){
			if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.break")){
				player.sendMessage(ChatColor.RED + "You removed your protected furnace!");
				removeProperty(blockloc);
			} else if(player.hasPermission("bl.admin")){
				player.sendMessage(ChatColor.RED + "You removed " + ChatColor.GREEN + getConfig().getString(blockloc) + ChatColor.RED + "'s protected furnace!");
				removeProperty(blockloc);
			} else {
				player.sendMessage(ChatColor.RED + "You can't break this becuase you do not own it!");
				player.sendMessage(ChatColor.RED + "This furnace belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
				event.setCancelled(true);
			}
		}
		
		// SIGN and SIGN_POST are checked separately; both are only guarded against breaking, since
		// the interact handler has no sign case.
		if(block.getType() == Material.SIGN && getConfig().getString(blockloc) != null){
			if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.break")){
				player.sendMessage(ChatColor.RED + "You removed your protected sign!");
				removeProperty(blockloc);
			} else if(player.hasPermission("bl.admin")){
				player.sendMessage(ChatColor.RED + "You removed " + ChatColor.GREEN + getConfig().getString(blockloc) + ChatColor.RED + "'s protected sign!");
				removeProperty(blockloc);
			} else {
				player.sendMessage(ChatColor.RED + "You can't break this becuase you do not own it!");
				player.sendMessage(ChatColor.RED + "This sign belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
				event.setCancelled(true);
			}
		}
		
		if(block.getType() == Material.SIGN_POST && getConfig().getString(blockloc) != null){
			if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.break")){
				player.sendMessage(ChatColor.RED + "You removed your protected sign!");
				removeProperty(blockloc);
			} else if(player.hasPermission("bl.admin")){
				player.sendMessage(ChatColor.RED + "You removed " + ChatColor.GREEN + getConfig().getString(blockloc) + ChatColor.RED + "'s protected sign!");
				removeProperty(blockloc);
			} else {
				player.sendMessage(ChatColor.RED + "You can't break this becuase you do not own it!");
				player.sendMessage(ChatColor.RED + "This sign belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
				event.setCancelled(true);
			}
		}
		
	}
	
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerInteract(PlayerInteractEvent event){
		// Clicks on air carry no block, so returning here avoids calling getLocation on null.
		if(event.getClickedBlock() == null) return;
		Player player = event.getPlayer();
		Block block = event.getClickedBlock();
		Location loc = block.getLocation();
		// Key is built the same way as on placement so the stored owner can be found.
		String blockloc = loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + "," + loc.getWorld().getName();
		
		// Only right-clicks are checked; a left-click that starts breaking a block is handled by
		// onBlockBreak instead.
		if(event.getAction() == Action.RIGHT_CLICK_BLOCK){
		
			///////// Chests /////////
			if(block.getType() == Material.CHEST && getConfig().getString(blockloc) != null){
				// The owner needs bl.access to open their own container; an owner without it is
				// treated like any other player unless they hold bl.admin.
				if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.access")){
					player.sendMessage(ChatColor.RED + "You opened your chest!");
				} else if(player.hasPermission("bl.admin")){
					// Admins are let through but told whose container it is; the event is not
					// cancelled.
					player.sendMessage(ChatColor.RED + "You opened a chest that belongs to " + ChatColor.GREEN + getConfig().getString(blockloc));
				} else {
					player.sendMessage(ChatColor.RED + "You can't look in this chest becuase you don't own it!");
					player.sendMessage(ChatColor.RED + "This chest belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
					// Cancelling the interaction stops the container from opening for a non-owner.
					event.setCancelled(true);
				}
			}
			///////// Furnaces /////////
			if(block.getType() == Material.FURNACE && getConfig().getString(blockloc) != null){
				if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.access")){
					player.sendMessage(ChatColor.RED + "You opened your furnace!");
				} else if(player.hasPermission("bl.admin")){
					player.sendMessage(ChatColor.RED + "You opened a furnace that belongs to " + ChatColor.GREEN + getConfig().getString(blockloc));
				} else {
					player.sendMessage(ChatColor.RED + "You can't look in this furnace becuase you don't own it!");
					player.sendMessage(ChatColor.RED + "This furnace belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
					event.setCancelled(true);
				}
			}
			///////// Burning Furnaces /////////
			if(block.getType() == Material.BURNING_FURNACE && getConfig().getString(blockloc) != null){
				if(getConfig().getString(blockloc).equals(player.getName()) && player.hasPermission("bl.access")){
					player.sendMessage(ChatColor.RED + "You opened your furnace!");
				} else if(player.hasPermission("bl.admin")){
					player.sendMessage(ChatColor.RED + "You opened a furnace that belongs to " + ChatColor.GREEN + getConfig().getString(blockloc));
				} else {
					player.sendMessage(ChatColor.RED + "You can't look in this furnace becuase you don't own it!");
					player.sendMessage(ChatColor.RED + "This furnace belongs to: " + ChatColor.GREEN + getConfig().getString(blockloc));
					event.setCancelled(true);
				}
			}
		
		}
		
	}
	
}
