// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.renderer.IlvBasicActivityBar), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.renderer;

public class IlvBasicActivityBar extends IlvActivityGraphicRenderer {
    private int style;

    public IlvBasicActivityBar() { }
    public void setStyle(int style) { this.style = style; }
}
