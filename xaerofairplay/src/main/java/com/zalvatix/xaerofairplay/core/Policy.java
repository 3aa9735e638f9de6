package com.zalvatix.xaerofairplay.core;

/**
 * The resolved policy for one server context: whether fair play is enforced, whether the minimap is disabled, and
 * whether each map's cave mode is allowed in the Nether.
 *
 * <p>Optional fine-grained overrides (such as {@link #disableEntityRadar()}) are applied directly when set, otherwise
 * they fall back to {@link #enforceFairPlay()}.
 */
public final class Policy {

	/**
	 * Fair play enforced, minimap enabled, and no Nether cave-mode exceptions.
	 */
	public static final Policy DEFAULTS = new Policy(true, false, false, false);

	private final boolean enforceFairPlay;

	private final boolean disableMinimap;

	private final boolean allowMinimapCaveModeInNether;

	private final boolean allowWorldMapCaveModeInNether;

	/**
	 * The three fine-grained overrides, {@code null} where the config set nothing and the classic switch applies.
	 *
	 * <p>Kept optional rather than resolved at construction, so unset values keep following {@code enforceFairPlay}.
	 */
	private final Boolean disableEntityRadar;

	private final Boolean disableMinimapCaveMode;

	private final Boolean disableWorldMapCaveMode;

	/**
	 * A policy whose three fine-grained effects all follow the classic switch.
	 */
	public Policy(boolean enforceFairPlay, boolean disableMinimap, boolean allowMinimapCaveModeInNether,
		boolean allowWorldMapCaveModeInNether) {
		this(enforceFairPlay, disableMinimap, allowMinimapCaveModeInNether, allowWorldMapCaveModeInNether, null, null, null);
	}

	/**
	 * A policy with optional fine-grained overrides. A {@code null} fine-grained value leaves that effect following
	 * {@code enforceFairPlay}.
	 */
	public Policy(boolean enforceFairPlay, boolean disableMinimap, boolean allowMinimapCaveModeInNether,
		boolean allowWorldMapCaveModeInNether, Boolean disableEntityRadar, Boolean disableMinimapCaveMode,
		Boolean disableWorldMapCaveMode) {
		this.enforceFairPlay = enforceFairPlay;
		this.disableMinimap = disableMinimap;
		this.allowMinimapCaveModeInNether = allowMinimapCaveModeInNether;
		this.allowWorldMapCaveModeInNether = allowWorldMapCaveModeInNether;
		this.disableEntityRadar = disableEntityRadar;
		this.disableMinimapCaveMode = disableMinimapCaveMode;
		this.disableWorldMapCaveMode = disableWorldMapCaveMode;
	}

	/**
	 * @return whether fair play is enforced on the server this policy governs
	 */
	public boolean enforceFairPlay() {
		return enforceFairPlay;
	}

	/**
	 * @return whether the minimap is removed outright
	 */
	public boolean disableMinimap() {
		return disableMinimap;
	}

	/**
	 * @return whether this server permits the minimap's cave mode in the Nether
	 */
	public boolean allowMinimapCaveModeInNether() {
		return allowMinimapCaveModeInNether;
	}

	/**
	 * @return whether this server permits the world map's cave mode in the Nether
	 */
	public boolean allowWorldMapCaveModeInNether() {
		return allowWorldMapCaveModeInNether;
	}

	/**
	 * @return whether the Entity Radar is turned off, falling back to {@link #enforceFairPlay()} when unspecified
	 */
	public boolean disableEntityRadar() {
		// Unset values are resolved at call time, so they track enforceFairPlay instead of a value
		// fixed at construction.
		return disableEntityRadar != null ? disableEntityRadar : enforceFairPlay;
	}

	/**
	 * @return whether the minimap's Cave Mode is forbidden, falling back to {@link #enforceFairPlay()} when unspecified
	 */
	public boolean disableMinimapCaveMode() {
		return disableMinimapCaveMode != null ? disableMinimapCaveMode : enforceFairPlay;
	}

