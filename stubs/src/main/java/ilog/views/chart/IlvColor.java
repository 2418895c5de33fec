// Stand-in for the chart graphics library: named colours and colour helpers.
package ilog.views.chart;

import java.awt.Color;

import ilog.views.util.java2d.IlvLinearGradientPaint;

public final class IlvColor {
    public static final Color cornflowerBlue = new Color(0x64, 0x95, 0xED);
    private IlvColor() { }
    public static Color brighter(Color c) { return c.brighter(); }
    /** A gradient from the colour to a lighter shade of it (the direction argument is not used here). */
    public static IlvLinearGradientPaint getGradient(int direction, Color c) { return new IlvLinearGradientPaint(c, c.brighter()); }
}
