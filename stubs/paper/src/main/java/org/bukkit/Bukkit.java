// Stand-in for Paper's Bukkit.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

/** The server's static entry points: the plug-in manager and the shutdown request. */
public final class Bukkit {

    static PluginManager pluginManager = new PluginManager();
    static boolean stopping;

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Asks the server to stop before it reads the next command. */
    public static void shutdown() {
        stopping = true;
    }

    public static boolean isStopping() {
        return stopping;
    }
}
