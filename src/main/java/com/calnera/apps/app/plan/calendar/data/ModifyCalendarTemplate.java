/*
 * Replaces the brand and division links of one calendar template with a given selection. The
 * constructor stores the template id and the two id arrays. execute first drops every existing
 * division and brand connection, then connects a surrogate object for each non-empty brand id and
 * each non-empty division id. Passing a null or empty array therefore leaves the template with no
 * links of that kind.
 */
package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

public class ModifyCalendarTemplate extends BaseUpdateDataService {
    private String[] brandOIDs;
    private String[] divisionOIDs;
    private String calendarOID;

    public ModifyCalendarTemplate(String calendarOID, String[] brandOIDs, String[] divisionOIDs) {
        this.calendarOID = calendarOID;
        this.brandOIDs = brandOIDs;
        this.divisionOIDs = divisionOIDs;
    }

    public void execute() {

        SourcingPlanCalendarTemplate spc = new SourcingPlanCalendarTemplate(calendarOID);
        // first disconnect related divisions and brands
        spc.disconnectSRCPlanCalendarTemplateDivision();
        spc.disconnectSRCPlanCalendarTemplateBrand();
        // then connect the selected brands
        if (brandOIDs != null && brandOIDs.length > 0) {
            for (String brandOID : brandOIDs) {
                // Null or empty ids are skipped; a duplicate id is passed to connect once per
                // occurrence.
                if ((brandOID!=null)&&(brandOID.length()>0)) {
                    SurrogateObject so = new SurrogateObject(brandOID);
                    spc.connectSRCPlanCalendarTemplateBrand(so);
                }
            }
        }
        
        // then connect the selected divisions
        if (divisionOIDs != null && divisionOIDs.length > 0) {
            for (String divisionOID : divisionOIDs) {
                if ((divisionOID!=null)&&(divisionOID.length()>0)) {
                    SurrogateObject so = new SurrogateObject(divisionOID);
                    spc.connectSRCPlanCalendarTemplateDivision(so);
                }
            }
        }
        
    }
}
