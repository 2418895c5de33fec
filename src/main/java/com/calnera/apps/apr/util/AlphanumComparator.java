/*
 * Orders strings so that runs of digits compare by numeric size and all other runs compare as
 * text, for example "file9" before "file10". compare walks both strings in step. At each marker it
 * asks getChunk for the next maximal run of digits or non-digits, and it returns at the first pair
 * of runs that differ.
 */
package com.calnera.apps.apr.util;

import java.util.Comparator;

public class AlphanumComparator implements Comparator {

    private final boolean isDigit(char ch) {
        // Accepts only the ASCII digits '0' to '9' (48 to 57), so other Unicode digits count as
        // text.
        return ch >= 48 && ch <= 57;
    }

    /**
     * Returns the longest run starting at marker whose characters are all digits or all
     * non-digits, chosen by the first character; marker must be below slength.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }

    @Override
    public int compare(Object oneObject, Object twoObject) {

        // If either argument is not a String, the pair compares as equal.
        if ((oneObject instanceof String) && (twoObject instanceof String)) {
            String s1 = (String) oneObject;
            String s2 = (String) twoObject;

            int thisMarker = 0;
            int thatMarker = 0;
            int s1Length = s1.length();
            int s2Length = s2.length();

            while (thisMarker < s1Length && thatMarker < s2Length) {
                String thisChunk = getChunk(s1, s1Length, thisMarker);
                thisMarker += thisChunk.length();

                String thatChunk = getChunk(s2, s2Length, thatMarker);
                thatMarker += thatChunk.length();

                // If both chunks contain numeric characters, sort them numerically
                int result = 0;
                if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                    // Simple chunk comparison by length.
                    int thisChunkLength = thisChunk.length();
                    // A longer digit run is the larger number, so "10" against "9" gives 2 - 1 =
                    // 1; leading zeros count toward length, so "007" sorts after "7".
                    result = thisChunkLength - thatChunk.length();
                    // If equal, the first different number counts
                    if (result == 0) {
                        for (int i = 0; i < thisChunkLength; i++) {
                            result = thisChunk.charAt(i) - thatChunk.charAt(i);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    result = thisChunk.compareTo(thatChunk);
                }

                if (result != 0)
                    return result;
            }

            // All shared runs were equal, so the shorter string sorts first: "x1" against "x1y"
            // gives 2 - 3 = -1.
            return s1Length - s2Length;
        } else {
            return 0;
        }
    }
}
