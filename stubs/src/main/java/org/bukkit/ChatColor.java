package org.bukkit;

/** Stand-in for Bukkit's ChatColor: the colour code put before a message. */
public enum ChatColor {
    RED, GREEN;

    @Override
    public String toString() {
        return this == RED ? "\u00a7c" : "\u00a7a";
    }
}
