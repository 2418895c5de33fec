/*
 * Builds a display column of line breaks for a desk table of RFQ rows. Rows of the
 * RequestToSupplier or LineItem types get an empty string. RTSQuotation rows look up the supplier
 * unit cost objects reached from their quotation connection through the SUCQuotation rel-to-rel.
 * When any exist and the selected table is not the landed quotation view, the row gets one br
 * element per result, otherwise an empty string. The whole loop sits in one try block, so an
 * exception stops processing and the entries added so far are returned.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.tasks.CostingHelper;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

import org.apache.ecs.xhtml.br;

public class GetRFQMyDeskLSUCDisplayVectorTask implements Task<Vector<String>> {

    protected ProgramMap programMap = null;

    public GetRFQMyDeskLSUCDisplayVectorTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Vector<String> execute() {

        MapList mlObjects = (MapList) programMap.get("objectList");
        Vector vObjects = new Vector();
        Context context = RunningState.getContext();
        // The request parameters must be present in paramList as a HashMap; objectId there is the
        // page object passed to the line item quotation lookup.
        HashMap requestMap = (HashMap) programMap.get("paramList");
        String objectId = (String) requestMap.get("objectId");
        String strRFQType = PropertyUtil.getSchemaProperty(context, "type_RequestToSupplier");
        String strLIType = PropertyUtil.getSchemaProperty(context, "type_LineItem");
        String strRTSQType = PropertyUtil.getSchemaProperty(context, "type_RTSQuotation");
        String strQuoRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSQuotation");
        // The table name is first passed through CostingHelper, and the result is what is compared
        // with the landed view name below.
        String selectedTable = CostingHelper.handleCustomerViewTableName((String) requestMap.get("selectedTable"));
        try {
            // A missing object list returns an empty vector.
            if (mlObjects != null) {

                int iListSize = mlObjects.size();

                for (int i = 0; i < iListSize; i++) {

                    Map objMap = (Map) mlObjects.get(i);
                    String strObjectId = (String) objMap.get("id");

                    // Each row's type is read with its own database call.
                    String sTempObjectType = DomainObject.newInstance(context, strObjectId).getInfo(context, "type");

                    if (sTempObjectType.equals(strRFQType)) {
                        vObjects.add("");
                    }
                    else if (sTempObjectType.equals(strLIType)) {
                        vObjects.add("");
                    }

                    else if (sTempObjectType.equals(strRTSQType)) {

                        String connObj = (String) objMap.get("id[connection]");
                        DomainRelationship dmrTemp = DomainRelationship.newInstance(context, connObj);
                        // The relationship is opened before its type name is read and closed
                        // afterwards.
                        dmrTemp.open(context);
                        String sTempRelationName = dmrTemp.getTypeName();
                        // When the row's connection is itself an RTSQuotation relationship, the
                        // connection to use is looked up from the row's parent line item, the page
                        // object and the row object.
                        if (sTempRelationName.equalsIgnoreCase(strQuoRel)) {

                            String strLineItemId = (String) ((Map) mlObjects.get(i)).get("id[parent]");
                            connObj = RFQHelper.getLineItemQuotationRelOIDFromProductOverview(context, strLineItemId, objectId, strObjectId);
                        }
                        dmrTemp.close(context);
                        if (connObj.length() > 0) {
                            MapList mlResults = ConnectionHelper.getRelatedObjectsContentsFromRelToRel(context, connObj, "relationship_SUCQuotation",
                                "type_SupplierUnitCost", false, true);

                            if (mlResults != null) {

                                int iSize = mlResults.size();

                                // In the landed quotation view, rows with results still show an
                                // empty string.
                                if (iSize > 0 && !"zymRFQLandedQuotationView".equals(selectedTable)) {
                                    HTMLSnippet divInsideTd = new HTMLSnippet();
                                    divInsideTd.append(new HTMLSnippet(new br()));
                                    // One br is added before the loop and one for each later
                                    // index, so the total equals the result count. For example,
                                    // three unit costs give three br elements.
                                    for (int j = 0; j < iSize; j++) {
                                        if (j > 0) {
                                            divInsideTd.append(new HTMLSnippet(new br()));
                                        }
                                    }
                                    vObjects.add(divInsideTd.toString());
                                }
                                else {
                                    vObjects.add("");
                                }
                            }
                            else {
                                vObjects.add("");
                            }
                        }
                        else {
                            vObjects.add("");
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
        }
        return vObjects;
    }
}
