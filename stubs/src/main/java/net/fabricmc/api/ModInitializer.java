// Stand-in for Fabric Loader, which no registry here serves (see the README).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