	/**
	 * @return whether the World Map's Cave Mode is forbidden, falling back to {@link #enforceFairPlay()} when unspecified
	 */
	public boolean disableWorldMapCaveMode() {
		return disableWorldMapCaveMode != null ? disableWorldMapCaveMode : enforceFairPlay;
	}

	/**
	 * @return whether any fine-grained effect differs from {@link #enforceFairPlay()}, so the Xaero config channel is
	 * needed to express it
	 */
	public boolean needsConfigChannel() {
		// Example: with enforceFairPlay=true and disableEntityRadar=false this is true. With
		// enforceFairPlay=true and all three unset it is false, and so is an explicit true that
		// only repeats the switch.
		return disableEntityRadar() != enforceFairPlay
			|| disableMinimapCaveMode() != enforceFairPlay
			|| disableWorldMapCaveMode() != enforceFairPlay;
	}

	/**
	 * @return the fine-grained Entity Radar override exactly as written, {@code null} when it inherits
	 */
	Boolean rawDisableEntityRadar() {
		return disableEntityRadar;
	}

	/**
	 * @return the minimap Cave Mode override exactly as written, {@code null} when it inherits
	 */
	Boolean rawDisableMinimapCaveMode() {
		return disableMinimapCaveMode;
	}

	/**
	 * @return the world map Cave Mode override exactly as written, {@code null} when it inherits
	 */
	Boolean rawDisableWorldMapCaveMode() {
		return disableWorldMapCaveMode;
	}

	/**
	 * @return a compact description for the log
	 */
	public String summary() {
		StringBuilder out = new StringBuilder();
		out.append("enforceFairPlay=").append(enforceFairPlay)
		   .append(", disableMinimap=").append(disableMinimap)
		   .append(", allowMinimapCaveModeInNether=").append(allowMinimapCaveModeInNether)
		   .append(", allowWorldMapCaveModeInNether=").append(allowWorldMapCaveModeInNether);
		// Fine-grained values are listed only when one differs from enforceFairPlay, which keeps
		// the usual log line short.
		if (needsConfigChannel()) {
			out.append(" [fine-grained: disableEntityRadar=").append(disableEntityRadar())
			   .append(", disableMinimapCaveMode=").append(disableMinimapCaveMode())
			   .append(", disableWorldMapCaveMode=").append(disableWorldMapCaveMode()).append("]");
		}
		return out.toString();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Policy)) {
			return false;
		}
		Policy that = (Policy) other;
		// Compares raw fine-grained values. An unset value and an explicit value equal to
		// enforceFairPlay behave the same but are not equal here.
		return enforceFairPlay == that.enforceFairPlay
			&& disableMinimap == that.disableMinimap
			&& allowMinimapCaveModeInNether == that.allowMinimapCaveModeInNether
			&& allowWorldMapCaveModeInNether == that.allowWorldMapCaveModeInNether
			&& equal(disableEntityRadar, that.disableEntityRadar)
			&& equal(disableMinimapCaveMode, that.disableMinimapCaveMode)
			&& equal(disableWorldMapCaveMode, that.disableWorldMapCaveMode);
	}

	private static boolean equal(Boolean a, Boolean b) {
		// Null-safe: two unset values are equal, and an unset value never equals a set one.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Built from the same raw fields as equals, so equal policies always share a hash code.
		int result = (enforceFairPlay ? 1 : 0);
		result = 31 * result + (disableMinimap ? 1 : 0);
		result = 31 * result + (allowMinimapCaveModeInNether ? 1 : 0);
		result = 31 * result + (allowWorldMapCaveModeInNether ? 1 : 0);
		result = 31 * result + (disableEntityRadar == null ? 0 : disableEntityRadar.hashCode());
		result = 31 * result + (disableMinimapCaveMode == null ? 0 : disableMinimapCaveMode.hashCode());
		result = 31 * result + (disableWorldMapCaveMode == null ? 0 : disableWorldMapCaveMode.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "Policy[" + summary() + "]";
	}
}
