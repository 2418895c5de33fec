// Stand-in for the Gantt chart graphics library (ilog.views.gantt.swing.IlvJTree), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt.swing;

import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

/** The tree that draws the activity names column. */
public class IlvJTree extends JTree {
    public BasicTreeUI getBasicUI() { return getUI() instanceof BasicTreeUI ? (BasicTreeUI) getUI() : null; }
}
