/*
 * Returns one edit-access flag per row of the quotation's product table. A row is editable only
 * when the quotation is flagged as new and the row's object type is line item. The quotation id
 * comes from the request map and its new flag is read once. The row types come from one bulk read
 * over the ids taken from objectList.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class CheckQuotationProductTimeFrameEditAccessTask implements Task<StringList>
{
    /** The program map. */
    protected ProgramMap programMap = null;

    public CheckQuotationProductTimeFrameEditAccessTask(ProgramMap map)
    {
        programMap = map;
    }

    /**
     * Selects the is-new-quotation attribute on the object reached through the RFQ quotation
     * attributes relationship. It is built once for the class.
     */
    private static final String SEL_IS_NEW_QUOTATON = (new ExpressionBuilder().from(
            RFQConstants.REL_RFQ_QUOTATION_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_NEW_QUOTATION))
            .toString();

    @Override
    public StringList execute()
    {
        
        // Only line items of a new quotation are editable

        String objectId = programMap.getRequestMap().getObjectId();
        SurrogateObject suQuotation = new SurrogateObject(objectId);
        boolean isNewQuotation = Boolean.parseBoolean(suQuotation
                        .getData(SEL_IS_NEW_QUOTATON));
        
        List products = (List) programMap.get("objectList");
        
        // The ids keep list order, and the loop below pairs the i-th entry of prodInfos with the
        // i-th row by index.
        String[] productIds = Collections.valuesFromMaps(products, "id", new String[0]);
        ObjectInfoRetriever oir = new ObjectInfoRetriever(productIds);

        List prodInfos = oir.getData(new String[] { "type" });
        
        StringList editAccessCol = new StringList();
        Map productInfo;
        
        int noPR = products.size();
        for (int i = 0; i < noPR; i++)
        {
            // For a quotation that is not new, every row gets false and prodInfos is never read.
            if(isNewQuotation)
            {
                productInfo = (Map) prodInfos.get(i);
                String prodType = (String) productInfo.get("type");
                if (RFQConstants.TYPE_LINE_ITEM.equals(prodType))
                    editAccessCol.add(true);
                else    //block any other product type
                    editAccessCol.add(false);
            }
            else
            {
                editAccessCol.add(false);
            }
        }
        return editAccessCol;
    }
}
