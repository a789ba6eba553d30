// Stand-in for Paper's PersistentDataType.
package org.bukkit.persistence;

/** The type of a persistent data value. */
public interface PersistentDataType<T> {

    PersistentDataType<Byte> BYTE = new PersistentDataType<>() {
    };
}
