// Stand-in for what a player sees of an open window: only its top inventory.
package org.bukkit.inventory;

public class InventoryView {

	final Inventory top;

	public InventoryView(Inventory top) {
		this.top = top;
	}

	public Inventory getTopInventory() {
		return top;
	}
}
