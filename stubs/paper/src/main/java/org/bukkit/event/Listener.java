// Stand-in for Paper's Listener.
package org.bukkit.event;

/** A holder of event handlers. */
public interface Listener {
}
