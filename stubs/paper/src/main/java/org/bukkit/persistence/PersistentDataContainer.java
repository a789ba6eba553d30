// Stand-in for Paper's PersistentDataContainer.
package org.bukkit.persistence;

import java.util.Map;

import org.bukkit.NamespacedKey;

/** Values stored on an item under namespaced keys. */
public record PersistentDataContainer(Map<NamespacedKey, Object> values) {

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }
}
