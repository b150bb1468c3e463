package com.plotsquared.core.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for PlotSquared's API: a player is his UUID, and the plots he owns are ids kept in
 * memory.
 */
public class PlotAPI {
	private static final Map<UUID, List<String>> PLOTS = new HashMap<>();

	public UUID wrapPlayer(UUID uuid) {
		return uuid;
	}

	public List<String> getPlayerPlots(UUID player) {
		return PLOTS.computeIfAbsent(player, key -> new ArrayList<>());
	}

	/** Gives the player the next plot, as claiming one in game would. */
	public void claim(UUID player) {
		List<String> plots = getPlayerPlots(player);
		plots.add(player + ";" + (plots.size() + 1));
	}
}
