/*
 * Builds two fixed, ordered tables of option definitions: one keyed by minimap option id and one
 * keyed by world map option id. Each entry carries its value type, a default, a readable
 * description and zero or more numeric runs of allowed values. Everything is filled once in the
 * static initializer through two helpers: add, which wraps each id in an XaeroOption, and run,
 * which packs a first/last/step triple. The finished maps are wrapped read-only and published as
 * MINIMAP and WORLD_MAP. Readers in the package only read them, and iteration follows the order of
 * the add calls below. COLORS holds the shared palette text that several color descriptions refer
 * back to.
 */
package com.zalvatix.xaerofairplay.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static data. The private constructor stops instances, and final stops subclasses.
 */
final class XaeroOptionCatalog {
    /**
     * Palette text for the descriptions that say "a color from the list at the top". It lists
     * indices 0 through 15, which is why those options use run(0, 15, 1). Options that also accept
     * -1 give that value its own meaning in their own description.
     */
    static final String COLORS =
            "0 = Black, 1 = Dark Blue, 2 = Dark Green, "
                    + "3 = Dark Aqua, 4 = Dark Red, 5 = Dark Purple, 6 = Gold, "
                    + "7 = Gray, 8 = Dark Gray, 9 = Blue, 10 = Green, 11 = Aqua, "
                    + "12 = Red, 13 = Light Purple, 14 = Yellow, 15 = White";

    /**
     * Minimap option definitions keyed by id, in declaration order. Assigned exactly once, at the
     * end of the minimap section of the static block. It is a read-only view, so put or remove
     * through it throws UnsupportedOperationException.
     */
    static final Map<String, XaeroOption> MINIMAP;
    /**
     * World map option definitions keyed by id. Built and frozen the same way as MINIMAP, but from
     * a separate map, so the two never share entries.
     */
    static final Map<String, XaeroOption> WORLD_MAP;

