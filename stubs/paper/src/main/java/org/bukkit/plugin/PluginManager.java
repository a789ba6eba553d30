// Stand-in for Paper's PluginManager.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers listeners' event handlers and calls them in priority order. */
public class PluginManager {

    private record Handler(EventHandler info, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found, and each annotated one is handed every event; Bukkit also
        // registers private handlers and matches the event's class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null) handlers.add(new Handler(info, listener, method));
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    /** Runs LOWEST..MONITOR, skipping ignoreCancelled handlers once the event is cancelled. */
    public void callEvent(InventoryClickEvent event) {
        for (Handler h : handlers) {
            if (h.info().ignoreCancelled() && event.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                Logger.getLogger("Server").severe("Could not pass event to " + h.listener() + ": " + e.getCause());
            }
        }
    }
}
