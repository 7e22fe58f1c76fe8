// Stand-in for the type of an object whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener {
}
