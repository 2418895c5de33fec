// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.renderer.IlvActivitySymbol), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.renderer;

public class IlvActivitySymbol extends IlvActivityGraphicRenderer {
    private int shape;

    public IlvActivitySymbol() { }
    public void setShape(int shape) { this.shape = shape; }
}
