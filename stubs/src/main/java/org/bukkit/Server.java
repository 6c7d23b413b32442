package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit server, not the game: loads plugin.yml's plug-in, ticks, takes console lines. */
public class Server {

    final OfflinePlayer[] players;
    final CommandSender console = System.out::println;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<?, ?> commands;
    private final JavaPlugin plugin;
    private boolean running = true;

    public Server(String... names) throws Exception {
        Bukkit.server = this;
        this.players = Arrays.stream(names).map(OfflinePlayer::new).toArray(OfflinePlayer[]::new);
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        this.commands = (Map<?, ?>) description.get("commands");
        // Only the one plugin.yml on the classpath is loaded, not every jar in a plugins folder as
        // Bukkit does.
        this.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        this.plugin.init(this, (String) description.get("name"));
        this.plugin.onEnable();
    }

    public BukkitScheduler getScheduler() {
        return this.scheduler;
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");

        if (this.commands.containsKey(args[0])) {
            this.plugin.onCommand(sender, new Command(args[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
        } else if (commandLine.equals("stop")) {
            this.plugin.onDisable();
            this.running = false;
        } else {
            // Non-plug-in lines are only echoed here, where Bukkit would run vanilla commands such
            // as say.
            System.out.println("Console ran: " + commandLine);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

        while (server.running) {
            server.scheduler.tick();
            while (server.running && in.ready()) {
                server.dispatchCommand(server.console, in.readLine());
            }
            Thread.sleep(50);
        }
    }
}
