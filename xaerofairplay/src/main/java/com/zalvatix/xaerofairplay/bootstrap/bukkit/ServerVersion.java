package com.zalvatix.xaerofairplay.bootstrap.bukkit;

/** Derives server facts Bukkit does not expose directly from its version string. */
final class ServerVersion {
    private ServerVersion() {
    }

    /** Whether this server predates 1.20.2 and so still uses a named NBT root.
     *  An unparseable version counts as new (false). */
    static boolean usesNamedNbtRoot(String bukkitVersion) {
        // Examples: "1.20.1-R0.1-SNAPSHOT" gives {1,20,1}, which is true. "1.20" gives {1,20,0},
        // also true. "1.20.2-R0.1" is false, and "1.19.4" is true.
        int[] v = parse(bukkitVersion);
        if (v == null) {
            return false; // unknown -> assume new
        }
        if (v[0] > 1) {
            return false; // a future "2.0+" is past 1.20.2
        }
        if (v[1] != 20) {
            return v[1] < 20; // 1.x with x<20 named; x>20 new
        }
        return v[2] <= 1; // 1.20, 1.20.1 named; 1.20.2+ unnamed
    }

    /** Parses "1.20.1" or "1.20.1-R0.1-SNAPSHOT" into {1,20,1}; missing parts
     *  are 0. Returns null if no leading numeric segment can be read. */
    private static int[] parse(String version) {
        if (version == null) {
            return null;
        }
        int cut = version.length();
        for (int i = 0; i < version.length(); i++) {
            char c = version.charAt(i);
            // The cut is made at the first character that is neither a digit nor a dot. For
            // "1.20.1-R0.1" it falls at '-'.
            if (c != '.' && (c < '0' || c > '9')) {
                cut = i;
                break;
            }
        }
        // Keep only the leading run of digits and dots.
        String[] pieces = version.substring(0, cut).split("\\.");
        // An empty leading part, as in "-R0" or ".5", is unreadable. A trailing dot is dropped by
        // split, so "1.20." reads as {1,20,0}.
        if (pieces.length == 0 || pieces[0].isEmpty()) {
            return null;
        }
        int[] out = {0, 0, 0};
        for (int i = 0; i < out.length && i < pieces.length; i++) {
            try {
                // An empty middle piece ("1..2") or an overflowing number throws here. Both make
                // the version unparseable, and it then counts as new.
                out[i] = Integer.parseInt(pieces[i]);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return out;
    }
}
