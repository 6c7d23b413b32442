package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's JavaPlugin, as the stand-in server loads it. */
public abstract class JavaPlugin {

    private Server server;
    private String name;

    public void init(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public Server getServer() {
        return this.server;
    }

    public Logger getLogger() {
        // Unlike Bukkit's PluginLogger, this logger adds no plug-in name prefix to messages.
        return Logger.getLogger(this.name);
    }

    public File getDataFolder() {
        return new File("plugins", this.name);
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
