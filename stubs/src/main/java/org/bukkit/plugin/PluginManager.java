// Stand-in for the plugin manager: enables the plugin of a plugin.yml, calls its event handlers and routes its commands.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

	public JavaPlugin plugin;
	Map<String, Map<String, List<String>>> commands;
	final List<Listener> listeners = new ArrayList<>();
	boolean enabled;

	/**
	 * Creates the main class that the loader's plugin.yml names, with the data folder plugins/NAME, and enables it.
	 */
	public void load(Server server, ClassLoader loader, File plugins) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, List<String>>>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(server, new File(plugins, (String) description.get("name")));
		enabled = true;
		plugin.onEnable();
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (enabled) {
			enabled = false;
			listeners.clear();
			plugin.onDisable();
		}
	}

	public void callEvent(Object event) {
		try {
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
						method.invoke(listener, event);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns false when no enabled plugin declares the command or alias.
	 */
	public boolean command(CommandSender sender, String label, String[] args) {
		if (!enabled) {
			return false;
		}
		for (String name : commands.keySet()) {
			Map<String, List<String>> options = commands.get(name);
			if (name.equalsIgnoreCase(label) || options != null && options.get("aliases").contains(label.toLowerCase())) {
				plugin.onCommand(sender, new Command(name), label, args);
				return true;
			}
		}
		return false;
	}
}
