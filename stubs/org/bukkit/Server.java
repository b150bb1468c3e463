package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.plotsquared.core.api.PlotAPI;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit server, the host's part and no more: it loads the plugin that plugin.yml
 * names, beside stand-ins of the other plugins present, and runs the lines typed on its console.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Economy economy = new Economy();
	private final Permission permission = new Permission();
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<>();
	private final ConsoleCommandSender console = this::show;
	private final PrintStream out;
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	/** Loads and enables the plugin, its data folder under pluginsFolder, with the named plugins present. */
	public Server(File pluginsFolder, PrintStream out, String... present) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.setServer(this);
		for (String name : present) {
			pluginManager.addPlugin(name, new Plugin() {
			});
		}
		if (pluginManager.getPlugin("Vault") != null) {
			servicesManager.register(Economy.class, economy);
			servicesManager.register(Permission.class, permission);
		}
		description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		pluginManager.addPlugin(description.getName(), plugin);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** Prints a line on the console, colour codes left out. */
	public void show(String text) {
		out.println(text.replaceAll("\u00A7.", ""));
	}

	/** The online player of that name, made on first mention in world "world". */
	public Player player(String name) {
		return players.computeIfAbsent(name, key -> new Player(this, key, new Location(world)));
	}

	/** Runs one console line: a host command (money, perm, group, claim, as) or a server command. */
	public void execute(String line) {
		String[] words = line.trim().split("\\s+", 3);
		switch (words[0]) {
		case "money":
			economy.depositPlayer(player(words[1]), Double.parseDouble(words[2]));
			break;
		case "perm":
			permission.playerAdd(world.getName(), player(words[1]), words[2]);
			break;
		case "group":
			permission.playerAddGroup(player(words[1]), words[2]);
			break;
		case "claim":
			new PlotAPI().claim(player(words[1]).getUniqueId());
			break;
		case "as":
			dispatch(player(words[1]), words[2]);
			break;
		default:
			dispatch(console, line.trim());
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split("\\s+");
		String label = words[0].toLowerCase(Locale.ROOT);
		if (!description.getCommands().containsKey(label)) {
			sender.sendMessage("Unknown command.");
		} else if (pluginManager.getPlugin(description.getName()) == null) {
			sender.sendMessage("Cannot run /" + label + ": plugin " + description.getName() + " is disabled.");
		} else {
			try {
				// A false return is ignored here, unlike Bukkit, which then sends the command's
				// usage from plugin.yml.
				plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
			} catch (RuntimeException e) {
				sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
				show("[SEVERE] " + e);
			}
		}
	}

	/** The console: arguments name the other plugins present (default Vault PlotSquared). */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out,
				args.length > 0 ? args : new String[] { "Vault", "PlotSquared" });
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.execute(line);
		}
	}
}
