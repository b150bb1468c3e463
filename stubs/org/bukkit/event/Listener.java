package org.bukkit.event;

/**
 * Stand-in for Bukkit's event listener marker.
 */
public interface Listener {
}
