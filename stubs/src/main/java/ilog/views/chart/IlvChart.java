// Stand-in for the chart graphics library: a chart component holding renderers, scales, axes, legend and header.
package ilog.views.chart;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPieChartRenderer;

public class IlvChart extends JComponent {
    /** Chart type of pie charts. */
    public static final int PIE = 3;
    private final List<IlvChartRenderer> renderers = new ArrayList<>();
    private final IlvScale xScale = new IlvScale();
    private final IlvAxis xAxis = new IlvAxis();
    private final List<IlvAxis> yAxes = new ArrayList<>(List.of(new IlvAxis()));
    private final IlvChart3DView view3D = new IlvChart3DView();
    private final List<IlvValueFormat> yFormats = new ArrayList<>();
    private JComponent header = new JLabel();
    private int type, renderingType;
    private boolean antiAliasing, legendVisible, threeD, scalingFont;
    private String legendPosition, xTitle, yTitle;
    private double yTitleRotation;

    public void setAntiAliasing(boolean b) { antiAliasing = b; }
    public void setType(int t) { type = t; }
    public void setRenderingType(int t) { renderingType = t; }
    /** Gives the data source to renderer 0, made for the chart type when there is none yet. */
    public void setDataSource(IlvDataSource ds) {
        if (renderers.isEmpty()) renderers.add(type == PIE ? new IlvPieChartRenderer() : new IlvBarChartRenderer());
        renderers.get(0).setDataSource(ds);
    }
    public IlvChartRenderer getRenderer(int i) { return renderers.get(i); }
    public void addRenderer(IlvChartRenderer r) { renderers.add(r); }
    public void setYValueFormat(int axis, IlvValueFormat f) {
        while (yFormats.size() <= axis) yFormats.add(null);
        yFormats.set(axis, f);
    }
    public IlvScale getXScale() { return xScale; }
    public IlvAxis getXAxis() { return xAxis; }
    public IlvAxis getYAxis(int i) { return yAxes.get(i); }
    /**
     * Each call for a y axis gives a new, unattached scale here, so settings made on it are lost;
     * the library returns the scale bound to that axis.
     */
    public IlvScale getScale(IlvAxis axis) { return axis == xAxis ? xScale : new IlvScale(); }
    public IlvChart3DView get3DView() { return view3D; }
    public void setLegendPosition(String p) { legendPosition = p; }
    public void setLegendVisible(boolean b) { legendVisible = b; }
    public void set3D(boolean b) { threeD = b; }
    public void setScalingFont(boolean b) { scalingFont = b; }
    public void setYScaleTitle(String t) { yTitle = t; }
    public void setYScaleTitleRotation(double r) { yTitleRotation = r; }
    public void setXScaleTitle(String t) { xTitle = t; }
    public void setHeaderText(String t) { if (header instanceof JLabel) ((JLabel) header).setText(t); }
    public JComponent getHeader() { return header; }
    public void setHeader(JComponent c) { header = c; }
}
