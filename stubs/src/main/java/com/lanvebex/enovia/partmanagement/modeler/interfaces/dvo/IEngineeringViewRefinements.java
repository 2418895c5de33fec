// Stand-in for the platform's "my engineering view" filter (com.lanvebex): the types, states, age,
// severity, selects and limit of one view query.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo;

import matrix.db.Context;

public interface IEngineeringViewRefinements {
    static IEngineeringViewRefinements getService(Context context, String view) {
        return new Refinements(view);
    }

    void setObjectSelect(Context context, String[] selects);

    void setQueryLimit(int limit);

    void setType(Context context, String[] types);

    void setState(Context context, String[] states);

    void setAgeInWeeks(int weeks);

    void setSeverity(String severity);

    String[] getObjectSelect();

    short getQueryLimit();

    String[] getType();

    String[] getState();

    String getSeverity();

    /** Plain holder of the filter values. */
    class Refinements implements IEngineeringViewRefinements {
        final String view;
        String[] selects = new String[0], types = new String[0], states;
        short limit;
        int weeks = -1;
        String severity;

        Refinements(String view) { this.view = view; }

        public void setObjectSelect(Context context, String[] selects) { this.selects = selects; }
        public void setQueryLimit(int limit) { this.limit = (short) limit; }
        public void setType(Context context, String[] types) { this.types = types; }
        public void setState(Context context, String[] states) { this.states = states; }
        public void setAgeInWeeks(int weeks) { this.weeks = weeks; }
        public void setSeverity(String severity) { this.severity = severity; }
        public String[] getObjectSelect() { return selects; }
        public short getQueryLimit() { return limit; }
        public String[] getType() { return types; }
        public String[] getState() { return states; }
        public String getSeverity() { return severity; }
    }
}
