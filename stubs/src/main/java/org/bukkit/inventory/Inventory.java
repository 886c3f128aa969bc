// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Inventory implements Iterable<ItemStack> {
	private final String title;
	private final ItemStack[] contents;

	public Inventory(int size, String title) {
		this.title = title;
		contents = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	public ItemStack[] getContents() {
		return contents;
	}

	// Adds each stack to similar ones held, then to empty slots, 64 to a slot; returns what does not fit, by the stack's index.
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int n = 0; n < items.length; n++) {
			ItemStack item = items[n];
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < contents.length && item.getAmount() > 0; i++) {
					if (pass == 0 ? contents[i] != null && contents[i].isSimilar(item) : contents[i] == null) {
						if (contents[i] == null) {
							contents[i] = new ItemStack(item.getType(), 0);
							contents[i].setItemMeta(item.getItemMeta());
						}
						int part = Math.min(64 - contents[i].getAmount(), item.getAmount());
						contents[i].setAmount(contents[i].getAmount() + part);
						item.setAmount(item.getAmount() - part);
					}
				}
			}
			if (item.getAmount() > 0) {
				left.put(n, item);
			}
		}
		return left;
	}

	public Iterator<ItemStack> iterator() {
		return Arrays.asList(contents).iterator();
	}

	@Override
	public String toString() {
		List<String> stacks = new ArrayList<String>();
		for (ItemStack item : contents) {
			if (item != null) {
				stacks.add(item.toString());
			}
		}
		return stacks.isEmpty() ? "empty" : String.join(", ", stacks);
	}
}
