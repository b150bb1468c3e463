package org.bukkit.plugin;

/**
 * Stand-in for a Bukkit plugin, as the plugin manager knows it.
 */
public interface Plugin {
}
