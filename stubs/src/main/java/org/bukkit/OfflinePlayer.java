package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Bukkit's OfflinePlayer: a known player with the UUID an offline-mode server gives. */
public class OfflinePlayer {

    private final String name;

    OfflinePlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.name).getBytes(StandardCharsets.UTF_8));
    }
}
