// Stand-in for the Bukkit server API, which no registry serves: only what the plugins call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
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

	// Adds each stack to a similar one held, else to the first empty slot; what does not fit is lost.
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int free = -1;
			for (int i = contents.length - 1; i >= 0 && item != null; i--) {
				if (contents[i] == null) {
					free = i;
				} else if (contents[i].isSimilar(item)) {
					contents[i].setAmount(contents[i].getAmount() + item.getAmount());
					item = null;
				}
			}
			if (item != null && free >= 0) {
				contents[free] = item;
			}
		}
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
