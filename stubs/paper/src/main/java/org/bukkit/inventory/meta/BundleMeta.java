// Stand-in for Paper's BundleMeta.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/** A bundle's meta: the stacks it holds, copied in and out. */
public class BundleMeta extends ItemMeta {

    private List<ItemStack> items = List.of();

    public List<ItemStack> getItems() {
        return items.stream().map(ItemStack::clone).toList();
    }

    public void setItems(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::clone).toList();
    }
}
