package com.brivozo;

import com.brivozo.config.BrivoZoConfig;
import com.brivozo.fabric.BrivoZoFabric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

/**
 * Drives the mod as the game does: the real entrypoint, loaded once for the whole run with no
 * config file, a stand-in world built for the case, and Minecraft.tick().
 */
public final class Game {
    /**
     * This is a relative path, resolved against the working directory, as the config folder is.
     */
    public static final Path CONFIG = Path.of("config", "brivozo.json");
    /** The config file as the entrypoint wrote it. */
    public static final String DEFAULTS;

    static {
        // The static block runs once per JVM, so the entrypoint and its tick hook are registered
        // only once for all tests.
        try {
            // Deleting the file first makes DEFAULTS hold what the entrypoint writes when no file
            // exists.
            Files.deleteIfExists(CONFIG);
            new BrivoZoFabric().onInitializeClient();
            DEFAULTS = Files.readString(CONFIG);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private Game() {
    }

    /** A new overworld of one biome at time 1000, with the player on the ground at x 0, z 0. */
    public static Level world(ResourceKey<Biome> biome) {
        Level level = new Level(Level.OVERWORLD, biome);
        // The tests read time 1000 as day; it gives the day loop.
        level.clockTime = 1000;
        Player player = new Player();
        // The .5 offsets centre the player on block 0, 0.
        player.setPos(0.5, 64, 0.5);
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = player;
        return level;
    }

    public static Player player() {
        return Minecraft.getInstance().player;
    }

    /** Puts the player at y in a 5x3x5 air pocket deep below the ground. */
    public static void pocket(Level level, int y) {
        // The pocket spans y to y + 2, so it is three blocks tall.
        BlockPos.betweenClosed(new BlockPos(-2, y, -2), new BlockPos(2, y + 2, 2))
                .forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState()));
        player().setPos(0.5, y, 0.5);
    }

    /** Runs the ticks, then gives the volume of each of the mod's sounds that plays, by id. */
    public static Map<String, Float> run(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Minecraft.getInstance().tick();
        }
        Map<String, Float> volumes = new HashMap<>();
        for (SoundInstance sound : Minecraft.getInstance().getSoundManager().getPlayingSounds()) {
            if (sound.getLocation().namespace().equals("brivozo")) {
                // Keeping the maximum means an id that is both current and fading reports its
                // louder instance.
                volumes.merge(sound.getLocation().path(), sound.getVolume(), Math::max);
            }
        }
        return volumes;
    }

    /** Puts the entrypoint's config back, in the file and in BrivoZoConfig. */
    public static void restoreConfig() throws IOException {
        // The file is written before loading, so the file and the fields agree again.
        Files.writeString(CONFIG, DEFAULTS);
        BrivoZoConfig.load();
    }
}
