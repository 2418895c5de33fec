/*
 * Finds the material, selected-choice relationship and color/print/trim/size object linked to an
 * assortment BMC detail, and gives subclasses helpers for choosing a purchase cost. The
 * constructor reads all three ids with one getData call and stores them in protected fields for
 * subclasses to use. Subclasses implement getResult. The helpers supply a filter on FOB trade
 * terms and Bulk cost type, the relationship selects to request, and postProcessResult, which
 * keeps the highest cost among rows whose date window contains today.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.config.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for retrieving the Purchase Cost of an Assortment BMC detail's material
 */
public abstract class GetPurchaseCostBase
{
    
    /** current AssortmentBMCDetail object's Id. */
    private String assortmentBMCDetailId = "";
    
    /**
     * Built only when the constructor gets a non-empty id; otherwise this field and the three
     * below stay null.
     */
    protected SurrogateObject objBMCDetail = null;
    
    protected SurrogateObject objMaterial = null;
    
    protected SurrogateRelationship objCCA = null;
    
    /**
     * Stays null when the color select returns null or an empty string.
     */
    protected SurrogateObject objColorPrintTrimSize = null;
    
    /**
     * These select expressions are also the keys postProcessResult reads from each row map, so
     * getRelSelects and postProcessResult must use the same strings.
     */
    protected String attrPurchaseCostExpr = new ExpressionBuilder().attribute(SUCConstants.ATTR_PURCHASE_COST).toString();
    
    protected String attrEffectiveDateFromExpr = new ExpressionBuilder().attribute(SUCConstants.ATTR_EFFECTIVE_DATE_FROM).toString();
    
    protected String attrExpirationDateExpr = new ExpressionBuilder().attribute(FabricConstants.ATTR_EXPIRATION_DATE).toString();
    
    /**
     * Constructor.
     * @param String : assortment Bom component object ID
     */
    public GetPurchaseCostBase(String assortmentBMCDetailId)
    {
        this.assortmentBMCDetailId = assortmentBMCDetailId;
        // A null or empty id skips every lookup, so getResult implementations can see a null
        // objBMCDetail and a null objMaterial.
        if (this.assortmentBMCDetailId != null && this.assortmentBMCDetailId.length() > 0)
        {
            objBMCDetail = new SurrogateObject(this.assortmentBMCDetailId);
            initMaterialNColor();
        }
    }
    
    /**
     * Constructor.
     * @param SurrogateObject : assortment Bom component SurrogateObject
     */
    public GetPurchaseCostBase(SurrogateObject o)
    {
        // Delegates by id, so the passed object is not kept; a new SurrogateObject is built from
        // its id.
        this(o.getObjectId());
    }
    
    /**
     * initialize material and color by given Assortment BMC detail object
     */
    private void initMaterialNColor()
    {
        String materialIdExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();
        String ccaIdExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().frommid(AAConstants.REL_SELECTED_CHOICE).id().toString();
        // All three paths start with the component-relationship prefix; the color path goes
        // through the selected-choice hop and then the precise-choice hop before taking the target
        // id.
        String colorIdExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
                .torel()
                .frommid(AAConstants.REL_SELECTED_CHOICE)
                .frommid(AAConstants.REL_PRECISE_CHOICE)
                .to()
                .id()
                .toString();
        
        List selects = new ArrayList();
        selects.add(materialIdExpr);
        selects.add(ccaIdExpr);
        selects.add(colorIdExpr);
        // One getData call fetches all three values, which are read back using the same expression
        // strings as keys.
        Map data = objBMCDetail.getData(selects);
        String materialId = (String) data.get(materialIdExpr);
        String ccaId = (String) data.get(ccaIdExpr);
        String colorId = (String) data.get(colorIdExpr);
        // Created even when materialId is null or empty, unlike the two optional objects below.
        objMaterial = new SurrogateObject(materialId);
        if (ccaId != null && ccaId.length() > 0)
        {
            objCCA = new SurrogateRelationship(ccaId);
        }
        if (colorId != null && colorId.length() > 0)
        {
            objColorPrintTrimSize = new SurrogateObject(colorId);
        }
    }
    
    /**
     * return result.
     */
    public abstract String getResult();
    
