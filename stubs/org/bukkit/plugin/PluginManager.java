package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's plugin manager: the enabled plugins by name, and the registered listeners.
 */
public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public void disablePlugin(Plugin plugin) {
		// This never calls onDisable, unlike Bukkit.
		plugins.values().remove(plugin);
	}
}
