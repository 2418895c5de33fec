package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.actions.SuperTableBusinessProcess;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * Title: ReinstateAOLinesProcess extends SuperTableBusinessProcess This Java Class use to handle
 * the bulk Reinstating Assortment Orders Line
 * </p>
 */
public class ReinstateAOLinesProcess extends SuperTableBusinessProcess {

    /**
     * Constructor
     *
     * @param validObjectIds
     *            - Id list corrosponding to assortmentOrder.
     */
    public ReinstateAOLinesProcess(List<String> validObjectIds) {
        // Only validObjectIds is set here. accessibleObjectIds stays null until its setter is
        // called, and process hands it on as it is.
        this.validObjectIds = validObjectIds;
    }

    /**
     * Id list corrosponding to assortmentOrder.
     */
    private List<String> validObjectIds = null;

    /**
     * List of ids corrosponding to assortment order line which can be accessible.
     */
    private List<String> accessibleObjectIds = null;

    /**
     * Get Accessible Object Ids.
     *
     * @return accessibleObjectIds - List
     */
    public List<String> getAccessibleObjectIds() {
        return accessibleObjectIds;
    }

    /**
     * Sets the accessibleObjectIds.
     *
     * @param accessibleObjectIds
     *            List
     */
    public void setAccessibleObjectIds(List<String> accessibleObjectIds) {
        this.accessibleObjectIds = accessibleObjectIds;

    }

    /**
     * This method Reinstate and calls AssortmentOrder Ordering Lines to Active State
     *
     * @return Response
     */
    @Override
    public Response process() {
        try {

            CurrentAssortmentOrder curAssortmentOrder = new CurrentAssortmentOrder();

            // Validation runs over the valid ids, while the reinstatement below acts on the
            // accessible ids, so the two lists may differ.
            String message = curAssortmentOrder.reinstateOrderingLineValidation(getValidObjectIds());


            // Any non-empty message stops the whole batch, and no line is reinstated.
            if (message != null && message.length() != 0) {

                Message msg = new Message(message);

                Collection msgs = new ArrayList();
                msgs.add(msg);
                // return response with status of stop and the corresponding message
                return new Response(Response.Status.STOP, msgs);

            } else {
                curAssortmentOrder.reinstateAssortmentOrderLines(getAccessibleObjectIds());
                return new Response();
            }

        } catch (Exception ex) {
            // Every exception is logged under the package name and rethrown wrapped in
            // FrameworkException.
            LogUtil.error(this.getClass().getPackage().getName(), ex.toString(), ex);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get Valid ObjectIds
     *
     * @return validObjectIds - List
     */
    public List<String> getValidObjectIds() {
        return validObjectIds;
    }

    /**
     * Sets the validObjectIds.
     *
     * @param validObjectIds
     *            List
     */
    public void setValidObjectIds(List<String> validObjectIds) {
        this.validObjectIds = validObjectIds;
    }

}
