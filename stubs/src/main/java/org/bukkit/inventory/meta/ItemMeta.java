// Stand-in for an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {

	String displayName;
	List<String> lore;

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		// Returns the stored list itself, not a copy as the CraftBukkit server does.
		return lore;
	}

	public void setLore(List<String> lore) {
		this.lore = lore;
	}

	public String toString() {
		return displayName + " " + lore;
	}
}
