// Stand-in for Paper's ItemMeta.
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

/** An item's lore lines and persistent data. */
public class ItemMeta implements Cloneable {

    private List<Component> lore;
    private PersistentDataContainer data = new PersistentDataContainer(new HashMap<>());

    public List<Component> lore() {
        return lore == null ? null : List.copyOf(lore);
    }

    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = new PersistentDataContainer(new HashMap<>(data.values()));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only lore and persistent data, whereas Paper's meta equality also
        // covers properties such as display name and enchantments.
        return o instanceof ItemMeta m && Objects.equals(lore, m.lore) && data.equals(m.data);
    }
}
