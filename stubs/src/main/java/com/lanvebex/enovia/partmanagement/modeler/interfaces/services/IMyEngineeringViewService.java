// Stand-in for the platform's "my engineering view" service (com.lanvebex): finds the objects of the
// filter's types (and states, severity) in the kernel; there is no index, so "Indexed" reads the kernel too.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.services;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IEngineeringViewRefinements;

import matrix.db.Context;
import matrix.util.StringList;

public interface IMyEngineeringViewService {
    static IMyEngineeringViewService getService(Context context, String searchEngine) {
        return (ctx, r) -> {
            StringList selects = new StringList();
            for (String s : r.getObjectSelect()) selects.add(s);
            StringBuilder where = new StringBuilder();
            if (r.getState() != null && r.getState().length > 0) {
                where.append("(");
                for (int i = 0; i < r.getState().length; i++) {
                    if (i > 0) where.append(" || ");
                    where.append("current == \"").append(r.getState()[i]).append("\"");
                }
                where.append(")");
            }
            MapList result = new MapList();
            for (String type : r.getType()) {
                result.addAll(DomainObject.findObjects(ctx, type, "*", where.toString(), selects));
            }
            if (r.getSeverity() != null) {
                result.removeIf(m -> !r.getSeverity().equals(((java.util.Map) m).get("attribute[Severity]")));
            }
            if (r.getQueryLimit() > 0) {
                while (result.size() > r.getQueryLimit()) result.remove(result.size() - 1);
            }
            return result;
        };
    }

    MapList getObjects(Context context, IEngineeringViewRefinements refinements) throws FrameworkException;
}
