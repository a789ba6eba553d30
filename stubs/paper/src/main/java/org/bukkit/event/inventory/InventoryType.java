// Stand-in for Paper's InventoryType.
package org.bukkit.event.inventory;

/** Holds the kinds of slot that a click can hit. */
public final class InventoryType {

    public enum SlotType { RESULT, CONTAINER }
}
