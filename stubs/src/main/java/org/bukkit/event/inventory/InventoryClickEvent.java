// Stand-in for the event of a click on a slot of the window that a player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

	final Player who;
	final InventoryView view;
	final int slot;
	boolean cancelled;

	public InventoryClickEvent(Player who, int slot) {
		this.who = who;
		this.view = who.getOpenInventory();
		this.slot = slot;
	}

	public Inventory getClickedInventory() {
		return view == null ? null : view.getTopInventory();
	}

	public ItemStack getCurrentItem() {
		return view == null ? null : view.getTopInventory().getItem(slot);
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public InventoryView getView() {
		return view;
	}

	public int getSlot() {
		return slot;
	}

	public Player getWhoClicked() {
		return who;
	}

	public void setCancelled(boolean cancel) {
		// Only stored here, since nothing reads it, while Bukkit undoes a cancelled click.
		cancelled = cancel;
	}
}
