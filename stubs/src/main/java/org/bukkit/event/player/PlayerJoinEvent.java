// Stand-in for the event of a player joining the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {

	final Player player;

	public PlayerJoinEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
