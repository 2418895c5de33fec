package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.supplier.SupplierExtConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * Query helper - execute the query to retrieve the company receiving and lading port for the specified shipping mode
 * 
 */
public class RetrieveCompanyReceivingLadingPortQuery {

    /**
     * Both ports stay null when prepare returns early or no matching shipping row is found.
     */
    private String ladingPort;
    private String receivingPort;

    private String shipMode;
    private String companyId;
    private String[] capabilities;

    /**
     * Creates the query and runs it at once for the given company, ship mode and capabilities.
     * 
     * @param companyId
     * @param shipMode
     * @param capabilities
     */
    public RetrieveCompanyReceivingLadingPortQuery(String companyId, String shipMode, String... capabilities) {
        // The query runs once, from this constructor. The public setters change the fields
        // afterwards but never rerun it, so the getters keep the first result.
        this.companyId = companyId;
        this.shipMode = shipMode;
        this.capabilities = capabilities;

        prepare();
    }

    private static final String SELECT_ATTR_RECIVING_LADING_EXPR = new ExpressionBuilder().attribute(AOConstants.ATTR_RECEIVING_LADING).toString();
    private static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(AOConstants.ATTR_SHIP_MODE).toString();
    private static final String SELECT_ATTR_POINT_OF_SHIPMENT_EPXR = new ExpressionBuilder().attribute(SupplierConstants.ATTR_POINT_OF_SHIPMENT);

    /**
     * Gets the lading port value
     * 
     * @return the ladingPort the ladingPort to get
     */
    public String getLadingPort() {
        return ladingPort;
    }

    /**
     * Sets the lading port value
     * 
     * @param ladingPort
     *            the ladingPort to set
     */
    @SuppressWarnings("unused")
    private void setLadingPort(String ladingPort) {
        this.ladingPort = ladingPort;
    }

    /**
     * Gets the receiving port value
     * 
     * @return the receivingPort the receivingPort to get
     */
    public String getReceivingPort() {
        return receivingPort;
    }

    /**
     * Sets the receiving port value
     * 
     * @param receivingPort
     *            the receivingPort to set
     */
    @SuppressWarnings("unused")
    private void setReceivingPort(String receivingPort) {
        this.receivingPort = receivingPort;
    }

    /**
     * Gets the shipMode value
     * 
     * @return the shipMode the shipMode to get
     */
    private String getShipMode() {
        return shipMode;
    }

    /**
     * Sets the shipMode value
     * 
     * @param shipMode
     *            the shipMode to set
     */
    @SuppressWarnings("unused")
    public void setShipMode(String shipMode) {
        this.shipMode = shipMode;
    }

    /**
     * Gets the companyId value
     * 
     * @return the companyId the companyId to get
     */
    private String getCompanyId() {
        return companyId;
    }

    /**
     * Sets the companyId value
     * 
     * @param companyId
     *            the companyId to set
     */
    @SuppressWarnings("unused")
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Gets the capabilities value
     * 
     * @return the capabilities the capabilities to get
     */
    @SuppressWarnings("unchecked")
    public String[] getCapabilities() {
        return capabilities;
    }

    /**
     * Sets the capabilities value
     * 
     * @param capabilities
     *            the capabilities to set
     */
    @SuppressWarnings("unused")
    public void setCapabilities(String... capabilities) {
        this.capabilities = capabilities;
    }
    
