package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for Bukkit's offline player: what the economy knows a player by.
 */
public interface OfflinePlayer {
	UUID getUniqueId();
}
