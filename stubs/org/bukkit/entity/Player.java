package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for an online Bukkit player: where he stands, and what he is sent, shown by the server
 * under his name.
 */
public class Player implements OfflinePlayer, CommandSender {
	private final UUID uniqueId = UUID.randomUUID();
	private final Server server;
	private final String name;
	private final Location location;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	@Override
	public UUID getUniqueId() {
		return uniqueId;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public void sendMessage(String message) {
		server.show("[" + name + "] " + message);
	}

	@Override
	public String toString() {
		return name;
	}
}
