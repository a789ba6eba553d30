// Stand-in for Paper's ClickType.
package org.bukkit.event.inventory;

/** How a slot was clicked. */
public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, MIDDLE, DOUBLE_CLICK, DROP
}
