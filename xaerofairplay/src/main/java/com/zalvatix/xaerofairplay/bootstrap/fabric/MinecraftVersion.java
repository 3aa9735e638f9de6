package com.zalvatix.xaerofairplay.bootstrap.fabric;

/**
 * A Minecraft release number such as {@code 1.16.5}, {@code 1.21.11}, {@code 26} or {@code 26.1}, compared part by part
 * with missing parts counting as 0.
 */
public final class MinecraftVersion {
  private final int[] parts;

  private MinecraftVersion(int[] parts) {
    this.parts = parts;
  }

  /** The release number in the text, or null when the text is not one (such as "unknown" or a snapshot name). */
  public static MinecraftVersion parseOrNull(String text) {
    if (text == null || !text.matches("\\d+(\\.\\d+)*")) {
      return null;
    }
    String[] pieces = text.split("\\.");
    int[] parts = new int[pieces.length];
    try {
      for (int i = 0; i < pieces.length; i++) {
        parts[i] = Integer.parseInt(pieces[i]);
      }
    } catch (NumberFormatException tooLarge) {
      return null;
    }
    return new MinecraftVersion(parts);
  }

  /** Whether this release is {@code other} or a later one. */
  public boolean isAtLeast(MinecraftVersion other) {
    for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
      int mine = i < parts.length ? parts[i] : 0;
      int theirs = i < other.parts.length ? other.parts[i] : 0;
      if (mine != theirs) {
        return mine > theirs;
      }
    }
    return true;
  }
}
