package com.lanrimex.paperplugins.bundleLimitUnlocker;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import org.bukkit.*;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.BundleMeta;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in as the stand-in server does and clicks through the plug-in manager. */
class BundleLimitUnlockerTest {

    /**
     * Suffix that describe() prints when a stack's persistent data holds this key; only bundles
     * whose lore has been set are expected to carry it.
     */
    private static final String TAG = " data=[lanrimex_mc:bundle_limit_unlocker]";
    private static final StringBuilder LOG = new StringBuilder();
    private static final Logger PLUGIN_LOG = Logger.getLogger("BundleLimitUnlocker");

    static {
        // The filter returns isEmpty() of the buffer just after appending to it, which is always
        // false, so every record is captured and none is printed.
        PLUGIN_LOG.setFilter(r -> LOG.append(r.getLevel() + " " + r.getMessage() + "\n").isEmpty());
    }

    @TempDir
    Path plugins;
    private StandInServer server = new StandInServer();
    private final InventoryView view = server.player.getOpenInventory();

    @BeforeEach
    void clearLog() {
        // LOG is static and shared by all tests, so it must be emptied before each one.
        LOG.setLength(0);
    }

    /**
     * The config is written before loading, so saveDefaultConfig finds a file and keeps it; the
     * result is true only if onEnable threw no RuntimeException.
     */
    private boolean enable(int capacity, boolean debug) throws Exception {
        Path config = plugins.resolve("BundleLimitUnlocker/config.yml");
        Files.createDirectories(config.getParent());
        // For example, capacity 512 and debug false give "bundle:\n  capacity: 512\ndebug:
        // false\n".
        Files.writeString(config, "bundle:\n  capacity: " + capacity + "\ndebug: " + debug + "\n");
        return server.load(getClass().getClassLoader(), plugins.toFile());
    }

    /**
     * The stone is split into stacks of 64, so bundle(100) holds STONE x64 and STONE x36, and
     * bundle(0) holds nothing.
     */
    private static ItemStack bundle(int stone) {
        ItemStack bundle = new ItemStack(Material.BUNDLE, 1);
        StandInServer.fill(bundle, Material.STONE, stone);
        return bundle;
    }

    private String cursor() {
        return StandInServer.describe(server.player.getItemOnCursor());
    }

    private boolean click(int rawSlot, ItemStack item, ClickType type) {
        view.setItem(rawSlot, item);
        // True when any handler cancelled the click.
        return server.click(rawSlot, type).isCancelled();
    }

    @Test
    void enableSavesDefaultConfigAndReadsAnEditedOne() throws Exception {
        // No config was written here, so the copy made from the jar's default config.yml is read
        // back.
        assertTrue(server.load(getClass().getClassLoader(), plugins.toFile()));
        assertEquals("bundle:\n  capacity: 256\ndebug: false\n", Files.readString(plugins.resolve("BundleLimitUnlocker/config.yml")));
        assertEquals("INFO BundleLimitUnlocker enabled. Bundle capacity = 256 (range 64..1024, step 16)\n", LOG.toString());

        // A new server resets the plug-in manager and the stopping flag, while the temp folder
        // keeps the old file until enable overwrites it.
        server = new StandInServer();
        assertTrue(enable(512, false));
        assertTrue(LOG.toString().endsWith("capacity = 512 (range 64..1024, step 16)\n"));
    }

    @Test
    void badCapacityStopsServerBeforeListenerIsRegistered() throws Exception {
        // 2000 is above 1024; 100 lies between 96 = 64 + 2×16 and 112 = 64 + 3×16.
        String[][] cases = {{"2000", "be between 64 and 1024.\nYou provided: 2000\n"},
            {"100", "increase in steps of 16 (64, 80, ...).\nYou provided: 100\nClosest valid values:\n  lower: 96\n  higher: 112\n"}};
        for (String[] c : cases) {
            server = new StandInServer();
            assertFalse(enable(Integer.parseInt(c[0]), false));
            assertTrue(Bukkit.isStopping());
            assertTrue(LOG.toString().contains("SEVERE \nINVALID CONFIGURATION: bundle.capacity\nValue must " + c[1]), c[0]);
            server.player.setItemOnCursor(bundle(0));
            // After a failed enable, a click that would otherwise scoop stays uncancelled, so no
            // click handler is active.
            assertFalse(click(10, new ItemStack(Material.STONE, 1), ClickType.LEFT));
        }
    }

    @Test
    void debugTracesEnableAndClicks() throws Exception {
        assertTrue(enable(256, true));
        server.player.setItemOnCursor(bundle(0));
        click(3, null, ClickType.LEFT);
        for (String line : List.of("Step 2: VALIDATED capacity = 256", "RETURN: clicked empty", "---- LoreRepair (AFTER VANILLA) END ----")) {
            assertTrue(LOG.toString().contains("INFO " + line + "\n"), line);
        }
    }

