package com.zalvatix.xaerofairplay.bootstrap.fabric;

import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fabric and Quilt entry point that confirms Fabric API is present, picks a version-specific
 * FabricAdapter by reflection, then starts FairPlayService and hands it to the adapter. ADAPTERS
 * is ordered newest boundary first, and selectAdapter returns the first entry the running version
 * reaches that also loads. If either the Fabric API check or adapter selection fails, the mod
 * stays loaded with no service, and forEachConnectedPlayer does nothing.
 */
public final class FabricBootstrap implements ModInitializer, FairPlayPlatform {
    public static final String MOD_ID = "xaero-fair-play";
    private static final Logger LOGGER = LogManager.getLogger("Xaero Fair Play");
    /**
     * Each row pairs a minimum version with an adapter class name, and rows must stay in
     * descending order because selection stops at the first match.
     */
    private static final String[][] ADAPTERS = {
        {"26", "com.zalvatix.xaerofairplay.adapter.fabric.v26.V26Adapter"},
        {"1.21.11", "com.zalvatix.xaerofairplay.adapter.fabric.v1219.V1219Adapter"},
        {"1.20.5", "com.zalvatix.xaerofairplay.adapter.fabric.v1205.V1205Adapter"},
        {"1.20", "com.zalvatix.xaerofairplay.adapter.fabric.v120.V120Adapter"},
        {"1.19", "com.zalvatix.xaerofairplay.adapter.fabric.v1191.V1191Adapter"},
        {"1.16.5", "com.zalvatix.xaerofairplay.adapter.fabric.v1165.V1165Adapter"}
    };

    private FairPlayService service;
    private FabricAdapter adapter;

    @Override public void onInitialize() {
        if (!isFabricApiPresent()) {
            LOGGER.error("Xaero Fair Play needs Fabric API, which is not installed. Install the Fabric API build matching Minecraft {} and restart.", minecraftVersion());
            return;
        }
        this.adapter = selectAdapter();
        if (this.adapter == null) {
            LOGGER.error("Xaero Fair Play found no compatible adapter for Minecraft {}; the mod is loaded but inactive.", minecraftVersion());
            return;
        }
        this.service = new FairPlayService(this);
        this.service.start();
        // The service is started before install, so the adapter never receives a service that has
        // not started.
        this.adapter.install(this.service);
    }

    private static final String[] FABRIC_API_IDS = {"fabric-api", "fabric"};
    private static boolean isFabricApiPresent() {
        // Either mod id counts as Fabric API being present.
        for (String id : FABRIC_API_IDS) if (FabricLoader.getInstance().isModLoaded(id)) return true;
        return false;
    }

    private FabricAdapter selectAdapter() {
        String minecraftVersion = minecraftVersion();
        MinecraftVersion actual = MinecraftVersion.parseOrNull(minecraftVersion);
        boolean exactBoundaryExists = false;
        // For example, running 1.20.4 skips the 26, 1.21.11 and 1.20.5 rows and loads the 1.20
        // adapter. When parseOrNull returns null for the running version or for a boundary, that
        // row is tried without a version check.
        for (String[] candidate : ADAPTERS) {
            MinecraftVersion minimum = MinecraftVersion.parseOrNull(candidate[0]);
            // Unknown versions use the newest explicit adapter first, then degrade one boundary at a time.
            if (actual != null && minimum != null && !actual.isAtLeast(minimum)) continue;
            if (actual != null && !exactBoundaryExists) exactBoundaryExists = true;
            try {
                Class<?> type = Class.forName(candidate[1]);
                // The adapter class must have a no-argument constructor and implement
                // FabricAdapter.
                FabricAdapter created = (FabricAdapter) type.getDeclaredConstructor().newInstance();
                if (actual == null) LOGGER.warn("Minecraft {} is not a recognised release; using the {} adapter unverified.", minecraftVersion, candidate[0]);
                return created;
            } catch (ReflectiveOperationException | LinkageError exception) {
                // A missing class, failed constructor or linkage failure falls through to the
                // next, older row; if every row fails, the method returns null.
                LOGGER.warn("Adapter for Minecraft {} did not load on {} ({}); trying an older one.", candidate[0], minecraftVersion, exception.toString());
            }
        }
        return null;
    }

    @Override public String platformName() {
        // Quilt is reported when quilt_loader is present, even though Fabric's loader API answers
        // the query.
        return FabricLoader.getInstance().isModLoaded("quilt_loader") ? "Quilt" : "Fabric";
    }
    @Override public String minecraftVersion() {
        // Without a minecraft mod container the version reads "unknown", which feeds both log
        // messages and adapter selection.
        return FabricLoader.getInstance().getModContainer("minecraft")
            .map(container -> container.getMetadata().getVersion().getFriendlyString())
            .orElse("unknown");
    }
    @Override public Path configDirectory() { return FabricLoader.getInstance().getConfigDir(); }
    @Override public FairPlayLogger logger() { return new FairPlayLogger() {
        @Override public void info(String message) { LOGGER.info(message); }
        @Override public void warn(String message) { LOGGER.warn(message); }
        @Override public void error(String message, Throwable throwable) {
            // A null throwable is logged without one rather than being passed through.
            if (throwable == null) LOGGER.error(message);
            else LOGGER.error(message, throwable);
        }
    }; }
    @Override public void forEachConnectedPlayer(PlayerAction action) {
        // Reading the field once means the null check and the call use the same adapter.
        FabricAdapter current = this.adapter;
        if (current != null) current.forEachConnectedPlayer(action);
    }
}
