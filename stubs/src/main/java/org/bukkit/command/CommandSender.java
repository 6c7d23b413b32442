package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender: the console or a player, by default neither op nor permitted. */
public interface CommandSender {

    void sendMessage(String message);

    default boolean isOp() {
        return false;
    }

    default boolean hasPermission(String permission) {
        return false;
    }
}
