// Stand-in for the Gantt chart graphics library (ilog.views.gantt.IlvTimeScale), written from the project's callers
// only: plain members, no drawing.
package ilog.views.gantt;

import java.util.Locale;

/** The time scale above the chart sheet. */
public class IlvTimeScale {
    private Locale locale = Locale.getDefault();

    public void setLocale(Locale locale) { this.locale = locale; }
}
