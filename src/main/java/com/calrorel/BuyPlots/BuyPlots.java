/*
 * Sells extra PlotSquared plot slots for in-game money through Vault, and lets admins manage the
 * price discounts. onEnable builds two ConfigManager handles (settings in config.yml,
 * player-facing text in messages.yml), stores the Vault economy and permission providers in static
 * fields, and confirms PlotSquared is loaded before creating the PlotAPI. Every /buyplots call
 * goes through onCommand, which picks a branch from the arguments. A purchase takes the discounted
 * price from the player's balance and then swaps the per-world permission plots.plot.N for
 * plots.plot.N+1, where N is the player's current plot count. Admin branches write settings back
 * to config.yml, and every later read sees the change because values are fetched from
 * config.getConfig() each time.
 */
package com.calrorel.BuyPlots;

import com.plotsquared.core.api.PlotAPI;

import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as its own listener in onEnable, but it declares no event handlers, so all behaviour
 * comes from onCommand.
 */
public final class BuyPlots extends JavaPlugin implements Listener {
	public Logger log;
	/**
	 * econ, perms and API are static and set only in onEnable; if enabling stops early, the ones
	 * not yet reached stay null.
	 */
	public static Economy econ = null;
	public static Permission perms = null;
	public static PlotAPI API = null;
	/**
	 * Holds settings read on every command: enabled, PlotPrice, Logging, and the Discounts.Global
	 * and Discounts.Group subtrees.
	 */
	ConfigManager config;
	/**
	 * Holds the player-facing text, looked up by key (NoPermission, MustPlayer, Success1 and so
	 * on) each time a message is sent.
	 */
	ConfigManager messages;
	String PermsToUse;
	/**
	 * Node that allows buying and viewing info; BPAdmin below gates the admin branches, and the
	 * console bypasses both checks.
	 */
	String BPUser = "buyplots.user";
	String BPAdmin = "buyplots.admin";
	/**
	 * Colour-coded tag put in front of most error and status replies.
	 */
	String prefix = ChatColor.AQUA + "[BuyPlots] ";

	@Override
	public void onDisable() {
	}

