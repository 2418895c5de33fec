// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.renderer.IlvActivityLabel), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.renderer;

import java.awt.Font;

/** A text next to the part drawn by another renderer. */
public class IlvActivityLabel extends IlvActivityGraphicRenderer {
    private final IlvActivityRenderer reference;
    private Font font;
    private int horizontalAlignment;

    public IlvActivityLabel(IlvActivityRenderer reference) { this.reference = reference; }
    public void setFont(Font font) { this.font = font; }
    public void setHorizontalAlignment(int alignment) { this.horizontalAlignment = alignment; }
}
