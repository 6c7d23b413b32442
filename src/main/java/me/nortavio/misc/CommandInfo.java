/*
 * Immutable record of one scheduled console command: the target player's UUID string, the command
 * text, and the epoch-millisecond time it becomes due.
 */
package me.nortavio.misc;

public class CommandInfo {

    private final String uuid;
    private final String command;
    private final long executeTime;

    CommandInfo(String uuid, String command, long executeTime) {
        this.uuid = uuid;
        this.command = command;
        this.executeTime = executeTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCommand() {
        return command;
    }

    public long getExecuteTime() {
        return executeTime;
    }
}