	@Override
	public void onEnable() {
		// Both handles are built before any getConfig call, so the rest of onEnable and every
		// command can rely on them being non-null.
		config = new ConfigManager(this, "config.yml");
		messages = new ConfigManager(this, "messages.yml");
		config.getConfig();
		config.saveDefaultConfig();
		messages.getConfig();
		messages.saveDefaultConfig();
		// log is first assigned here, so the setup messages and getConfigValues must come after
		// this line.
		log = getLogger();

		// Setup things
		Bukkit.getPluginManager().registerEvents(this, this);
		// Vault is checked first; on failure the plugin disables itself and returns before perms
		// and API are set.
		if (!setupEconomy()) {
			log.severe(ChatColor.RED + "Vault dependency not found! Disabling plugin :(");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		log.info(ChatColor.GREEN + "Vault dependency found!");
		// The boolean result is not used; perms simply takes whatever provider the services
		// manager returns.
		setupPermissions();
		getConfigValues();

		// This only confirms a plugin named PlotSquared is loaded; the PlotAPI handle is created
		// after the check passes.
		if (!setupPlots()) {
			log.severe(ChatColor.RED + "PlotSquared not found! Disabling plugin :(");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		log.info(ChatColor.GREEN + "PlotSquared found!");
		API = new PlotAPI();

	}

	/**
	 * Writes the enabled flag and base price to the server log at startup, read through the same
	 * config handle the commands use.
	 */
	public void getConfigValues() {
		log.info("Enabled: " + config.getConfig().getBoolean("enabled"));
		log.info("Plot price: " + config.getConfig().getInt("PlotPrice"));
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if (command.getName().equalsIgnoreCase("buyplots")) {

			// Just /buyplots
			if (args.length < 1) {
				// The console is let through without a permission check; a player needs BPUser to
				// see the menu.
				if (!perms.has(sender, BPUser) && !(sender instanceof ConsoleCommandSender)) {
					sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
				} else {
					sender.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "BuyPlots" + ChatColor.WHITE
							+ ChatColor.BOLD + " v" + getDescription().getVersion() + " " + ChatColor.YELLOW
							+ ChatColor.BOLD + "Main Menu");
					sender.sendMessage(ChatColor.AQUA + "/buyplots " + ChatColor.WHITE + "- main BuyPlots command");
					sender.sendMessage(ChatColor.AQUA + "/buyplots buy " + ChatColor.WHITE + "- buy new Plot");
					sender.sendMessage(ChatColor.AQUA + "/buyplots buy [number] " + ChatColor.WHITE
							+ "- buy new Plot (number = number of fields)");
					sender.sendMessage(ChatColor.AQUA + "/buyplots info " + ChatColor.WHITE
							+ "- informations about plot price, discounts and buy process");
					// Admin only
					if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
						// The admin lines are shown only to holders of BPAdmin or to the console.
						sender.sendMessage(ChatColor.AQUA + "/buyplots reload " + ChatColor.WHITE + "- reload plugin");
						sender.sendMessage(
								ChatColor.AQUA + "/buyplots discount " + ChatColor.WHITE + "- discount settings");
						sender.sendMessage(ChatColor.AQUA + "/buyplots groupdiscount " + ChatColor.WHITE
								+ "- group discount settings");
						sender.sendMessage(ChatColor.AQUA + "/buyplots enable/disable " + ChatColor.WHITE
								+ "- enable/disable plugin");
					}
				}
				return true;
			}

			// /buyplots buy for players
			if (args.length > 0 && args.length == 1 && args[0].equalsIgnoreCase("buy")) {
				// For buy, the enabled flag is checked first, then that the sender is a player,
				// and BPUser only after the price has been computed.
				if (isPluginEnabled()) {
					if (!(sender instanceof Player)) {
						sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustPlayer"));
					} else {
						// The same sender object is used as OfflinePlayer for the Vault economy
						// calls and as Player for the world, group and UUID lookups.
						OfflinePlayer player = (OfflinePlayer) sender;
						Player worldPlayer = (Player) sender;
						double amount = econ.getBalance(player);
						// Two copies of the base price are kept: PlotPrice is reduced, while
						// PlotPriceInitial stays fixed, so each discount is a percentage of the
						// base and the discounts add up. Example: base 1000, global 10%, one
						// matching group at 5% gives 1000 - 100 - 50 = 850.
						double PlotPriceInitial = config.getConfig().getDouble("PlotPrice");
						double PlotPrice = config.getConfig().getDouble("PlotPrice");

						// Check if global discount is activated
						if (config.getConfig().getBoolean("Discounts.Global.active")) {
							double globalDiscount = config.getConfig().getDouble("Discounts.Global.valuePercent");
							PlotPrice -= (globalDiscount / 100) * PlotPriceInitial;
						}

						// Check if any kind of group discount is available to user
						if (config.getConfig().getBoolean("Discounts.Group.active")) {
							// Groups are read as Group1 through GroupN under
							// Discounts.Group.Groups, where N is numberGroups; with a count of 0
							// the loop never runs.
							int groupCount = config.getConfig().getInt("Discounts.Group.numberGroups");
							// this count starts at 1 > goal is to check if group
							// discount exists until number of configured
							// discounts (groups)
							for (int groupIndex = 1; groupIndex <= groupCount; groupIndex++) {
								String groupName = config.getConfig()
										.getString("Discounts.Group.Groups.Group" + groupIndex + ".GroupName");
								// A missing or blank GroupName skips that entry. Every group the
								// player belongs to adds its own discount, so several matching
								// groups stack.
								if (groupName != null && !groupName.equalsIgnoreCase("")) {
									if (perms.playerInGroup(worldPlayer, groupName)) {
										double groupDiscount = config.getConfig()
												.getDouble("Discounts.Group.Groups.Group" + groupIndex + ".valuePercent");
										PlotPrice -= (groupDiscount / 100) * PlotPriceInitial;
									}
								}
							}
						}

						if (perms.has(sender, BPUser)) {
							// The check is strictly less than, so a balance exactly equal to the
							// price is enough to buy.
							if (amount < PlotPrice) {
								sender.sendMessage(prefix + ChatColor.RED
										+ messages.getConfig().getString("NotEnoughMoney") + ChatColor.YELLOW
										+ PlotPrice + "$");
								return true;
							} else {
								// The money is taken before the permission swap; if the swap
								// cannot go ahead, the same amount is deposited back below.
								EconomyResponse response = econ.withdrawPlayer(player, PlotPrice);
								if (response.transactionSuccess()) {
									if (config.getConfig().getBoolean("Logging")) {
										log.info("(i) " + worldPlayer + " has bought new plot.");
									}
									World world = worldPlayer.getLocation().getWorld();
									String worldname = world.getName();
									// plotCount is the number of plots PlotSquared reports the
									// player owns. With 2 plots, the player must hold
									// plots.plot.2, which is then replaced by plots.plot.3.
									int plotCount = API.getPlayerPlots(API.wrapPlayer(worldPlayer.getUniqueId())).size();
									String oldperm = "plots." + "plot." + plotCount;
									// A player without the node that exactly matches the current
									// count gets the four Cancel messages and a refund, and keeps
									// their permissions.
									if (perms.has(sender, oldperm)) {
										// Both the removal and the grant are scoped to the world
										// the player is standing in, named by worldname.
										perms.playerRemove(worldname, player, oldperm);
										String newperm = "plots." + "plot." + (plotCount + 1);
										perms.playerAdd(worldname, player, newperm);
										sender.sendMessage(prefix + ChatColor.GREEN
												+ messages.getConfig().getString("Success1") + ChatColor.GREEN
												+ PlotPrice + "$");
										sender.sendMessage(
												ChatColor.GREEN + messages.getConfig().getString("Success2"));
									} else {
										sender.sendMessage(
												prefix + ChatColor.RED + messages.getConfig().getString("Cancel1"));
										sender.sendMessage(
												prefix + ChatColor.RED + messages.getConfig().getString("Cancel2"));
										sender.sendMessage(
												prefix + ChatColor.RED + messages.getConfig().getString("Cancel3"));
										sender.sendMessage(
												prefix + ChatColor.RED + messages.getConfig().getString("Cancel4"));
										econ.depositPlayer(player, PlotPrice);
									}
								} else {
									// Reached when Vault reports the withdrawal failed, so no
									// permission change is made.
									sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("Error"));
								}
							}
						} else {
							sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
						}
					}
				} else {
					sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
				}
				return true;
			}
			// /buyplots info
			if (args.length > 0 && args[0].equalsIgnoreCase("info")) {
				// Unlike buy, info does not check the enabled flag, and it matches any argument
				// list whose first word is info.
				if (!(sender instanceof Player)) {
					sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustPlayer"));
				} else {
					OfflinePlayer player = (OfflinePlayer) sender;
					Player worldPlayer = (Player) sender;
					double amount = econ.getBalance(player);
					double PlotPrice = config.getConfig().getDouble("PlotPrice");
					double PlotPriceInitial = config.getConfig().getDouble("PlotPrice");

					// The same discount steps as buy are run again here, to show the player each
					// active discount and the price they would pay.
					if (perms.has(sender, BPUser)) {
						sender.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "BuyPlots" + ChatColor.WHITE
								+ ChatColor.BOLD + " v" + getDescription().getVersion() + " " + ChatColor.YELLOW
								+ ChatColor.BOLD + "Info");
						sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("Info.YouHave")
								+ ChatColor.GREEN + amount + "$. " + ChatColor.YELLOW
								+ messages.getConfig().getString("Info.BasicPrice") + ChatColor.GREEN
								+ config.getConfig().getInt("PlotPrice") + "$.");
						// Global discount value
						if (config.getConfig().getBoolean("Discounts.Global.active")) {
							sender.sendMessage(
									ChatColor.YELLOW + messages.getConfig().getString("Info.GlobalDiscountActive")
											+ ChatColor.GREEN + config.getConfig().getInt("Discounts.Global.valuePercent") + "%");
							double globalDiscount = config.getConfig().getDouble("Discounts.Global.valuePercent");
							// The global discount is applied first, while PlotPrice still equals
							// the base, so the result matches the buy path.
							PlotPrice -= (globalDiscount / 100) * PlotPrice;
						}
						// Group discounts
						if (config.getConfig().getBoolean("Discounts.Group.active")) {
							sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("Info.GroupDiscountActive"));
							int groupCount = config.getConfig().getInt("Discounts.Group.numberGroups");
							for (int groupIndex = 1; groupIndex <= groupCount; groupIndex++) {
								String groupName = config.getConfig()
										.getString("Discounts.Group.Groups.Group" + groupIndex + ".GroupName");
								if (groupName != null && !groupName.equalsIgnoreCase("")) {
									if (perms.playerInGroup(worldPlayer, groupName)) {
										double groupDiscount = config.getConfig()
												.getDouble("Discounts.Group.Groups.Group" + groupIndex + ".valuePercent");
										sender.sendMessage(
												"  " + ChatColor.AQUA + groupName + " -> " + ChatColor.GREEN + groupDiscount + "%");
										// Each matching group takes its percentage of the base
										// price, stacking the same way as in buy.
										PlotPrice -= (groupDiscount / 100) * PlotPriceInitial;
									}
								}
							}
						}
						sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("FinalPrice") + ChatColor.GREEN
								+ (PlotPrice) + "$");
						sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("Info.Desc1") + ChatColor.GREEN
								+ "/buyplots buy " + ChatColor.YELLOW + ".");
						sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("Info.Desc2"));
						sender.sendMessage(ChatColor.GOLD + messages.getConfig().getString("Info.Desc3"));
					} else {
						sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
					}
				}
				return true;
			}

			// Reload for admins and console
			if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
				// The reload branch works even while the plugin is disabled; admin or console
				// only.
				if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
					// Both files are re-read, and because every setting is fetched live, new
					// values apply from the next command on.
					reloadPlugin();
					log.info(messages.getConfig().getString("PluginReloaded"));
					sender.sendMessage(ChatColor.YELLOW + messages.getConfig().getString("PluginReloaded"));
				} else {
					sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
				}
				return true;
			}

			// Enable/disable only for admins and console
			if (args.length > 0 && args[0].equalsIgnoreCase("enable")) {
				// The enable and disable branches skip the isPluginEnabled check, so a disabled
				// plugin can always be switched back on.
				if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
					config.reloadConfig();
					// Sets the same enabled flag that buy and every other gated branch read
					// through isPluginEnabled.
					config.getConfig().set("enabled", true);
					config.saveConfig();
					config.reloadConfig();
					sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("PluginActivated")
							+ ChatColor.YELLOW + "/buyplots disable.");
					log.info("Plugin has been activated.");
				} else {
					sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
				}
				return true;
			}
			if (args.length > 0 && args[0].equalsIgnoreCase("disable")) {
				if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
					config.reloadConfig();
					config.getConfig().set("enabled", false);
					config.saveConfig();
					config.reloadConfig();
					sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("PluginDeactivated")
							+ ChatColor.YELLOW + "/buyplots enable.");
					log.info("Plugin has been deactivated.");
				} else {
					sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
				}
				return true;
			}
			// Individual configuration

			if (args.length == 1 && args[0].equalsIgnoreCase("discount")) {
				// Plain "discount" with no further words only prints the sub-commands, and only
				// while the plugin is enabled.
				if (isPluginEnabled()) {
					if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
						sender.sendMessage(prefix + ChatColor.YELLOW + messages.getConfig().getString("What"));
						sender.sendMessage(ChatColor.AQUA + "/buyplots discount enable " + ChatColor.WHITE
								+ "- Enable global discount");
						sender.sendMessage(ChatColor.AQUA + "/buyplots discount disable " + ChatColor.WHITE
								+ "- Disable global discount");
						sender.sendMessage(ChatColor.AQUA + "/buyplots discount set <number> " + ChatColor.WHITE
								+ "- Set percentage discount value");
					} else {
						sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
					}
				} else {
					sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
				}
				return true;
			}

			if (args.length == 1 && args[0].equalsIgnoreCase("groupdiscount")) {
				// Plain "groupdiscount" prints its sub-commands; the match needs exactly one
				// argument, so longer forms fall through to the branches below.
				if (isPluginEnabled()) {
					if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
						sender.sendMessage(prefix + ChatColor.YELLOW + messages.getConfig().getString("What"));
						sender.sendMessage(ChatColor.AQUA + "/buyplots groupdiscount enable " + ChatColor.WHITE
								+ "- Enable group discount");
						sender.sendMessage(ChatColor.AQUA + "/buyplots groupdiscount disable " + ChatColor.WHITE
								+ "- Disable group discount");
						sender.sendMessage(ChatColor.AQUA + "/buyplots groupdiscount <groupId> set <value> " + ChatColor.WHITE
								+ "- Set percentage discount value");
					} else {
						sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
					}
				} else {
					sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
				}
				return true;
			}

			// Only the second word is matched, so any further arguments are ignored.
			if (args.length > 1 && args[0].equalsIgnoreCase("groupdiscount")
					&& args[1].equalsIgnoreCase("enable")) {
				if (isPluginEnabled()) {
					if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
						config.reloadConfig();
						// Sets the Discounts.Group.active flag that buy and info read before
						// walking the group list.
						config.getConfig().set("Discounts.Group.active", true);
						config.saveConfig();
						config.reloadConfig();
						sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("GroupDiscountActivated")
								+ ChatColor.YELLOW + "/buyplots groupdiscount disable.");
						log.info("Group discount has been activated.");
					} else {
						sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
					}
				} else {
					sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
				}
				return true;
			}

			if (args.length > 1 && args[0].equalsIgnoreCase("groupdiscount")
					&& args[1].equalsIgnoreCase("disable")) {
				if (isPluginEnabled()) {
					if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
						config.reloadConfig();
						// Clears the same Discounts.Group.active flag, so buy and info skip the
						// group list.
						config.getConfig().set("Discounts.Group.active", false);
						config.saveConfig();
						config.reloadConfig();
						sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("GroupDiscountDeactivated")
								+ ChatColor.YELLOW + "/buyplots groupdiscount enable.");
						log.info("Group discount has been deactivated.");
					} else {
						sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
					}
				} else {
					sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
				}
				return true;
			}

			// Form is groupdiscount <groupId> set <value>, with the third word deciding the match.
			// When this test fails, control goes to the else below, which holds the global
			// discount branches.
			if (args.length > 2 && args[0].equalsIgnoreCase("groupdiscount")
					&& args[2].equalsIgnoreCase("set")) {
				if (isPluginEnabled()) {
					if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
						if (args[1] == null) {
							sender.sendMessage(
									prefix + ChatColor.RED + messages.getConfig().getString("MustGroupId"));
						} else if (args.length < 4 || args[3] == null) {
							sender.sendMessage(
									prefix + ChatColor.RED + messages.getConfig().getString("MustNumber"));
						} else {
							double value;
							// A decimal comma is accepted, so "12,5" becomes 12.5. Text that is
							// not a number is refused.
							try {
								value = Double.parseDouble(args[3].replace(",", "."));
							} catch (NumberFormatException e) {
								sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustNumber"));
								return true;
							}
							// groupId is the raw key under Discounts.Group.Groups, such as Group2,
							// not the permission group's name. YAML keys are case-sensitive, so it
							// must match the file exactly.
							String groupId = args[1];

							// Check if group exists
							if (config.getConfig().getString("Discounts.Group.Groups." + groupId) == null) {
								// An id with nothing under that key is refused, so a typo cannot
								// create a new group entry.
								sender.sendMessage(prefix + ChatColor.RED
										+ messages.getConfig().getString("UnknownGroupId"));
								return true;
							} else {
								config.reloadConfig();
								// Only valuePercent is written; GroupName and numberGroups are
								// left alone, so the group keeps its place in the Group1..GroupN
								// loop.
								config.getConfig().set("Discounts.Group.Groups." + groupId + ".valuePercent", value);
								config.saveConfig();
								config.reloadConfig();
								// The reply and the log line both read GroupName again after the
								// save, pairing the id with its group name.
								sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("GroupDiscountSet")
										+ ChatColor.YELLOW + value + "%" + ChatColor.AQUA + " "
										+ messages.getConfig().getString("For") + groupId + " ("
										+ config.getConfig().getString("Discounts.Group.Groups." + groupId + ".GroupName")
										+ ")");
								log.info(ChatColor.AQUA + messages.getConfig().getString("GroupDiscountSet")
										+ ChatColor.YELLOW + value + "%" + ChatColor.AQUA + " "
										+ messages.getConfig().getString("For") + groupId + " ("
										+ config.getConfig().getString("Discounts.Group.Groups." + groupId + ".GroupName") + ")");
							}

						}
					} else {
						sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
					}
				} else {
					sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
				}
			} else {
				// Reached only when the groupdiscount set pattern did not match; the discount
				// branches here each return true on their own.
				if (args.length > 1 && args[0].equalsIgnoreCase("discount")
						&& args[1].equalsIgnoreCase("enable")) {
					if (isPluginEnabled()) {
						if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
							config.reloadConfig();
							// Sets Discounts.Global.active, which buy and info read before
							// applying the global percentage.
							config.getConfig().set("Discounts.Global.active", true);
							config.saveConfig();
							config.reloadConfig();
							sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("GlobalDiscountActivated")
									+ ChatColor.YELLOW + "/buyplots discount disable.");
							log.info("Global discount has been activated.");
						} else {
							sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
						}
					} else {
						sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
					}
					return true;
				}
				if (args.length > 1 && args[0].equalsIgnoreCase("discount")
						&& args[1].equalsIgnoreCase("disable")) {
					if (isPluginEnabled()) {
						if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
							config.reloadConfig();
							// Clears the global flag; the stored percentage is kept, so a later
							// enable restores it.
							config.getConfig().set("Discounts.Global.active", false);
							config.saveConfig();
							config.reloadConfig();
							sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("GlobalDiscountDeactivated")
									+ ChatColor.YELLOW + "/buyplots discount enable.");
							log.info("Global discount has been deactivated.");

						} else {
							sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
						}
					} else {
						sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
					}
					return true;
				}
				if (args.length > 1 && args[0].equalsIgnoreCase("discount")
						&& args[1].equalsIgnoreCase("set")) {
					if (isPluginEnabled()) {
						if (perms.has(sender, BPAdmin) || sender instanceof ConsoleCommandSender) {
							// A command with no third word gets MustNumber and leaves the stored
							// percentage unchanged.
							if (args.length < 3 || args[2] == null) {
								sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustNumber"));
							} else {

								double value;
								try {
									// The same decimal-comma handling as the group setting, so
									// "7,5" is stored as 7.5.
									value = Double.parseDouble(args[2].replace(",", "."));
								} catch (NumberFormatException e) {
									sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("MustNumber"));
									return true;
								}

								config.reloadConfig();
								// Stored as a double under Discounts.Global.valuePercent, the key
								// the buy and info paths read with getDouble.
								config.getConfig().set("Discounts.Global.valuePercent", value);
								config.saveConfig();
								config.reloadConfig();
								sender.sendMessage(ChatColor.AQUA + messages.getConfig().getString("GlobalDiscountSet")
										+ ChatColor.YELLOW + value + "%");
								log.info(messages.getConfig().getString("GlobalDiscountSet") + ChatColor.YELLOW + value + "%");
							}
						} else {
							sender.sendMessage(prefix + ChatColor.RED + messages.getConfig().getString("NoPermission"));
						}
					} else {
						sender.sendMessage(ChatColor.RED + messages.getConfig().getString("PluginDisabled"));
					}
				}
			}
			// Any argument list matching no branch ends here, with no reply; for example
			// "/buyplots foo" sends nothing.
			return true;
		}
		// Commands with other names also return true without doing anything.
		return true;
	}

	private boolean setupEconomy() {
		// Fails when the Vault plugin is absent or no Economy provider is registered; on success
		// the provider is stored in econ.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager()
				.getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		if (econ != null) {
			return true;
		} else {
			return false;
		}
	}

	private boolean setupPermissions() {
		// The Permission registration is read without a null test, and whatever provider it holds
		// is stored in perms.
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager()
				.getRegistration(net.milkbowl.vault.permission.Permission.class);
		perms = rsp.getProvider();
		if (perms != null) {
			return true;
		} else {
			return false;
		}
	}

	private boolean setupPlots() {
		// Returns true only when a plugin registered under the name PlotSquared is loaded.
		if (Bukkit.getPluginManager().getPlugin("PlotSquared") != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Static accessors give other classes the providers stored during onEnable; they return null
	 * before then.
	 */
	public static net.milkbowl.vault.economy.Economy getEcononomy() {
		return econ;
	}

	public static net.milkbowl.vault.permission.Permission getPermissions() {
		return perms;
	}

	public boolean isPluginEnabled() {
		// Read live from config on each call; a missing enabled key reads as false under Bukkit's
		// getBoolean.
		return config.getConfig().getBoolean("enabled");
	}

	public void reloadPlugin() {
		// Only the two YAML files are re-read; the Vault providers and the PlotAPI handle keep the
		// objects set in onEnable.
		config.reloadConfig();
		messages.reloadConfig();
	}

}
