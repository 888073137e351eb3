// Stand-in for the game's main, doing the game's and the loader's part and no more: it calls the
// client entrypoints that fabric.mod.json names, builds a world from its flags, runs client ticks
// and prints every 20 ticks what plays. With --screen it first sets and saves entries of the mod's
// config screen, as a user would.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;

public final class Main {
    private static final String USAGE = "usage: [--biome NAME] [--shore X:NAME] [--time T] [--rain] [--thunder] [--y Y]"
            + " [--house] [--water] [--villagers N] [--sleeping] [--bell] [--nether] [--ticks N] [--screen KEY=VALUE]...";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ResourceKey<Biome> biome = Biomes.PLAINS;
        ResourceKey<Biome> shoreBiome = null;
        int shoreX = 0;
        long time = 1000;
        boolean rain = false;
        boolean thunder = false;
        int y = 64;
        boolean house = false;
        boolean water = false;
        int villagers = 0;
        boolean sleeping = false;
        boolean bell = false;
        boolean nether = false;
        int ticks = 200;
        Map<String, String> screen = new LinkedHashMap<>();
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--biome" -> biome = biome(args[++i]);
                    case "--shore" -> {
                        String[] shore = args[++i].split(":", 2);
                        shoreX = Integer.parseInt(shore[0]);
                        shoreBiome = biome(shore[1]);
                    }
                    case "--time" -> time = Long.parseLong(args[++i]);
                    case "--rain" -> rain = true;
                    case "--thunder" -> thunder = true;
                    case "--y" -> y = Integer.parseInt(args[++i]);
                    case "--house" -> house = true;
                    case "--water" -> water = true;
                    case "--villagers" -> villagers = Integer.parseInt(args[++i]);
                    case "--sleeping" -> sleeping = true;
                    case "--bell" -> bell = true;
                    case "--nether" -> nether = true;
                    case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                    case "--screen" -> {
                        String[] entry = args[++i].split("=", 2);
                        screen.put(entry[0], entry[1]);
                    }
                    // Any unknown flag ends the run through usage() with exit code 2, whereas the
                    // game's own main accepts and ignores options it does not recognize.
                    default -> throw new IllegalArgumentException(args[i]);
                }
            }
        } catch (RuntimeException exception) {
            usage();
        }

        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(
                Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
        // Only the client entrypoints are run here; Fabric Loader also runs the main entrypoints
        // before them.
        for (Object entrypoint : entrypoints(entrypoints, "client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        if (!screen.isEmpty()) {
            useScreen((ModMenuApi) entrypoints(entrypoints, "modmenu").get(0), screen);
        }

        Level level = new Level(nether ? Level.NETHER : Level.OVERWORLD, biome);
        if (shoreBiome != null) {
            level.setBiome(shoreX, shoreBiome);
        }
        level.clockTime = time;
        level.raining = rain;
        level.thundering = thunder;
        if (y < 64) {
            // A 5x3x5 air pocket around a player below the ground.
            BlockPos.betweenClosed(new BlockPos(-2, y, -2), new BlockPos(2, y + 2, 2))
                    .forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState()));
        }
        if (house) {
            // Stone walls 3 blocks away and a roof 3 above the player's feet.
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-3, y, -3), new BlockPos(3, y + 3, 3))) {
                if (pos.getY() == y + 3 || Math.abs(pos.getX()) == 3 || Math.abs(pos.getZ()) == 3) {
                    level.setBlock(pos, Blocks.STONE.defaultBlockState());
                }
            }
        }
        if (bell) {
            level.setBlock(new BlockPos(1, y, 0), Blocks.BELL.defaultBlockState());
        }
        for (int i = 0; i < villagers; i++) {
            double angle = 2.0 * Math.PI * i / villagers;
            Villager villager = new Villager();
            villager.setPos(0.5 + 4.0 * Math.cos(angle), y, 0.5 + 4.0 * Math.sin(angle));
            villager.sleeping = sleeping;
            level.entities.add(villager);
        }
        Player player = new Player();
        player.setPos(0.5, y, 0.5);
        player.inWater = water;
        player.underWater = water;

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = level;
        minecraft.player = player;
        for (int tick = 1; tick <= ticks; tick++) {
            minecraft.tick();
            if (tick % 20 == 0) {
                List<SoundInstance> playing = new ArrayList<>(minecraft.getSoundManager().getPlayingSounds());
                playing.sort(Comparator.comparing(sound -> sound.getLocation().toString()));
                for (SoundInstance sound : playing) {
                    System.out.printf(Locale.ROOT, "%d %s %.2f%n", tick, sound.getLocation(), sound.getVolume());
                }
            }
        }
    }

    private static ResourceKey<Biome> biome(String name) {
        ResourceKey<Biome> key = Biomes.byName(name);
        if (key == null) {
            throw new IllegalArgumentException("unknown biome " + name);
        }
        return key;
    }

    private static List<Object> entrypoints(JsonObject entrypoints, String kind) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        // Each item is read as a plain class name and made through its no-argument constructor;
        // Fabric Loader also takes objects with an adapter and a value, and method or field
        // references, which fail here. A kind that the file does not list makes getAsJsonArray
        // give null and this loop throw, where the loader would find no entrypoints.
        for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
            instances.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }

    /** Opens the config screen, sets each entry named in values, presses Save and prints every entry. */
    @SuppressWarnings("unchecked")
    private static void useScreen(ModMenuApi modMenu, Map<String, String> values) {
        // Mod Menu passes its own mod list screen as the parent; here the factory gets null.
        ClothConfigScreen screen = (ClothConfigScreen) modMenu.getModConfigScreenFactory().create(null);
        Map<String, AbstractConfigListEntry<?>> entries = new LinkedHashMap<>();
        for (ConfigCategory category : screen.getCategories()) {
            category.getEntries().forEach(entry -> entries.put(entry.getFieldName().getString(), entry));
        }
        try {
            values.forEach((key, value) -> {
                AbstractConfigListEntry<?> entry = entries.get(key);
                if (entry == null) {
                    throw new IllegalArgumentException("no entry " + key);
                }
                if (entry.getValue() instanceof Boolean) {
                    if (!value.equals("true") && !value.equals("false")) {
                        throw new IllegalArgumentException(key + " takes true or false");
                    }
                    ((AbstractConfigListEntry<Boolean>) entry).setValue(Boolean.parseBoolean(value));
                } else {
                    ((AbstractConfigListEntry<Integer>) entry).setValue(Integer.parseInt(value));
                }
            });
        } catch (RuntimeException exception) {
            usage();
        }
        screen.saveAll();
        entries.forEach((key, entry) -> System.out.println(key + " = " + entry.getText().getString()));
    }

    private static void usage() {
        System.err.println(USAGE);
        System.exit(2);
    }
}
