/*
 * Checks BlockLock over five protected kinds, one per x position. Before each test the config is
 * deleted, and alice, who may protect, break and access, places CHEST at x 0, FURNACE at 1,
 * BURNING_FURNACE at 2, SIGN at 3 and SIGN_POST at 4, all with y and z at 0. owner(x) therefore
 * reads the key x,0,0,world, and carol holds the admin permission.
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

// 002_com's BlockLock loaded by the stand-in server from target/classes, driven by console lines.
class BlockLockTest {
	private static final String[] KINDS = { "CHEST", "FURNACE", "BURNING_FURNACE", "SIGN", "SIGN_POST" };
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final File config = new File("plugins/BlockLock/config.yml");
	private Server server;

	@BeforeEach
	void start() throws Exception {
		config.delete();
		System.setOut(new PrintStream(out, true));
		server = new Server();
		server.load(new File("classes"));
		run("perm alice bl.protect bl.break bl.access", "perm carol bl.admin");
		for (int x = 0; x < KINDS.length; x++) {
			run("place alice " + KINDS[x] + " " + x + " 0 0");
		}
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

	private String owner(int x) {
		return new FileConfiguration(config).getString(x + ",0,0,world");
	}

	@Test
	void enablesKeepsOwnersAcrossRestartAndDisables() throws Exception {
		server.stop();
		assertTrue(out.toString().contains("[BlockLock] Disabled"));
		out.reset();
		server = new Server();
		server.load(new File("classes"));
		assertTrue(out.toString().contains("[BlockLock] Enabled"));
		// After the restart the refusal names the kind and the owner loaded from the file.
		assertTrue(run("place x CHEST 0 0 0", "break bob 0 0 0").contains("This chest belongs to: alice"));
	}

	@Test
	void placingProtectsEachKindOnlyWithPermission() {
		for (int x = 0; x < KINDS.length; x++) {
			assertEquals("alice", owner(x));
		}
		assertTrue(run("place alice SIGN_POST 5 0 0").contains("[alice] This sign has been protected under your name!"));
		run("place bob CHEST 6 0 0", "place alice STONE 7 0 0");
		assertNull(owner(6));
		assertNull(owner(7));
	}

	@Test
	void breakingEachKindIsRefusedButToOwnerAndAdmin() {
		for (int x = 0; x < KINDS.length; x++) {
			assertTrue(run("perm bob bl.break", "break bob " + x + " 0 0").contains("belongs to: alice\nbob breaks " + KINDS[x] + " at " + x + ",0,0 (cancelled)"));
			// Repeating the perm line is harmless, as permissions form a set. Even x is broken by
			// alice as owner and odd x by carol as admin, so the FURNACE at 1,0,0 goes to carol
			// with a message naming alice.
			assertTrue(run("break " + (x % 2 == 0 ? "alice" : "carol") + " " + x + " 0 0").contains(x % 2 == 0 ? "You removed your protected" : "You removed alice's protected"));
			assertEquals("server", owner(x));
		}
	}

	@Test
	void openingChestsAndFurnacesIsRefusedButToOwnerAndAdmin() {
		// Only x 0 to 2, the chest and both furnaces, are guarded on opening; the signs at 3 and 4
		// open even for bob.
		for (int x = 0; x < 3; x++) {
			assertTrue(run("click alice " + x + " 0 0").contains("[alice] You opened your"));
			assertTrue(run("click carol " + x + " 0 0").contains("that belongs to alice"));
			assertTrue(run("perm bob bl.access", "click bob " + x + " 0 0").contains("(cancelled)"));
		}
		assertFalse(run("click bob 3 0 0", "click bob 4 0 0").contains("(cancelled)"));
	}

	@Test
	void ownerWithoutBreakPermissionIsRefused() {
		run("perm dave bl.protect", "place dave CHEST 6 0 0");
		// dave owns the chest but lacks bl.break, so his own break is cancelled and the entry
		// stays his.
		assertTrue(run("break dave 6 0 0").contains("(cancelled)"));
		assertEquals("dave", owner(6));
	}

	@Test
	void serverEntryBlocksAllButAdmin() {
		// alice's break leaves a server entry on air, and the new chest from x claims nothing, so
		// the server entry refuses alice and yields only to carol.
		run("break alice 0 0 0", "place x CHEST 0 0 0");
		assertTrue(run("click alice 0 0 0").contains("This chest belongs to: server"));
		assertTrue(run("break alice 0 0 0").contains("(cancelled)"));
		assertTrue(run("break carol 0 0 0").contains("You removed server's protected chest!"));
	}
}
