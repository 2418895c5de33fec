/*
 * Fills a new product TnA template with event templates. For each event returned by
 * getAllTnAEvents, it creates an event template on the template and links it as a subtask, except
 * for one event that is left out of Early TnA templates.
 */
package com.calnera.apps.app.tna.template.actions;

import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.events.TnAEventTemplate;
import com.calnera.apps.app.tna.template.TnATemplate;

import java.util.List;
import java.util.Map;

public class CreateProductTnATemplate extends AbstractCreateTnATemplate {

    @Override
    protected void addEvents() {
        TnATemplate template = new TnATemplate(getObjectId());
        String templateType = template.getAttributeValue(TnAConsts.ATTR_TNA_TYPE);
        @SuppressWarnings("unchecked")
        List<Map<String, String>> tnaEvents = getAllTnAEvents();
        for (Map<String, String> event : tnaEvents) {
            // The FG Trade Point Date event is skipped for Early TnA templates.
            if (event.get("name").equals("FG Trade Point Date") && templateType.equals("Early TnA")) {
                continue;
            }
            // The event's id drives creation, and the new event template is then also connected as
            // a subtask of the template.
            TnAEventTemplate eventTemplate = template.createAndConnectTnAEventTemplate(event.get("id"));
            template.connectSubtask(eventTemplate);
        }

    }

}
