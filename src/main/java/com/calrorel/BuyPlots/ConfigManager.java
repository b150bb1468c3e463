/*
 * Reads the file only when first asked for, puts the jar's resource beneath it so keys the file
 * lacks fall back, and writes changes to the same path.
 */
package com.calrorel.BuyPlots;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder, with the jar's copy of the same name as its defaults.
 */
public class ConfigManager {
	private final JavaPlugin plugin;
	private final String fileName;
	private final File file;
	private YamlConfiguration fileConfig;

	public ConfigManager(JavaPlugin plugin, String fileName) {
		this.plugin = plugin;
		this.fileName = fileName;
		this.file = new File(plugin.getDataFolder(), fileName);
	}

	public YamlConfiguration getConfig() {
		// Later calls reuse this object until reloadConfig replaces it, so changes made through it
		// reach saveConfig.
		if (fileConfig == null) {
			reloadConfig();
		}
		return fileConfig;
	}

	public void reloadConfig() {
		// Replacing the object drops any unsaved changes.
		fileConfig = YamlConfiguration.loadConfiguration(file);
		InputStream defaults = plugin.getResource(fileName);
		if (defaults != null) {
			fileConfig.setDefaults(
					YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(file);
		} catch (IOException e) {
			// A failed write is only logged; callers carry on with values the file lacks.
			plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
		}
	}

	public void saveDefaultConfig() {
		if (!file.exists()) {
			plugin.saveResource(fileName, false);
		}
	}
}
