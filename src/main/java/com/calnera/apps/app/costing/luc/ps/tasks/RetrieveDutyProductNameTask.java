/*
 * Builds the product name column for the duty rows in the program map's "objectList". Non-empty
 * ids go to one retriever call that reads, through the LUC duty relationship, two candidates: a
 * product marketing name with its id, reached via the landed unit cost and product supplier unit
 * cost relationships, and a sub-product marketing name with its id. For each record the product
 * name wins over the sub-product name. HTML reports get an escaped div. Other formats get the
 * escaped name followed by a hidden "productId" input. Rows with empty ids are inserted back as
 * blanks at their original positions.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.input;

public class RetrieveDutyProductNameTask implements Task<Vector<String>>
{
    private ProgramMap programMap = null;

    public RetrieveDutyProductNameTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute()
    {
        Vector vector = new Vector();
        // One input element is reused for every row; each use sets type, name and value again
        // before toString, so no row's value carries over.
        input hiddenFieldDyanamic = new input();
        List objectList = (List) this.programMap.get("objectList");
        int size = objectList.size();
        List<String> objectIdList = new ArrayList<>();
        List<Integer> emptyIdRows = new ArrayList<>();
        String displayValue = "";
        for (int i = 0; i < size; i++)
        {
            Map objectMap = (Map) objectList.get(i);
            String objectId = (String) objectMap.get("id");

            // Empty or null ids are not sent to the retriever and get an empty value.
            if ((objectId == null) || (objectId.length() <= 0))
            {
                emptyIdRows.add(i);
                continue;
            }
            objectIdList.add(objectId);

        }

        ExpressionBuilder marketingNameExpBuilder = new ExpressionBuilder();
        // The product marketing name path: from the duty's from end across the landed unit cost
        // relationship, then to the object at the from end of the product supplier unit cost
        // relationship.
        marketingNameExpBuilder.to(LUCConstants.REL_LUC_DUTY).from().from(LUCConstants.REL_LANDED_UNIT_COST).to()
                .to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from()
                .attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

        ExpressionBuilder supplierIdExpBuilder = new ExpressionBuilder();
        // Follows the same path as the marketing name but selects the id, so the name and the id
        // in a record refer to the same product object.
        supplierIdExpBuilder.to(LUCConstants.REL_LUC_DUTY).from().from(LUCConstants.REL_LANDED_UNIT_COST).to()
                .to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id();

        ExpressionBuilder subProductmarketingNameExpBuilder = new ExpressionBuilder();
        // The fallback path goes from the duty's from end across the product-to-LUC sub-product
        // relationship and reads the marketing name there.
        subProductmarketingNameExpBuilder.to(LUCConstants.REL_LUC_DUTY).from()
                .from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT).to().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);

        ExpressionBuilder subProductIdExpBuilder = new ExpressionBuilder();
        subProductIdExpBuilder.to(LUCConstants.REL_LUC_DUTY).from().from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT).to()
                .id();

        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIdList.toArray(new String[0]));
        // "id" is selected as well, so each record carries its own duty id for the hidden field
        // value.
        List<Map> records = (List) retriever.getData(new String[] { "id", supplierIdExpBuilder.toString(),
                marketingNameExpBuilder.toString(), subProductmarketingNameExpBuilder.toString(),
                subProductIdExpBuilder.toString() });

        String dutyId = "";
        String marketingName = "";
        String subProductmarketingName = "";
        String supplierId = "";
        String subProductId = "";
        String displayHiddenFieldValue = "";
        boolean isHtmlFormat = false;

        ParamList reqParaMap = this.programMap.getParamList();
        if (reqParaMap != null)
        {
            // Only a reportFormat of "HTML" in any letter case selects the div output; a missing
            // parameter list or any other format takes the hidden-field branch.
            isHtmlFormat = "HTML".equalsIgnoreCase((String) reqParaMap
                    .get("reportFormat"));
        }
        int i = 0;

        for (Map record : records)
        {
            marketingName		 		= (String) record.get(marketingNameExpBuilder.toString());
            subProductmarketingName		= (String) record.get(subProductmarketingNameExpBuilder.toString());
            supplierId			 		= (String) record.get(supplierIdExpBuilder.toString());
            subProductId 				= (String) record.get(subProductIdExpBuilder.toString());
            // The duty id is read from the record itself, so rows skipped for an empty id do
            // not shift it.
            dutyId = (String) record.get("id");
            i++;
            // Reset per row, so a record with neither marketing name adds null to the vector, not
            // an empty string.
            displayHiddenFieldValue = null;
            div divDisplay = new div();
            // Outside HTML reports the name carries a hidden "productId" field holding "<productId>|<dutyId>"
            if (marketingName!= null && marketingName.length() > 0){
                if (isHtmlFormat)
                {
                    // In HTML output the escaped name is used as both the div id and its text, and
                    // no product or duty id is emitted.
                    divDisplay.setID(escapeHtml(marketingName));
                    divDisplay.setTagText(escapeHtml(marketingName));
                    displayHiddenFieldValue = divDisplay.toString();
                }
                else
                {
                    hiddenFieldDyanamic.setType("hidden");
                    hiddenFieldDyanamic.setName("productId");
                    // The value joins the product id and duty id with "|"; for example product
                    // "p1" and duty "d1" give "p1|d1". Both ids must be non-null here, since
                    // concat is called on the first and given the second.
                    hiddenFieldDyanamic.setValue(supplierId.concat("|").concat(dutyId));
                    // For example a name Tee & Co becomes Tee &amp; Co followed by the rendered
                    // hidden input.
                    displayHiddenFieldValue = escapeHtml(marketingName).concat(hiddenFieldDyanamic.toString());
                }
            }else if (subProductmarketingName != null && subProductmarketingName.length() > 0){
                if (isHtmlFormat)
                {
                    divDisplay.setID(escapeHtml(subProductmarketingName));
                    divDisplay.setTagText(escapeHtml(subProductmarketingName));
                    displayHiddenFieldValue = divDisplay.toString();
                }
                else
                {
                    hiddenFieldDyanamic.setType("hidden");
                    hiddenFieldDyanamic.setName("productId");
                    hiddenFieldDyanamic.setValue(subProductId.concat("|").concat(dutyId));
                    displayHiddenFieldValue = escapeHtml(subProductmarketingName).concat(hiddenFieldDyanamic.toString());
                }              
            
            }
            vector.add(displayHiddenFieldValue);
        }

        for (int row : emptyIdRows)
        {
            // Blanks go back in ascending row order, so each lands at its original index, provided
            // the records arrive one per id in the order the ids were passed.
            vector.add(row, displayValue);
        }

        return vector;
    }

    /**
     * Escapes the five HTML-significant characters. For example, Tom & "Jo" becomes Tom &amp;
     * &quot;Jo&quot;. The text must not be null, because text.length() is called on it.
     */
    private static String escapeHtml(String text)
    {
        // The builder starts at the input length and grows as entities make the result longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