    @Test
    void leftClickScoopsBeyond64() throws Exception {
        assertTrue(enable(256, false));
        server.player.setItemOnCursor(bundle(0));
        assertTrue(click(10, new ItemStack(Material.STONE, 64), ClickType.LEFT));
        assertTrue(click(11, new ItemStack(Material.STONE, 64), ClickType.LEFT));
        assertNull(view.getItem(10));
        assertNull(view.getItem(11));
        // 128 stone is twice the vanilla bundle limit of 64, yet both slots were emptied into the
        // cursor bundle.
        assertEquals("BUNDLE x1 [STONE x64, STONE x64] lore=[Weight: 128 / 256]" + TAG, cursor());
    }

    @Test
    void loreRepairedOneTickAfterAnyClick() throws Exception {
        assertTrue(enable(256, false));
        server.player.setItemOnCursor(bundle(100));
        click(5, bundle(70), ClickType.RIGHT);
        assertEquals("BUNDLE x1 [STONE x64, STONE x36] lore=[Weight: 100 / 256]" + TAG, cursor());
        assertEquals("BUNDLE x1 [STONE x64, STONE x6] lore=[Weight: 70 / 256]" + TAG, StandInServer.describe(view.getItem(5)));
    }

    @Test
    void weighsByMaxStackSizeAndMovesOnlyWhatFits() throws Exception {
        assertTrue(enable(256, false));
        server.player.setItemOnCursor(bundle(200));
        click(10, new ItemStack(Material.STONE, 20), ClickType.LEFT);
        click(11, new ItemStack(Material.ENDER_PEARL, 16), ClickType.LEFT);
        assertEquals(7, view.getItem(11).getAmount());
        // Stone weighs 1 and a pearl 64/16 = 4: 200 + 20 = 220 leaves 36 free, so 9 pearls fit and
        // 16 − 9 = 7 stay; the 20 stone merge into the partial stack, 8 + 20 = 28.
        assertEquals("BUNDLE x1 [STONE x64, STONE x64, STONE x64, STONE x28, ENDER_PEARL x9] lore=[Weight: 256 / 256]" + TAG, cursor());
    }

    @Test
    void leavesVanillaClickAloneWhenScoopDoesNotApply() throws Exception {
        assertTrue(enable(256, false));
        server.player.setItemOnCursor(bundle(10));
        // None of these is scooped: an empty slot, bundles, shulker boxes and a right-click; the
        // cursor must stay unchanged and the slot must keep the same object.
        for (Material type : new Material[] {null, Material.BUNDLE, Material.RED_BUNDLE, Material.SHULKER_BOX,
            Material.RED_SHULKER_BOX, Material.STONE}) {
            ItemStack slot = type == null ? null : new ItemStack(type, 1);
            assertFalse(click(10, slot, type == Material.STONE ? ClickType.RIGHT : ClickType.LEFT), "" + type);
            assertEquals("BUNDLE x1 [STONE x10]", cursor());
            assertSame(slot, view.getItem(10));
        }

        // Raw slot 0 reports the RESULT slot type, so it is not scooped.
        assertFalse(click(0, new ItemStack(Material.STONE, 1), ClickType.LEFT));
        server.player.setItemOnCursor(bundle(256));
        // A bundle already at 256 of 256 takes nothing more.
        assertFalse(click(10, new ItemStack(Material.STONE, 1), ClickType.LEFT));
        assertEquals(1, view.getItem(10).getAmount());
        assertTrue(cursor().startsWith("BUNDLE x1 [STONE x64, STONE x64, STONE x64, STONE x64] "));
    }

    @Test
    void loreLineReplacedThenRemovedAt64KeepingOtherLines() throws Exception {
        assertTrue(enable(256, false));
        ItemStack bundle = bundle(100);
        BundleMeta meta = (BundleMeta) bundle.getItemMeta();
        meta.lore(List.of(Component.text("Gift")));
        bundle.setItemMeta(meta);
        click(5, bundle, ClickType.RIGHT);
        StandInServer.fill(bundle, Material.STONE, 20);
        // fill keeps the lore, so this second click must replace the weight line after "Gift"
        // rather than add another one: 100 + 20 = 120.
        server.click(5, ClickType.RIGHT);
        assertEquals("BUNDLE x1 [STONE x64, STONE x36, STONE x20] lore=[Gift, Weight: 120 / 256]" + TAG, StandInServer.describe(bundle));

        meta = (BundleMeta) bundle.getItemMeta();
        meta.setItems(List.of(new ItemStack(Material.STONE, 64)));
        bundle.setItemMeta(meta);
        server.click(5, ClickType.RIGHT);
        // At 64 the weight line and the data key are gone, but the other lore line is kept.
        assertEquals("BUNDLE x1 [STONE x64] lore=[Gift]", StandInServer.describe(bundle));
    }
}
