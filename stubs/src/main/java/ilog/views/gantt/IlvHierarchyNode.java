// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvHierarchyNode), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

public interface IlvHierarchyNode {
}
