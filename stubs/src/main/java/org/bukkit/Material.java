// Stand-in for the API's item types: only the one the plugin uses.
package org.bukkit;

public enum Material {
	STAINED_GLASS_PANE
}
