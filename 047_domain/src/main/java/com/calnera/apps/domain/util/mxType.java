package com.calnera.apps.domain.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.AttributeTypeItr;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Vault;
import matrix.util.MatrixException;

/**
 * Helper methods that wrap common MQL print commands, such as reading the attributes of a type
 * (optionally including the multiline property of each attribute) and the policies of a type.
 */

public class mxType
{

    public static final String SEL_ATTRIBUTE_TYPE = "attributeType";
    public static final String SEL_ATTRUBUTE_NAME = "attributeName";
    public static final String SEL_ATTRIBUTE_CHOICES = "attributeChoices";
    public static final String SEL_ATTRIBUTE_MULTILINE = "attributeMultiline";
    public static final String SEL_ATTRIBUTE_VALUE = "attributeValue";
    public static final String SEL_ATTRIBUTE_DEFAULT = "attributeDefault";

    /**
     * Only static helpers, so no instances.
     */
    private mxType()
    {
    }

    /**
     * This method provides the same functionality as "print type <name> select attribute.*"
     * @param context
     * @param sTypeName
     * @return MapList
     * @throws FrameworkException
     */
    @SuppressWarnings({ "rawtypes" })
    public static MapList getAttributes(Context context, String sTypeName) throws FrameworkException
    {
        // Passes false, so the maps carry no multiline key and no per-attribute MQL call is made.
        return  getAttributes(context, sTypeName, false);
    }

