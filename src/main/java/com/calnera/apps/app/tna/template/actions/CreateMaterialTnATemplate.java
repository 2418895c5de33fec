/*
 * Creates the material variant's events. It stores the two include flags from the request on the
 * template. Then, for each active system-required event, it creates an event template and connects
 * it as a subtask, skipping the greige and color/finish commit events when their flag is not true.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventTemplate;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreateMaterialTnATemplate extends AbstractCreateTnATemplate {
  private static final String COLUMN_INCLUDE_GREIGE_COMMIT = "IncludeGreigeCommit";
  private static final String COLUMN_INCLUDE_COLOR_COMMIT = "IncludeColorCommit";

  protected void addEvents() {
    TnATemplate template = new TnATemplate(getObjectId());
    List events = getAllTnAEvents();

    String includeGreigeCommit = (String)getRequestMap().get(COLUMN_INCLUDE_GREIGE_COMMIT);
    String includeColorCommit = (String)getRequestMap().get(COLUMN_INCLUDE_COLOR_COMMIT);
    // A missing flag is stored as "false", so both attributes are always written.
    if (includeGreigeCommit == null) { includeGreigeCommit = Boolean.FALSE.toString(); }
    if (includeColorCommit == null) { includeColorCommit = Boolean.FALSE.toString(); }

    Map map = new HashMap();
    map.put(TnAConsts.ATTR_INCLUDE_GREIGE_COMMIT, includeGreigeCommit);
    map.put(TnAConsts.ATTR_INCLUDE_COLOR_COMMIT, includeColorCommit);
    template.setAttributeValues(map);

    for (Iterator iter = events.iterator(); iter.hasNext(); ) {
      Map eventObj = (Map)iter.next();
      String eventName = (String)eventObj.get("name");

      // Event names are matched exactly; for example, a greige flag of "false" drops only the
      // event named "Greige Commit Due".
      if ((eventName.equals("Greige Commit Due") && !Boolean.parseBoolean(includeGreigeCommit))
          || (eventName.equals("Color/Finish Commit Due") && !Boolean.parseBoolean(includeColorCommit))) {
        continue;
      }

      // Each event template is created from the event's id and then also connected as a subtask.
      TnAEventTemplate eventTemplate = template.createAndConnectTnAEventTemplate((String)eventObj.get("id"));
      template.connectSubtask(eventTemplate);
    }
  }
}
