// Stand-in for FML, which no registry here serves (see the README).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** Set by the loader at start. */
    public Path path;

    public Path get() {
        return path;
    }
}
