/*
 * Extends plan-creation post-processing with two optional attribute name and value pairs taken
 * from the form. extractFormValues reads the fields and maps each chosen name through a schema
 * property lookup. The validations, updateValues and getAttributeInfo all rely on these fields, so
 * extraction has to happen first. updateValues applies both pairs after the parent's own updates.
 * getAttributeInfo assembles the attribute groups for the plan: brand always, then division,
 * product type, the two optional attributes and the active default production offices, each added
 * only when non-empty. The two validations add E0011 or E0001 messages to the inherited errors
 * list.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.common.data.share.RetrieveProductionOffice;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.actions.CreatePlanPostProcess;
import com.calnera.apps.app.plan.sourcing.SPStates;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.GenerateAttributeInfoUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class CreateSRCPlanPostProcess extends CreatePlanPostProcess
{

    /** parameters that need to be extracted from the form */
    private String optionalName1 = null;

    private String optionalName2 = null;

    private String optionalValue1 = null;

    private String optionalValue2 = null;

    /**
     * extract values from form
     */
    @Override
    protected void extractFormValues()
    {
        super.extractFormValues();

        optionalName1 = (String)getFormFieldValue("dropdownOptionalAttribute1");
        optionalName2 = (String)getFormFieldValue("dropdownOptionalAttribute2");

        optionalValue1 = (String)getFormFieldValue("OptionalAttribute1");
        optionalValue2 = (String)getFormFieldValue("OptionalAttribute2");
        Context context = RunningState.getContext();
        // From here on the names hold schema property values, not raw dropdown values. Both
        // validations and getAttributeInfo see only the mapped names.
        optionalName1 = PropertyUtil.getSchemaProperty(context, optionalName1);
        optionalName2 = PropertyUtil.getSchemaProperty(context, optionalName2);
    }

    /**
     * update values
     */
    @Override
    protected void updateValues()
    {
        super.updateValues();
        // Pair 1 is applied before pair 2, and both are passed on whether or not they were filled
        // in.
        updatePlannedBy(optionalName1, optionalValue1);
        updatePlannedBy(optionalName2, optionalValue2);
    }

    @Override
    protected List<AttributeInfo[]> getAttributeInfo()
    {
        List<AttributeInfo[]> result = new ArrayList<AttributeInfo[]>();

        // Brand is added without the null or empty check that each later group gets.
        result.add(generateBrandAttributesInfo());

        AttributeInfo[] divisionInfo = generateDivisionAttributesInfo();
        if (divisionInfo != null && divisionInfo.length > 0)
            result.add(divisionInfo);

        // productType is inherited from CreatePlanPostProcess.
        AttributeInfo[] productTypeInfo = generateAttributesInfo(productType, "Product Type");
        if (productTypeInfo != null && productTypeInfo.length > 0)
            result.add(productTypeInfo);

        AttributeInfo[] optionalAtt1Info = generateAttributesInfo(optionalValue1, optionalName1);
        if (optionalAtt1Info != null && optionalAtt1Info.length > 0)
            result.add(optionalAtt1Info);

        AttributeInfo[] optionalAtt2Info = generateAttributesInfo(optionalValue2, optionalName2);
        if (optionalAtt2Info != null && optionalAtt2Info.length > 0)
            result.add(optionalAtt2Info);

        AttributeInfo[] poAttributesInfo = generateDefaultProductionOfficeInfo();
        if (poAttributesInfo != null && poAttributesInfo.length > 0)
            result.add(poAttributesInfo);

        return result;
    }

    /**
     * Queries production offices whose current state equals the Active state and collects each
     * row's "id" into an array for generatePOAttributesInfo. For example, two rows give a
     * two-element id array. With no rows it returns null, which getAttributeInfo skips.
     */
    private AttributeInfo[] generateDefaultProductionOfficeInfo()
    {
        String where = new FilterCondition("current", ConditionOperator.EQUAL,
                SPStates.Active.getState()).toString();
        List<Map<String, String>> defaultPOAList = (List<Map<String, String>>)new RetrieveProductionOffice(
                where, "", "FGPOA")
                .execute();

        int list_size = defaultPOAList.size();
        if (list_size > 0)
        {
            String[] defaultPOIds = new String[list_size];

            for (int index = 0; index < list_size; index++)
            {
                defaultPOIds[index] = defaultPOAList.get(index).get("id");
            }
            GenerateAttributeInfoUtil attInfoUtil = new GenerateAttributeInfoUtil();
            return attInfoUtil.generatePOAttributesInfo(defaultPOIds);
        }
        else
            return null;
    }

    @Override
    protected void validateOptionalAttributeUnique()
    {
        // Fires only when both names are non-empty and match ignoring case, so "Color" and "color"
        // raise E0011. A single blank pair never does.
        if (optionalName1 != null && optionalName1.length() > 0 && optionalName2 != null
                && optionalName2.length() > 0 && optionalName1.equalsIgnoreCase(optionalName2))
        {
            Message error = new Message("E0011", Message.MessageType.ERROR);
            error.setParameter(0, new Message("emxSourcingAccelerator.Common.OptionalAttributes"));
            errors.add(error);
        }
    }

    @Override
    protected void validateOptionalAttributeSelected()
    {
        validateOptionalAttributeSelected(optionalName1, optionalValue1,
                "emxSourcingAccelerator.Common.OptionalAttribute1");
        validateOptionalAttributeSelected(optionalName2, optionalValue2,
                "emxSourcingAccelerator.Common.OptionalAttribute2");
    }

    private void validateOptionalAttributeSelected(String optionalName, String optionalValue,
            String optionalAttrFieldName)
    {
        // Flags a chosen name whose value is null or empty. A value without a name is not
        // reported.
        if (optionalName != null && optionalName.length() > 0
                && (optionalValue == null || optionalValue.length() == 0))
        {
            Message error = new Message("E0001", Message.MessageType.ERROR);
            error.setParameter(0, new Message(optionalAttrFieldName));
            errors.add(error);
        }
    }

    @Override
    protected Message getModuleNameMessage()
    {
        return new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation");
    }

}
