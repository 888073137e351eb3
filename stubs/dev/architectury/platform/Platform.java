// Small replacement for Architectury API's Platform: the game's folder is the working directory.
package dev.architectury.platform;

import java.nio.file.Path;

public final class Platform {

    private Platform() {
    }

    public static Path getConfigFolder() {
        return Path.of("config").toAbsolutePath();
    }
}
