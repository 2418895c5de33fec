// Stand-in for the chart graphics library: a two-colour linear gradient.
package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.GradientPaint;

public class IlvLinearGradientPaint extends GradientPaint {
    public IlvLinearGradientPaint(Color from, Color to) { super(0f, 0f, from, 1f, 1f, to); }
}
