/*
 * Builds a set-level SUC from the SUCs of its sub-products. It reads the request parameters and
 * loads sourcing values from the primary sub-product: country of import, trade term, point of
 * shipment and currency, plus the supplier, facility and production office ids. These values, the
 * sub SUC ids, the size and the customer choices are then handed to SUCPackSet.createPackSetSUC.
 * If the request's parent object is a BOM variant, the variant becomes the spec id and the parent
 * is replaced by the object at the variant's from end. Any exception is logged and turned into a
 * result map that carries the message and an abort action.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateSetSUCFromSubProductSUCsTask implements Task<HashMap>
{

    /**
     * Request-map keys for the comma-separated customer choices, the primary sub-product id and
     * the sub SUC ids.
     */
    private static final String CUSTOMER_CHOICES = "CustomerChoices";
    private static final String PRIMARY_SUB_PRODUCT = "PrimarySubProduct";
    private static final String SUC_IDS = "sucIds";
    /**
     * Supplies both the param map, which holds the set SUC id, and the request map, which holds
     * every other input.
     */
    private ProgramMap programMap = null;

    private static final String SIZE = ApparelSourcingDomainConstants.ATTR_SIZE;

    /**
     * The class constructor
     * 
     * @param programMap
     *            the program map passed into the method
     */
    public CreateSetSUCFromSubProductSUCsTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * The method is to access the context object and return a HashMap
     * 
     * @return HashMap
     */
    public HashMap execute()
    {
        // The SUCPackSet is built on the param map's object id, while the parent comes from the
        // request map's object id.
        String setSucId = this.programMap.getParamMap().getObjectId();
        RequestMap requestMap = this.programMap.getRequestMap();
        String parentId = requestMap.getObjectId();
        String customer = (String) requestMap.get(CUSTOMER_CHOICES);
        String size = (String) requestMap.get(SIZE);
        // The sub SUC ids stay one unparsed string and are handed to createPackSetSUC as they are.
        String subSucIds = (String) requestMap.get(SUC_IDS);
        String primarySubProduct = (String) requestMap.get(PRIMARY_SUB_PRODUCT);
        // Every exception path replaces this with an abort map, so it stays null only if
        // createPackSetSUC itself returns null.
        HashMap result = null;
        try
        {
            SUCPackSet bo = new SUCPackSet(setSucId);
            ExpressionBuilder countryExpr = new ExpressionBuilder();
            // Each select expression string serves twice: as the select passed to getData and as
            // the key for reading the returned map.
            String countryOfImportKey = countryExpr.attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT);
            ExpressionBuilder tradeTermExpr = new ExpressionBuilder();
            String tradeTermKey = tradeTermExpr.attribute(SUCConstants.ATTR_TRADE_TERM);
            ExpressionBuilder pointOfShipmentExpr = new ExpressionBuilder();
            String pointOfShipmentKey = pointOfShipmentExpr.attribute(SUCConstants.ATTR_POINT_OF_SHIPMENT);
            ExpressionBuilder currencyExpr = new ExpressionBuilder();
            String currencyKey = currencyExpr.attribute(SUCConstants.ATTR_CURRENCY);
            // These three expressions select the id at the to end of relationships leaving the
            // primary sub-product, so the values read back are object ids rather than names.
            String supplier = new ExpressionBuilder().from(SUCConstants.REL_FG_SUPPLIER).to().id().toString();
            String facility = new ExpressionBuilder().from(SUCConstants.REL_FG_FACILITY).to().id().toString();
            String productionOffice = new ExpressionBuilder().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id()
                    .toString();

            // Only the primary sub-product supplies the copied values; the other sub SUCs take
            // part only through subSucIds.
            SurrogateObject firstSucObj = new SurrogateObject(primarySubProduct);
            ArrayList infoSelect = new ArrayList();

            infoSelect.add(countryOfImportKey);
            infoSelect.add(tradeTermKey);
            infoSelect.add(pointOfShipmentKey);
            infoSelect.add(currencyKey);

            infoSelect.add(supplier);
            infoSelect.add(facility);
            infoSelect.add(productionOffice);
            // A single getData call fetches all seven selects at once.
            Map dataFirstSUC = firstSucObj.getData(infoSelect);

            String countryOfImport = (String) dataFirstSUC.get(countryOfImportKey);
            String tradeTerm = (String) dataFirstSUC.get(tradeTermKey);
            String pointOfShipment = (String) dataFirstSUC.get(pointOfShipmentKey);
            String currency = (String) dataFirstSUC.get(currencyKey);
            // The map handed on is keyed by the bare attribute constants, not by the select
            // expressions used to read them.
            HashMap data = new HashMap();
            data.put(SUCConstants.ATTR_COUNTRY_OF_IMPORT, countryOfImport);
            data.put(SUCConstants.ATTR_TRADE_TERM, tradeTerm);
            data.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
            data.put(SUCConstants.ATTR_CURRENCY, currency);

            String supplierId = (String) dataFirstSUC.get(supplier);
            String facilityId = (String) dataFirstSUC.get(facility);
            String productionOfficeId = (String) dataFirstSUC.get(productionOffice);

            // Stays empty unless the parent turns out to be a BOM variant.
            String specOid = "";
            DomainObject parentObject = new DomainObject(parentId);
            String parentType = parentObject.getInfo(RunningState.getContext(), "type");
            // isNullOrEmpty runs first, so a missing type never reaches equalsIgnoreCase.
            if (!UIUtil.isNullOrEmpty(parentType) && parentType.equalsIgnoreCase(ApparelDomainConstants.TYPE_BOM_VARIANT))
            {
                specOid = parentId;
                // For example, if variant V hangs from object P, specOid becomes V and parentId
                // becomes P, so the set SUC is created under P.
                parentId = new DomainObject(parentId).getInfo(RunningState.getContext(),
                        new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().id().toString());
            }
            String[] customerArray = null;
            // A null or empty value leaves customerArray null. "A,B" becomes {"A","B"}, and
            // because nothing is trimmed, "A, B" yields " B".
            if(customer != null && customer.length() > 0){
            	customerArray = customer.split(",");
            }
            result = bo.createPackSetSUC(data, parentId, supplierId, facilityId, productionOfficeId, subSucIds, primarySubProduct,
                size, true, null, specOid, customerArray);
        }
        catch (Exception e)
        {
            LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
            result = new HashMap();
            result.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, e.toString());
            // Callers read the Action key; abort together with the message tells them creation
            // failed.
            result.put("Action", "abort");
        }
        return result;
    }
}
