package org.bukkit.command;

/** Stand-in for Bukkit's Command: the plugin.yml command that a line was routed to. */
public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
