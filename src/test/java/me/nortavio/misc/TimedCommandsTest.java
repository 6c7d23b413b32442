package me.nortavio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TimedCommandsTest {

    private static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private Database db;

    @BeforeEach
    void start() throws Exception {
        File file = new File("plugins/TimedCommands/data.db");
        file.delete();
        System.setOut(new PrintStream(this.out, true));
        this.server = new Server(null, "Alex", "Steve"); // null: a name not cached
        this.db = new Database(file);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            this.server.getScheduler().tick();
        }
    }

    private long ran(String command) {
        return this.out.toString().lines().filter(("Console ran: " + command)::equals).count();
    }

    private int rows() throws Exception {
        try (ResultSet rs = this.db.executeQuery("SELECT COUNT(*) FROM pending;")) {
            return rs.getInt(1);
        }
    }

    private int rowsOnceStored() throws Exception {
        // A row may appear only after the command returns, so this polls up to 100 times at 20 ms,
        // about 2 seconds, before the final count.
        for (int i = 0; i < 100 && rows() == 0; i++) {
            Thread.sleep(20);
        }
        return rows();
    }

    @Test
    void schedulesAndRunsOnceWhenDue() throws Exception {
        // The assertion below expects the mixed-case name to resolve to Steve, the leading slash
        // to be dropped and {name} and {uuid} to be filled in.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tcexecute sTEVE 1 /say hi {name} {uuid}");
        String command = "say hi Steve " + STEVE;
        assertEquals(ChatColor.GREEN + "Executing command '" + command + "' for player Steve in 1 minute(s)!",
                this.out.toString().trim());
        assertEquals(1, rowsOnceStored());
        // One minute is 1200 ticks at 20 per second: nothing runs through tick 1199, the command
        // runs once at 1200, and its row is gone.
        ticks(1199);
        assertEquals(0, ran(command));
        ticks(1);
        assertEquals(1, ran(command));
        assertEquals(0, rows());
    }

    @Test
    void answersMistakesInRedAndSchedulesNothing() throws Exception {
        // The lambda gives a Player sender, which the stubs make neither op nor permitted.
        Bukkit.dispatchCommand((Player) System.out::println, "tcexecute Steve 1 say hi");
        for (String args : List.of("Steve 1", "Herobrine 1 say hi", "Steve abc say hi", "Steve 0 say hi")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tcexecute " + args);
        }
        // One red reply each: the player, then no command, an unknown player, non-numeric minutes
        // and zero minutes.
        assertEquals(5, this.out.toString().lines().filter(l -> l.startsWith(ChatColor.RED.toString())).count());
        ticks(1200);
        assertEquals(0, ran("say hi"));
    }

    @Test
    void runsWhatCameDueWhileStoppedAtTheFirstCheckOnly() throws Exception {
        // After stop runs onDisable, rows are written straight into the table and a fresh server
        // stands for a restart.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "stop");
        this.db.execute("INSERT INTO pending VALUES (?, ?, ?), (?, ?, ?);", STEVE, 1, "tcexecute Steve 1 say x", STEVE, 1,
                "say back");
        this.server = new Server("Steve");
        // The due command runs once at tick 200, one row remains, and 600 further ticks bring no
        // second run.
        ticks(199);
        assertEquals(0, ran("say back"));
        ticks(1);
        assertEquals(1, ran("say back"));
        assertEquals(1, rowsOnceStored());
        ticks(600);
        assertEquals(1, ran("say back"));
    }
}
