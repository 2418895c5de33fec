/*
 * Renders the supplier purchase-order contact of a bulk material commit as read-only text, in both
 * edit and view mode. The commit is first checked for being its latest revision, which picks one
 * of two select expressions built from the configured relationship or attribute name. On the
 * latest revision the selected value is turned into a person display name; on older revisions the
 * raw attribute value is shown.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;

import org.apache.ecs.ConcreteElement;

/**
 * Get field value
 */
public class GetSupplierPOAContactFieldName extends FormField
{

    /**
     * Relationship walked from the commit, before the primary-contact hop, when the commit is the
     * latest revision; read through its getter when building the select.
     */
    private String relationshipForBMCIsLast = "";

    /**
     * Attribute read from the issued attribute group when the commit is not the latest revision.
     */
    private String attributeForBMCIsNotLast = "";

    /**
     * Editing is not offered, so the editable form falls back to the read-only text.
     */
    protected ConcreteElement renderEditableElement(String objectId, String fieldName)
    {
        return renderReadOnlyElement(objectId, fieldName);
    }

    protected ConcreteElement renderReadOnlyElement(String objectId, String fieldName)
    {
        String supplierPOAContact = "";
        ArrayList selectStmts = new ArrayList();
        selectStmts.add("id");
        BulkMaterialCommit bmc = new BulkMaterialCommit(objectId);
        boolean isLastRevision = bmc.isLastRevision();
        // Latest revision reads the primary contact name, older revisions read the issued attribute
        String select = isLastRevision ? new ExpressionBuilder().from(getRelationshipForBMCIsLast()).to().from(MPOConstants.REL_PRIMARY_CONTACT).to().name().toString() : new ExpressionBuilder().from(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP).to().attribute(getAttributeForBMCIsNotLast());
        // A null result leaves the empty default, so the field renders blank.
        String contactData = bmc.getData(select);
        if (contactData != null)
        {
            supplierPOAContact = contactData;
            try
            {
                if (isLastRevision)
                {
                    // Only the latest-revision path holds a person name to resolve; the
                    // older-revision value is shown unchanged.
                    supplierPOAContact = Person.getDisplayName(RunningState.getContext(), contactData);
                }
            }
            catch (FrameworkException e)
            {
                // A failed name lookup is logged and blanks the field rather than showing the raw
                // name.
                LogUtil.error(BMMConstants.PACKAGE_NAME, e.toString(), e);
                supplierPOAContact = "";
            }
        }

        return new TextElement(supplierPOAContact);
    }

    public String getRelationshipForBMCIsLast()
    {
        return relationshipForBMCIsLast;
    }

    public void setRelationshipForBMCIsLast(String relationshipForBMCIsLast)
    {
        this.relationshipForBMCIsLast = relationshipForBMCIsLast;
    }

    public String getAttributeForBMCIsNotLast()
    {
        return attributeForBMCIsNotLast;
    }

    public void setAttributeForBMCIsNotLast(String attributeForBMCIsNotLast)
    {
        this.attributeForBMCIsNotLast = attributeForBMCIsNotLast;
    }
}