    /**
     * This method provides the same functionality as "print type <name> select attribute.*" with some extra functionality
     * For example, if we need to know if an attribute is multiline, we can pass the param bMultiline = true and the
     * method will find the property value and will have an extra attribute in the MapList for each attribute item
     * @param context
     * @param sTypeName
     * @param bMultiline
     * @return MapList
     * @throws FrameworkException
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static MapList getAttributes(Context context, String sTypeName, boolean bMultiline) throws FrameworkException
    {
        {
            HashMap mapItem = null;
            MapList mAttributes = new MapList();


            int iCounter = 0;

            // Keys of each attribute map; these differ from the SEL_ constants above.
            String ATTRIBUTE_NAME = "name";
            String ATTRIBUTE_DESC = "description";
            String ATTRIBUTE_DEFAULT = "default";
            String ATTRIBUTE_CHOICES = "choices";
            String ATTRIBUTE_TYPE = "type";
            String ATTRIBUTE_MULTILINE = "multiline";

            try
            {
                // All reads run inside one transaction that is committed at the end. Any exception
                // aborts it and is rethrown as a FrameworkException.
                ContextUtil.startTransaction(context, false);

                Vault vault = context.getVault();
                BusinessType businessType = new BusinessType(sTypeName, vault);
                businessType.open(context);

                // Scans every business type and keeps only those whose name equals sTypeName
                // exactly. If none match, the returned list is empty.
                BusinessTypeList businessTypeList = BusinessType.getBusinessTypes(context);
                BusinessTypeItr businessTypeItr = new BusinessTypeItr(businessTypeList);
                while (businessTypeItr.next())
                {
                    BusinessType b = (BusinessType) businessTypeItr.obj();
                    String sBusinessType = b.toString();
                    if (sBusinessType.equals(sTypeName))
                    {
                        b.open(context);
                        AttributeTypeList attributeTypeList = b.getAttributeTypes(context);
                        AttributeTypeItr attributeTypeItr = new AttributeTypeItr(attributeTypeList);
                        while (attributeTypeItr.next())
                        {
                            mapItem = new HashMap();
                            AttributeType a = (AttributeType) attributeTypeItr.obj();
                            a.open(context);
                            mapItem.put(ATTRIBUTE_NAME, a.toString());
                            mapItem.put(ATTRIBUTE_TYPE, a.getDataType());
                            mapItem.put(ATTRIBUTE_DESC, a.getDescription());
                            mapItem.put(ATTRIBUTE_DEFAULT, a.getDefaultValue());
                            mapItem.put(ATTRIBUTE_CHOICES, a.getChoices());
                            // The multiline key is present only when bMultiline is true. String
                            // attributes get the raw MQL dump output, and all other data types get
                            // "false".
                            if (bMultiline) {
                                if ("string".equalsIgnoreCase(a.getDataType())) {
                                    mapItem.put(ATTRIBUTE_MULTILINE, MqlUtil.mqlCommand(context, "print attribute '" + a.toString() + "' select multiline dump"));
                                }else{
                                    mapItem.put(ATTRIBUTE_MULTILINE, "false");
                                }
                            }
                            a.close(context);
                            // iCounter always equals the current list size, so this appends
                            // attributes in iterator order.
                            mAttributes.add(iCounter, mapItem);
                            iCounter++;
                        }
                        b.close(context);
                    }
                }

                // Closed only on the success path, after the scan that used its own opened copy of
                // the type.
                businessType.close(context);

                ContextUtil.commitTransaction(context);
            }
            catch (Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
            return mAttributes;
        }
    }

    /**
     * Returns the first policy of the type as built by getPolicies, or null if the type has no policies
     * @param context
     * @param sTypeName
     * @param bIgnorePrevVer
     * @return the first policy map, or null
     * @throws FrameworkException
     */
    @SuppressWarnings({ "rawtypes" })
    public static Map getDefaultPolicy(Context context, String sTypeName, boolean bIgnorePrevVer) throws FrameworkException
    {
        try {
            Map map = null;
            ArrayList policies = getPolicies(context, sTypeName, bIgnorePrevVer);
            // With no policies this returns null. Otherwise it returns whichever policy
            // getPolicies lists first, so that order decides the default.
            if (!policies.isEmpty())
                map = (Map) policies.get(0);
            return map;
        }
        catch (Exception e) {
            // Rewraps the MatrixException from getPolicies so callers see only FrameworkException.
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the policies of the type, each with its name, description, first revision, formats,
     * default format and store
     * @param context
     * @param sTypeName
     * @param bIgnorePrevVer
     * @return MapList with one map per policy
     * @throws MatrixException
     */
    public static MapList getPolicies(Context context, String sTypeName,  boolean bIgnorePrevVer) throws MatrixException {

        MapList mlPolicies = new MapList();
        HashMap hmpPolicy = null;

        // Unlike getAttributes, this starts no transaction of its own and throws MatrixException
        // unwrapped.
        BusinessType businessType = new BusinessType(sTypeName, context.getVault());
        businessType.open(context);

        AbstractList policies = null;
        // The flag picks the source of the policy list: getPoliciesForPerson(context, false) when
        // true, otherwise every policy of the type.
        if (bIgnorePrevVer) {
            policies = businessType.getPoliciesForPerson(context, false);
        }else{
            policies = businessType.getPolicies(context);
        }

        Iterator itrPolicies = policies.iterator();

        while (itrPolicies.hasNext()) {

            Policy policy = (Policy) itrPolicies.next();
            policy.open(context);
            hmpPolicy = new HashMap();
            hmpPolicy.put("name", policy.getName());
            hmpPolicy.put("description", policy.getDescription(context));
            hmpPolicy.put("revision", policy.getFirstInSequence());
            // Each policy costs three extra MQL calls. Multiple values come back separated by "|",
            // so "generic|DOC" becomes the list [generic, DOC].
            String sFormat = MqlUtil.mqlCommand(context, "print Policy '" + policy.getName() + "' select format dump |;");
            String sFormatDefault = MqlUtil.mqlCommand(context, "print Policy '" + policy.getName() + "' select defaultformat dump |;");
            String sStore = MqlUtil.mqlCommand(context, "print Policy '" + policy.getName() + "' select store dump |;");
            hmpPolicy.put("formats", FrameworkUtil.split(sFormat, "|"));
            // The default format and store are kept as raw MQL output strings, not split.
            hmpPolicy.put("defaultFormat", sFormatDefault);
            hmpPolicy.put("store", sStore);
            policy.close(context);
            mlPolicies.add(hmpPolicy);
        }

        businessType.close(context);

        return mlPolicies;
    }

}