    static {
        // LinkedHashMap keeps insertion order, so anything iterating MINIMAP sees options in the
        // order written here. A repeated id would replace the earlier option while keeping the
        // earlier position, so ids must stay unique within one map.
        Map<String, XaeroOption> minimap =
                new LinkedHashMap<String, XaeroOption>();
        // Boolean and string options pass no runs, so XaeroOption receives a zero-length runs
        // array, never null.
        add(minimap, "display_minimap", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Show the minimap. false hides it, like disableMinimap.");
        add(minimap, "minimap_item", XaeroOption.Type.STRING, "-",
                "Item ID required in the hotbar for the minimap. \"-\" for none.");
        add(minimap, "minimap_safe_mode", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Safe Mode.");
        // A single run covers a contiguous stepped range: first 1, last 11, step 1, matching the 1
        // to 11 in the description. The int arguments widen to double in run, so integer and
        // decimal options share the same triple format.
        add(minimap, "minimap_ui_scale", XaeroOption.Type.INTEGER, 1,
                "UI Scale. 1 to 11.", run(1, 11, 1));
        add(minimap, "display_radar", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Entity radar. Overrides enforceFairPlay for the radar.");
        // A run whose first and last are equal names a single allowed value. Listing 0 and 1 as
        // two such runs keeps each discrete choice explicit.
        add(minimap, "radar_dots_style", XaeroOption.Type.INTEGER, 0,
                "Entity Dots Style. 0 = Default, 1 = Legacy.",
                run(0, 0, 1), run(1, 1, 1));
        add(minimap, "radar_smooth_dots", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Smooth Dots.");
        // Decimal options take a double default, which boxes to Double, and a fractional step.
        // Here 1 to 3 by 0.5 gives 1.0, 1.5, 2.0, 2.5 and 3.0.
        add(minimap, "radar_name_scale", XaeroOption.Type.DOUBLE, 1.0,
                "Dot Name Scale. 1.0 to 3.0 in steps of 0.5.", run(1, 3, 0.5));
        add(minimap, "radar_main_entity", XaeroOption.Type.INTEGER, 0,
                "Main Entity As. 0 = Crosshair, 1 = Dot, 2 = Arrow.", run(0, 2, 1));
        add(minimap, "radar_main_dot_size", XaeroOption.Type.INTEGER, 2,
                "Main Entity Dot Size. 1 to 4.", run(1, 4, 1));
        add(minimap, "radar_hide_invisible_entities", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Hide Invisible Entities.");
        // The default 1.5 lies on this run's grid, five steps of 0.1 above the first value 1.
        add(minimap, "minimap_arrow_scale", XaeroOption.Type.DOUBLE, 1.5,
                "Arrow Scale. 1.0 to 2.0 in steps of 0.1.", run(1, 2, 0.1));
        // -1 is a real choice here, not a missing-value marker. The run starts at -1 to include
        // it, giving nine values from -1 to 7.
        add(minimap, "minimap_arrow_color", XaeroOption.Type.INTEGER, 0,
                "Arrow Color. -1 = Team, 0 = Red, 1 = Green, 2 = Blue, "
                        + "3 = Yellow, 4 = Light Purple, 5 = White, 6 = Black, 7 = Legacy.",
                run(-1, 7, 1));
        add(minimap, "minimap_arrow_opacity", XaeroOption.Type.INTEGER, 100,
                "Arrow Opacity. 1 to 100.", run(1, 100, 1));
        add(minimap, "tracked_players_on_minimap", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "On-Map Tracked Players.");
        add(minimap, "tracked_players_in_world", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "In-World Tracked Players.");
        add(minimap, "tracked_player_minimap_icon_scale", XaeroOption.Type.INTEGER, 0,
                "Tracked Player On-Map Scale. 0 to 17.", run(0, 17, 1));
        add(minimap, "tracked_player_world_icon_scale", XaeroOption.Type.INTEGER, 0,
                "Tracked Player In-World Scale. 0 to 17.", run(0, 17, 1));
        add(minimap, "tracked_player_world_name_scale", XaeroOption.Type.INTEGER, 0,
                "Tracked Player Name Scale. 0 to 17.", run(0, 17, 1));
        add(minimap, "waypoints_in_world", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "In-World Waypoints.");
        add(minimap, "waypoints_on_minimap", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "On-Map Waypoints.");
        add(minimap, "waypoints_all_sets", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Render All Waypoint Sets.");
        add(minimap, "deathpoints", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Deathpoints.");
        add(minimap, "old_deathpoints", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Keep Old Deathpoints.");
        add(minimap, "delete_reached_deathpoints", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Delete Reached Deathpoints.");
        add(minimap, "switch_auto_waypoints_on_death", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Auto Sub-World On Death.");
        add(minimap, "waypoint_icon_scale_in_world", XaeroOption.Type.INTEGER, 0,
                "In-World Waypoint Icon Scale. 0 to 17.", run(0, 17, 1));
        add(minimap, "waypoint_name_scale_in_world", XaeroOption.Type.INTEGER, 0,
                "Waypoint Name Text Scale. 0 to 17.", run(0, 17, 1));
        // (8.0 - 0.125) / 0.025 = 315 steps, so this run spans 316 values. The default 1.0 sits 35
        // steps above the start, since 0.875 / 0.025 = 35.
        add(minimap, "waypoint_close_scale_in_world", XaeroOption.Type.DOUBLE, 1.0,
                "In-World Waypoint Up-Close Scale. 0.125 to 8.0 in steps of 0.025.",
                run(0.125, 8.0, 0.025));
        add(minimap, "waypoint_distance_scale_in_world", XaeroOption.Type.INTEGER, 0,
                "Waypoint Distance Text Scale. 0 to 17.", run(0, 17, 1));
        add(minimap, "multiple_waypoints_info", XaeroOption.Type.INTEGER, 1,
                "Multiple Waypoint Distances. 0 = OFF, 1 = Sneaking, 2 = Always.",
                run(0, 2, 1));
        add(minimap, "waypoint_distance_in_world", XaeroOption.Type.INTEGER, 1,
                "Distance to WP. 0 = OFF, 1 = Looking At, 2 = All.", run(0, 2, 1));
        add(minimap, "waypoint_distance_in_menu", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Waypoint Distance In Menu.");
        add(minimap, "waypoint_name_in_world", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "WP Name Above Distance.");
        add(minimap, "waypoint_short_distance_in_world", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Always Disp. Dist. to WP.");
        add(minimap, "waypoint_vertical_pointing_angle", XaeroOption.Type.INTEGER, 180,
                "WP Dist. Vertic. Angle. 1 to 180.", run(1, 180, 1));
        add(minimap, "waypoint_horizontal_pointing_angle", XaeroOption.Type.INTEGER, 10,
                "WP Dist. Horis. Angle. 1 to 180.", run(1, 180, 1));
        // Doubling can't be written as one fixed step, so the allowed set is split up. run(0, 16,
        // 8) yields 0, 8 and 16, and each later power of two from 32 through 4194304 gets its own
        // one-value run. 8 doubled 19 times reaches 4194304. The default 0 is the Unlimited value.
        add(minimap, "waypoint_max_distance", XaeroOption.Type.INTEGER, 0,
                "Max WP Render Dist. 0 = Unlimited, or 8 to 4194304, doubling, in blocks.",
                run(0, 16, 8), run(32, 32, 1), run(64, 64, 1), run(128, 128, 1),
                run(256, 256, 1), run(512, 512, 1), run(1024, 1024, 1),
                run(2048, 2048, 1), run(4096, 4096, 1), run(8192, 8192, 1),
                run(16384, 16384, 1), run(32768, 32768, 1),
                run(65536, 65536, 1), run(131072, 131072, 1),
                run(262144, 262144, 1), run(524288, 524288, 1),
                run(1048576, 1048576, 1), run(2097152, 2097152, 1),
                run(4194304, 4194304, 1));
        add(minimap, "waypoint_max_distance_dimension_scale", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Dimension-scaled Max WP Distance.");
        // Here 0 doubles as OFF, so one run from 0 by 5 covers both the off value and 5 through
        // 100, 21 values in all.
        add(minimap, "waypoint_min_distance_in_world", XaeroOption.Type.DOUBLE, 0.0,
                "Min WP Render Dist. 0.0 = OFF, or 5.0 to 100.0 in steps of 5.0, in blocks.",
                run(0, 100, 5));
        // run(-1, 1, 1) covers -1 (Never), 0 and 1. Each power of ten from 10 to 1000000000 then
        // gets a one-value run, and 1000000000 still fits in an int. The default 10000 is one of
        // the listed values.
        add(minimap, "waypoint_convert_distance_to_km_at", XaeroOption.Type.INTEGER, 10000,
                "Convert Distance to KM at. -1 = Never, or 0, 1 to 1000000000, "
                        + "in powers of ten, in blocks.",
                run(-1, 1, 1), run(10, 10, 1),
                run(100, 100, 1), run(1000, 1000, 1), run(10000, 10000, 1),
                run(100000, 100000, 1), run(1000000, 1000000, 1),
                run(10000000, 10000000, 1), run(100000000, 100000000, 1),
                run(1000000000, 1000000000, 1));
        add(minimap, "waypoint_distance_precision", XaeroOption.Type.INTEGER, 1,
                "Waypoint Distance Precision. 0 to 10.", run(0, 10, 1));
        add(minimap, "waypoint_opacity_in_world", XaeroOption.Type.INTEGER, 80,
                "Waypoint Opacity in World. 10 to 100.", run(10, 100, 1));
        add(minimap, "waypoint_opacity_on_minimap", XaeroOption.Type.INTEGER, 90,
                "Waypoint Opacity on Map. 10 to 100.", run(10, 100, 1));
        add(minimap, "waypoint_icon_scale_on_minimap", XaeroOption.Type.INTEGER, 0,
                "On-Map Waypoint Scale. 0 = Auto, or 1 to 17.", run(0, 17, 1));
        add(minimap, "temporary_waypoints_global", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Global Temporary Waypoints.");
        // String options carry a template default. The braces are placeholders named in the
        // description and stay as literal text here. Strings have no numeric range, so no run is
        // passed.
        add(minimap, "default_waypoint_teleport_format", XaeroOption.Type.STRING,
                "/tp @s {x} {y} {z}",
                "Waypoint teleport command. Uses {x} {y} {z}.");
        add(minimap, "default_waypoint_teleport_rotation_format", XaeroOption.Type.STRING,
                "/tp @s {x} {y} {z} {yaw} ~",
                "Waypoint teleport command with rotation. Adds {yaw}.");
        add(minimap, "waypoint_teleport_cross_dimension", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Cross-Dimensional TP.");
        add(minimap, "waypoint_partial_y_teleport", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Use Y With Partial When TP.");
        add(minimap, "new_waypoints_to_bottom", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "New Waypoints to Bottom.");
        add(minimap, "hide_world_names", XaeroOption.Type.INTEGER, 1,
                "Hide IPs/World Names. 0 = OFF, 1 = Partial, 2 = Full.", run(0, 2, 1));
        add(minimap, "minimap_compass_over_everything", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Compass Over Everything.");
        add(minimap, "hide_waypoint_coordinates", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Hide Waypoint Coordinates.");
        add(minimap, "minimap_compass_location", XaeroOption.Type.INTEGER, 1,
                "Compass. 0 = OFF, 1 = On Map, 2 = On Frame.", run(0, 2, 1));
        // The default 9 falls inside the 0 to 15 palette range described by COLORS.
        add(minimap, "minimap_compass_shadow_color", XaeroOption.Type.INTEGER, 9,
                "Compass Shadow Color. A color from the list at the top.", run(0, 15, 1));
        // -1 sits just before the palette, so one run from -1 to 15 covers both the Default choice
        // and all sixteen colors.
        add(minimap, "minimap_compass_north_shadow_color", XaeroOption.Type.INTEGER, -1,
                "North Compass Color. -1 = Default, or a color from the list at the top.",
                run(-1, 15, 1));
        add(minimap, "minimap_compass_scale", XaeroOption.Type.INTEGER, 0,
                "Compass Scale. 0 = Auto, or 1 to 17.", run(0, 17, 1));
        add(minimap, "minimap_block_colors", XaeroOption.Type.INTEGER, 0,
                "Block Colours. 0 = Accurate, 1 = Vanilla.", run(0, 0, 1), run(1, 1, 1));
        add(minimap, "minimap_biomes_in_vanilla_colors", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Biomes in Vanilla Color Mode.");
        add(minimap, "minimap_cave_mode_allowed", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Minimap cave mode. Overrides enforceFairPlay for it.");
        add(minimap, "minimap_auto_cave_mode", XaeroOption.Type.INTEGER, 2,
                "Auto Cave Mode. 0 = OFF, 1 = 1x1 Ceiling, 2 = 3x3 Ceiling, 3 = 5x5 Ceiling.",
                run(0, 3, 1));
        // The default Integer.MAX_VALUE is the Auto marker, so it gets its own one-value run ahead
        // of the stepped Y range. -57 plus 47 steps of 8 lands exactly on 319, giving 48 Y values.
        // The int default boxes to Integer, while the run stores it as the double 2147483647.0,
        // which a double holds exactly.
        add(minimap, "minimap_manual_cave_mode_start", XaeroOption.Type.INTEGER, Integer.MAX_VALUE,
                "Manual Cave Mode Start Y. 2147483647 = Auto, or -57 to 319 in steps of 8.",
                run(2147483647, 2147483647, 1), run(-57, 319, 8));
        // This minimap depth allows 0, whereas the world map's cave_mode_depth below starts at 1.
        // The two tables are independent, so similarly named options can carry different ranges.
        add(minimap, "minimap_cave_mode_depth", XaeroOption.Type.INTEGER, 30,
                "Cave Mode Depth. 0 to 64.", run(0, 64, 1));
        add(minimap, "minimap_legible_cave_maps", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Legible Cave Maps.");
        // This timer is in milliseconds: 0 to 10000 by 100, which is 101 values. The world map's
        // cave_mode_toggle_timer is in seconds, 0.0 to 10.0 by 0.1, so a value moved between them
        // needs a factor of 1000.
        add(minimap, "minimap_cave_mode_toggle_timer", XaeroOption.Type.DOUBLE, 1000.0,
                "Cave Mode Toggle Timer. 0.0 to 10000.0 in steps of 100.0, in milliseconds.",
                run(0, 10000, 100));
        add(minimap, "minimap_biome_blending", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Biome Blending.");
        add(minimap, "minimap_display_world_map_chunks", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Use World Map Mod Chunks.");
        add(minimap, "minimap_terrain_depth", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Terrain Depth.");
        add(minimap, "minimap_terrain_slopes", XaeroOption.Type.INTEGER, 2,
                "Terrain Slopes. 0 = OFF, 1 = Legacy, 2 = Default 3D, 3 = Default 2D.",
                run(0, 3, 1));
        add(minimap, "minimap_display_redstone", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Show Redstone.");
        add(minimap, "minimap_display_flowers", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Show Flowers.");
        add(minimap, "minimap_block_transparency", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Block Transparency.");
        add(minimap, "minimap_display_stained_glass", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Stained Glass.");
        add(minimap, "minimap_adjust_height_for_short_blocks", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Adjust Y For Short Blocks.");
        add(minimap, "minimap_anti_aliasing", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Anti-Aliasing.");
        // Auto (0) is kept apart from the 55 to 250 range by a separate one-value run, so the
        // values 1 through 54 fall in neither run.
        add(minimap, "minimap_size", XaeroOption.Type.INTEGER, 0,
                "Minimap size. 0 = Auto, or 55 to 250.", run(0, 0, 1), run(55, 250, 1));
        add(minimap, "minimap_shape", XaeroOption.Type.INTEGER, 0,
                "Shape. 0 = Square, 1 = Circle.", run(0, 0, 1), run(1, 1, 1));
        add(minimap, "minimap_north_locked", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Lock Minimap North.");
        add(minimap, "minimap_zoom", XaeroOption.Type.INTEGER, 1,
                "Zoom. 1 to 6.", run(1, 6, 1));
        add(minimap, "minimap_further_zoomout", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Further Zoom-out.");
        add(minimap, "minimap_cave_mode_extra_zoom", XaeroOption.Type.INTEGER, 2,
                "Cave Mode Zoom In. 1 to 4.", run(1, 4, 1));
        add(minimap, "minimap_enlarged_zoom", XaeroOption.Type.INTEGER, 0,
                "Zoom Level When Enlarged. 0 = Auto, or 1 to 6.", run(0, 6, 1));
        add(minimap, "minimap_centered_when_enlarged", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Center When Enlarged.");
        add(minimap, "keep_enlarged_minimap_unlocked", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Keep Rotation When Enlarged.");
        add(minimap, "minimap_toggled_enlarged", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Toggled Enlarged Minimap.");
        add(minimap, "minimap_lighting", XaeroOption.Type.BOOLEAN, Boolean.TRUE, "Lighting.");
        add(minimap, "minimap_opacity", XaeroOption.Type.INTEGER, 100,
                "Opacity. 30 to 100.", run(30, 100, 1));
        add(minimap, "minimap_frame", XaeroOption.Type.INTEGER, 0,
                "Frame Style. 0 = Default, 1 = Colored, 2 = Colored Thin, 3 = OFF.",
                run(0, 3, 1));
        add(minimap, "minimap_frame_color", XaeroOption.Type.INTEGER, 9,
                "Frame Color. A color from the list at the top.", run(0, 15, 1));
        add(minimap, "hide_minimap_under_screen", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Hide When Under Screen.");
        add(minimap, "hide_minimap_under_f3", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Hide When Under F3.");
        add(minimap, "boss_health_push_box", XaeroOption.Type.INTEGER, 1,
                "Boss Health Push Box. 0 = OFF, 1 = Normal, 2 = Screen Height.", run(0, 2, 1));
        add(minimap, "potion_effect_push_box", XaeroOption.Type.INTEGER, 1,
                "Potion Effects Push Box. 0 = OFF, 1 = Normal, 2 = Screen Height.", run(0, 2, 1));
        // -1 means OFF and 0 to 15 index the palette, so a single run starting at -1 covers both.
        add(minimap, "minimap_chunk_grid", XaeroOption.Type.INTEGER, -1,
                "Chunk Grid. -1 = OFF, or a color from the list at the top.", run(-1, 15, 1));
        add(minimap, "minimap_chunk_grid_line_width", XaeroOption.Type.INTEGER, 1,
                "Chunk Grid Line Width. 1 to 8.", run(1, 8, 1));
        add(minimap, "minimap_slime_chunks", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Slime Chunks.");
        add(minimap, "minimap_open_slime_chunks_screen", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Slime chunk key opens the seed screen.");
        add(minimap, "minimap_light_overlay_type", XaeroOption.Type.INTEGER, 0,
                "Light Overlay. 0 = OFF, 1 = Block, 2 = Sky, 3 = All.", run(0, 3, 1));
        // Max and min light are separate options, each bounded only by 0 to 15 here. Nothing in
        // this catalog requires the min to stay at or below the max.
        add(minimap, "minimap_light_overlay_max_light", XaeroOption.Type.INTEGER, 7,
                "Light overlay max light. 0 to 15.", run(0, 15, 1));
        add(minimap, "minimap_light_overlay_min_light", XaeroOption.Type.INTEGER, 0,
                "Light overlay min light. 0 to 15.", run(0, 15, 1));
        add(minimap, "minimap_light_overlay_color", XaeroOption.Type.INTEGER, 13,
                "Light overlay color. A color from the list at the top.", run(0, 15, 1));
        add(minimap, "minimap_display_opac_claims", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Chunk Claims.");
        add(minimap, "minimap_opac_claim_fill_opacity", XaeroOption.Type.INTEGER, 46,
                "Chunk Claims Fill Opacity. 1 to 100.", run(1, 100, 1));
        add(minimap, "minimap_opac_claim_border_opacity", XaeroOption.Type.INTEGER, 80,
                "Chunk Claims Border Opacity. 1 to 100.", run(1, 100, 1));
        add(minimap, "minimap_display_opac_current_claim", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Current Claim.");
        add(minimap, "minimap_info_display_background_opacity", XaeroOption.Type.INTEGER, 40,
                "Info Display Background Opacity. 1 to 100.", run(1, 100, 1));
        add(minimap, "minimap_info_display_alignment", XaeroOption.Type.INTEGER, 0,
                "Info Text Alignment. 0 = Center, 1 = Left, 2 = Right.", run(0, 2, 1));
        add(minimap, "hud_render_layer", XaeroOption.Type.INTEGER, 1,
                "Overlay Render Layer. 0 to 100.", run(0, 100, 1));
        add(minimap, "minimap_undiscovered_opacity", XaeroOption.Type.INTEGER, 50,
                "Undiscovered Opacity. 0 to 100.", run(0, 100, 1));
        add(minimap, "discovered_waystone_waypoints", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Discovered Waystone Waypoints.");
        add(minimap, "other_waystone_waypoints", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Other Waystone Waypoints.");
        // The wrap happens after the last minimap add. The local minimap reference is kept nowhere
        // else, so MINIMAP can't change once the static block finishes.
        MINIMAP = Collections.unmodifiableMap(minimap);

        // Built the same way as the minimap table but as its own map, so its ids form a separate
        // namespace. Names such as lighting or terrain_slopes here don't collide with the minimap_
        // prefixed entries above.
        Map<String, XaeroOption> worldMap =
                new LinkedHashMap<String, XaeroOption>();
        add(worldMap, "lighting", XaeroOption.Type.BOOLEAN, Boolean.TRUE, "Lighting.");
        add(worldMap, "block_colors", XaeroOption.Type.INTEGER, 0,
                "Block Colours. 0 = Accurate, 1 = Vanilla.", run(0, 0, 1), run(1, 1, 1));
        add(worldMap, "load_new_chunks", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Load New Chunks.");
        add(worldMap, "update_chunks", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Update Chunks.");
        add(worldMap, "terrain_depth", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Terrain Depth.");
        add(worldMap, "terrain_slopes", XaeroOption.Type.INTEGER, 2,
                "Terrain Slopes. 0 = OFF, 1 = Legacy, 2 = Default 3D, 3 = Default 2D.",
                run(0, 3, 1));
        add(worldMap, "footsteps", XaeroOption.Type.BOOLEAN, Boolean.TRUE, "Footsteps.");
        add(worldMap, "display_coordinates", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Cursor Coordinates.");
        add(worldMap, "waypoints", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "World Map Waypoints.");
        add(worldMap, "render_waypoints", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Render World Map Waypoints.");
        add(worldMap, "waypoint_backgrounds", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Render Waypoint Backgrounds.");
        // 0.5 to 5.0 by 0.5 gives ten values, and the default 1.0 is the second of them.
        add(worldMap, "waypoint_scale", XaeroOption.Type.DOUBLE, 1.0,
                "Waypoint Scale. 0.5 to 5.0 in steps of 0.5.", run(0.5, 5.0, 0.5));
        add(worldMap, "biome_blending", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Biome Blending.");
        add(worldMap, "biome_colors_in_vanilla", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Biomes In Vanilla Mode.");
        // A step of 0.01 across 0 to 3 makes 300 steps, or 301 values, with 0.0 as the default.
        add(worldMap, "minimum_zoom_for_local_waypoints", XaeroOption.Type.DOUBLE, 0.0,
                "Min Zoom For Local Waypoints. 0.0 to 3.0 in steps of 0.01.",
                run(0.0, 3.0, 0.01));
        add(worldMap, "adjust_height_for_short_blocks", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Adjust Y For Short Blocks.");
        add(worldMap, "display_flowers", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Load Flowers.");
        add(worldMap, "display_stained_glass", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Stained Glass.");
        add(worldMap, "cave_mode_allowed", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "World Map cave mode. Overrides enforceFairPlay for it.");
        add(worldMap, "cave_mode_depth", XaeroOption.Type.INTEGER, 30,
                "Cave Mode Depth. 1 to 64.", run(1, 64, 1));
        add(worldMap, "legible_cave_maps", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Legible Cave Maps.");
        // Per its description, -1 defers to the minimap setting. That is why this run starts one
        // below the minimap version's range of 0 to 3.
        add(worldMap, "auto_cave_mode", XaeroOption.Type.INTEGER, -1,
                "Auto Cave Mode. -1 = Minimap, 0 = OFF, 1 = 1x1 Ceiling, "
                        + "2 = 3x3 Ceiling, 3 = 5x5 Ceiling.",
                run(-1, 3, 1));
        // Seconds here, not milliseconds: the default 1.0 corresponds to the minimap default of
        // 1000.0.
        add(worldMap, "cave_mode_toggle_timer", XaeroOption.Type.DOUBLE, 1.0,
                "Cave Mode Toggle Timer. 0.0 to 10.0 in steps of 0.1, in seconds.",
                run(0.0, 10.0, 0.1));
        add(worldMap, "default_cave_mode_type", XaeroOption.Type.INTEGER, 1,
                "Default Cave Mode Type. 0 = OFF, 1 = Layered, 2 = Full.", run(0, 2, 1));
        add(worldMap, "display_cave_mode_start", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Cave Mode Top Y.");
        // -1 stands for Unlimited, so the run from -1 to 32 holds the marker plus 0 to 32, 34
        // values in all.
        add(worldMap, "map_writing_distance", XaeroOption.Type.INTEGER, -1,
                "Map Writing Distance. -1 = Unlimited, or 0 to 32.", run(-1, 32, 1));
        add(worldMap, "display_player_as_arrow", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Render Player Arrow.");
        add(worldMap, "opening_animation", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Animation On Open.");
        // -2 and -1 are both special choices, so the run starts at -2 and spans ten values up to
        // 7. Per the description, the default -2 follows the minimap arrow color.
        add(worldMap, "arrow_color", XaeroOption.Type.INTEGER, -2,
                "Arrow Color. -2 = Minimap, -1 = Team, 0 = Red, 1 = Green, "
                        + "2 = Blue, 3 = Yellow, 4 = Purple, 5 = White, 6 = Black, 7 = Legacy.",
                run(-2, 7, 1));
        add(worldMap, "display_zoom", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Zoom Level.");
        add(worldMap, "display_hovered_biome", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Cursor Biome.");
        add(worldMap, "zoom_buttons", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Zoom Buttons.");
        add(worldMap, "detect_ambiguous_y", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Detect Ambiguous Y In Discovered.");
        add(worldMap, "default_map_teleport_command_format", XaeroOption.Type.STRING,
                "/tp @s {x} {y} {z}",
                "Map right-click teleport command. Uses {x} {y} {z}.");
        // {d} is an extra placeholder alongside {x} {y} {z}, and only this template uses it.
        add(worldMap, "default_map_teleport_command_dimension_format", XaeroOption.Type.STRING,
                "/execute as @s in {d} run tp {x} {y} {z}",
                "Cross-dimension map teleport command. {d} is the dimension.");
        add(worldMap, "default_player_teleport_command_format", XaeroOption.Type.STRING,
                "/tp @s {name}",
                "Tracked player teleport command. {name} is the player.");
        add(worldMap, "map_teleport_allowed", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Map Teleportation.");
        add(worldMap, "partial_y_teleport", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Use Y With Partial When TP.");
        add(worldMap, "display_opac_claims", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Chunk Claims.");
        add(worldMap, "opac_claims_border_opacity", XaeroOption.Type.INTEGER, 80,
                "Chunk Claims Border Opacity. 1 to 100.", run(1, 100, 1));
        add(worldMap, "opac_claims_fill_opacity", XaeroOption.Type.INTEGER, 46,
                "Chunk Claims Fill Opacity. 1 to 100.", run(1, 100, 1));
        add(worldMap, "map_item", XaeroOption.Type.STRING, "-",
                "Item ID required in the hotbar to open the World Map. \"-\" for none.");
        add(worldMap, "display_minimap_radar", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Minimap Radar.");
        add(worldMap, "display_tracked_players", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Tracked Players.");
        add(worldMap, "unlimited_zoom_in", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Unlimited Fullscreen Zoom-in.");
        add(worldMap, "unlimited_zoom_out", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Unlimited Fullscreen Zoom-out.");
        add(worldMap, "skip_world_render", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Skip World Render.");
        add(worldMap, "display_server_chunk_radius", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Display Server Chunk Radius.");
        add(worldMap, "force_fast_map_writing", XaeroOption.Type.BOOLEAN, Boolean.FALSE,
                "Force Fast Writing.");
        add(worldMap, "display_map_distances", XaeroOption.Type.BOOLEAN, Boolean.TRUE,
                "Display Map Distances.");
        // Repeats the run list of waypoint_convert_distance_to_km_at instead of sharing it, so a
        // change to one list leaves the other as it is.
        add(worldMap, "convert_map_distances_to_km_at", XaeroOption.Type.INTEGER, 10000,
                "Convert Map Distance to KM at. -1 = Never, or 0, 1 to 1000000000, "
                        + "in powers of ten, in blocks.",
                run(-1, 1, 1), run(10, 10, 1), run(100, 100, 1),
                run(1000, 1000, 1), run(10000, 10000, 1),
                run(100000, 100000, 1), run(1000000, 1000000, 1),
                run(10000000, 10000000, 1), run(100000000, 100000000, 1),
                run(1000000000, 1000000000, 1));
        add(worldMap, "map_distance_precision", XaeroOption.Type.INTEGER, 1,
                "Map Distance Precision. 0 to 10.", run(0, 10, 1));
        // Published only after every world map add and after MINIMAP, so both tables are complete
        // before code outside this class can read them. Class initialization runs this block once,
        // before the first use of either field. If any add throws, initialization fails and both
        // fields stay unusable.
        WORLD_MAP = Collections.unmodifiableMap(worldMap);
    }

    /**
     * Private and empty because all state is static.
     */
    private XaeroOptionCatalog() {
    }

    /**
     * Wraps the arguments in a new XaeroOption keyed by id and stores it with put, so the map key
     * and the option's own id always match. defaultValue is Object so each call can pass a
     * Boolean, Integer, Double or String to suit its type argument. Keeping that pairing
     * consistent is left to the call sites, since this method doesn't compare them.
     */
    private static void add(
            Map<String, XaeroOption> target,
            String id,
            XaeroOption.Type type,
            Object defaultValue,
            String description,
            double[]... runs) {
        target.put(id, new XaeroOption(id, type, defaultValue, description, runs));
    }

    /**
     * Packs one range as a three-element array in the order first, last, step. Int arguments widen
     * to double, so run(1, 11, 1) gives {1.0, 11.0, 1.0}. When first equals last the triple names
     * a single value, as in the one-value runs above.
     */
    private static double[] run(double first, double last, double step) {
        return new double[] { first, last, step };
    }
}
