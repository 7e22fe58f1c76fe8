// Stand-in for an online player: prints the window that it opens and its closing.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {

	InventoryView view;

	public Player(String name, List<String> permissions) {
		super(name, permissions);
	}

	public InventoryView getOpenInventory() {
		// Null until a window is opened and after closing it, while Bukkit always returns a view.
		return view;
	}

	public void openInventory(Inventory inventory) {
		view = new InventoryView(inventory);
		System.out.println(getName() + " opens window: " + inventory.getName());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				System.out.println("  slot " + slot + ": " + item);
			}
		}
	}

	public void closeInventory() {
		view = null;
		System.out.println(getName() + " closes window");
	}
}
