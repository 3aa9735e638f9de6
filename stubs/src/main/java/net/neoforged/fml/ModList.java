// Stand-in for FML, which no registry here serves (see the README).
// The loaded mods with their versions; absent until the loader has built it.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static ModList instance;

    /** Mod id to version. */
    public final Map<String, String> mods = new HashMap<>();

    public static ModList get() {
        return instance;
    }

    public static void setInstance(ModList modList) {
        instance = modList;
    }

    public Optional<ModContainer> getModContainerById(String id) {
        return Optional.ofNullable(mods.get(id)).map(ModContainer::new);
    }
}
