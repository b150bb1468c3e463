package org.bukkit;

/**
 * Stand-in for a Bukkit world: its name only.
 */
public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
