// Stand-in for Paper's InventoryType.
package org.bukkit.event.inventory;

/** The kinds of slot; raw slot 0 of the player's view is the crafting result. */
public final class InventoryType {

    public enum SlotType { RESULT, CONTAINER }
}
