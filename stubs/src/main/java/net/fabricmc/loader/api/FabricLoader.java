// Stand-in for Fabric Loader, which no registry here serves (see the README).
// The loader as the game runs it: the loaded mods with their versions, and the config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Mod id to version. */
    public final Map<String, String> mods = new HashMap<>();
    public Path configDir;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id)).map(ModContainer::new);
    }

    public Path getConfigDir() {
        return configDir;
    }
}
