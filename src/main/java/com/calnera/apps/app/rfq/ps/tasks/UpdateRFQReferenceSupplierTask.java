/*
 * Replaces, adds or removes the reference supplier linked to a quotation row relationship when its
 * supplier cell is edited. The relationship's type decides which reference supplier relationship
 * is used. The currently linked supplier is read first, and the new id is compared with it.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateRFQReferenceSupplierTask implements Task<HashMap> 
{
    protected ProgramMap programMap = null;

    public UpdateRFQReferenceSupplierTask(ProgramMap programMap) {
        this.programMap = programMap;
    }
    
    @Override
    public HashMap execute()
    {
        ParamMap paramMap = programMap.getParamMap();
        String relId = paramMap.getRelationshipId();
        String newSupId = paramMap.getNewValue();
        
        SurrogateRelationship rsc = new SurrogateRelationship(relId);
        String relType = rsc.getTypeName();

        String relRFQRefSup = RFQConstants.REL_RFQ_REFERENCE_SUPPLIER;
        // Quotation selected component rows use the quotation reference supplier relationship, and
        // every other type uses the RFQ one. The type match ignores case.
        if(relType.equalsIgnoreCase(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT)) {
            relRFQRefSup = RFQConstants.REL_RFQ_QUOTATION_REFERENCE_SUPPLIER;
        }
        // Both selects follow the chosen relationship out of this relationship. One gives the
        // linked supplier's id, and the other gives that link's own id, which is needed to
        // disconnect it.
        String selSupId = new ExpressionBuilder().frommid(relRFQRefSup).to().id().toString();
        String selSupRefSupReltId = new ExpressionBuilder().frommid(relRFQRefSup).id().toString();
        
        List<String> selects = new ArrayList<String>();
        
        selects.add(selSupId);
        selects.add(selSupRefSupReltId);
        Map resultMap = rsc.getData(selects);
        
        String supId = (String) resultMap.get(selSupId);
        boolean supOnPrevValueExists = supId!=null && supId.length()>0;
        
        if(newSupId != null && newSupId.length() > 0) {
            
            // The id comparison ignores case. A different supplier is swapped by disconnecting the
            // old link before adding the new one, while the same supplier leaves the link
            // unchanged.
            if(supOnPrevValueExists && !supId.equalsIgnoreCase(newSupId)) {
                String[] refSupRel = { (String) resultMap.get(selSupRefSupReltId) };
                SurrogateRelationship.disconnect(refSupRel);
                
                rsc.addToObject(relRFQRefSup, new SurrogateObject(newSupId));
            }
            else if(!supOnPrevValueExists) {
                rsc.addToObject(relRFQRefSup, new SurrogateObject(newSupId));
            }
        }
        else if(newSupId.length()==0 && supOnPrevValueExists) {
            // An emptied cell removes the existing link. If there is no existing link, nothing
            // changes.
            String[] refSupRel = { (String) resultMap.get(selSupRefSupReltId) };
            SurrogateRelationship.disconnect(refSupRel);
        }
        
        HashMap hm = new HashMap();
        hm.put("Action", "continue");
        
        return hm;
    }
}
