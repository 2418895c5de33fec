/*
 * Keeps one Selected Size object, linked from the target object, in step with a product, a
 * measurement chart and a size, all inside one transaction. execute runs update through the inner
 * super-user operation. update reads the target's current Selected Size and deletes it when sizes
 * is empty. Otherwise it creates or reuses the Selected Size and swaps a product pack for its root
 * EBOM object. It then links a size scale change timestamp for product sets, or replaces the
 * measurement chart and reference links for other products. It records the size, commits, and
 * sends a notice only when the Selected Size already existed.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TransactionContext;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * A task that returns 0 on every path that completes; failures are thrown instead.
 */
public class UpdateSelectedSizeTask implements Task<Integer> {

    /** The target id. */
    protected String targetId = null;

    /** The mc id. */
    protected String mcId = null;

    /** The product id. */
    protected String productId = null;

    /** The sizes. */
    protected String sizes = null;

    /**
     * Constructor.
     *
     * @param targetId
     *            - Target ID
     * @param productId
     *            - Product ID
     * @param mcId
     *            - MC ID, may be null or empty
     * @param sizes
     *            - Sizes, may be null or empty
     */
    public UpdateSelectedSizeTask(String targetId, String productId, String mcId, String sizes) {
        // Each input is trimmed and a null becomes empty, so update can call length() and
        // equalsIgnoreCase on the fields without null checks.
        this.targetId = targetId == null ? "" : targetId.trim();
        this.productId = productId == null ? "" : productId.trim();
        this.mcId = mcId == null ? "" : mcId.trim();
        this.sizes = sizes == null ? "" : sizes.trim();

        // An MC id of zero or one character is cleared, which matches the length() > 1 test that
        // makes validMC true in update.
        if (this.mcId == null || this.mcId.trim().length() <= 1) {
            this.mcId = "";
        }
    }

    /**
     * Runs the update as super user.
     */
    class InnerUpdater extends AbstractSuperUserOperation {
        /**
         * Delegates to the enclosing task's update; the task's execute runs this class's execute,
         * so the work goes through the AbstractSuperUserOperation base class.
         */
        @Override
        public Object doAction() {
            return UpdateSelectedSizeTask.this.update();
        }
    }

