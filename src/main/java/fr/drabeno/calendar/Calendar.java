/*
 * Runs a 24-day advent calendar as a Bukkit plugin, backed by a MySQL table `cal` that holds one
 * row per player name and the last day that player claimed. On enable it opens the pool through
 * Mysql.init, requires %d in the item-name message and creates the table, and each join adds a row
 * at day 0. The command opens menu, which colours the panes by comparing the stored day with
 * today's day of month. Clicks in that window check the same rules again, store the clicked day
 * and run that day's console commands. The title, lore strings and pane damage values must match
 * between menu and onClick.
 */
package fr.drabeno.calendar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Calendar extends JavaPlugin implements Listener {

	public void onDisable() {
		// Shuts the pool that Mysql.init built in onEnable.
		Mysql.close();
	}

	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		saveDefaultConfig();
		// The pool size is fixed at 10, and the connection settings are read as raw config
		// strings.
		Mysql.init(10, getConfig().getString("mysql.password"), getConfig().getString("mysql.ip"), getConfig().getString("mysql.port"), getConfig().getString("mysql.user"), getConfig().getString("mysql.database"));
		// menu replaces %d in item-name with the day number, so the plugin turns itself off when
		// the placeholder is missing.
		if (!getConfig().getString("msg.item-name").contains("%d")){
			getLogger().info("No placeholder %d in item-name message configuration, plugin disabled !");
			Bukkit.getPluginManager().disablePlugin(this);
		}
		createTable();
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Each of the three names leads here; any other command falls through and still returns
		// true.
		if (cmd.getName().equalsIgnoreCase("cal") || cmd.getName().equalsIgnoreCase("calendar")
				|| cmd.getName().equalsIgnoreCase("calendrier")) {
			if (!sender.hasPermission("calendar.use")) {
				sender.sendMessage(getConfig().getString("msg.no-permission").replaceAll("&", "§"));
				return true;
			}
			// Only "reload" from a sender with calendar.admin acts as a subcommand; any other
			// argument falls through to opening the menu.
			if (args.length > 0) {
				if (sender.hasPermission("calendar.admin")) {
					if (args[0].equalsIgnoreCase("reload")) {
						reloadConfig();
						if (!getConfig().getString("msg.item-name").contains("%d")){
							getLogger().info("No placeholder %d in item-name message configuration, plugin disabled !");
							Bukkit.getPluginManager().disablePlugin(this);
						}
						sender.sendMessage("§2[§aAdvent§2Calendar§2] §aConfiguration reloaded !");
						return true;
					}
				}
			}
			// The console gets no reply, because the menu can only open for a Player.
			if (sender instanceof Player)
				menu((Player) sender);
		}
		return true;
	}

	/**
	 * Returns -1 when the name has no row or the query fails, so onClick can tell that case apart
	 * from a stored day of 0.
	 */
	private int getClaimedDay(String pseudo) {
		try (Connection connection = Mysql.conn();
				PreparedStatement statement = connection.prepareStatement("SELECT day FROM cal WHERE pseudo = ?")) {
			statement.setString(1, pseudo);
			try (ResultSet resultSet = statement.executeQuery()) {
				if (resultSet.next()) {
					return resultSet.getInt("day");
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * The damage value md picks the glass colour of a STAINED_GLASS_PANE, and onClick reads it
	 * back with getDurability.
	 */
	public ItemStack getItemSimple(Material material, short md, String name, String lore) {
		ItemStack itemStack = new ItemStack(material);
		ItemMeta meta = itemStack.getItemMeta();
		meta.setDisplayName(name);
		List<String> lores = new ArrayList<>();
		lores.add(lore);
		meta.setLore(lores);
		itemStack.setDurability(md);
		itemStack.setItemMeta(meta);
		return itemStack;
	}

	public void createTable() {
		PreparedStatement statement = null;
		Connection connection = null;

        try {
			connection = Mysql.conn();
			// A day of 0 means nothing has been claimed yet. Names are not unique in the schema.
			// The check-then-insert in onJoin and addPlayer keeps one row per name.
			statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS `cal` (`id` INTEGER PRIMARY KEY AUTO_INCREMENT,"
					+"`pseudo` varchar(100) NOT NULL,"
					+"`day` int(30) DEFAULT 0 NOT NULL"
					+")");
			statement.execute();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            try {

                if (connection != null)
                    connection.close();

                if (statement != null)
                    statement.close();


            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
	}

	public void menu(Player player) {
		// onClick must see exactly this title after the & to § swap; of the 27 slots, 0 to 23 hold
		// days 1 to 24.
		Inventory inventory = Bukkit.createInventory(null, 27, getConfig().getString("msg.gui-title").replaceAll("&","§"));

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = null;
		int i = 0;
		int claimedDay = 0;
        try {
			connection = Mysql.conn();
			statement = connection.prepareStatement("SELECT day FROM cal WHERE pseudo = ?");
			statement.setString(1, player.getName());
			resultSet = statement.executeQuery();

			// A name with no row gets no menu at all; onJoin normally creates the row.
			if (resultSet.next()) {
				claimedDay = resultSet.getInt("day");
			} else {
				return;
			}    
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            try {

                if (connection != null)
                    connection.close();

                if (statement != null)
                    statement.close();


			} catch (SQLException e) {

				e.printStackTrace();
			}
		}	
		String lore = null;
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Only the day of the month is read, so the same comparisons hold in any month.
		int today = calendar.get(java.util.Calendar.DAY_OF_MONTH);
		for (i = 1; i < 25; i++) {
			int slot = i - 1;
			// Each pane starts red (14) with the blocked lore; the branches below may switch it to
			// green and claimable (5), claimed (13) or claim-earlier-first (2).
			short md = 14;
			lore = getConfig().getString("msg.lore-blocked").replaceAll("&","§");
			// Strict mode offers today alone. With claimedDay 3 and today 5: days 1 to 4 show as
			// claimed even if they were skipped, day 5 is green, and days 6 to 24 stay blocked.
			if(!getConfig().getBoolean("can-claim-old-gift")){
				if (i > claimedDay && i >= today) {
					if (i == today && i != claimedDay) {
						lore = getConfig().getString("msg.lore-not-claimed").replaceAll("&","§");
						md = 5;
					}
				} else {
					lore = getConfig().getString("msg.lore-claimed").replaceAll("&","§");
					md = 13;
				}
			}else{
				// Catch-up mode needs days taken in order. With claimedDay 2 and today 5: days 1
				// and 2 are claimed, day 3 is green, days 4 and 5 show claim-earlier-first with %d
				// as 3 and 4, and days 6 and up stay blocked.
				if (i <= claimedDay) {
					lore = getConfig().getString("msg.lore-claimed").replaceAll("&","§");
					md = 13;
				} else if (i == claimedDay + 1 && claimedDay < today) {
					lore = getConfig().getString("msg.lore-not-claimed").replaceAll("&","§");
					md = 5;
				} else if (i >= claimedDay + 1 && i <= today) {
					lore = getConfig().getString("msg.lore-do-claim-other-first").replaceAll("&","§").replaceAll("%d", (i-1) + "");
					md = 2;
				}
			}

			inventory.setItem(slot, this.getItemSimple(Material.STAINED_GLASS_PANE, md, getConfig().getString("msg.item-name").replaceAll("&","§").replaceAll("%d", i + ""), lore));
		}
		player.openInventory(inventory);
	}

	/**
	 * Adds a row at the default day 0 only when the name has none; the check and the insert run as
	 * two separate statements.
	 */
	public void addPlayer(String player) {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = null;
        try {
            connection = Mysql.conn();
            
            statement = connection.prepareStatement("SELECT pseudo FROM cal WHERE pseudo = ? LIMIT 1");
            statement.setString(1, player);
            resultSet = statement.executeQuery();

            // Returning here still runs the finally block, which closes the connection.
            if (resultSet.next()) {
                return;
            }

            statement = connection.prepareStatement("INSERT INTO cal(pseudo) VALUES(?)");
            statement.setString(1, player);
            statement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            try {

                if (connection != null)
                    connection.close();

                if (statement != null)
                    statement.close();


            } catch (SQLException e) {

                e.printStackTrace();
            }
        }

	}

	@EventHandler
	public void onJoin(PlayerJoinEvent ev){
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = null;

        // The join message is sent before any database work and whether or not a row already
        // exists.
        ev.getPlayer().sendMessage(getConfig().getString("msg.join-message").replaceAll("&","§"));
        try {
            connection = Mysql.conn();
            
            statement = connection.prepareStatement("SELECT pseudo FROM cal WHERE pseudo = ? LIMIT 1");
            statement.setString(1, ev.getPlayer().getName());
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                return;
            }

            // The new row takes day 0 from the column default.
            statement = connection.prepareStatement("INSERT INTO cal(pseudo) VALUES(?)");
            statement.setString(1, ev.getPlayer().getName());
            statement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            try {

                if (connection != null)
                    connection.close();

                if (statement != null)
                    statement.close();


            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
    }

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// A click outside any inventory has no clicked inventory.
		if (e.getClickedInventory() == null)
			return;
		if (e.getCurrentItem() == null)
			return;
			// The calendar is found only by its title, compared without regard to case with the
			// configured one.
			if (e.getInventory().getName().equalsIgnoreCase(getConfig().getString("msg.gui-title").replaceAll("&","§"))) {
			// Cancelling stops items moving while the calendar is open, including clicks in the
			// player's own inventory below it.
			e.setCancelled(true);
			if (e.getCurrentItem() == null) {
				return;
			}
			// Items without lore (empty slots, the player's own items) cannot be calendar days
			if (!e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasLore()) {
				return;
			}
			// First filter: only a pane with the not-claimed lore and damage 5 passes. The state
			// is then checked against the database, because the pane shows the state from when the
			// menu opened.
			if(e.getCurrentItem().getItemMeta().getLore().get(0).equalsIgnoreCase(getConfig().getString("msg.lore-not-claimed").replaceAll("&","§")))
				if(e.getCurrentItem().getDurability() == 5){		
					
					java.util.Calendar calendar = java.util.Calendar.getInstance();
					int today = calendar.get(java.util.Calendar.DAY_OF_MONTH);

					int day = e.getSlot() + 1;
					// Slots in the bottom inventory have numbers of their own, so this check keeps
					// them from being read as days.
					if (e.getClickedInventory() != e.getView().getTopInventory() || day < 1 || day > 24) {
						return;
					}
					int stored = getClaimedDay(e.getWhoClicked().getName());
					if (stored < 0) {
						return;
					}
					boolean claimable;
					// Same rules as menu: in strict mode with stored 3 and today 5, only day 5
					// passes; in catch-up mode with stored 2 and today 5, only day 3 passes.
					if (!getConfig().getBoolean("can-claim-old-gift")) {
						claimable = day == today && day > stored;
					} else {
						claimable = day == stored + 1 && stored < today;
					}
					if (!claimable) {
						return;
					}

					// The window closes and the message is sent before the update, so if the
					// update fails the player has seen the message but no commands run.
					e.getWhoClicked().closeInventory();
					e.getWhoClicked().sendMessage(getConfig().getString("msg.has-claim").replaceAll("&","§").replaceAll("%d", (e.getSlot() + 1) + ""));
					PreparedStatement statement = null;
					Connection connection = null;
			        try {
			            connection = Mysql.conn();
			            statement = connection.prepareStatement("UPDATE cal SET day = ? WHERE pseudo = ?");
			            statement.setInt(1, e.getSlot() + 1);
			            statement.setString(2, e.getWhoClicked().getName());
			            statement.execute();
					} catch (SQLException ev) {
						ev.printStackTrace();
						// Returning skips the reward commands; the finally block still closes the
						// connection.
						return;
					} finally {
			
						try {
			
							if (connection != null)
								connection.close();
			
							if (statement != null)
								statement.close();
			
			
						} catch (SQLException ev) {
			
							ev.printStackTrace();
						}
					}
					// Runs the commands listed under the key day<N> as the console, with %p
					// replaced by the player's name; a missing key gives an empty list.
					List<String> cmds = getConfig().getStringList("day"+(e.getSlot() + 1));
					for(String cmd : cmds){
						cmd = cmd.replaceAll("%p", e.getWhoClicked().getName());								
						getServer().dispatchCommand(getServer().getConsoleSender(), cmd);
					}
				}


		}

	}
}
