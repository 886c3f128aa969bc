/*
 * Checks OreBukkit through crafting its bucket, picking up ores, and opening and closing the
 * bucket. Each test starts from a deleted config with stdout captured. run empties the buffer
 * before its lines, and stored reads an int from the saved YAML, 0 when the path is missing or not
 * a number. Count is the number the next bucket gets, and each bucket's totals sit under its
 * number, as in 5.Gold.
 */
package me.lorvora.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// 003_com's OreBukkit loaded by the stand-in server from target/classes, driven by console lines.
class OreBukkitTest {
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final File config = new File("plugins/OreBukkit/config.yml");
	private Server server;

	@BeforeEach
	void start() throws Exception {
		config.delete();
		System.setOut(new PrintStream(out, true));
		server = new Server();
		server.load(new File("classes"));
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

	private int stored(String path) {
		return new FileConfiguration(config).getInt(path);
	}

	@Test
	void enablesWithTheRecipeAndDisablesRemovingOnlyIt() {
		assertTrue(out.toString().contains("[OB] Plugin enabled."));
		assertTrue(stored("Count") > 0);
		// Ingredients are matched after sorting, so either order names the bucket recipe.
		assertTrue(run("craft alice STONE LAVA_BUCKET").contains("alice crafts 1 Ore Bucket"));
		// A recipe added by the test must outlast the plugin's disable, while the bucket recipe
		// must go.
		server.addRecipe(new ShapelessRecipe(new ItemStack(Material.DIAMOND, 1)).addIngredient(Material.COAL));
		server.stop();
		assertTrue(out.toString().contains("[OB] Plugin disabled."));
		assertTrue(run("craft alice LAVA_BUCKET STONE").contains("No recipe takes"));
		assertTrue(run("craft alice COAL").contains("alice crafts 1 DIAMOND"));
	}

	@Test
	void craftingGivesNumberedBuckets() {
		// With Count at 5, alice gets #5, bob gets #6, and Count ends at 7.
		int count = stored("Count");
		assertTrue(run("craft alice LAVA_BUCKET STONE").contains("alice gets 1 Ore Bucket #" + count));
		assertTrue(run("craft bob LAVA_BUCKET STONE").contains("bob gets 1 Ore Bucket #" + (count + 1)));
		assertEquals(count + 2, stored("Count"));
		assertTrue(new FileConfiguration(config).isSet(count + ".Quart"));
	}

	@Test
	void pickedUpOresGoIntoTheCarriedBucket() {
		int alice = stored("Count");
		run("craft alice LAVA_BUCKET STONE", "craft bob LAVA_BUCKET STONE");
		// The ore goes into the bucket and the player gets as much cobblestone; the two gold
		// pickups total 7.
		assertTrue(run("pickup alice GOLD_ORE 5").contains("alice gets 5 COBBLESTONE"));
		run("pickup alice GOLD_ORE 2", "pickup bob QUARTZ 3", "pickup bob STONE 4");
		assertEquals(7, stored(alice + ".Gold"));
		assertEquals(3, stored((alice + 1) + ".Quart"));
		// STONE is not taken, so bob keeps it beside the cobblestone given for his quartz.
		assertTrue(run("inv bob").contains("3 COBBLESTONE, 4 STONE"));
	}

	@Test
	void oresWithoutABucketStayAsTheyAre() {
		assertTrue(run("pickup alice IRON_ORE 4").contains("alice gets 4 IRON_ORE"));
		assertTrue(run("craft alice LAVA_BUCKET STONE", "pickup alice IRON_ORE 4").contains("alice gets 4 COBBLESTONE"));
		assertEquals(4, stored((stored("Count") - 1) + ".Iron"));
	}

	@Test
	void rightClickOpensTheBucketSmelted() {
		run("craft alice LAVA_BUCKET STONE", "pickup alice IRON_ORE 4", "pickup alice COAL 2");
		// Iron ore is listed as IRON_INGOT while coal stays COAL; clicking a block opens the
		// bucket as clicking air does.
		assertTrue(run("click alice").contains("alice opened Ore Bucket #" + (stored("Count") - 1) + ": 4 IRON_INGOT, 2 COAL"));
		assertTrue(run("click alice 1 2 3").contains(": 4 IRON_INGOT, 2 COAL"));
	}

	@Test
	void closingStoresWhatIsLeftAndReturnsTheRest() {
		run("craft alice LAVA_BUCKET STONE", "pickup alice GOLD_ORE 5", "pickup alice DIAMOND 1", "click alice");
		String bucket = (stored("Count") - 1) + ".";
		// Of 5 gold, 2 are taken and 1 is put back, leaving 4; the 6 cobblestone put in are not
		// stored and come back on close, beside the ingot alice kept.
		run("take alice GOLD_INGOT 2", "put alice COBBLESTONE 6", "put alice GOLD_INGOT 1", "close alice");
		assertEquals(4, stored(bucket + "Gold"));
		assertEquals(1, stored(bucket + "Diamond"));
		assertTrue(run("inv alice").contains("6 COBBLESTONE, 1 GOLD_INGOT"));
		// 1800 coal still reads 1800 after another open and close.
		run("pickup alice COAL 1800", "click alice", "close alice");
		assertEquals(1800, stored(bucket + "Coal"));
	}
}
