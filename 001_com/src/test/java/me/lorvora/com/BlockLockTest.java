/*
 * Checks BlockLock by the lines it prints and the owners it saves. Before each test the config is
 * deleted and stdout is captured into out. alice gets the protect, break and access permissions,
 * carol gets the admin one, and alice places a chest at 1,2,3. run empties out first, so its
 * result holds only its own lines' output, and owner rereads the saved YAML on each call, so it
 * sees only what the plugin has written. A key is x,y,z and world, and its value is an owner, a
 * space-separated list once shared, or server after removal.
 */
package me.lorvora.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// 001_com's BlockLock loaded by the stand-in server from target/classes, driven by console lines.
class BlockLockTest {
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The server gives a plugin the folder plugins/ plus the name in its plugin.yml, so this path
	 * holds only while that name is BlockLock.
	 */
	private final File config = new File("plugins/BlockLock/config.yml");
	private Server server;

	@BeforeEach
	void start() throws Exception {
		config.delete();
		System.setOut(new PrintStream(out, true));
		server = new Server();
		server.load(new File("classes"));
		run("perm alice bl.protect bl.break bl.access", "perm carol bl.admin", "place alice CHEST 1 2 3");
	}

	@AfterEach
	void restore() {
		System.setOut(console);
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString();
	}

	private String owner(String key) {
		return new FileConfiguration(config).getString(key);
	}

	@Test
	void enablesKeepsOwnersAcrossRestartAndDisables() throws Exception {
		// out is not reset before stop or the reload, so their Disabled and Enabled lines are
		// still in it.
		server.stop();
		assertTrue(out.toString().contains("[BlockLock] Disabled"));
		out.reset();
		server = new Server();
		server.load(new File("classes"));
		assertTrue(out.toString().contains("[BlockLock] Enabled"));
		assertEquals("alice", owner("1,2,3,world"));
		// The new world starts as air, so x, who holds no permission, places the chest again;
		// bob's refusal can name alice only from the reloaded file.
		assertTrue(run("place x CHEST 1 2 3", "break bob 1 2 3").contains("This belongs to: alice"));
	}

	@Test
	void placingProtectsChestsAndFurnacesOnlyWithPermission() {
		assertTrue(run("place alice FURNACE 2 0 0", "place alice BURNING_FURNACE 3 0 0")
				.contains("[alice] This has been protected under your name!"));
		// Stone is not a protected kind and bob holds no permission, so neither placement writes
		// an entry.
		run("place alice STONE 4 0 0", "place bob CHEST 5 0 0");
		assertEquals("alice", owner("2,0,0,world"));
		assertEquals("alice", owner("3,0,0,world"));
		assertNull(owner("4,0,0,world"));
		assertNull(owner("5,0,0,world"));
	}

	@Test
	void breakingIsRefusedButToOwnerAndAdmin() {
		assertTrue(run("perm bob bl.break", "break bob 1 2 3").contains("This belongs to: alice\nbob breaks CHEST at 1,2,3 (cancelled)"));
		assertTrue(run("break alice 1 2 3").contains("You removed something"));
		// The owner's break leaves the key set to server rather than deleting it.
		assertEquals("server", owner("1,2,3,world"));
		run("place alice FURNACE 2 0 0");
		assertTrue(run("break carol 2 0 0").contains("[carol] You removed alice's protection!\ncarol breaks FURNACE at 2,0,0\n"));
		assertEquals("server", owner("2,0,0,world"));
	}

	@Test
	void openingIsRefusedButToOwnerAndAdmin() {
		assertTrue(run("click alice 1 2 3").contains("[alice] This is protected, by the way!\nalice clicks CHEST at 1,2,3\n"));
		assertTrue(run("click carol 1 2 3").contains("[carol] You opened something that belongs to alice\ncarol clicks CHEST at 1,2,3\n"));
		assertTrue(run("perm bob bl.access", "click bob 1 2 3").contains("bob clicks CHEST at 1,2,3 (cancelled)"));
	}

	@Test
	void protectCommandClaimsOnlyUnclaimedChestsAndFurnaces() {
		run("place x FURNACE 2 0 0", "look bob 2 0 0");
		assertTrue(run("bob /protect").contains("You don't have permissions"));
		assertNull(owner("2,0,0,world"));
		assertTrue(run("perm bob bl.protect", "bob /protect").contains("[bob] This has been protected under your name!"));
		assertEquals("bob", owner("2,0,0,world"));
		assertTrue(run("look alice 2 0 0", "alice /protect").contains("[alice] This belongs to: bob"));
		assertTrue(run("place x STONE 3 0 0", "look alice 3 0 0", "alice /protect").contains("wrong block type"));
		assertNull(owner("3,0,0,world"));
	}

	@Test
	void shareCommandAddsAnOnlinePlayerAndAdminRemovesThem() {
		run("look alice 1 2 3", "look carol 1 2 3");
		// dave is named here for the first time, so the server has no player by that name to find.
		assertTrue(run("alice /ap dave").contains("[alice] That player isn't online!"));
		assertTrue(run("alice /ap").contains("[alice] Not enough arguments: /ap <name>"));
		assertTrue(run("perm bob bl.access", "alice /ap bob").contains("[bob] alice made it so you can access one of their chests."));
		assertEquals("alice bob", owner("1,2,3,world"));
		assertFalse(run("click bob 1 2 3").contains("(cancelled)"));
		// alice's /ap appends al and carol's admin /ap takes it out again; carol's /ap bob then
		// drops bob, so his click is refused.
		run("perm al bl.access", "alice /ap al", "carol /ap al");
		assertEquals("alice bob", owner("1,2,3,world"));
		run("carol /ap bob");
		assertTrue(run("click bob 1 2 3").contains("(cancelled)"));
	}

	@Test
	void unprotectCommandFreesOwnBlocksAndAdminFreesAny() {
		run("place alice FURNACE 2 0 0", "perm bob bl.break", "look bob 1 2 3", "look alice 1 2 3", "look carol 2 0 0");
		assertTrue(run("bob /rp").contains("[bob] This isn't yours!"));
		assertTrue(run("alice /rp").contains("[alice] You removed your protection!"));
		assertEquals("server", owner("1,2,3,world"));
		// The chest at 1,2,3 now reads server, and /protect lets bob claim it.
		assertTrue(run("perm bob bl.protect", "bob /protect").contains("[bob] This has been protected under your name!"));
		assertTrue(run("carol /rp").contains("[carol] You removed alice protection!"));
		assertEquals("server", owner("2,0,0,world"));
		assertTrue(run("carol /rp").contains("already unprotected"));
		assertTrue(run("carol /ap bob").contains("[carol] What?!"));
		assertTrue(run("place x CHEST 3 0 0", "look carol 3 0 0", "carol /rp").contains("already unprotected"));
		assertTrue(run("/rp").contains("[console] Only players can do this!"));
	}

	@Test
	void sharedNamesMatchOnlyWholeAndServerEntriesAreOpen() {
		run("look alice 1 2 3", "alice /ap carol", "perm al bl.break bl.access");
		// al is the start of alice but is not listed, so both the break and the click are refused.
		assertTrue(run("break al 1 2 3").contains("(cancelled)"));
		assertTrue(run("click al 1 2 3").contains("(cancelled)"));
		run("alice /rp");
		// bob holds no permission, yet once the entry reads server neither his click nor his break
		// is cancelled.
		assertFalse(run("click bob 1 2 3", "break bob 1 2 3").contains("(cancelled)"));
	}
}
