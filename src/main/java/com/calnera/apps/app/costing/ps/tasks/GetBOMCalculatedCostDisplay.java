/*
 * Builds the calculated-cost column text, one string per row of the program map's objectList.
 * execute first reads the pack count and pack-product flag through BOMPagePackProductUtil, then
 * fetches every row's target cost in one batch via getTargetCosts. For each non-header row it
 * multiplies a quantity by that cost. The quantity comes from the quantity-by-size string via
 * BOMQtyBySizeUtil, or else from the plain usage value. For pack products the result is scaled by
 * the pack count, except on pack-and-set header rows. Header rows yield an empty string, so the
 * output stays aligned with objectList.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class GetBOMCalculatedCostDisplay implements Task<Vector>
{
    /**
     * Row keys for the quantity-by-size text and the plain usage value; the size text wins
     * whenever it is present.
     */
    private static final String  COMP_QTY_BY_SIZE                    = "comp_qtybysize";
    private static final String  COMP_USGE                           = "comp_usge";
    private static final String  REL_COMPONENT_ATTRIBUTE_GROUP       = PropertyUtil.getSchemaProperty("relationship_ComponentAttributeGroup");
    private static final String  ATTR_TARGET_COST                    = PropertyUtil.getSchemaProperty("attribute_TargetCost");

    protected ProgramMap         programMap                          = null;
    private BOMPagePackProductUtil util                             = null;
    
    /**
     * Constructor.
     * 
     * @param programMap
     */
    public GetBOMCalculatedCostDisplay(String args[], ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    @Override
    public Vector<String> execute()
    {
        MapList objectList = (MapList)this.programMap.get("objectList");
        int size = objectList.size();
        Vector<String> vecOutput = new Vector<String>(size);
        
        // initialize Pack/Product Utils
        intializeUtil();
        // Must come after intializeUtil, since getPackCount and isPackProduct both use the util it
        // creates.
        int packCount = getPackCount();
        boolean isPackProduct = isPackProduct();
        
        String[] strComponentTargetCost = getTargetCosts(objectList);
        // Locale.ROOT keeps "." as the decimal separator, so the text parses back into BigDecimal.
        // Rounding is HALF_EVEN, so 2.5 × 1.234 = 3.085 formats to "3.08".
        DecimalFormat df = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        for (int i = 0; i < size; i++)
        {
            Map temp = (Map)objectList.get(i);
            String strCompId = (String)temp.get("id");

            // if this is a header, then return a blank.
            if (strCompId.indexOf("~") > -1)
            {
                // Header rows carry "~" in their id; adding a blank keeps each output index equal
                // to its row index.
                vecOutput.add("");
                continue;
            }
            
            String sTemp = "";
            String strMatQtyBySize = (String)temp.get(COMP_QTY_BY_SIZE);
            String strAssignProdId = (String)temp.get("productId");
            
            // calculate quantity based on Size or Usage
            BigDecimal quantity = BigDecimal.ZERO;
            // The literal text "null" is treated like a missing value and falls through to the
            // usage branch.
            if (strMatQtyBySize != null && strMatQtyBySize.length() != 0 && !"null".equals(strMatQtyBySize))
            {
                String sizeBasedUsage = strMatQtyBySize;
                if ( sizeBasedUsage.length() > 0 )
                {
                    double usage = 0;
                    try
                    {
                        // Returns the base size's usage, or, when the base size is absent, the
                        // middle entry for an odd count or the mean of the two middle entries for
                        // an even count. For example, "S=1,M=2,L=3,XL=4" with no matching base
                        // size gives (3+2)/2 = 2.5.
                        usage = calculateQuantity(strAssignProdId, sizeBasedUsage);
                    }
                    catch (Exception e)
                    {
                        throw new FrameworkException(e);
                    }
                    // new BigDecimal(double) keeps the exact binary value; the two-decimal format
                    // below trims it.
                    quantity = new BigDecimal(usage);
                }
            }
            else
            {
                String strCompUsge = (String)temp.get(COMP_USGE);
                // Usage text that fails the numeric pattern leaves quantity at zero, so the row's
                // cost is zero.
                if (strCompUsge != null && strCompUsge.matches(CommonPatterns.numericPattern()))
                {
                    quantity = new BigDecimal(strCompUsge);
                }
            }
            
            // calculate Total Cost
            final boolean isPackHeader = Boolean.parseBoolean((String)temp.get(BOMColumnConstants.IS_PACKNSET_HEADER_LEVEL));
            // Index i lines up with the row because getTargetCosts fills one slot per row, headers
            // included.
            BigDecimal packPrice    = new BigDecimal(strComponentTargetCost[i] == null ? "0" : strComponentTargetCost[i].toString());
            BigDecimal totalCost = quantity.multiply(packPrice);
            BigDecimal totalUnitCost = new BigDecimal(df.format(totalCost));
            // Example: quantity 2 and cost 1.50 give 3.00; with a pack count of 3 an ordinary row
            // becomes 9.00, while a pack-and-set header row stays 3.00.
            if (isPackProduct)
            {
                if (!isPackHeader) { // total cost should not be multiplied for pack header.
                    // If the pack count is missing, getPackCount returns 0, so every non-header
                    // row of a pack product shows zero.
                    totalUnitCost = totalUnitCost.multiply(new BigDecimal(packCount));
                }
            }
            // The rounded value drops trailing zeros and passes through double, so a result of
            // 9.00 prints as "9.0".
            sTemp = String.valueOf(MathHelper.round("emxSourcingAccelerator.Common", totalUnitCost).stripTrailingZeros().doubleValue());
            
            vecOutput.add(sTemp);
            sTemp = null;
        }
        
        return vecOutput;
        
    }
    
    /**
     * Retrieves the target cost of every row in a single batch query.
     * 
     * @param objectList rows of the table
     * @return target cost per row, "0" where none is set
     */
    protected String[] getTargetCosts(MapList objectList)
    {
        // build selectable to retrieve relationship information
        String selectQuery = new ExpressionBuilder().to().from(REL_COMPONENT_ATTRIBUTE_GROUP).to().attribute(ATTR_TARGET_COST);
        Map requestMap = (Map)this.programMap.get("paramList");
        
        int size = objectList.size();
        List<String> realConnectionIds = new ArrayList<String>();
        // Keeps every row's connection id, headers included, so costs can be placed back by row
        // index.
        String[] connectionIds = new String[size];
        for (int i = 0; i < size; i++)
        {
            Map temp = (Map)objectList.get(i);
            String strCompId = (String)temp.get("id");
            String strRelId = (String)temp.get("id[connection]");
            
            // only non-header rows are queried
            if (strCompId.indexOf("~") == -1)
            {
                // Header rows are not queried; they still get a slot below and fall back to "0"
                // unless their connection id was also queried for another row.
                realConnectionIds.add(strRelId);
            }
            
            connectionIds[i] = strRelId;
        }
        
        // retrieve the target cost information
        RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(realConnectionIds.toArray(new String[] {}));
        // One batch request returns each relationship's id plus the target cost reached over the
        // component attribute group relationship.
        List<Map> infoData = (List) retriever.getData(new String[] {"id", selectQuery });
        
        // map the data
        String[] targetCosts = new String[size];
        Map<String, String> targetCostMap = new HashMap<String, String>();
        for (Map info : infoData)
        {
            String tempTargetCost = (String)info.get(selectQuery);
            String tempRelId = (String)info.get("id");
            
            // Keyed by connection id, so rows sharing a connection share one cost, and the
            // retriever's result order does not matter.
            targetCostMap.put(tempRelId, tempTargetCost);
        }
        
        // put data based on connection ids.
        for (int i = 0; i < size; i++)
        {
            String cost = targetCostMap.get(connectionIds[i]);
            
            if (cost == null || cost.length() == 0)
            {
                // Rows without a target cost get "0", so execute always parses a numeric string.
                cost = "0";
            }
            
            targetCosts[i] = cost;
        }
        
        return targetCosts;
    }

    protected void intializeUtil()
    {
        Map requestMap = (Map)this.programMap.get("paramList");
        // parentOID goes into BOMPagePackProductUtil's first parameter, so it is preferred over
        // objectId unless it names an RFQ quotation or is null.
        String sParentOID = (String)requestMap.get("parentOID");
        String objectId = (String)requestMap.get("objectId");
        util = new  BOMPagePackProductUtil(sParentOID, objectId);
    }
    

    /**
     * Method to check SUC is Pack Product 
     */
    protected boolean isPackProduct()
    {
        return util.isProductPackObject();
    }

    /**
     * Method to get PACK COUNT from SUC/Line Item object 
     */
    protected int getPackCount()
    {
        String sPackCount = util.getPackCount();
        // Null or empty text gives 0; other non-integer text such as "2.0" makes Integer.parseInt
        // throw NumberFormatException.
        return ( (sPackCount == null || sPackCount.length() == 0) ? 0 : Integer.parseInt(sPackCount));
    }
    
    /**
     * This method takes quantity by size data show quantity for base size.
     * 
     * @param strAssignProdId product id
     * @param strMatQtyBySize quantity by size string
     * @return quantity for the base size
     */
    protected double calculateQuantity(String strAssignProdId, String strMatQtyBySize)
    {
        // Each call creates a new util, which takes its context from RunningState and queries the
        // product's measurement charts again.
        BOMQtyBySizeUtil util = new BOMQtyBySizeUtil();
        return util.calculateQuantity(strAssignProdId, strMatQtyBySize);
    }
}
