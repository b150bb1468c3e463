package com.calrorel.BuyPlots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads BuyPlots in the stand-in server, as the console does, and runs its commands. */
class BuyPlotsTest {
	/**
	 * JUnit gives each test a new empty folder, so files never carry over between tests.
	 */
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// The constructor already enables the plugin, so start-up output is in out before the test
		// body runs.
		server = new Server(plugins, new PrintStream(out, true, "UTF-8"), "Vault", "PlotSquared");
	}

	private String printed() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Runs the lines and gives back what they printed. */
	private String run(String... lines) {
		// Clearing drops earlier output, start-up lines included, so a match can only come from
		// these lines.
		out.reset();
		for (String line : lines) {
			server.execute(line);
		}
		return printed();
	}

	private File file(String name) {
		return new File(plugins, "BuyPlots/" + name);
	}

	private void replace(String name, String from, String to) throws IOException {
		// Plain text swap on the written file; a from that does not occur leaves it unchanged
		// without any error.
		String text = new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
		Files.write(file(name).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** A value as config.yml on disk holds it. */
	private Object saved(String path) {
		// A fresh load sets no defaults, so a path absent from the file gives null, not the jar's
		// value.
		return YamlConfiguration.loadConfiguration(file("config.yml")).get(path);
	}

	private double balance(String player) {
		// server.player returns the same Player per name, so this reads the UUID the money lines
		// paid into.
		return BuyPlots.getEcononomy().getBalance(server.player(player));
	}

	@Test
	void enableWritesBothFilesAndDisablesWithoutVault() throws Exception {
		assertEquals(1000, saved("PlotPrice"));
		assertTrue(YamlConfiguration.loadConfiguration(file("messages.yml")).getString("NoPermission") != null);
		assertTrue(printed().contains("Plot price: 1000"));

		out.reset();
		// The second server has no Vault, so no economy or permission is registered; the dispatch
		// text asserted next appears only once the plugin has left the plugin manager.
		server = new Server(new File(plugins, "other"), new PrintStream(out, true, "UTF-8"), "PlotSquared");
		assertTrue(printed().contains("Vault dependency not found!"));
		assertTrue(run("buyplots").contains("plugin BuyPlots is disabled"));
	}

	@Test
	void menuShowsAdminLinesToTheConsoleOnly() {
		String menu = run("perm Steve buyplots.user", "as Steve buyplots");
		assertTrue(menu.contains("[Steve] /buyplots info"));
		assertFalse(menu.contains("/buyplots reload"));
		assertTrue(run("buyplots").contains("/buyplots reload - reload plugin"));
		assertTrue(run("as Alex buyplots").contains("[Alex] [BuyPlots] You don't have permission to do this."));
	}

	@Test
	void buyTakesEachDiscountOffTheBasePriceAndSwapsTheNode() {
		// Steve owns one claimed plot and holds plots.plot.1. With global and mvp at 10% each, as
		// the info test shows, 1000 loses 200, so the 750 paid leaves vip 150 of the same base.
		run("money Steve 1000", "perm Steve buyplots.user", "perm Steve plots.plot.1", "claim Steve",
				"group Steve vip", "group Steve mvp", "buyplots discount enable", "buyplots groupdiscount enable");
		assertTrue(run("as Steve buyplots buy").contains("You have bought a new plot for 750.0$"));
		assertEquals(250, balance("Steve"));
		Player steve = server.player("Steve");
		assertTrue(BuyPlots.getPermissions().has(steve, "plots.plot.2"));
		assertFalse(BuyPlots.getPermissions().has(steve, "plots.plot.1"));
	}

	@Test
	void buyRefundsOrRefuses() {
		// Alex has buyplots.user but no plots.plot node; the test expects his payment returned,
		// balance back at 1000.
		String refund = run("money Alex 1000", "perm Alex buyplots.user", "as Alex buyplots buy");
		assertTrue(refund.contains("[Alex] [BuyPlots] Your money has been given back."));
		assertEquals(1000, balance("Alex"));

		assertTrue(run("money Bob 999", "perm Bob buyplots.user", "as Bob buyplots buy")
				.contains("A new plot costs 1000.0$"));
		assertTrue(run("money Carl 1000", "as Carl buyplots buy").contains("You don't have permission"));
		assertEquals(1000, balance("Carl"));
		assertTrue(run("buyplots buy").contains("Only a player can do this."));
	}

	@Test
	void infoShowsEveryActiveDiscountAndTheFinalPrice() {
		run("money Ann 5000", "perm Ann buyplots.user", "group Ann mvp", "buyplots discount enable",
				"buyplots groupdiscount enable");
		String info = run("as Ann buyplots info");
		assertTrue(info.contains("You have 5000.0$. Basic plot price is 1000$."));
		assertTrue(info.contains("Global discount: 10%"));
		assertTrue(info.contains("mvp -> 10.0%"));
		// 1000 less 100 global less 100 for mvp gives 800.
		assertTrue(info.contains("Final price: 800.0$"));
	}

	@Test
	void reloadReadsBothFilesAgain() throws IOException {
		// Files are edited behind the plugin; nothing changes until reload reads them again.
		replace("config.yml", "PlotPrice: 1000", "PlotPrice: 2000");
		replace("messages.yml", "'Final price: '", "'Total: '");
		run("perm Ann buyplots.user", "buyplots reload");
		String info = run("as Ann buyplots info");
		assertTrue(info.contains("Basic plot price is 2000$."));
		// No discount is enabled here, so the final price equals the new 2000 base.
		assertTrue(info.contains("Total: 2000.0$"));
	}

	@Test
	void disableIsWrittenToTheFileAndStopsBuying() {
		run("money Steve 1000", "perm Steve buyplots.user", "perm Steve plots.plot.0", "buyplots disable");
		assertEquals(false, saved("enabled"));
		assertTrue(run("as Steve buyplots buy").contains("BuyPlots is disabled."));
		assertTrue(run("buyplots discount enable").contains("BuyPlots is disabled."));
		run("buyplots enable");
		assertEquals(true, saved("enabled"));
		assertTrue(run("as Steve buyplots buy").contains("for 1000.0$"));
	}

	@Test
	void discountCommandsWriteTheFile() {
		assertTrue(run("buyplots discount").contains("/buyplots discount set <number>"));
		// The comma in 7,5 is accepted and saved as the double 7.5.
		run("buyplots discount enable", "buyplots discount set 7,5");
		assertEquals(true, saved("Discounts.Global.active"));
		assertEquals(7.5, saved("Discounts.Global.valuePercent"));
		// Missing or non-numeric values are refused, leaving the saved 7.5.
		assertTrue(run("buyplots discount set").contains("Give a number."));
		assertTrue(run("buyplots discount set abc").contains("Give a number."));
		assertEquals(7.5, saved("Discounts.Global.valuePercent"));
		run("buyplots discount disable");
		assertEquals(false, saved("Discounts.Global.active"));
	}

	@Test
	void groupDiscountCommandsWriteTheFile() {
		assertTrue(run("buyplots groupdiscount").contains("/buyplots groupdiscount <groupId> set <value>"));
		run("buyplots groupdiscount enable");
		assertEquals(true, saved("Discounts.Group.active"));
		// Group2 is a config id for the mvp group; the reply names both.
		assertTrue(run("buyplots groupdiscount Group2 set 12,5").contains("12.5% for Group2 (mvp)"));
		assertEquals(12.5, saved("Discounts.Group.Groups.Group2.valuePercent"));
		assertTrue(run("buyplots groupdiscount Group9 set 5").contains("There is no such group id."));
		assertTrue(run("buyplots groupdiscount Group1 set").contains("Give a number."));
		assertTrue(run("buyplots groupdiscount Group2 set abc").contains("Give a number."));
		assertEquals(12.5, saved("Discounts.Group.Groups.Group2.valuePercent"));
		run("buyplots groupdiscount disable");
		assertEquals(false, saved("Discounts.Group.active"));
	}

	@Test
	void publicCallsFollowTheFiles() throws IOException {
		// Bukkit was pointed at this test's server by its constructor, so this finds the running
		// plugin.
		BuyPlots plugin = (BuyPlots) Bukkit.getPluginManager().getPlugin("BuyPlots");
		replace("config.yml", "enabled: true", "enabled: false");
		replace("config.yml", "PlotPrice: 1000", "PlotPrice: 2000");
		// Called directly, not as a command; its output still lands in out.
		plugin.reloadPlugin();
		assertFalse(plugin.isPluginEnabled());
		out.reset();
		plugin.getConfigValues();
		assertTrue(printed().contains("Plot price: 2000"));
	}
}
