// Stand-in for the API's static entry point: hands on the running stand-in server.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public class Bukkit {

	static Server server;

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}
}
