// Stand-in for Paper's Player.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** The one player: cursor, open view and entity scheduler. */
public class Player implements HumanEntity {

    private final InventoryView view = new InventoryView();
    private final EntityScheduler scheduler = new EntityScheduler();
    private ItemStack cursor;

    @Override
    public ItemStack getItemOnCursor() {
        // Null when nothing is held, whereas Paper returns an AIR stack.
        return cursor;
    }

    @Override
    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    public EntityScheduler getScheduler() {
        return scheduler;
    }
}
