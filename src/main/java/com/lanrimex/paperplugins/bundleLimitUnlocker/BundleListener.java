/*
 * Replaces the vanilla left-click scoop of a stack into a held bundle with one that checks a
 * configurable capacity instead of the client's fixed 64 units, and keeps a weight lore line on
 * bundles in sync. The HIGHEST-priority click handler prices each item from its max stack size,
 * cancels the event, merges the items into the bundle and writes back both cursor and slot itself.
 * The MONITOR handler schedules a pass one tick later that recomputes the lore on the cursor
 * bundle and the clicked-slot bundle after vanilla has applied the click. Both paths read the
 * capacity from the plugin and share the lore prefix and persistent-data tag.
 */
package com.lanrimex.paperplugins.bundleLimitUnlocker;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.persistence.PersistentDataType;

public final class BundleListener implements Listener {

    /**
     * Units in one full bundle as the client counts them, so one item costs 64 / maxStackSize
     * units. It is also the threshold at or below which no weight lore is shown.
     */
    private static final int CLIENT_BUNDLE_LIMIT = 64;
    /**
     * Marker byte kept in the bundle's persistent data container while the weight lore line is
     * present; it is removed together with the line.
     */
    private static final NamespacedKey PDC_TAG =
            new NamespacedKey("lanrimex_mc", "bundle_limit_unlocker");
    /**
     * Lore lines are found by this legacy-formatted prefix, so changing it leaves lines already
     * written on existing bundles unrecognised.
     */
    private static final String LORE_PREFIX = "§7Weight: §a";

    private final Main plugin;

    public BundleListener(Main plugin) {
        this.plugin = plugin;
        dbg("BundleListener(): constructed");
    }

    /* =========================================================
       Scoop Override
       ========================================================= */

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryClick_ScoopOverride(InventoryClickEvent event) {
        dbg("---- InventoryClickEvent (SCOOP OVERRIDE) START ----");

        ItemStack cursor = event.getCursor();
        dbg("Cursor = " + debugItem(cursor));
        if (!isBundle(cursor)) {
            dbg("RETURN: cursor not bundle");
            return;
        }

        ClickType click = event.getClick();
        dbg("ClickType = " + click);
        if (click != ClickType.LEFT) {
            dbg("RETURN: not LEFT click");
            return;
        }

        ItemStack clicked = event.getCurrentItem();
        dbg("Clicked = " + debugItem(clicked));
        // Each guard below returns without cancelling, so vanilla handles empty slots, bundles (no
        // nesting), shulker boxes and crafting result slots as usual.
        if (isEmpty(clicked)) {
            dbg("RETURN: clicked empty");
            return;
        }
        if (isBundle(clicked)) {
            dbg("RETURN: clicked is bundle (nesting blocked)");
            return;
        }
        if (isShulkerBox(clicked.getType())) {
            dbg("RETURN: clicked is shulker box");
            return;
        }
        if (event.getSlotType() == InventoryType.SlotType.RESULT) {
            dbg("RETURN: clicked is result slot");
            return;
        }

        // The cast relies on isBundle having matched a bundle material.
        BundleMeta meta = (BundleMeta) cursor.getItemMeta();
        if (meta == null) {
            dbg("RETURN: bundleMeta null");
            return;
        }

        int capacity = plugin.getCapacity();
        int usedBefore = getUsedUnits(meta);

        int unitPerItem = getUnitCostPerSingleItem(clicked);
        if (unitPerItem <= 0) {
            dbg("RETURN: unitPerItem <= 0");
            return;
        }

        // Example: capacity 256, 100 units used, clicking 16 ender pearls (max stack 16, cost 4)
        // gives 156 remaining and 39 insertable, so all 16 move. If usedBefore already exceeds
        // capacity, both values go negative and the method returns.
        int remainingUnits = capacity - usedBefore;
        int maxInsertable = remainingUnits / unitPerItem;
        dbg("capacity=" + capacity + " usedBefore=" + usedBefore + " unitPerItem=" + unitPerItem + " maxInsertable=" + maxInsertable);

        if (maxInsertable <= 0) {
            dbg("RETURN: bundle full for this item");
            return;
        }

        int toMove = Math.min(clicked.getAmount(), maxInsertable);
        dbg("toMove=" + toMove);
        if (toMove <= 0) {
            dbg("RETURN: toMove <= 0");
            return;
        }

        dbg("Cancelling vanilla + applying extended scoop");
        // Cancelling stops vanilla from also inserting. From here on the cursor and the clicked
        // slot are both written by hand.
        event.setCancelled(true);

        // mergeInto adds to and modifies this list, so it works on an ArrayList copy that is then
        // set back on the meta.
        List<ItemStack> items = new ArrayList<>(meta.getItems());
        dbg("bundle stacks before merge=" + items.size());

        // Cloned so the clicked stack keeps its full amount until the remainder is computed below.
        ItemStack move = clicked.clone();
        move.setAmount(toMove);
        mergeInto(items, move);

        dbg("bundle stacks after merge=" + items.size());

        meta.setItems(items);

        int usedAfter = getUsedUnits(meta);
        dbg("usedAfter=" + usedAfter);

        // Lore uses the recomputed total rather than usedBefore plus the moved units.
        updateBundleLore(meta, usedAfter, capacity);

        cursor.setItemMeta(meta);
        event.setCursor(cursor);

        // Example: 20 items clicked and 12 moved leaves 8 in the slot. At zero the slot is cleared
        // with null.
        int remaining = clicked.getAmount() - toMove;
        dbg("remaining in slot=" + remaining);

        if (remaining <= 0) {
            event.setCurrentItem(null);
            dbg("Clicked slot cleared");
        } else {
            clicked.setAmount(remaining);
            event.setCurrentItem(clicked);
            dbg("Clicked slot updated: " + debugItem(clicked));
        }

        dbg("---- InventoryClickEvent (SCOOP OVERRIDE) END ----");
    }

