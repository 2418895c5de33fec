/*
 * Generates double sort keys for sibling relationships: getNextTreeOrderValue hands out a strictly
 * increasing clock-based sequence shared by the whole class, and getTreeOrderValueBetween bisects
 * two existing keys.
 */
package com.calnera.apps.domain.util;

/**
 * Tree order values of the relationships of a structure: siblings are shown by increasing value.
 * A new child at the end takes the next value, a child inserted between two siblings takes a value
 * between theirs.
 */
public class TreeOrderUtil {

    private static double lastValue = 0.0;

    /**
     * Returns a value greater than every value given before in this session, taken from the clock.
     * @return the next tree order value
     */
    public static synchronized double getNextTreeOrderValue() {
        double value = (double) System.currentTimeMillis();
        // Two calls in the same millisecond, or a clock set back, would repeat or lower the value;
        // bumping past the last one keeps it increasing, so last 1000.0 with clock 1000 gives
        // 1001.0.
        if (value <= lastValue) {
            value = lastValue + 1.0;
        }
        lastValue = value;
        return value;
    }

    /**
     * Returns the value half way between two tree order values.
     * @param previous the tree order value of one sibling
     * @param next the tree order value of the other sibling
     * @return a value strictly between the two
     * @throws IllegalArgumentException when no value lies between them
     */
    public static double getTreeOrderValueBetween(double previous, double next) {
        double value = previous + (next - previous) / 2.0;
        // Repeated halving runs out of double precision: once the two values are adjacent doubles,
        // the midpoint rounds to one of them.
        if (value == previous || value == next) {
            throw new IllegalArgumentException("No tree order value between " + previous + " and " + next);
        }
        return value;
    }
}
