// Stand-in for the Minecraft server: loads the plugin in plugins/ and turns typed console lines into what players do.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;

public class Server {

	final PluginManager pluginManager = new PluginManager();
	final CommandSender console = new CommandSender("CONSOLE", Collections.singletonList("*"));
	final Map<String, Player> players = new HashMap<>();

	public Server() {
		// Each new Server replaces the static one, while Bukkit accepts its server only once.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File plugins = new File("plugins");
		File[] jars = plugins.listFiles((folder, name) -> name.endsWith(".jar"));
		server.pluginManager.load(server, new URLClassLoader(new URL[] {jars[0].toURI().toURL()}), plugins);
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine() && server.line(in.nextLine()));
		server.line("stop");
	}

	/**
	 * Runs one console line; returns false on stop.
	 */
	public boolean line(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("stop")) {
			pluginManager.disablePlugin(pluginManager.plugin);
			return false;
		}
		if (words[0].equals("join")) {
			Player player = new Player(words[1], Arrays.asList(words).subList(2, words.length));
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("click")) {
			pluginManager.callEvent(new InventoryClickEvent(players.get(words[1]), Integer.parseInt(words[2])));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatchCommand(words[0].equals("CONSOLE") ? console : players.get(words[0]), String.join(" ", Arrays.copyOfRange(words, 1, words.length)).substring(1));
		} else {
			System.out.println("Unknown line: " + line);
		}
		return true;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * A command that no plugin declares belongs to the real server: it is only printed.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		if (!pluginManager.command(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			System.out.println(sender.getName() + " runs /" + commandLine);
		}
		// Always true here, even for a command that no plugin declares, while Bukkit returns false
		// for an unknown command.
		return true;
	}
}
