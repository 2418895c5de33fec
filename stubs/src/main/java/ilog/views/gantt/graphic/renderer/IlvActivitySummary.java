// Stand-in for the Gantt chart graphics library (ilog.views.gantt.graphic.renderer.IlvActivitySummary), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.graphic.renderer;

/** A summary bar: a start symbol, a main bar and an end symbol. */
public class IlvActivitySummary extends IlvActivityCompositeRenderer {
    private final IlvActivitySymbol startSymbol = new IlvActivitySymbol();
    private final IlvBasicActivityBar mainBar = new IlvBasicActivityBar();
    private final IlvActivitySymbol endSymbol = new IlvActivitySymbol();

    public IlvActivitySummary() {
        addRenderer(startSymbol);
        addRenderer(mainBar);
        addRenderer(endSymbol);
    }

    public IlvActivitySymbol getStartSymbol() { return startSymbol; }
    public IlvBasicActivityBar getMainBar() { return mainBar; }
    public IlvActivitySymbol getEndSymbol() { return endSymbol; }
}
