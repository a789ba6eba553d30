// Stand-in for Paper's InventoryView.
package org.bukkit.inventory;

/** An open view of 46 raw slots. */
public class InventoryView {

    private final ItemStack[] items = new ItemStack[46];

    public ItemStack getItem(int rawSlot) {
        return items[rawSlot];
    }

    public void setItem(int rawSlot, ItemStack item) {
        items[rawSlot] = item;
    }

    public int countSlots() {
        return items.length;
    }
}
