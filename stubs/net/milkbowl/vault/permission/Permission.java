/*
 * Vault's has asks the sender itself, so the console normally holds every node; this stub refuses
 * any sender that is not a Player.
 */
package net.milkbowl.vault.permission;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's permissions: nodes per world and player, and groups, kept in memory. Only
 * players hold nodes.
 */
public class Permission {
	private final Map<String, Set<String>> nodes = new HashMap<>();
	private final Map<UUID, Set<String>> groups = new HashMap<>();

	public boolean has(CommandSender sender, String node) {
		if (!(sender instanceof Player)) {
			return false;
		}
		Player player = (Player) sender;
		return nodes(player.getLocation().getWorld().getName(), player).contains(node);
	}

	public boolean playerAdd(String world, OfflinePlayer player, String node) {
		return nodes(world, player).add(node);
	}

	public boolean playerRemove(String world, OfflinePlayer player, String node) {
		return nodes(world, player).remove(node);
	}

	public boolean playerInGroup(Player player, String group) {
		return groups.getOrDefault(player.getUniqueId(), Collections.emptySet()).contains(group);
	}

	public boolean playerAddGroup(Player player, String group) {
		return groups.computeIfAbsent(player.getUniqueId(), key -> new HashSet<>()).add(group);
	}

	private Set<String> nodes(String world, OfflinePlayer player) {
		return nodes.computeIfAbsent(world + "/" + player.getUniqueId(), key -> new HashSet<>());
	}
}
