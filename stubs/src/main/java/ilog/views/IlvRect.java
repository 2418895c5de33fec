// Stand-in for the Gantt chart graphics library (ilog.views.IlvRect), written from the project's callers
// only: plain members, no drawing.
package ilog.views;

public class IlvRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public IlvRect() { }
    public IlvRect(float x, float y, float width, float height) { this.x = x; this.y = y; this.width = width; this.height = height; }
    public IlvRect(IlvRect r) { this(r.x, r.y, r.width, r.height); }

    /** Grows this rectangle to hold r too. */
    public void add(IlvRect r) {
        float right = Math.max(x + width, r.x + r.width);
        float bottom = Math.max(y + height, r.y + r.height);
        x = Math.min(x, r.x);
        y = Math.min(y, r.y);
        width = right - x;
        height = bottom - y;
    }
}
