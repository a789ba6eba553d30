// Stand-in for the Paper server (the host): loads plugins/*.jar and drives one player's clicks.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.logging.Logger;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads plug-ins as Paper does, then runs one player's commands from standard input. */
public final class StandInServer {

    private static final Logger LOG = Logger.getLogger("Server");
    private static final String USAGE = "usage: cursor M [AMOUNT], slot N M [AMOUNT], fill cursor|N M AMOUNT, click N TYPE, stop";

    public final Player player = new Player();

    public StandInServer() {
        Bukkit.pluginManager = new PluginManager();
        Bukkit.stopping = false;
    }

    /** Reads plugin.yml, creates the main class, sets its data folder and enables it. */
    public boolean load(ClassLoader loader, File pluginsDir) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsDir, name));
        try {
            plugin.onEnable();
            return true;
        } catch (RuntimeException e) {
            LOG.severe("Error occurred while enabling " + name + ": " + e.getMessage());
            return false;
        }
    }

    /** The player clicks a raw slot: the event goes through the plug-in manager, then one tick. */
    public InventoryClickEvent click(int rawSlot, ClickType type) {
        InventoryClickEvent event = new InventoryClickEvent(player, type, rawSlot);
        Bukkit.getPluginManager().callEvent(event);
        // The entity scheduler advances exactly one tick per click and never otherwise, whereas
        // Paper ticks about twenty times a second whether or not anyone clicks, so delays here
        // count clicks, not time.
        player.getScheduler().tick();
        return event;
    }

    /** Adds items into a bundle in stacks of their max size, leaving its lore as it is. */
    public static void fill(ItemStack bundle, Material type, int amount) {
        BundleMeta meta = (BundleMeta) bundle.getItemMeta();
        List<ItemStack> items = new ArrayList<>(meta.getItems());
        for (int n; amount > 0; amount -= n) {
            items.add(new ItemStack(type, n = Math.min(amount, type.getMaxStackSize())));
        }
        meta.setItems(items);
        bundle.setItemMeta(meta);
    }

    /** Type x amount, a bundle's contents, the lore as plain text and the data keys. */
    public static String describe(ItemStack item) {
        if (item == null) return "empty";
        ItemMeta meta = item.getItemMeta();
        String out = item.getType() + " x" + item.getAmount();
        if (meta instanceof BundleMeta bundle) out += " " + bundle.getItems().stream().map(StandInServer::describe).toList();
        if (meta.lore() != null) {
            out += " lore=" + meta.lore().stream()
                    .map(c -> LegacyComponentSerializer.legacySection().serialize(c).replaceAll("§.", "")).toList();
        }
        if (!meta.getPersistentDataContainer().values().isEmpty()) out += " data=" + meta.getPersistentDataContainer().values().keySet();
        return out;
    }

    private static ItemStack item(String[] words, int i) {
        Material type = Material.valueOf(words[i]);
        int amount = words.length > i + 1 ? Integer.parseInt(words[i + 1]) : 1;
        return type == Material.AIR ? null : new ItemStack(type, amount);
    }

    /** Runs one command, then prints the state; a bad command prints the usage line. */
    private void run(String line) {
        String[] w = line.trim().split("\\s+");
        InventoryView view = player.getOpenInventory();
        try {
            switch (w[0]) {
                case "cursor" -> player.setItemOnCursor(item(w, 1));
                case "slot" -> view.setItem(Integer.parseInt(w[1]), item(w, 2));
                case "fill" -> fill(w[1].equals("cursor") ? player.getItemOnCursor() : view.getItem(Integer.parseInt(w[1])),
                        Material.valueOf(w[2]), Integer.parseInt(w[3]));
                case "click" -> click(Integer.parseInt(w[1]), ClickType.valueOf(w[2]));
                default -> throw new IllegalArgumentException(w[0]);
            }
        } catch (RuntimeException e) {
            System.out.println(USAGE);
            return;
        }
        System.out.println("cursor: " + describe(player.getItemOnCursor()));
        for (int i = 0; i < view.countSlots(); i++) {
            if (view.getItem(i) != null) System.out.println("slot " + i + ": " + describe(view.getItem(i)));
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        StandInServer server = new StandInServer();
        File plugins = new File("plugins");
        File[] jars = plugins.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()), plugins);
        }
        if (!Bukkit.isStopping()) System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!Bukkit.isStopping() && (line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.run(line);
        }
        LOG.info("Stopping server");
    }
}