    /**
     * return true if current date between Effective Date and Expiration Date.
     * @param effectiveDate String : effective date string
     * @param expirationDate String : expiration date string
     * @return true flag indicate if expirationDate is feasible
     */
    protected boolean isValidDate(String effectiveDate, String expirationDate)
    {
        // Parses today and both bounds; a bound that does not match this format throws
        // ParseException, which is caught below.
        MatrixDateFormat dateFormat = new MatrixDateFormat(Locale.US);
        try
        {
            MatrixDateFormat dateFormatNoTime = new MatrixDateFormat();
            // Today is formatted by one MatrixDateFormat and then parsed by the Locale.US one, so
            // today and both bounds are compared as values from the same parser.
            String currentDate = dateFormatNoTime.formatCurrentDate();
            Date current = dateFormat.parse(currentDate);
            
            // Empty bounds are open. With no dates the row is always valid; with only an
            // expiration, today must be before it; with only an effective date, today must be
            // after it. Comparisons are strict, so a bound equal to today's parsed value fails.
            if (effectiveDate == null || effectiveDate.length() == 0)
            {
                if (expirationDate == null || expirationDate.length() == 0)
                {
                    return true;
                }
                else
                {
                    Date expiration = dateFormat.parse(expirationDate);
                    return (current.before(expiration));
                }
            }
            else
            {
                if (expirationDate == null || expirationDate.length() == 0)
                {
                    Date effective = dateFormat.parse(effectiveDate);
                    return (current.after(effective));
                }
                else
                {
                    Date effective = dateFormat.parse(effectiveDate);
                    Date expiration = dateFormat.parse(expirationDate);
                    return (current.after(effective) && current.before(expiration));
                }
            }
        }
        catch (ParseException e)
        {
            // Logged and returned as not valid, so postProcessResult skips the row instead of
            // failing.
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
            return false;
        }
    }
    
    /**
     * return trade term and cost type filter condition
     * @return String condition value. 
     */
    protected String getTradeTermCostTypeFilterCondition()
    {
        FilterCondition tradeTermFilterCondition = new FilterCondition(new ExpressionBuilder().attribute(AOConstants.ATTR_TRADE_TERMS), ConditionOperator.EQUAL, "FOB");
        FilterCondition costTypeFilterCondition = new FilterCondition(new ExpressionBuilder().attribute(SUCConstants.ATTR_COST_TYPE), ConditionOperator.EQUAL, "Bulk");
        FilterCondition filterCondition = new FilterCondition();
        // NONE joins the first condition because nothing comes before it; AND then adds the Bulk
        // cost-type test.
        filterCondition.addCondition(LogicalOperator.NONE, tradeTermFilterCondition);
        filterCondition.addCondition(LogicalOperator.AND, costTypeFilterCondition);
        return filterCondition.toString();
    }
    
    /**
     * return rel exprs, override it if need
     * @return List<String>
     */
    protected List<String> getRelSelects()
    {
        // Overriders should keep these three keys, because postProcessResult reads them from every
        // row map.
        List<String> relSelects = new ArrayList<String>();
        relSelects.add(attrPurchaseCostExpr);
        relSelects.add(attrEffectiveDateFromExpr);
        relSelects.add(attrExpirationDateExpr);
        return relSelects;
    }
    
    /**
     * return the highest Purchase Cost among the results whose
     * current date lies between Effective Date From and Expiration Date
     * @param List<Map> relResultList
     * @return String
     */
    protected String postProcessResult(List<Map> relResultList)
    {
        // An empty string is returned only for a null or empty list; a non-empty list with no
        // valid row yields "0".
        String purchaseCost = "";
        try
        {
            if (relResultList != null && relResultList.size() > 0)
            {
                // Starting at zero means only positive costs can replace it. For example, valid
                // rows "12.5" and "9" plus an expired "15" give "12.5".
                BigDecimal purchaseCostToCheck = BigDecimal.ZERO;
                for (Map relResult : relResultList)
                {
                    String purchaseCostVal = (String) relResult.get(attrPurchaseCostExpr);
                    String effectiveDateFrom = (String) relResult.get(attrEffectiveDateFromExpr);
                    String expirationDate = (String) relResult.get(attrExpirationDateExpr);
                    if (isValidDate(effectiveDateFrom, expirationDate))
                    {
                        // A null or non-numeric cost on a valid row throws here; the exception is
                        // logged and rethrown unchanged.
                        BigDecimal purchaseCostTmp = new BigDecimal(purchaseCostVal);
                        if (purchaseCostTmp.compareTo(purchaseCostToCheck) > 0)
                        {
                            purchaseCostToCheck = purchaseCostTmp;
                        }
                    }
                }
                // toPlainString avoids exponent notation, so a cost stored as "1E+3" is returned
                // as "1000".
                purchaseCost = purchaseCostToCheck.toPlainString();
            }
        }
        catch (RuntimeException e)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
            throw (e);
        }
        catch (Exception e)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
            // Any other exception is logged and then wrapped in FrameworkException.
            throw new FrameworkException(e);
        }
        return purchaseCost;
    }
}
