// Stand-in for the Gantt chart graphics library (ilog.views.IlvTransformer), written from the project's callers
// only: plain members, no drawing.
package ilog.views;

public class IlvTransformer {
    /**
     * This stub keeps no matrix; the library's no-argument transformer is the identity transform.
     */
    public IlvTransformer() { }
}
