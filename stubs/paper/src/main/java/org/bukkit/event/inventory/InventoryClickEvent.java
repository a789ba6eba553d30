// Stand-in for Paper's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of the clicker's open view (negative: outside any slot). */
public class InventoryClickEvent {

    private final HumanEntity who;
    private final ClickType click;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, ClickType click, int rawSlot) {
        this.who = who;
        this.click = click;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public ClickType getClick() {
        return click;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public InventoryType.SlotType getSlotType() {
        // Every raw slot but 0 counts as CONTAINER, whereas Paper also reports ARMOR, QUICKBAR,
        // CRAFTING and OUTSIDE.
        return rawSlot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CONTAINER;
    }

    public ItemStack getCursor() {
        return who.getItemOnCursor();
    }

    public void setCursor(ItemStack item) {
        who.setItemOnCursor(item);
    }

    public ItemStack getCurrentItem() {
        return rawSlot < 0 ? null : who.getOpenInventory().getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        who.getOpenInventory().setItem(rawSlot, item);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
