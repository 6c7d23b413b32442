package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player, as a command sender. */
public interface Player extends CommandSender {
}
