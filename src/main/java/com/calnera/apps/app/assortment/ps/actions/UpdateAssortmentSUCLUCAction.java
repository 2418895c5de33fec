package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Class UpdateAssortmentSUCLUCAction is invoked by trigger
 * program from the SUC and LUC relationship connect or disconnect action.
 * This action will update the SUC/LUC on the Assortment SubProducts related
 * to the connected SUC/LUC.
 *
 */
public class UpdateAssortmentSUCLUCAction implements BusinessProcessAction {
    /**
     * Compared case-insensitively with eventName; any other value, including null, takes the
     * connect/update branch.
     */
    private static final String DELETE_EVENT = "delete";
    private String assortmentId = null;
    private String sucLUCId = null;
    private String sucLUCRelName = null;
    private String eventName = null;
    /**
     * Defaults to true and is passed unchanged to each sub-product update. Per the setter's
     * contract, it is set false to prevent a recursive trigger.
     */
    private boolean updateSUC = true;
    private String eventOnRelName = null;

    /**
     * Gets the RelationShip name on which SUC/LUC connect or disconnect
     * event triggered.
     *
     * @return the event on rel name
     */
    public String getEventOnRelName() {
        return eventOnRelName;
    }

    /**
     * Sets the RelationShip name on which SUC/LUC connect or disconnect
     * event triggered.
     *
     * @param eventOnRelName the event on rel name
     */
    public void setEventOnRelName(String eventOnRelName) {
        this.eventOnRelName = eventOnRelName;
    }

    /**
     * Gets the event name to identify whether it is connect or disconnect
     * event.
     *
     * @return the event name
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Checks if will update AssortmentSubProduct suc to avoid any recursive
     * trigger call.
     *
     * @return true if need to update AssortmentSubProduct suc.
     */
    public boolean isUpdateSUC() {
        return updateSUC;
    }

    /**
     * Sets the value to identify that whether to update AssortmentSubProduct
     * suc or not to avoid recursive trigger call.
     *
     * @param updateSUC True if need to update the Assortment SUC.
     */
    public void setUpdateSUC(boolean updateSUC) {
        this.updateSUC = updateSUC;
    }

    /**
     * Sets the event name to identify whether it is connect or disconnect
     * event.
     *
     * @param eventName Name of the event.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Gets the assortment id to which the SUC/LUC event is connected to.
     *
     * @return the assortment id
     */
    public String getAssortmentId() {
         return assortmentId;
    }

    /**
     * Sets the assortment Id to which the SUC/LUC event is connected to.
     *
     * @param assortmentId the new assortment id
     */
    public void setAssortmentId(String assortmentId) {
        this.assortmentId = assortmentId;
    }

    /**
     * Gets the suc/luc id which has been connected or disconnected
     * from assortment.
     *
     * @return The oid of SUC/LUC which has been connected or disconnected
     *  from assortment.
     */
    public String getSucLUCId() {
        return sucLUCId;
    }

    /**
     * Sets the suc/luc id which has either connected or disconnected
     * from assortment.
     *
     * @param sucLUCId the suc luc id
     */
    public void setSucLUCId(String sucLUCId) {
        this.sucLUCId = sucLUCId;
    }

    /**
     * Gets the suc/luc connected rel name.
     *
     * @return The relationship name through which sucLUC connect/disconnect
     *         action triggered.
     */
    public String getSucLUCRelName() {
        return sucLUCRelName;
        }

    /**
     * Sets the suc/luc connected rel name.
     *
     * @param sucLUCRelName the relationship name of the suc/luc connection.
     */
    public void setSucLUCRelName(String sucLUCRelName) {
        this.sucLUCRelName = sucLUCRelName;
    }

    /**
     * For an Assortment with interface type of Assortment Pack or
     * Assortment Set, gets the related Assortment SubProducts and
     * disconnects or updates their SUC/LUC.
     *
     * @return the response
     */
    @Override
    public Response execute() {
        AssortmentObject assortmentObject = new AssortmentObject(assortmentId);

        String SELECT_IS_ASSORTMENTPACK_KIND_OF =
                new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK);

        String SELECT_IS_ASSORTMENTSET_KIND_OF =
                new ExpressionBuilder().interfacekindof(AAConstants.INTERFACE_ASSORTMENT_SET);

