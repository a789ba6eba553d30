/*
 * Reads debug and bundle.capacity from the config, writing the default file first, and validates
 * the capacity before registering the bundle listener. A value outside 64..1024, or one that is
 * not a multiple of 16, logs a fatal message, shuts the server down and throws, so the listener is
 * never registered. Once enabled, the capacity and debug flag are read by the listener through the
 * two getters.
 */
package com.lanrimex.paperplugins.bundleLimitUnlocker;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    public static final int MIN_CAPACITY = 64;
    public static final int MAX_CAPACITY = 1024;
    public static final int STEP = 16;

    private int capacity;
    private boolean debug;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        FileConfiguration cfg = getConfig();

        // Read first so the dbg calls during startup already honour the flag.
        this.debug = cfg.getBoolean("debug", false);

        dbg("==== BundleLimitUnlocker onEnable START ====");

        dbg("Step 1: read bundle.capacity (default 256)");
        // 256 is used when the key is absent.
        int raw = cfg.getInt("bundle.capacity", 256);
        dbg("Step 1: configured bundle.capacity = " + raw);

        dbg("Step 2: validateCapacityOrStopServer(" + raw + ")");
        this.capacity = validateCapacityOrStopServer(raw);
        dbg("Step 2: VALIDATED capacity = " + this.capacity);

        dbg("Step 3: registerEvents(BundleListener)");
        Bukkit.getPluginManager().registerEvents(new BundleListener(this), this);
        dbg("Step 3: registerEvents DONE");

        getLogger().info("BundleLimitUnlocker enabled. Bundle capacity = " + capacity + " (range 64..1024, step 16)");
        dbg("==== BundleLimitUnlocker onEnable COMPLETE ====");
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isDebug() {
        return debug;
    }

    private int validateCapacityOrStopServer(int raw) {
        dbg("validateCapacityOrStopServer(): raw=" + raw);

        // failHard throws, so the step check below only ever sees in-range values.
        if (raw < MIN_CAPACITY || raw > MAX_CAPACITY) {
            String msg =
                    "\nINVALID CONFIGURATION: bundle.capacity\n" +
                    "Value must be between " + MIN_CAPACITY + " and " + MAX_CAPACITY + ".\n" +
                    "You provided: " + raw + "\n" +
                    "\n" +
                    "Server startup aborted to prevent bundle state corruption.\n";

            failHard(msg);
        }

        if (raw % STEP != 0) {
            // Example: raw 100 gives a remainder of 4, lower 96 and higher 112, reported as the
            // nearest valid values.
            int lower = raw - (raw % STEP);
            int higher = lower + STEP;

            if (lower < MIN_CAPACITY) lower = MIN_CAPACITY;
            if (higher > MAX_CAPACITY) higher = MAX_CAPACITY;

            String msg =
                    "\nINVALID CONFIGURATION: bundle.capacity\n" +
                    "Value must increase in steps of " + STEP + " (" +
                    MIN_CAPACITY + ", " + (MIN_CAPACITY + STEP) + ", ...).\n" +
                    "You provided: " + raw + "\n" +
                    "Closest valid values:\n" +
                    "  lower: " + lower + "\n" +
                    "  higher: " + higher + "\n" +
                    "\n" +
                    "Server startup aborted to prevent bundle state corruption.\n";

            failHard(msg);
        }

        dbg("validateCapacityOrStopServer(): OK -> returning " + raw);
        return raw;
    }

    private void failHard(String message) {
        getLogger().severe("========================================");
        getLogger().severe("FATAL CONFIGURATION ERROR");
        getLogger().severe(message);
        getLogger().severe("Shutting down server to prevent item corruption.");
        getLogger().severe("========================================");

        // The exception after the shutdown request aborts onEnable before the listener is
        // registered or a capacity is stored.
        Bukkit.shutdown();
        throw new IllegalStateException(message);
    }

    private void dbg(String msg) {
        // Same debug gate as the listener's dbg, read from the field set in onEnable.
        if (debug) getLogger().info(msg);
    }
}