    /* =========================================================
       Lore Repair After Vanilla Moves
       ========================================================= */

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onInventoryClick_LoreRepairAfterVanilla(InventoryClickEvent event) {
        HumanEntity who = event.getWhoClicked();
        if (!(who instanceof Player player)) return;

        // Runs one tick later on the player's entity scheduler so vanilla's result of the click,
        // whether scooped here or not, is already in place. With a null retired callback, nothing
        // runs if the player is removed first.
        player.getScheduler().runDelayed(plugin, task -> {
            dbg("---- LoreRepair (AFTER VANILLA) START ----");

            int capacity = plugin.getCapacity();

            ItemStack cursorNow = player.getItemOnCursor();
            dbg("Cursor(now) = " + debugItem(cursorNow));
            if (isBundle(cursorNow)) {
                BundleMeta meta = (BundleMeta) cursorNow.getItemMeta();
                if (meta != null) {
                    int used = getUsedUnits(meta);
                    dbg("Updating cursor bundle lore (used=" + used + ")");
                    updateBundleLore(meta, used, capacity);
                    cursorNow.setItemMeta(meta);
                    player.setItemOnCursor(cursorNow);
                }
            }

            // Raw slots index the whole open view. Negative values, such as clicks outside the
            // window, have no slot to repair.
            int rawSlot = event.getRawSlot();
            dbg("rawSlot=" + rawSlot);
            if (rawSlot >= 0) {
                ItemStack slotNow = player.getOpenInventory().getItem(rawSlot);
                dbg("Slot(now) = " + debugItem(slotNow));
                if (isBundle(slotNow)) {
                    BundleMeta meta = (BundleMeta) slotNow.getItemMeta();
                    if (meta != null) {
                        int used = getUsedUnits(meta);
                        dbg("Updating slot bundle lore (used=" + used + ")");
                        updateBundleLore(meta, used, capacity);
                        slotNow.setItemMeta(meta);
                        player.getOpenInventory().setItem(rawSlot, slotNow);
                    }
                }
            }

            dbg("---- LoreRepair (AFTER VANILLA) END ----");
        }, null, 1L);
    }

    /* =========================================================
       Debug
       ========================================================= */

    private void dbg(String msg) {
        // Debug output goes through the plugin logger only when config debug is true.
        if (plugin.isDebug()) {
            plugin.getLogger().info(msg);
        }
    }

    /* =========================================================
       Capacity + Lore
       ========================================================= */

    private static boolean isBundle(ItemStack stack) {
        if (isEmpty(stack)) return false;
        Material t = stack.getType();
        // The suffix match also accepts the coloured bundle materials without listing each one.
        return t == Material.BUNDLE || t.name().endsWith("_BUNDLE");
    }

    private static boolean isEmpty(ItemStack stack) {
        // Null, air and a non-positive amount all count as empty.
        return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
    }

    private static boolean isShulkerBox(Material mat) {
        String n = mat.name();
        return n.endsWith("_SHULKER_BOX") || n.equals("SHULKER_BOX");
    }

