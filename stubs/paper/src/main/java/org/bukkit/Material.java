// Stand-in for Paper's Material.
package org.bukkit;

/** Item types, each with its max stack size. */
public enum Material {
    AIR(64), STONE(64), ENDER_PEARL(16), DIAMOND_SWORD(1),
    BUNDLE(1), RED_BUNDLE(1), SHULKER_BOX(1), RED_SHULKER_BOX(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
