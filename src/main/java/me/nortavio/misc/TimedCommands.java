/*
 * Schedules a console command to run for a named player after some minutes, and keeps pending
 * commands in a database table so they survive restarts. /tcexecute adds each request to an
 * in-memory list and the table, then schedules a one-shot task for its delay. A repeating task
 * also sweeps the list for entries already due; this is the only path for rows reloaded at enable.
 * Both paths end in execute, which dispatches as console and deletes the row.
 */
package me.nortavio.misc;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TimedCommands extends JavaPlugin implements Runnable {

    private Database db;
    private BukkitTask task;
    private List<CommandInfo> commands;

    @Override
    public void onEnable() {
        this.db = new Database(new File(this.getDataFolder(), "data.db"));
        // Each row is one pending command, keyed in practice by all three columns together.
        this.db.execute("CREATE TABLE IF NOT EXISTS pending (uuid TEXT, time INT, command TEXT);");
        this.commands = new ArrayList<>();

        try {
            ResultSet rs = this.db.executeQuery("SELECT uuid, time, command FROM pending;");
            while (rs.next()) {
                this.commands.add(new CommandInfo(rs.getString("uuid"), rs.getString("command"), rs.getLong("time")));
            }
            rs.close();
        } catch (SQLException e) {
            this.getLogger().log(Level.WARNING, "Failed to load data", e);
        }

        // Started after loading so the first sweep sees reloaded rows; at the nominal 20 ticks per
        // second it first runs after about 10 seconds, then every 30.
        this.task = this.getServer().getScheduler().runTaskTimer(this, this, 200, 600);
    }

    @Override
    public void onDisable() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }

        if (this.db != null) {
            this.db.close();
            this.db = null;
        }
    }

    @Override
    public void run() {
        this.checkPendingCommands();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("tcexecute")) {
            // Only players are checked, so the console and other non-player senders always pass.
            if (sender instanceof Player && !sender.isOp() && !sender.hasPermission("timedcommands.execute")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to access that command!");
                return false;
            }

            if (args.length < 3) {
                sender.sendMessage(ChatColor.RED + "/tcexecute <player> <minutes> <command>");
                return false;
            }

            OfflinePlayer target = null;

            // First known player whose name matches case-insensitively wins.
            for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
                if (args[0].equalsIgnoreCase(p.getName())) {
                    target = p;
                    break;
                }
            }

            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player not found: " + args[0]);
                return false;
            }

            long minutes;

            try {
                minutes = Long.parseLong(args[1]);
            } catch (NumberFormatException ex) {
                sender.sendMessage(ChatColor.RED + "Enter a valid amount of minutes.");
                return false;
            }

            if (minutes < 1) {
                sender.sendMessage(ChatColor.RED + "Enter a valid amount of minutes.");
                return false;
            }

            StringBuilder buf = new StringBuilder();

            // Rejoins the remaining arguments with single spaces, e.g. "Steve 5 give {name}
            // diamond" yields "give {name} diamond".
            for (int i = 2; i < args.length; i++) {
                buf.append(args[i]);
                if (i != args.length - 1) {
                    buf.append(' ');
                }
            }

            final String uuid = target.getUniqueId().toString();
            final String name = target.getName();

            // Placeholders are filled once now, so the stored text is final, e.g. "give Steve
            // diamond".
            String cmd = buf.toString().replace("{uuid}", uuid).replace("{name}", name);

            // One leading slash is stripped so the dispatched line begins with the command name.
            if (cmd.startsWith("/")) {
                cmd = cmd.substring(1);
            }

            final String c = cmd;

            // Wall-clock due time, e.g. 5 minutes adds 300000 ms; the sweep compares against this.
            final long executeTime = System.currentTimeMillis() + (60000L * minutes);
            CommandInfo info = new CommandInfo(uuid, c, executeTime);
            this.commands.add(info);
            // The insert runs off the main thread; the in-memory list already holds the entry, so
            // either path can run it before the row is written.
            this.getServer().getScheduler().runTaskAsynchronously(this, () -> {
                this.db.execute("INSERT INTO pending VALUES (?, ?, ?);", uuid, executeTime, c);
            });

            // Delay in ticks is 1200 per minute, e.g. 5 minutes gives 6000. CommandInfo does not
            // override equals, so remove matches this exact object.
            this.getServer().getScheduler().runTaskLater(this, () -> {
                // The periodic check may already have run this command
                if (this.commands.remove(info)) {
                    execute(info);
                }
            }, 20 * (60 * minutes));

            sender.sendMessage(ChatColor.GREEN + "Executing command '" + c + "' for player " + name + " in " + minutes + " minute(s)!");
            return true;
        }

        return false;
    }

    private void checkPendingCommands() {
        // Due entries leave the list only through this sweep or the one-shot task's remove.
        Iterator<CommandInfo> itr = new ArrayList<>(this.commands).iterator();

        while (itr.hasNext()) {
            CommandInfo info = itr.next();

            if (info.getExecuteTime() <= System.currentTimeMillis()) {
                this.execute(info);
                // Walking a copy lets a dispatched command add to the list.
                this.commands.remove(info);
            }
        }
    }

    private void execute(CommandInfo info) {
        String command = info.getCommand();
        this.getLogger().info("Executing '" + command + "' for " + info.getUuid() + ".");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        // The row is matched on all three fields, so identical duplicates are all deleted at once.
        this.db.execute("DELETE FROM pending WHERE uuid = ? AND time = ? AND command = ?;", info.getUuid(),
                info.getExecuteTime(), info.getCommand());
    }
}
