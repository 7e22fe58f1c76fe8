/*
 * Each test loads the plugin into a new Server, drives it with console lines such as join, click
 * and /cal, and checks the captured System.out text and the cal rows read over JDBC. tearDown
 * stops the server, so every test must call start(). config() must come before start() or before a
 * reload, since the plugin reads the copy that it writes.
 */
package fr.drabeno.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Scanner;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plugin in the stand-in server against the MariaDB of config.yml and reads what players are shown.
 */
public class CalendarTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream console = System.out;
	/**
	 * Read once when the test object is built, so the expected windows and claims follow the real
	 * day of the month and results differ by date.
	 */
	final int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
	Connection db;
	Server server;

	@Before
	public void setUp() throws Exception {
		// Needs a database named calendar on localhost. Dropping cal means each start must create
		// the table again, as the first test checks.
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/calendar", "calendar", "calendar");
		db.createStatement().execute("DROP TABLE IF EXISTS cal");
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void tearDown() throws Exception {
		server.line("stop");
		System.setOut(console);
		db.close();
	}

	void start() throws Exception {
		server = new Server();
		server.getPluginManager().load(server, getClass().getClassLoader(), folder.getRoot());
	}

	String run(String... lines) throws Exception {
		// Clears earlier output so that only what these lines print is returned.
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString("UTF-8");
	}

	/** Writes the jar's config.yml with one change into the data folder. */
	void config(String from, String to) throws Exception {
		File file = new File(folder.getRoot(), "Calendar/config.yml");
		file.getParentFile().mkdirs();
		String text = new Scanner(getClass().getResourceAsStream("/config.yml"), "UTF-8").useDelimiter("\\A").next();
		Files.write(file.toPath(), text.replace(from, to).getBytes("UTF-8"));
	}

	String query(String sql) throws Exception {
		ResultSet result = db.createStatement().executeQuery(sql);
		return result.next() ? result.getString(1) : null;
	}

	/**
	 * Builds the expected window for a stored day; each pane's leading number is the durability
	 * that the stub item prints. With today at 10, window(3, false) shows days 1 to 9 claimed and
	 * day 10 claimable, while window(3, true) shows days 1 to 3 claimed, day 4 claimable and days
	 * 5 to 10 waiting on the day before.
	 */
	String window(int stored, boolean catchUp) {
		StringBuilder window = new StringBuilder("Steve opens window: §2Advent Calendar\n");
		for (int day = 1; day <= 24; day++) {
			String pane = "14 §aDay " + day + " [§cNot open yet]";
			if (catchUp ? day <= stored : day <= stored || day < today) {
				pane = "13 §aDay " + day + " [§7Already claimed]";
			} else if (catchUp ? day == stored + 1 && stored < today : day == today) {
				pane = "5 §aDay " + day + " [§aClick to claim your gift]";
			} else if (catchUp && day <= today) {
				pane = "2 §aDay " + day + " [§6Claim day " + (day - 1) + " first]";
			}
			window.append("  slot ").append(day - 1).append(": ").append(pane).append("\n");
		}
		return window.toString();
	}

	@Test
	public void enableCopiesConfigAndCreatesTable() throws Exception {
		start();
		assertTrue(new File(folder.getRoot(), "Calendar/config.yml").exists());
		assertEquals("0", query("SELECT COUNT(*) FROM cal"));
	}

	@Test
	public void itemNameWithoutPlaceholderDisablesPlugin() throws Exception {
		config("&aDay %d", "&aDay");
		start();
		// Only the server's line for an unhandled command is expected: no join message and no
		// window.
		assertEquals("Steve runs /cal\n", run("join Steve calendar.use", "Steve /cal"));
	}

	@Test
	public void joinSendsMessageAndAddsOneRow() throws Exception {
		start();
		assertEquals("Steve sees: §6The advent calendar is open: type /cal\n", run("join Steve"));
		// A second join must not add a second row.
		run("join Steve");
		assertEquals("1", query("SELECT COUNT(*) FROM cal WHERE pseudo = 'Steve'"));
		assertEquals("0", query("SELECT day FROM cal WHERE pseudo = 'Steve'"));
	}

	@Test
	public void calNeedsPermissionAndShowsDays() throws Exception {
		start();
		// Drops the join message and keeps the refusal.
		assertEquals("Alex sees: §cYou may not use the calendar.\n", run("join Alex", "Alex /cal").split("\n", 2)[1]);
		run("join Steve calendar.use");
		db.createStatement().execute("UPDATE cal SET day = 3");
		assertEquals(window(3, false), run("Steve /cal"));
		assertEquals(window(3, false), run("Steve /calendrier"));
		db.createStatement().execute("DELETE FROM cal");
		// Without a row the player is shown nothing, whichever alias is used, and the console gets
		// nothing either.
		assertEquals("", run("Steve /calendar"));
		assertEquals("", run("CONSOLE /cal"));
	}

	@Test
	public void reloadSwitchesToCatchUp() throws Exception {
		start();
		run("join Steve calendar.use calendar.admin");
		db.createStatement().execute("UPDATE cal SET day = 3");
		config("can-claim-old-gift: false", "can-claim-old-gift: true");
		assertEquals("Steve sees: §2[§aAdvent§2Calendar§2] §aConfiguration reloaded !\n", run("Steve /cal reload"));
		assertEquals(window(3, true), run("Steve /cal"));
	}

	@Test
	public void clickClaimsTodayAndRunsRewards() throws Exception {
		start();
		run("join Steve calendar.use", "Steve /cal");
		// Slot today - 1 holds today's pane.
		String shown = run("click Steve " + (today - 1));
		// After the 24th no pane is claimable, so only the unchanged day 0 is checked.
		if (today <= 24) {
			assertEquals("Steve closes window\nSteve sees: §aYou claimed the gift of day " + today + "!\n"
					+ "CONSOLE runs /give Steve diamond " + today + "\n", shown);
		}
		assertEquals(today <= 24 ? today + "" : "0", query("SELECT day FROM cal"));
	}

	@Test
	public void catchUpClaimStoresNextDay() throws Exception {
		config("can-claim-old-gift: false", "can-claim-old-gift: true");
		start();
		// With catch-up on and day 0 stored, slot 0 is claimable on any date.
		run("join Steve calendar.use", "Steve /cal", "click Steve 0");
		assertEquals("1", query("SELECT day FROM cal"));
	}

	@Test
	public void clickOffTheClaimablePaneChangesNothing() throws Exception {
		start();
		run("join Steve calendar.use");
		db.createStatement().execute("UPDATE cal SET day = 24");
		run("Steve /cal");
		// The window was opened with all 24 days claimed. Once the stored day is reset, a click on
		// slot 0 or on slot 26, past the panes, must still print nothing.
		db.createStatement().execute("UPDATE cal SET day = 0");
		assertEquals("", run("click Steve 0", "click Steve 26"));
		run("Steve /cal");
		// Slot 23 is day 24, not open yet before the 24th; from the 24th on, slot 26 is used
		// instead.
		assertEquals("", run(today < 24 ? "click Steve 23" : "click Steve 26"));
		assertEquals("0", query("SELECT day FROM cal"));
	}

	@Test
	public void addPlayerAddsOneRow() throws Exception {
		start();
		Calendar calendar = (Calendar) server.getPluginManager().plugin;
		calendar.addPlayer("Bob");
		calendar.addPlayer("Bob");
		assertEquals("1", query("SELECT COUNT(*) FROM cal WHERE pseudo = 'Bob'"));
		assertEquals("0", query("SELECT day FROM cal WHERE pseudo = 'Bob'"));
	}

	@Test
	public void stopClosesPool() throws Exception {
		start();
		run("stop");
		assertTrue(Mysql.ds.isClosed());
	}
}
