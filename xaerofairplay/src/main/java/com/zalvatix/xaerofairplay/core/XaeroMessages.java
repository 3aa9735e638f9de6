package com.zalvatix.xaerofairplay.core;

/**
 * Xaero control messages, each a keyword with every character prefixed by the
 * section sign.
 *
 * <p>This class has no Minecraft/platform dependency.
 */
public final class XaeroMessages {
    /**
     * U+00A7.
     */
    public static final char SECTION_SIGN = '§';

    /**
     * Each constant is the form prefixEach produces: a section sign before every character of its
     * keyword.
     */
    public static final String FAIR_PLAY =
            "§f§a§i§r§x§a§e§r§o";

    public static final String DISABLE_MINIMAP =
            "§n§o§m§i§n§i§m§a§p";

    public static final String RESET =
            "§r§e§s§e§t§x§a§e§r§o";

    public static final String ALLOW_MINIMAP_NETHER_CAVE =
            "§x§a§e§r§o§m§m§n§e§t§h§e§r§i§s§f§a§i§r";

    public static final String ALLOW_WORLD_MAP_NETHER_CAVE =
            "§x§a§e§r§o§w§m§n§e§t§h§e§r§i§s§f§a§i§r";

    private XaeroMessages() {}

    /**
     * Puts a section sign before every character of the keyword.
     */
    static String prefixEach(String keyword) {
        // Output is exactly twice the input length. Example: "ab" gives "§a§b"; an empty keyword
        // gives an empty string. Works per char, so each UTF-16 unit gets its own sign.
        StringBuilder builder = new StringBuilder(keyword.length() * 2);
        for (int i = 0; i < keyword.length(); i++) {
            builder.append(SECTION_SIGN).append(keyword.charAt(i));
        }
        return builder.toString();
    }
}