        // Reports whether a released assortment order relationship exists; it is read as the
        // released flag.
        String SELECT_RELEASED_ASSORTMENT_ORDER =
                new ExpressionBuilder().from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).toString();

        List<String> selectList = new ArrayList<String>();
        selectList.add("type");
        selectList.add(SELECT_IS_ASSORTMENTPACK_KIND_OF);
        selectList.add(SELECT_IS_ASSORTMENTSET_KIND_OF);
        selectList.add(SELECT_RELEASED_ASSORTMENT_ORDER);

        // get the super data for Assortment
        Map<String,String> assortmentSuperData = new GetSuperData(assortmentObject, selectList).execute();

        // parseBoolean yields false for null, so an assortment lacking either interface is left
        // untouched.
        boolean isAssortmentSet = Boolean.parseBoolean(assortmentSuperData.get(SELECT_IS_ASSORTMENTSET_KIND_OF));
        boolean isAssortmentPack = Boolean.parseBoolean(assortmentSuperData.get(SELECT_IS_ASSORTMENTPACK_KIND_OF));

        if(isAssortmentSet || isAssortmentPack) {
            // Both selects follow the relationship named by sucLUCRelName. The first gives the
            // connected SUC/LUC object id; the second gives the relationship id used for
            // disconnecting.
            String SELECT_MATERIAL_SUPPLIER_ID =
                    new ExpressionBuilder().from( sucLUCRelName ).to().id().toString();

            String SELECT_RELATIONSHIP_REL_ID =
                    new ExpressionBuilder().from( sucLUCRelName ).id().toString();

            List<String> assortSubProdSelectList = new ArrayList<String>();
            assortSubProdSelectList.add( "id" );
            assortSubProdSelectList.add( SELECT_MATERIAL_SUPPLIER_ID );
            assortSubProdSelectList.add( SELECT_RELATIONSHIP_REL_ID );

            // check for whether the assort is released or not
            boolean isAssortmentReleased = Boolean.parseBoolean(assortmentSuperData.get(SELECT_RELEASED_ASSORTMENT_ORDER));

            // check for relevance of SUC or LUC connect/disconnect
            boolean isSupplierFactory = AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST.equals(eventOnRelName) ? true: false;

            // get all the assortment subproducts
            List<Map<String,String>> assortSubProdListData = (List)assortmentObject.getAssortmentSubProduct(assortSubProdSelectList,null);

            if(DELETE_EVENT.equalsIgnoreCase(eventName)) {

                List<String> assortSubProdSupplierIds = new ArrayList<String>();
                // Sub-products with no such relationship are skipped, so only existing connections
                // are collected.
                for (Map<String,String> assortSubProdData : assortSubProdListData) {
                    String assortSUCId =
                            assortSubProdData.get(SELECT_RELATIONSHIP_REL_ID);

                    if(assortSUCId != null && assortSUCId.length() > 0)
                        assortSubProdSupplierIds.add( assortSUCId );
                }

                // All connections are removed in a single call, and the call is skipped when there
                // is nothing to disconnect.
                if(assortSubProdSupplierIds.size() > 0) {
                    SurrogateRelationship.disconnect( assortSubProdSupplierIds.toArray(new String[0]) );
                }

                // Runs after the disconnect. Only unreleased assortment sets are updated, and
                // packs never are on delete.
                if(isSupplierFactory) {
                    for (Map<String,String> assortSubProdData : assortSubProdListData) {
                        String assortSubProdId =
                                assortSubProdData.get("id");

                        AssortmentSubProduct assortSubProduct = new AssortmentSubProduct(assortSubProdId);
                        if(isAssortmentSet) {
                            if(!isAssortmentReleased) {
                                assortSubProduct.updateSupplierFactory(isAssortmentReleased, null);
                            }
                        }
                    }
                }
            } else {
                // Every sub-product gets the event's SUC/LUC id together with the id it is
                // currently connected to, which may be null.
                for (Map<String,String> assortSubProdData : assortSubProdListData) {
                    String assortSubProdId =
                            assortSubProdData.get("id");
                    String sucId =
                            assortSubProdData.get(SELECT_MATERIAL_SUPPLIER_ID);

                    AssortmentSubProduct assortSubProduct = new AssortmentSubProduct(assortSubProdId);
                    assortSubProduct.updateAssortmentSUCLUCSubProduct(sucLUCId, sucId, false, sucLUCRelName, updateSUC);

                    // On connect, sets are updated whatever their release state, and that state is
                    // passed through.
                    if(isAssortmentSet && isSupplierFactory) {
                        assortSubProduct.updateSupplierFactory(isAssortmentReleased, null);
                    }
                }
            }
        }
        // An empty Response is returned on every path, including when no update happened.
        return new Response();
    }
}
