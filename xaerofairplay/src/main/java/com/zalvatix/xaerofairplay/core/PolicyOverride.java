/*
 * Holds an optional value for each of seven policy flags, where null means "keep the base value".
 * applyTo lays the non-null values over a base Policy to build a new Policy, and isEmpty reports
 * whether every flag is null. Instances are immutable.
 */
package com.zalvatix.xaerofairplay.core;

public final class PolicyOverride {
    /**
     * Every flag is null, so applyTo reproduces the base's values and isEmpty returns true.
     */
    public static final PolicyOverride EMPTY = new PolicyOverride(null, null, null, null, null, null, null);

    /**
     * Boxed Booleans let null mean "not overridden", which is distinct from an explicit false.
     */
    private final Boolean enforceFairPlay;
    private final Boolean disableMinimap;
    private final Boolean allowMinimapCaveModeInNether;
    private final Boolean allowWorldMapCaveModeInNether;
    private final Boolean disableEntityRadar;
    private final Boolean disableMinimapCaveMode;
    private final Boolean disableWorldMapCaveMode;

    public PolicyOverride(
            Boolean enforceFairPlay,
            Boolean disableMinimap,
            Boolean allowMinimapCaveModeInNether,
            Boolean allowWorldMapCaveModeInNether
    ) {
        // Leaves the entity-radar flag and both cave-mode disable flags null, so those fall
        // through to the base.
        this(enforceFairPlay, disableMinimap, allowMinimapCaveModeInNether, allowWorldMapCaveModeInNether, null, null, null);
    }

    public PolicyOverride(
            Boolean enforceFairPlay,
            Boolean disableMinimap,
            Boolean allowMinimapCaveModeInNether,
            Boolean allowWorldMapCaveModeInNether,
            Boolean disableEntityRadar,
            Boolean disableMinimapCaveMode,
            Boolean disableWorldMapCaveMode
    ) {
        this.enforceFairPlay = enforceFairPlay;
        this.disableMinimap = disableMinimap;
        this.allowMinimapCaveModeInNether = allowMinimapCaveModeInNether;
        this.allowWorldMapCaveModeInNether = allowWorldMapCaveModeInNether;
        this.disableEntityRadar = disableEntityRadar;
        this.disableMinimapCaveMode = disableMinimapCaveMode;
        this.disableWorldMapCaveMode = disableWorldMapCaveMode;
    }

    /**
     * Builds a fresh Policy and leaves base unchanged; an override with only disableMinimap TRUE
     * yields base's values with disableMinimap true. The last three flags fall back to
     * base.rawDisableEntityRadar() and its raw siblings, not to disableEntityRadar() and the like.
     */
    public Policy applyTo(Policy base) {
        return new Policy(
                enforceFairPlay != null ? enforceFairPlay : base.enforceFairPlay(),
                disableMinimap != null ? disableMinimap : base.disableMinimap(),
                allowMinimapCaveModeInNether != null ? allowMinimapCaveModeInNether : base.allowMinimapCaveModeInNether(),
                allowWorldMapCaveModeInNether != null ? allowWorldMapCaveModeInNether : base.allowWorldMapCaveModeInNether(),
                disableEntityRadar != null ? disableEntityRadar : base.rawDisableEntityRadar(),
                disableMinimapCaveMode != null ? disableMinimapCaveMode : base.rawDisableMinimapCaveMode(),
                disableWorldMapCaveMode != null ? disableWorldMapCaveMode : base.rawDisableWorldMapCaveMode()
        );
    }

    /**
     * True only when all seven fields are null, as for EMPTY.
     */
    public boolean isEmpty() {
        return enforceFairPlay == null
                && disableMinimap == null
                && allowMinimapCaveModeInNether == null
                && allowWorldMapCaveModeInNether == null
                && disableEntityRadar == null
                && disableMinimapCaveMode == null
                && disableWorldMapCaveMode == null;
    }
}
