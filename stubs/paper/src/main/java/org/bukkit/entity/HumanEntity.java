// Stand-in for Paper's HumanEntity.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** An entity with an item on its cursor and an open inventory view. */
public interface HumanEntity {

    ItemStack getItemOnCursor();

    void setItemOnCursor(ItemStack item);

    InventoryView getOpenInventory();
}
