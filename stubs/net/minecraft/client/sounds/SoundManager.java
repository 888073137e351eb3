// Stand-in for the game's SoundManager: it keeps the list of sounds that play instead of making
// them heard, ticks them, and refuses those the game would not start.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SoundManager");

    private final List<SoundInstance> playing = new ArrayList<>();
    private final Map<String, JsonObject> definitions = new HashMap<>();

    /**
     * Refuses a sound whose id no assets/namespace/sounds.json on the classpath defines (the
     * minecraft namespace is the game's own), and one at volume 0 that can't start silent.
     */
    public void play(SoundInstance sound) {
        Identifier id = sound.getLocation();
        // Any minecraft id passes here. The game also refuses such an id when no sounds.json
        // defines it.
        if (!id.namespace().equals("minecraft") && !definitions(id.namespace()).has(id.path())) {
            LOGGER.warn("Unable to play unknown sound with id: {}", id);
            return;
        }
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) {
            LOGGER.warn("Skipped silent sound {}", id);
            return;
        }
        if (!playing.contains(sound)) {
            playing.add(sound);
        }
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** Ticks the tickable sounds that play, then drops those that stopped. */
    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
            }
        }
        playing.removeIf(sound -> sound instanceof AbstractTickableSoundInstance tickable && tickable.isStopped());
    }

    /** What plays now, in the order it started. */
    public List<SoundInstance> getPlayingSounds() {
        return List.copyOf(playing);
    }

    private JsonObject definitions(String namespace) {
        return definitions.computeIfAbsent(namespace, key -> {
            try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + key + "/sounds.json")) {
                return in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException exception) {
                LOGGER.error("Unable to read the sounds of {}", key, exception);
                return new JsonObject();
            }
        });
    }
}
