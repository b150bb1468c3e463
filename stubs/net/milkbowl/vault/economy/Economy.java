/*
 * Unlike Vault's Economy interface, a concrete class holding balances in memory.
 */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for Vault's economy: balances kept in memory; no withdrawal beyond the balance.
 */
public class Economy {
	private final Map<UUID, Double> balances = new HashMap<>();

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		if (amount > getBalance(player)) {
			return new EconomyResponse(false);
		}
		return depositPlayer(player, -amount);
	}

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		balances.merge(player.getUniqueId(), amount, Double::sum);
		return new EconomyResponse(true);
	}
}
