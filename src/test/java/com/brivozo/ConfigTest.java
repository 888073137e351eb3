/*
 * Checks that BrivoZoConfig loading clamps bad values and survives broken files, and that the Mod
 * Menu screen shows translated keys and saves into both the static fields and the file at
 * Game.CONFIG. Every test writes that shared file or the static fields, so the @AfterEach hook
 * rewrites the defaults Game captured and reloads them, which keeps the tests independent of their
 * order.
 */
package com.brivozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivozo.config.BrivoZoConfig;
import com.brivozo.fabric.BrivoZoModMenu;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.registry.registries.RegistrySupplier;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.sounds.SoundEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigTest {

    @AfterEach
    void restore() throws Exception {
        // Without this, clamped or saved values would carry over to later tests through the static
        // config fields and the file.
        Game.restoreConfig();
    }

    @Test
    void loadClampsOutOfRangeAndNonFiniteValues() throws Exception {
        // The file mixes values above range, below range, non-finite ones and a valid boolean; the
        // asserts trace each: masterVolume 5.0 to 2.0, indoorMultiplier -1.0 to 0.0, NaN and
        // Infinity to 0.0, radius 500 to 128, minVillagers 0 to 2.
        Files.writeString(Game.CONFIG, "{\"masterVolume\": 5.0, \"indoorMultiplier\": -1.0, \"dayVolume\": NaN,"
                + " \"rainVolume\": Infinity, \"villageScanRadius\": 500, \"minVillagers\": 0, \"windEnabled\": false}");
        BrivoZoConfig.load();
        assertEquals(2.0f, BrivoZoConfig.masterVolume);
        assertEquals(0.0f, BrivoZoConfig.indoorMultiplier);
        assertEquals(0.0f, BrivoZoConfig.dayVolume);
        assertEquals(0.0f, BrivoZoConfig.rainVolume);
        assertEquals(128, BrivoZoConfig.villageScanRadius);
        assertEquals(2, BrivoZoConfig.minVillagers);
        assertFalse(BrivoZoConfig.windEnabled);
        // nightVolume is absent from the file and still reads the default 0.8, so a missing key
        // leaves its field as it was.
        assertEquals(0.8f, BrivoZoConfig.nightVolume);
    }

    @Test
    void emptyOrBrokenFileIsLoggedAndChangesNothing() throws Exception {
        // The sentinel 0.7 differs from the default 1.0, so an unchanged field proves a failed
        // load kept the current state instead of resetting it.
        BrivoZoConfig.masterVolume = 0.7f;
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to a buffer so the load's error lines can be counted; the finally block
        // restores it even when an assert fails.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // An empty file and a truncated object are both unreadable, one case each.
            for (String content : new String[] {"", "{\"masterVolume\": 0.2,"}) {
                Files.writeString(Game.CONFIG, content);
                BrivoZoConfig.load();
                assertEquals(0.7f, BrivoZoConfig.masterVolume);
            }
        } finally {
            System.setErr(err);
        }
        String logged = log.toString(StandardCharsets.UTF_8);
        // A limit of -1 keeps trailing empty pieces, so pieces minus one counts occurrences even
        // when the message ends the log; two means exactly one message per broken file.
        assertEquals(2, logged.split("Unable to load BrivoZo configuration", -1).length - 1, logged);
    }

    @Test
    void screenSavesIntoConfigAndFileWithKnownKeysAndSounds() throws Exception {
        // A null parent is enough to build the screen; the cast holds only if the factory builds a
        // Cloth Config screen.
        ClothConfigScreen screen = (ClothConfigScreen) new BrivoZoModMenu().getModConfigScreenFactory().create(null);
        JsonObject lang = resource("assets/brivozo/lang/en_us.json");
        // The title, each category and each entry name must be a key in en_us.json; a failure
        // reports the missing key.
        assertTrue(lang.has(screen.getTitle().getString()));
        Map<String, AbstractConfigListEntry<?>> entries = new HashMap<>();
        for (ConfigCategory category : screen.getCategories()) {
            assertTrue(lang.has(category.getCategoryKey().getString()), category.getCategoryKey().getString());
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                assertTrue(lang.has(entry.getFieldName().getString()), entry.getFieldName().getString());
                entries.put(entry.getFieldName().getString(), entry);
            }
        }
        assertEquals(4, screen.getCategories().size());
        // Entries are keyed by field name, so two entries with one name would count once; adding
        // or removing an option means changing 4 or 27.
        assertEquals(27, entries.size());
        JsonObject soundDefinitions = resource("assets/brivozo/sounds.json");
        // Each registered sound's path must have a definition in sounds.json.
        for (RegistrySupplier<SoundEvent> sound : StartTest.sounds()) {
            assertTrue(soundDefinitions.has(sound.getId().path()), sound.getId().toString());
        }

        set(entries, "config.brivozo.master_volume", 50);
        set(entries, "config.brivozo.rain_enabled", false);
        set(entries, "config.brivozo.min_villagers", 5);
        // The volume entry holds a percent, 50, and shows it as 0.50; saving turns it into 0.5f.
        assertEquals("0.50", entries.get("config.brivozo.master_volume").getText().getString());
        // Saving hands each entry's value to its save consumer, which has to update the static
        // field and write the file.
        screen.saveAll();
        assertEquals(0.5f, BrivoZoConfig.masterVolume);
        assertFalse(BrivoZoConfig.rainEnabled);
        assertEquals(5, BrivoZoConfig.minVillagers);
        JsonObject saved = JsonParser.parseString(Files.readString(Game.CONFIG)).getAsJsonObject();
        assertEquals(0.5f, saved.get("masterVolume").getAsFloat());
        assertFalse(saved.get("rainEnabled").getAsBoolean());
        assertEquals(5, saved.get("minVillagers").getAsInt());
        // dayVolume was never touched, yet the file still holds its 0.8, so saving writes
        // untouched keys too.
        assertEquals(0.8f, saved.get("dayVolume").getAsFloat());
    }

    /**
     * Entries are stored with wildcard types, so this cast lets one helper set an Integer or a
     * Boolean; the caller must pass the type the entry holds.
     */
    @SuppressWarnings("unchecked")
    private static <T> void set(Map<String, AbstractConfigListEntry<?>> entries, String key, T value) {
        ((AbstractConfigListEntry<T>) entries.get(key)).setValue(value);
    }

    private static JsonObject resource(String name) {
        // Reads from the test classpath as UTF-8; a missing resource gives a null stream and the
        // reader fails at once.
        return JsonParser.parseReader(new InputStreamReader(
                ConfigTest.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
