// Stand-in for who sends a command: prints the messages that it is sent.
package org.bukkit.command;

import java.util.List;

public class CommandSender {

	final String name;
	final List<String> permissions;

	public CommandSender(String name, List<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	/**
	 * "*" holds every permission, as the console does.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission) || permissions.contains("*");
	}

	public void sendMessage(String message) {
		System.out.println(name + " sees: " + message);
	}
}
