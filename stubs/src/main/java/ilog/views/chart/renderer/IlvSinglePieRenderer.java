// Stand-in for the chart graphics library: the pie of one data set, a slice per value.
package ilog.views.chart.renderer;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;

public class IlvSinglePieRenderer {
    private static final Color[] PALETTE = { Color.red, Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta };
    private final Map<Integer, IlvDataLabelAnnotation> annotations = new HashMap<>();
    public IlvStyle getSliceStyle(int i) { Color c = PALETTE[i % PALETTE.length]; return new IlvStyle(Color.black, c); }
    public void setAnnotation(IlvDataSet ds, int i, IlvDataLabelAnnotation a) { annotations.put(i, a); }
}