    /**
     * Creates or updates the Selected Size object of the target and its references.
     *
     * @return always 0
     */
    public Integer update() {
        // Declared outside the try so both catch blocks can abort it.
        TransactionContext tx = null;
        try {
            tx = new TransactionContext();
            // All reads and writes below share this transaction; each return inside the try
            // commits or aborts it first.
            tx.startTransaction(true);

            // Does the Selected Size object need to be created
            boolean createSelectedSize = false;

            // Does the Timestamp need to be created
            boolean createTrigger = false;

            // Should the reference to the selected size be created
            boolean createReference = false;

            // Does a Selected Size object have a valid input measurement chart
            boolean validMC = false;

            // Does the user intend on having no measurement chart
            boolean noMCIntended = false;

            // Is the new MC the same as the old MC
            boolean mcUnchanged = false;

            // validMC will be true if the mc id has something
            validMC = mcId.length() > 1 ? true : false;

            // An empty sizes value is read as the wish for no chart. With an existing Selected
            // Size it leads to deletion. Without one, for example sizes "" and no Selected Size
            // yet, the code continues and may create a Selected Size with no size set.
            noMCIntended = sizes.length() == 0 ? true : false;

            String currentMCId = "";

            // expressions...
            String SELECTED_SIZE_REL_EXPR = new ExpressionBuilder()
                    .from(SUCConstants.REL_SELECTED_SIZE)
                    .to()
                    .id()
                    .toString();
            // This list is reused for later queries and is cleared before each reuse.
            List<String> expressions = new ArrayList<>();
            expressions.add(SELECTED_SIZE_REL_EXPR);

            SurrogateObject surrogateProject = new SurrogateObject(targetId);
            SurrogateObject surrogateSelectedSize = null;

            // get the Selected Size
            Map map = surrogateProject.getData(expressions);
            // Null or empty means the target has no Selected Size relationship yet.
            String selectedSizeId = (String) map.get(SELECTED_SIZE_REL_EXPR);
            boolean hasSelectedSize = (selectedSizeId != null && selectedSizeId.length() > 0);

            // Just delete the selected size object and exit...
            if (hasSelectedSize && noMCIntended) {
                // delete
                SurrogateObject.deleteObjects(new String[] {selectedSizeId});
                // The delete path needs no product, commits at once and sends no notice.
                tx.commitTransaction();
                return 0;
            }

            // nothing to do without a product
            if (productId == null || productId.length() == 0) {
                // Nothing has been written yet, so the abort only ends the transaction.
                tx.abortTransaction();
                return 0;
            }

            // determine the kind of product
            SurrogateObject sPHOPId = new SurrogateObject(productId);
            // The pack test runs only when the product is not a set, so at most one of the two
            // flags is true.
            boolean isProductSet = sPHOPId.isKindOf(SUCConstants.TYPE_PRODUCT_SET);
            boolean isProductPack = false;

            if (!isProductSet) {
                isProductPack = sPHOPId.isKindOf(SUCConstants.TYPE_PRODUCT_PACK);
            }

            if (isProductPack) {

                // This selectable is evaluated on each EBOM connection below to find the object
                // that takes the pack's place as the product.
                String ROOT_EBOM_EXPR = new ExpressionBuilder().to().to(DomainConstants.RELATIONSHIP_EBOM).from().id().toString();

                ArrayList objectSelects = new ArrayList();
                objectSelects.add(DomainConstants.SELECT_ID);
                objectSelects.add(ROOT_EBOM_EXPR);
                ArrayList relationshipSelects = new ArrayList();
                relationshipSelects.add("id[connection]");

                // Gets the ids of the EBOM connections reached from the pack through the product
                // EBOM relationship; each one is then read on its own.
                StringList ebomConnections = new DomainObject(sPHOPId.getObjectId()).getInfoList(
                        RunningState.getContext(),
                        new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_PRODUCT_EBOM)
                        .to()
                        .from(DomainConstants.RELATIONSHIP_EBOM)
                        .id().toString());
                MapList ebomRelationships = new MapList();

                for (Iterator itrEbomConnections = ebomConnections.iterator(); itrEbomConnections.hasNext();) {
                    String ebomConnectionId = (String) itrEbomConnections.next();
                    if (!UIUtil.isNullOrEmpty(ebomConnectionId)) {
                        Map rootEBOMMap = new HashMap<>();

                        DomainRelationship ebomConnection = new DomainRelationship(ebomConnectionId);
                        StringList select = new StringList();
                        select.add(DomainConstants.SELECT_ID);
                        select.add(ROOT_EBOM_EXPR);

                        // A value in the returned table may be a StringList or a String; getValue
                        // reduces each to one string, or "" when it is missing.
                        Hashtable rootEBOMInfoTable = ebomConnection.getRelationshipData(RunningState.getContext(), select);

                        rootEBOMMap.put(DomainConstants.SELECT_ID, getValue(rootEBOMInfoTable.get(DomainConstants.SELECT_ID)));
                        rootEBOMMap.put(ROOT_EBOM_EXPR, getValue(rootEBOMInfoTable.get(ROOT_EBOM_EXPR)));

                        ebomRelationships.add(rootEBOMMap);
                    }
                }

                // Only the first connection gathered is used. If there are none, or the first has
                // no root id, the update is aborted.
                if (ebomRelationships != null && ebomRelationships.size() > 0) {
                    Map ebom = (Map) ebomRelationships.get(0);
                    String ebomId = (String) ebom.get(ROOT_EBOM_EXPR);
                    if (ebomId == null || ebomId.length() == 0) {
                        tx.abortTransaction();
                        return 0;
                    }
                    // From here productId and sPHOPId refer to the root EBOM object. isProductSet
                    // is still false, so the measurement chart lookup below queries this object
                    // instead of the pack.
                    productId = ebomId;
                    sPHOPId = new SurrogateObject(productId);
                } else {
                    tx.abortTransaction();
                    return 0;
                }
            }

            // A missing Selected Size is created; if creation returns null, the update aborts
            // before anything is connected.
            if (!hasSelectedSize) {
                // create selected size
                surrogateSelectedSize = SurrogateObjectFactory.getInstance().create("type_SelectedSize",
                        "policy_AttributeGroup", null, null, null, null, null);

                if (surrogateSelectedSize == null) {
                    tx.abortTransaction();
                    return 0;
                }

                selectedSizeId = surrogateSelectedSize.getObjectId();

                // Later steps use this flag to connect the new object to the target, to skip
                // reading a current chart, and to suppress the notice.
                createSelectedSize = true;
            } else {
                surrogateSelectedSize = new SurrogateObject(selectedSizeId);
            }

            // Add the Product Set to the selectedSize object and bypass all the MC checks
            if (isProductSet) {

                // An existing Selected Size is already linked from the target, so only a new one
                // is connected.
                if (createSelectedSize) {
                    surrogateProject.connectTo(SUCConstants.REL_SELECTED_SIZE, surrogateSelectedSize);
                }

                String timestampId = null;

                // The timestamp hangs off the product set; an empty result leads to creating one.
                timestampId = sPHOPId.getData(new ExpressionBuilder().from(SUCConstants.REL_SIZE_SCALE_CHANGE_TIMESTAMP)
                        .to()
                        .id()
                        .toString());

                SurrogateObject surrogateTimestamp = null;

                if (timestampId == null || timestampId.length() == 0) {
                    surrogateTimestamp = SurrogateObjectFactory.getInstance().create("type_SizeScaleChangeTimestamp",
                            "policy_RefreshTimestamp", null, null, null, null, null);

                    if (surrogateTimestamp == null) {
                        tx.abortTransaction();
                        return 0;
                    }

                    timestampId = surrogateTimestamp.getObjectId();

                    createTrigger = true;
                } else {
                    surrogateTimestamp = new SurrogateObject(timestampId);
                }

                // There are three cases. With a new timestamp, both the product and the Selected
                // Size are linked to it. With a new Selected Size and an existing timestamp, only
                // the Selected Size is linked. When both exist, the current reference is compared
                // and relinked if it differs.
                if (createTrigger) {
                    // product to timestamp
                    sPHOPId.connectTo(SUCConstants.REL_SIZE_SCALE_CHANGE_TIMESTAMP, surrogateTimestamp);

                    // selected size to timestamp
                    surrogateSelectedSize.connectTo(SUCConstants.REL_SELECTED_SIZE_REFERENCE, surrogateTimestamp);
                } else if (createSelectedSize) {
                    // selected size to timestamp
                    surrogateSelectedSize.connectTo(
                            SUCConstants.REL_SELECTED_SIZE_REFERENCE,
                            surrogateTimestamp);
                } else {

                    // Both expressions follow the same Selected Size Reference relationship: the
                    // first reads the object at its to end, the second the relationship id.
                    String TIMESTAMP_EXPR = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE_REFERENCE)
                            .to()
                            .id()
                            .toString();

                    String TIMESTAMP_REL_EXPR = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE_REFERENCE)
                            .id()
                            .toString();

                    expressions.clear();
                    expressions.add(TIMESTAMP_EXPR);
                    expressions.add(TIMESTAMP_REL_EXPR);

                    Map relData = surrogateSelectedSize.getData(expressions);

                    String oldTimestampId = (String) relData.get(TIMESTAMP_EXPR);
                    String timestampRelId = (String) relData.get(TIMESTAMP_REL_EXPR);

                    // timestampId is non-null here, so a null oldTimestampId counts as different.
                    // With no reference yet, timestampRelId is null, nothing is disconnected, and
                    // the new link is simply added.
                    if (!timestampId.equalsIgnoreCase(oldTimestampId)) {
                        if (timestampRelId != null) {
                            SurrogateRelationship.disconnect(new String[] {timestampRelId});
                        }

                        surrogateSelectedSize.connectTo(
                                SUCConstants.REL_SELECTED_SIZE_REFERENCE,
                                surrogateTimestamp);
                    }
                }
            } else {
                if (createSelectedSize) {
                    surrogateProject.connectTo(SUCConstants.REL_SELECTED_SIZE, surrogateSelectedSize);
                }

                if (!createSelectedSize) {
                    // A new Selected Size has no chart, so currentMCId stays "" for it.
                    currentMCId = surrogateSelectedSize.getData(new ExpressionBuilder().from(
                            SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART)
                            .to()
                            .id()
                            .toString());
                }

                // mcUnchanged needs validMC, so an empty mcId always counts as a change. For
                // example, mcId "" and currentMCId "" still remove any existing chart and
                // reference links below.
                mcUnchanged = validMC && mcId.equalsIgnoreCase(currentMCId);

                // add the new MC if valid and different
                if (!mcUnchanged) {
                    // detect if a reference has been made for the selected size or if the mc relationship needs to be replaced
                    // if a reference exists then destroy it regardless because it is incorrect

                    String measurementRelExpr = new ExpressionBuilder().from(
                            SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART)
                            .id()
                            .toString();
                    String referenceRelExpr = new ExpressionBuilder().from(
                            SUCConstants.REL_SELECTED_SIZE_REFERENCE)
                            .id().toString();

                    expressions.clear();
                    expressions.add(measurementRelExpr);
                    expressions.add(referenceRelExpr);

                    map = surrogateSelectedSize.getData(expressions);
                    String measurementRelId = (String) map.get(measurementRelExpr);
                    String referenceRelId = (String) map.get(referenceRelExpr);

                    // The array is sized to the non-null ids only, so disconnect gets no null
                    // entry. With only a measurement link present, the length is 1 and index ends
                    // at 1.
                    if (measurementRelId != null || referenceRelId != null) {
                        // remove the relationships
                        String[] relPatternResult = null;

                        if (measurementRelId != null && referenceRelId != null) {
                            relPatternResult = new String[2];
                        } else {
                            relPatternResult = new String[1];
                        }
                        int index = 0;
                        if (measurementRelId != null) {
                            relPatternResult[index++] = measurementRelId;
                        }
                        if (referenceRelId != null) {
                            relPatternResult[index++] = referenceRelId;
                        }

                        SurrogateRelationship.disconnect(relPatternResult);
                    }

                    // Inside the !mcUnchanged branch this test is true exactly when validMC is
                    // true, because a valid id that matched the current one would have made
                    // mcUnchanged true.
                    if (validMC && !mcId.equalsIgnoreCase(currentMCId)) {

                        ArrayList objectSelects = new ArrayList();
                        objectSelects.add(DomainConstants.SELECT_ID);
                        objectSelects.add(DomainConstants.SELECT_NAME);
                        ArrayList relationshipSelects = new ArrayList();
                        relationshipSelects.add("id[connection]");

                        // Limits the related charts to the one whose id equals mcId.
                        String objectWhere = new FilterCondition(DomainConstants.SELECT_ID,
                                ConditionOperator.EQUAL,
                                mcId).toString();
                        
                        // Looks one level along product measurement for the chart. If it is not
                        // linked to the product, the whole update aborts, and that also undoes the
                        // disconnects and any creation done above.
                        List relatedObjects = sPHOPId.getRelatedObjects(
                                SUCConstants.REL_PRODUCT_MEASUREMENT,
                                StyleConstants.TYPE_MEASUREMENT_CHART, false, true, 1, objectSelects, relationshipSelects,
                                objectWhere, "", "", "", null);

                        // find the mc connection between the product and the chart
                        String mcConnectionId = null;

                        if (relatedObjects != null && relatedObjects.size() != 0) {
                            Map relatedInfo = (Map) relatedObjects.get(0);
                            // The id of the product-to-chart relationship, not of the chart, is
                            // kept so the reference can be attached to that relationship.
                            mcConnectionId = (String) relatedInfo.get("id[connection]");
                        } else {
                            // terminate
                            tx.abortTransaction();
                            return 0;
                        }

                        // create the new rel between the mc and the selected size and assign this to the timestamp
                        surrogateSelectedSize.connectTo(SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART, new String[] {mcId});
                        // The product-to-chart connection is wrapped so that a Selected Size
                        // Reference can be added on it with the Selected Size as its from object.
                        SurrogateRelationship aMCRel = new SurrogateRelationship(mcConnectionId);

                        // create the reference referencing product->selectedSize -> measurement chart -> timestamp
                        aMCRel.addFromObject(SUCConstants.REL_SELECTED_SIZE_REFERENCE, surrogateSelectedSize);
                    }
                }
            }

            // set the current size and the relationship to Size
            if (surrogateSelectedSize != null && !UIUtil.isNullOrEmpty(sizes)) {
                // sizes is used as an object id: its name is stored in the current sizes
                // attribute, and the object is also linked through Selected Size Reference. This
                // runs for product sets and other products alike.
                SurrogateObject sizeObject = new SurrogateObject(sizes);
                surrogateSelectedSize.setAttributeValue(SUCConstants.ATTR_CURRENT_SIZES, sizeObject.getName());
                surrogateSelectedSize.connectTo(SUCConstants.REL_SELECTED_SIZE_REFERENCE, new String[] {sizes});
            }

            // The commit comes before the notice, so the notice is issued only after the writes
            // succeed.
            tx.commitTransaction();

            // Only an update to an existing Selected Size raises a notice; the text comes from the
            // string resource bundle in the context's locale.
            if (!createSelectedSize) {
                String notificationMessage = EnoviaResourceBundle.getProperty(
                        RunningState.getContext(),
                        "emxSourcingAcceleratorStringResource",
                        RunningState.getContext().getLocale(),
                        "emxSourcingAccelerator.UpdatedSelectedSize.SUC.RFQ.Message");

                MqlHelper.mqlNotice(
                        RunningState.getContext(),
                        notificationMessage);
            }

        } catch (RuntimeException e) {
            // Runtime exceptions are rethrown unchanged after the abort and log; checked
            // exceptions are wrapped in FrameworkException below.
            if (tx.isTransactionActive()) {
                tx.abortTransaction();
            }
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        } catch (Exception e) {
            if (tx.isTransactionActive()) {
                tx.abortTransaction();
            }
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
        // Success returns the same 0 as the early exits, so callers cannot tell the paths apart by
        // the result.
        return 0;
    }

    /**
     * Returns the value as a string, taking the first element of a StringList.
     *
     * @param obj the value
     * @return the string value, or an empty string
     */
    private String getValue(Object obj) {
        // Null input, or an empty StringList, yields "". A StringList such as ["a","b"] yields its
        // first element, "a". Any other non-null value is cast to String.
        String retVal = "";
        if (obj != null) {
            if (obj instanceof StringList) {
                StringList sList = (StringList) obj;
                if (sList.size() > 0) {
                    retVal = (String) sList.get(0);
                }
            } else {
                retVal = (String) obj;
            }
        }
        return retVal;
    }

    @Override
    public Integer execute() {
        // The result of update comes back from the super-user operation as an Object and is cast
        // back to Integer.
        return (Integer) new InnerUpdater().execute();
    }

}
