package org.bukkit;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's static entry point, handing on to the stand-in server. */
public final class Bukkit {

    static Server server;

    public static OfflinePlayer[] getOfflinePlayers() {
        return server.players;
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static void dispatchCommand(CommandSender sender, String commandLine) {
        server.dispatchCommand(sender, commandLine);
    }
}