    /** Limits 1..64 capacity units. 64 = one max-size stack. */
    private static int getUnitCostPerSingleItem(ItemStack item) {
        // Examples: max 64 costs 1, max 16 costs 4, max 1 costs 64. Integer division truncates and
        // the clamp keeps the result in 1..64, and a max of zero or less is priced as a full
        // bundle.
        int max = item.getMaxStackSize();
        if (max <= 0) return CLIENT_BUNDLE_LIMIT;
        int cost = CLIENT_BUNDLE_LIMIT / max;
        return Math.max(1, Math.min(CLIENT_BUNDLE_LIMIT, cost));
    }

    private static int getUsedUnits(BundleMeta meta) {
        int used = 0;
        for (ItemStack s : meta.getItems()) {
            if (isEmpty(s)) continue;
            // Each stack's cost is multiplied in long. If a single stack's product exceeds the int
            // range, the total is reported as Integer.MAX_VALUE.
            long add = (long) getUnitCostPerSingleItem(s) * s.getAmount();
            if (add > Integer.MAX_VALUE) return Integer.MAX_VALUE;
            used += (int) add;
        }
        return used;
    }

    private static void updateBundleLore(BundleMeta meta, int used, int capacity) {
        // Example with capacity 256: 40 units used removes the line and tag, while 100 units
        // yields "Weight: 100 / 256". A capacity of 64 never shows lore.
        if (capacity <= CLIENT_BUNDLE_LIMIT || used <= CLIENT_BUNDLE_LIMIT) {
            removeOurLore(meta);
            meta.getPersistentDataContainer().remove(PDC_TAG);
            return;
        }

        String line = LORE_PREFIX + used + "§7 / §a" + capacity;
        TextComponent component = LegacyComponentSerializer.legacySection().deserialize(line);

        // The meta's lore list is copied, and an existing weight line is replaced in place so
        // other lines keep their order.
        List<Component> lore = meta.lore();
        if (lore == null) lore = new ArrayList<>();
        else lore = new ArrayList<>(lore);

        int idx = findOurLoreLineIndex(lore);
        if (idx >= 0) lore.set(idx, component);
        else lore.add(component);

        meta.lore(lore);
        meta.getPersistentDataContainer().set(PDC_TAG, PersistentDataType.BYTE, (byte) 1);
    }

    private static int findOurLoreLineIndex(List<Component> lore) {
        for (int i = 0; i < lore.size(); i++) {
            // Each line is serialized back to legacy section text so it can be compared with the
            // prefix.
            String s = LegacyComponentSerializer.legacySection().serialize(lore.get(i));
            if (s.startsWith(LORE_PREFIX)) return i;
        }
        return -1;
    }

    private static void removeOurLore(BundleMeta meta) {
        List<Component> lore = meta.lore();
        if (lore == null || lore.isEmpty()) return;
        List<Component> out = new ArrayList<>();
        for (Component c : lore) {
            String s = LegacyComponentSerializer.legacySection().serialize(c);
            if (!s.startsWith(LORE_PREFIX)) out.add(c);
        }
        // An emptied lore list is set as null rather than as an empty list.
        meta.lore(out.isEmpty() ? null : out);
    }

    /** Merge identical stacks up to each stack's normal max stack size. */
    private static void mergeInto(List<ItemStack> contents, ItemStack incoming) {
        int toAdd = incoming.getAmount();

        for (ItemStack existing : contents) {
            if (toAdd <= 0) break;
            if (!existing.isSimilar(incoming)) continue;
            // Existing similar stacks are filled up to their max stack size first. Example: 60
            // dirt present and 10 incoming brings that stack to 64, and the loop below appends a
            // new stack of 6.
            int space = existing.getMaxStackSize() - existing.getAmount();
            int add = Math.min(space, toAdd);
            existing.setAmount(existing.getAmount() + add);
            toAdd -= add;
        }

        while (toAdd > 0) {
            ItemStack n = incoming.clone();
            // Each appended stack is capped at its max stack size, so a large remainder becomes
            // several stacks.
            int add = Math.min(n.getMaxStackSize(), toAdd);
            n.setAmount(add);
            contents.add(n);
            toAdd -= add;
        }
    }

    private static String debugItem(ItemStack s) {
        // A null stack prints as "null". Any other stack prints as type and amount, even if it is
        // empty.
        return (s == null) ? "null" : (s.getType().name() + " x" + s.getAmount());
    }
}