    /**
     * Skips the query when the company id or ship mode is null or empty, or when the company has
     * none of the listed capabilities.
     */
    @SuppressWarnings("unchecked")
    private void prepare(){
        if(getCompanyId() == null || getCompanyId().length() <= 0 || getShipMode() == null || getShipMode().length() <= 0 || !validCompanyCapabilities()) {
            return;
        }
        
        List<String> selectables = new ArrayList<String>();
        selectables.add(SELECT_ATTR_POINT_OF_SHIPMENT_EPXR);
        selectables.add(SELECT_ATTR_RECIVING_LADING_EXPR);
        selectables.add("id");

        // These literals must match the ones tested in the result loop below, or matching rows
        // would be fetched and then ignored.
        FilterCondition conditionLadingPort = new FilterCondition(SELECT_ATTR_RECIVING_LADING_EXPR, ConditionOperator.EQUAL, "Lading Port");
        FilterCondition conditionReceivingPort = new FilterCondition(SELECT_ATTR_RECIVING_LADING_EXPR, ConditionOperator.EQUAL, "Receiving Port");

        // The intended condition is (Receiving Lading is Lading Port OR Receiving Port) AND ship
        // mode equals the given value. The OR pair is nested as a composite so the AND applies to
        // both port tests.
        FilterCondition conditionLading_Receiving = new FilterCondition();
        FilterCondition compositeCondition = new FilterCondition();

        compositeCondition.addCondition(LogicalOperator.NONE, conditionLadingPort);
        compositeCondition.addCondition(LogicalOperator.OR, conditionReceivingPort);
        compositeCondition.setComposite(true);
        conditionLading_Receiving.addCondition(LogicalOperator.NONE, compositeCondition);

        FilterCondition conditionShipMode = new FilterCondition(SELECT_ATTR_SHIP_MODE_EXPR, ConditionOperator.EQUAL, getShipMode());

        conditionLading_Receiving.addCondition(LogicalOperator.AND, conditionShipMode);

        // Follows one level of factory shipping information relationships out of the company,
        // filtered by the condition built above.
        SurrogateObject company = new SurrogateObject(getCompanyId());

        List<Map<String, String>> factoryShippingInfos = (List<Map<String, String>>) (List) company.getRelatedObjects(AOConstants.REL_FACTORY_SHIPPING_INFORMATION,
                SupplierConstants.TYPE_FACTORY_SHIPPING_INFO, false, true, 1, selectables, null, conditionLading_Receiving.toString(), "", "", "", null);

        // When several rows have the same port type, the last one read wins.
        for(Map<String, String> factoryShipping : factoryShippingInfos) {
            String port = factoryShipping.get(SELECT_ATTR_RECIVING_LADING_EXPR);
            String pointOfShipment = factoryShipping.get(SELECT_ATTR_POINT_OF_SHIPMENT_EPXR);
            if("Receiving Port".equals(port)) {
                this.receivingPort = pointOfShipment;
            }else if("Lading Port".equals(port)) {
                this.ladingPort = pointOfShipment;
            }
        }
    }

    /**
     * Returns true without querying when capabilities is null or empty, or when its first entry is
     * empty. Otherwise, one related process matching any listed name is enough.
     */
    private boolean validCompanyCapabilities() {
        boolean matched = true;

        if(this.capabilities != null && this.capabilities.length > 0 && this.capabilities[0].length() > 0) {
            FilterCondition condition = null;
            List<String> selects = new ArrayList<String>();
            selects.add("id");

            FilterCondition capaCondition = new FilterCondition();

            // The names are joined with OR. For example, capabilities {"A", "B"} build name == A
            // OR name == B.
            int len = this.capabilities.length;
            for(int i = 0; i < len; i++) {
                FilterCondition fc = new FilterCondition("name", ConditionOperator.EQUAL, this.capabilities[i]);
                LogicalOperator operator = i == 0 ? LogicalOperator.NONE : LogicalOperator.OR;
                capaCondition.addCondition(operator, fc);
            }

            SurrogateObject sroCompany = new SurrogateObject(getCompanyId());
            List<?> companyProcess = sroCompany.getRelatedObjects(SupplierConstants.REL_CAPABILITY, SupplierExtConstants.TYPE_PROCESS,
                false, true, 1, selects, null, capaCondition.toString(), "", "", "", null);
            if(companyProcess.size() <= 0) {
                matched = false;
            }
        }

        return matched;
    }
}
