/*
 * Changes the factory linked to an edited quotation row, choosing the work by the type of the
 * relationship named by "relId". For a line item quotation it takes the first product attributes
 * object and, when the new factory id differs from the connected manufacturing responsibility
 * factory, updates that connection and has RFQHelper bring miscellaneous costs from the new
 * factory. For a selected component it keeps a reference factory connection: clearing it on an
 * empty value, and adding the new one before removing the old one on a change. The program map
 * must be set with setProgramMap before execute, which always returns null.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.QuotationProductAttributes;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This class is used by tasks to update the factory which the quotation quoted.
 */
public class UpdateQuotationFactoryTask implements Task<Void> {
    /**
     * Read by execute without a null check, so it has to be set first.
     */
    private ProgramMap programMap = null;

    /**
     * Update the suppliers factory which the quotation is quoted by.
     * @return null
     */
    @Override
    public Void execute() {
        ParamMap paramMap = programMap.getParamMap();
        Context context = RunningState.getContext();
        String relId = (String) paramMap.get("relId");
        SurrogateRelationship rel = new SurrogateRelationship(relId);
        // Matched with case-sensitive equals; a relationship of any other type leaves everything
        // unchanged.
        String relType = rel.getTypeName();

        if (relType.equals(RFQConstants.REL_LINE_ITEM_QUOTATION)) {
            List products = rel.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES,
                RFQConstants.TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES, true);
            String attributesId = null;
            // Only the first related product attributes object is used; with none, this branch
            // does nothing.
            if (products != null && products.size() > 0) {
                Map product = (Map) products.get(0);
                attributesId = (String) product.get("id");
            }

            if (attributesId != null && attributesId.length() > 0) {
                String rfqQuotationObjectId;
                try {
                    // The supplier response id of the quotation that owns the relationship; it is
                    // passed on for copying miscellaneous costs.
                    rfqQuotationObjectId = (String) RFQHelper.getRFQQuotationByRelID(context, relId).getSupplierResponse(context).get("id");
                    QuotationProductAttributes quotationProductAttributes = new QuotationProductAttributes(context, attributesId);
                    Map supplierFactory = quotationProductAttributes.getQuotationProductManufacturingResponsibility(context);
                    // Starts as "" so that when no factory is connected, any non-empty new value
                    // counts as a change.
                    String oldFactoryId = "";
                    if (supplierFactory != null) {
                        oldFactoryId = (String) supplierFactory.get("id");
                    }
                    String newFactoryId = paramMap.getNewValue();

                    // Compared case-insensitively; an empty new value leaves the connection as it
                    // is, unlike the component branch, which disconnects on empty.
                    if (newFactoryId.length() > 0 && !newFactoryId.equalsIgnoreCase(oldFactoryId)) {
                        // The connection is updated before the costs are brought over, and both
                        // receive the same new factory id.
                        ConnectionHelper.updateConnection(context, attributesId, "relationship_ManufacturingResponsibility", newFactoryId, false);
                        RFQHelper.bringMiscCostFromSupplierFactory(context, rfqQuotationObjectId, relId, newFactoryId);
                    }
                } catch (Exception e) {
                    LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
                }
            }
        } else if (relType.equals(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT)) {
            SurrogateRelationship componentRel = new SurrogateRelationship(relId);
            List referenceFactoryList = componentRel.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY,
                RFQConstants.TYPE_COMPANY, true);
            String connectionId = "";
            String referenceFactoryId = "";
            // Only the first reference factory is read; its connection id is needed later to
            // remove it.
            if (referenceFactoryList.size() > 0) {
                connectionId = (String) ((Map)referenceFactoryList.get(0)).get("id[connection]");
                referenceFactoryId = (String) ((Map)referenceFactoryList.get(0)).get("id");
            }
            String newFactoryId = paramMap.getNewValue();
            // The literal string "null" is treated like an empty value, meaning the cell was
            // cleared; the disconnect happens only when a reference factory is present.
            if (newFactoryId == null || newFactoryId.length() == 0 || newFactoryId.equals("null")) {
                if (referenceFactoryId.length() > 0) {
                    SurrogateRelationship.disconnect(new String[]{connectionId});
                }
            }
            else if (!(newFactoryId.length() > 0) || newFactoryId.equalsIgnoreCase(referenceFactoryId)) {
                // factory was not changed
            }
            else {
                // The existing connection is removed once the new one is added, so this path
                // leaves at most one reference factory.
                try {
                    // popContext sits in finally, so the pushed context is restored even when
                    // addToObject throws.
                    ContextUtil.pushContext(RunningState.getContext());
                    try {
                        componentRel.addToObject(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY, new SurrogateObject(newFactoryId));
                    } finally {
                        ContextUtil.popContext(RunningState.getContext());
                    }
                    if (connectionId != null && connectionId.length() > 0) {
                        SurrogateRelationship.disconnect(new String[]{connectionId});
                    }
                }
                catch (FrameworkException e) {
                    // If the add fails, the old factory is not disconnected; the error is only
                    // printed and execute still returns null.
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Get the parameter map.
     * @return the parameter map.
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * Set the parameter map.
     * @param programMap the parameter map
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
    
}
