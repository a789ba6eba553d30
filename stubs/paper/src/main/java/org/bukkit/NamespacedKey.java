// Stand-in for Paper's NamespacedKey.
package org.bukkit;

/** A namespaced key, equal by value. */
public record NamespacedKey(String namespace, String key) {

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
