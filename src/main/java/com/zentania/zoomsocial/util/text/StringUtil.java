package com.zentania.zoomsocial.util.text;

/**
 * Small string helpers for tile text and keys.
 */
public class StringUtil {
  // About as many characters of tile text as fit across a 256 px tile.
  private static final int LINE_LENGTH = 12;

  public static boolean isEmpty(String str) {
    return str == null || str.length() == 0;
  }

  public static boolean areEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Cuts the text into lines of at most LINE_LENGTH characters; "" gives no line.
   */
  public static String[] splitIntoLines(String str) {
    String[] lines = new String[(str.length() + LINE_LENGTH - 1) / LINE_LENGTH];
    for (int i = 0; i < lines.length; i++) {
      lines[i] = str.substring(i * LINE_LENGTH, Math.min(str.length(), (i + 1) * LINE_LENGTH));
    }
    return lines;
  }
}
