package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jsystem.util.StringUtils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Builds and adjusts the basic create-form fields (Type, Name, Policy, Vault, Owner) from the
 * request parameters.
 */
public class UIFormCommon extends UIComponent
{

    /**
     * Set to true only when adjustNameField inserts the AutoName chooser after an existing Name
     * field, shifting later entries of the field list by one. Each call to adjustNameField resets
     * it first.
     */
    private boolean indexChanged = false;

    /**
     * Creates a dummy form field with a hasAccess of false, no roles and a name of "mxDummy".
     */
    private Map createDummyFormField(Context context){
        Map formField = new HashMap();
        formField.put("roles", new StringList());
        formField.put("name", "mxDummy");
        formField.put("hasAccess", "false");
        return formField;
    }
    /**
     * Adds or adjusts the basic Type, Name, Policy, Vault and Owner fields
     * based on the request parameters and inserts them, followed by a
     * section separator, before the existing fields.
     *
     * @param context the Matrix Context object.
     * @param parameterMap the HashMap containing the parameters for the current
     * request.
     * @param fieldList the list of fields to process.
     *
     * @return String containing the type of the object being created.
     *
     * @throws FrameworkException if the operation fails.
     */
    public String addRequestBasedFields(Context context, HashMap parameterMap,
                                        MapList fieldList) throws FrameworkException
    {

        boolean hasTypeField   = false;
        boolean hasNameField   = false;
        boolean hasPolicyField = false;
        boolean hasVaultField  = false;
        boolean hasOwnerField  = false;
        boolean hasRevisionField = false;

        int typeFieldIndex     = -1;
        int nameFieldIndex     = -1;
        int vaultFieldIndex    = -1;
        int ownerFieldIndex    = -1;
        int policyFieldIndex   = -1;

        HashMap typeField   = null;
        HashMap nameField   = null;
        HashMap policyField = null;
        HashMap vaultField  = null;
        HashMap ownerField  = null;

        String REVISION             = "Revision";
        String SEPARATOR            = "Separator";

        String typeAlias = "";

        try
        {
            if (fieldList != null && fieldList.size() > 0)
            {
                for (int i=0; i < fieldList.size(); i++)
                {
                    HashMap fieldMap = (HashMap) fieldList.get(i);
                    
                    // Stops scanning once every kind has been found.
                    if (hasTypeField && hasNameField && hasPolicyField &&
                        hasVaultField && hasOwnerField && hasRevisionField)
                        break;

                    // The else-if chain lets one field map count as at most one kind, checked in
                    // this order. Only the first field of each kind is taken; later duplicates
                    // stay untouched.
                    if (!hasTypeField && isTypeField(fieldMap))
                    {
                        hasTypeField = true;
                        typeFieldIndex = i;
                        // The copy is adjusted and later written back at the same index, so the
                        // field keeps its position in the form. The HashMap copy is shallow, so
                        // nested values stay shared with the original.
                        typeField = new HashMap(fieldMap);
                    }
                    else if (!hasNameField && isNameField(fieldMap))
                    {
                        hasNameField = true;
                        nameFieldIndex = i;
                        nameField = new HashMap(fieldMap);
                    }
                    else if (!hasPolicyField && isPolicyField(fieldMap))
                    {
                        hasPolicyField = true;
                        policyFieldIndex = i;
                        policyField = new HashMap(fieldMap);
                    }
                    else if( !hasVaultField && isBasicVaultField(fieldMap))
                    {
                        hasVaultField = true;
                        vaultFieldIndex = i;
                        vaultField = new HashMap(fieldMap);
                    }
                    else if( !hasOwnerField && isOwnerField( fieldMap) )
                    {
                        hasOwnerField = true;
                        ownerFieldIndex = i;
                        ownerField = new HashMap(fieldMap);
                    }
                    else if (!hasRevisionField && isBasicRevisionField(fieldMap))
                    {
                        hasRevisionField = true;
                        // The Revision field is renamed in place rather than copied, and no index
                        // is kept for it.
                        fieldMap.put("name", REVISION);
                    }
                }
            }
            // Insert or adjust the Type field.
            MapList basicFieldMapList = new MapList(1);
            // Order matters here: the Type field must be handled first, because its returned alias
            // drives the Name and Policy handling. New fields also enter basicFieldMapList in call
            // order, so they appear as Type, Name (plus chooser), Policy, Vault, Owner.
            typeAlias = adjustTypeField(context, parameterMap, fieldList, basicFieldMapList,
                                        hasTypeField, typeField, typeFieldIndex);

            // Insert the Name fields.
            adjustNameField(context, parameterMap, fieldList, basicFieldMapList,
                            typeAlias, hasNameField, nameField, nameFieldIndex);

            // Insert Policy field.
            adjustPolicyField(context, parameterMap, fieldList, basicFieldMapList,
                              typeAlias, hasPolicyField, policyField, policyFieldIndex);
            //Adjust the Vault Field.
            adjustVaultField(context, parameterMap, fieldList, basicFieldMapList , 
            											hasVaultField, vaultField, vaultFieldIndex );
            //Adjust the Owner Field
            adjustOwnerField(context, parameterMap, fieldList, basicFieldMapList,
                                                            hasOwnerField, ownerField, ownerFieldIndex );     
            // A separator is added only if at least one basic field was created. If all already
            // existed, nothing is put in front of the list.
            if (basicFieldMapList.size() > 0)
            {
                HashMap separatorFieldMap = new HashMap();
                separatorFieldMap.put("name", SEPARATOR);
                separatorFieldMap.put("expression_businessobject", "none");
                separatorFieldMap.put("label", SEPARATOR);
                modifySetting(separatorFieldMap, "Registered Suite", "Framework");
                modifySetting(separatorFieldMap, "Field Type", "Section Separator");

                basicFieldMapList.add(separatorFieldMap);
                basicFieldMapList.trimToSize();
                // Insert the basic field definitions and the separator before the existing fields.
                fieldList.addAll(0, basicFieldMapList);
            }

            // Return the symbolic Name of the object type being created.
            return typeAlias;
        }
        catch(Exception e)
        {
            // Every exception, including runtime ones such as a failed cast of a field entry,
            // leaves as a FrameworkException.
            throw new FrameworkException(e);
        }
    }
    /**
     * Adjusts the Type field based on the request parameters, or creates it
     * when the field list has no Type field.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param requestMap the HashMap containing the parameters for the current request.
     * @param fieldMapList of all fields.
     * @param basicFieldMapList of Type, Name, Policy fields definitions.
     * @param hasTypeField evaluates to true when fieldMapList contains Type field definition.
     * @param typeField container contains Type field definition.
     * @param typeFieldIndex index of the Type field in the fieldMapList.
     *
     * @return the symbolic name of the type.
     *
     * @exception FrameworkException if the operation fails.
     */
    public String adjustTypeField(Context context, HashMap requestMap,
                                  MapList fieldMapList, MapList basicFieldMapList,
                                  boolean hasTypeField, HashMap typeField,
                                  int typeFieldIndex) throws FrameworkException
    {
        String typeValue    = getValue(requestMap, "type");
        String noURLTypeValue = getValue(requestMap, "noURLTypePassed");
        String reloadOpenerValue = getValue(requestMap, "ReloadOpener");
 
        String typeAlias    = "";
        StringList typeChoiceList = new StringList();

        try
        {
            // The literal string "null" is treated like a missing value, as everywhere in this
            // class.
            if (typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
            {
                // Comma-separated types each become a choice; the first one sets typeAlias. For
                // example, "type_A,type_B" gives two choices and the alias of type_A.
                StringList valueList = FrameworkUtil.split(typeValue, ",");
                
                for (int i = 0; i < valueList.size(); i++)
                {
                    String typeName = (String) valueList.get(i);
                    String aliasOfType = typeName;
                    
                    try
                    {
                        // When alias lookup fails or yields null, "null" or empty, the name as
                        // passed is kept.
                        aliasOfType = FrameworkUtil.getAliasForAdmin(context, "type", typeName, true);
                    }
                    catch(Exception ex)
                    {
                        aliasOfType = typeName;
                    }
                    if (aliasOfType == null
                            || "null".equalsIgnoreCase(aliasOfType)
                            || "".equalsIgnoreCase(aliasOfType)) {
                        aliasOfType = typeName;
                    }
                    typeChoiceList.add(i, aliasOfType);
                }
                typeAlias = (String) typeChoiceList.get(0);
                // Only the second piece of the split is resolved; if resolution throws, that raw
                // piece is used.
                if (typeAlias.startsWith("_selectedType:"))
                {
                    String[] strArr = StringUtils.split(typeAlias, "_selectedType:");
                    try
                    {
                        typeAlias = FrameworkUtil.getAliasForAdmin(context, "type", strArr[1], true);
                    }
                    catch(Exception ex)
                    {
                        typeAlias = strArr[1];
                    }
                }
            }
            if (!hasTypeField)
            {
                typeField = new HashMap();
                typeField.put("name", "TypeActual");
                typeField.put("expression_businessobject", "type");
                typeField.put("label", "emxFramework.Basic.Type");
                modifySetting(typeField, "Registered Suite", "Framework");
                modifySetting(typeField, "Field Type", "basic");
                modifySetting(typeField, "Admin Type", "Type");
                modifySetting(typeField, "Input Type", "textbox");

                String isNeedTypeChooser = (String) requestMap.get("typeChooser");
                String rangePrgRef       = "";
                String typeTemp = typeAlias;
                
                try
                {
                    // Maps the alias to the schema name. If this fails or gives nothing, the alias
                    // itself is checked for being abstract.
                    typeTemp = PropertyUtil.getSchemaProperty(context,typeTemp);                    
                }
                catch(Exception ex)
                {
                    // do nothing, lets go with the type alias.
                    typeTemp = typeAlias;
                }
                if (typeTemp == null || "null".equals(typeTemp) || "".equals(typeTemp))
                {
                    typeTemp = typeAlias;
                }

                try
                {
                    // An abstract type is never set as Default; the type chooser is forced
                    // instead. If the check throws, neither the default nor the chooser flag is
                    // set here.
                    if (UINavigatorUtil.isAbstract(typeTemp))
                        isNeedTypeChooser = "true";
                    else
                        modifySetting(typeField, "Default", typeAlias);
                }
                catch(Exception ex)
                {
                    // do nothing.
                }
                if (isNeedTypeChooser != null && !"null".equalsIgnoreCase(isNeedTypeChooser) &&
                    !"".equalsIgnoreCase(isNeedTypeChooser) && "true".equalsIgnoreCase(isNeedTypeChooser))
                {
                    if (typeValue.startsWith("_selectedType:"))
                    {
                        // Drops everything up to and including the first comma, so the
                        // selected-type entry is removed and the other types become the inclusion
                        // list. For example, "_selectedType:type_A,type_B,type_C" becomes
                        // "type_B,type_C". Without a comma, indexOf gives -1 and the whole string
                        // is kept.
                        typeValue = typeValue.substring((typeValue.indexOf(",") + 1));
                    }
                    // The chooser reloads its opener when the request has noURLTypePassed or
                    // ReloadOpener=true.
                    if (UIUtil.isNotNullAndNotEmpty(noURLTypeValue) || "true".equals(reloadOpenerValue)) {
                        rangePrgRef = "emxTypeChooser.jsp?SelectType=single&ReloadOpener=true" +
                            "&SelectAbstractTypes=false&InclusionList=";
                    } else {
                        rangePrgRef = "emxTypeChooser.jsp?SelectType=single&ReloadOpener=false" +
                            "&SelectAbstractTypes=false&InclusionList=";
                    }
                    String strKeyInclusion = (String) requestMap.get("InclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyInclusion))
                        typeValue = typeValue + "," + strKeyInclusion;
                    // For example, typeValue "type_B" with InclusionList "type_C" gives
                    // "...&InclusionList=type_B,type_C".
                    rangePrgRef += (!"".equals(typeValue)) ? typeValue : "";

                    String strKeyExclusion = (String) requestMap.get("ExclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyExclusion))
                        rangePrgRef += "&ExclusionList=" + strKeyExclusion ;
                    
                    typeField.put("range", rangePrgRef);
                    modifySetting(typeField, "Window Height", "500");
                    modifySetting(typeField, "Window Width", "500");
                    modifySetting(typeField, "Required", "true");
                    modifySetting(typeField, "Editable", "true");

                }
                else if (isNeedTypeChooser != null && !"null".equalsIgnoreCase(isNeedTypeChooser) &&
                        !"".equalsIgnoreCase(isNeedTypeChooser) && "true".equalsIgnoreCase(isNeedTypeChooser) ||
                        typeChoiceList.size() <= 1)
                {
                    // The chooser condition is already taken by the branch above, so this is
                    // reached only when at most one type was passed. That single type is then
                    // shown read-only.
                    modifySetting(typeField, "Editable", "false");
                }
                else
                {
                    // Several passed types give a combobox. Choices are deduplicated by resolved
                    // schema name, and the first type's name becomes the Default.
                    StringList actualValue       = new StringList(1);
                    StringList displayValue      = new StringList(1);
                    String defaultValueOfAllType = "";
                    String strKey                = "";
                    String strTemp               = "";
                    int itr                      = 0;

                    for (Iterator temp = typeChoiceList.iterator(); temp.hasNext();)
                    {
                        typeTemp = (String) temp.next();
                        strKey = typeTemp;
                        if (strKey.startsWith("_selectedType:"))
                        {
                            // For example, "_selectedType:type_A" gives the key "type_A".
                            strKey = strKey.substring(strKey.indexOf(":") + 1);
                        }
                        strTemp = PropertyUtil.getSchemaProperty(context, strKey);
                        if (strTemp == null || "null".equals(strTemp) || "".equals(strTemp))
                        {
                            strTemp = strKey;
                        }
                        // itr makes only the first type in the list the Default.
                        if (itr <= 0)
                        {
                            defaultValueOfAllType = strTemp;
                            itr++;
                        }
                        if (strTemp != null && !"null".equals(strTemp) &&
                            !"".equals(strTemp) && !actualValue.contains(strTemp))
                        {
                            actualValue.add(strTemp);
                            displayValue.add(UINavigatorUtil.getAdminI18NString("Type", strTemp,
                                    (String) requestMap.get("languageStr")));
                        }
                    }
                    typeField.put("field_choices", actualValue);
                    typeField.put("field_display_choices", displayValue);
                    modifySetting(typeField, "Input Type", "combobox");
                    modifySetting(typeField, "Default", defaultValueOfAllType);
                }
                // Insert Type field.
                basicFieldMapList.add(typeField);
            }
            else if (typeField != null && typeField.size() > 0)
            {
                String rangePrgRef       = "";
                String typeTemp = "";

                // Read before Default is overwritten below. It is used at the end to derive the
                // alias when the request passes no type.
                String dTypeTemp = getSetting(typeField,"Default");

                String isNeedTypeChooserVal = (String) requestMap.get("typeChooser");

                // A range helper configured on the field takes precedence over the typeChooser
                // request flag, and always gets ReloadOpener=true.
                rangePrgRef = getRangeHelperURL(typeField);
                if(rangePrgRef != null && rangePrgRef.length() > 0)
                {
                   String tmprange = UINavigatorUtil.parseHREF(rangePrgRef,getFieldSuiteKey(typeField));
                   rangePrgRef = tmprange + "&ReloadOpener=true";
                }
                else if (isNeedTypeChooserVal != null && !"null".equalsIgnoreCase(isNeedTypeChooserVal) &&
                         !"".equalsIgnoreCase(isNeedTypeChooserVal) && "true".equalsIgnoreCase(isNeedTypeChooserVal))
                {
                    if(typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
                    {
                      if (typeValue.startsWith("_selectedType:"))
                      {
                          typeValue = typeValue.substring((typeValue.indexOf(",")+1));
                      }
                    }
                    rangePrgRef = "emxTypeChooser.jsp?SelectType=single&ReloadOpener=true" +
                                  "&SelectAbstractTypes=false&InclusionList=";

                    String strKeyInclusion = (String) requestMap.get("InclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyInclusion))
                        typeValue = typeValue + "," + strKeyInclusion;
                    rangePrgRef += (!"".equals(typeValue)) ? typeValue : "";

                    String strKeyExclusion = (String) requestMap.get("ExclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyExclusion))
                        rangePrgRef += "&ExclusionList=" + strKeyExclusion;

                    modifySetting(typeField, "Window Height", "500");
                     modifySetting(typeField, "Window Width", "500");
                }
                // Always written back, so the range is empty when there is neither a helper nor a
                // chooser request.
                typeField.put("range", rangePrgRef);

                String adminValue = getSetting(typeField, "Admin Type");

                typeTemp = typeAlias;
                // When Admin Type is anything but "Type", Default becomes the schema name of the
                // alias if it resolves. Otherwise the alias is used, and only when a type was
                // passed.
                if (adminValue == "" || !"Type".equals(adminValue))
                {
                    typeTemp = PropertyUtil.getSchemaProperty(context,typeTemp);
                    if (typeTemp != null && !"null".equals(typeTemp) && !"".equals(typeTemp))
                    {
                        modifySetting(typeField, "Default", typeTemp);
                    }
                    else if (typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
                    {
                        modifySetting(typeField, "Default", typeAlias);
                    }
                }
                else
                {
                    if (typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
                    {
                        modifySetting(typeField, "Default", typeAlias);
                    }
                }
                // Rename the field to the actual type field.
                typeField.put("name", "TypeActual");

                // With no type in the request, the returned alias comes from the field's own
                // configured Default.
                if ((typeValue == null || "null".equals(typeValue) || "".equals(typeValue)) &&
                    (dTypeTemp != null && !"null".equals(dTypeTemp) && !"".equals(dTypeTemp)))
                {
                    typeAlias = FrameworkUtil.getAliasForAdmin(context, "type", dTypeTemp, true);
                }
            }
            // The adjusted copy replaces the original at the same index, so field order is kept.
            if (hasTypeField)
            {
                fieldMapList.remove(typeFieldIndex);
                fieldMapList.add(typeFieldIndex, typeField);
            }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        // Return the symbolic name of admin type in case of passed alias type.
        return typeAlias;
    }

    
    /**
     * Adjusts the Name field according to the name mode (keyin, autoname or both),
     * or creates it when the field list has no Name field.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param requestMap the HashMap containing the parameters for the current request.
     * @param fieldMapList of all fields.
     * @param basicFieldMapList of Type, Name, Policy fields definitions.
     * @param typeName object type of the being handled.
     * @param hasNameField evaluates to true when fieldMapList contains Name field definition.
     * @param nameField container contains Name field definition.
     * @param nameFieldIndex index of the Name field in the fieldMapList.
     *
     * @exception FrameworkException if the operation fails.
     */
    public void adjustNameField(Context context, HashMap requestMap,
                                MapList fieldMapList, MapList basicFieldMapList,
                                String typeName, boolean hasNameField,
                                HashMap nameField, int nameFieldIndex)
                                throws FrameworkException
    {
        String autoNameMode      = null;
        String autoNameChecked    = null;

        indexChanged = false;

        try
        {
            if (!hasNameField)
            {
                nameField = new HashMap();
                nameField.put("name", "Name");
                nameField.put("expression_businessobject", "name");
                nameField.put("label", "emxFramework.Basic.Name");
                modifySetting(nameField, "Registered Suite", "Framework");
                modifySetting(nameField, "Field Type", "basic");
                modifySetting(nameField, "Required", "true");
                modifySetting(nameField, "Editable", "true");
                modifySetting(nameField, "Validate Type", "Name");
                autoNameMode = (String) requestMap.get("nameField");
                autoNameChecked = getValue(requestMap,"autoNameChecked");
            }
            else if ((nameField != null && !"null".equals(nameField) && !"".equals(nameField)) &&
                     (nameField.size() > 0))
            {
                nameField.put("name", "Name");
                modifySetting(nameField, "Required", "true");
                modifySetting(nameField, "Editable", "true");
                // An existing field takes its mode from the "Name Field" setting, and "AutoName
                // Checked" falls back to the request when unset.
                autoNameMode = getSetting(nameField, "Name Field");
                autoNameChecked = getSetting(nameField,"AutoName Checked");
                if(autoNameChecked == null || "null".equals(autoNameChecked) || "".equals(autoNameChecked)){
                   // fall back to the request parameter
                   autoNameChecked = getValue(requestMap,"autoNameChecked");
                }

            }
            // Assumes 'keyin' mode when there is no choice set for name.
            if (autoNameMode == null || "null".equals(autoNameMode) || "".equals(autoNameMode))
            {
                // The mode falls back to the request's nameField and then to "keyin".
                String temp  = (String) requestMap.get("nameField");

                if (temp != null && !"null".equals(temp) && !"".equals(temp))
                {
                    autoNameMode = temp;
                }
                else
                {
                    autoNameMode = "keyin";
                }
            }
            modifySetting(nameField, "nameMode", autoNameMode);
            //add the autoNameChecked to field Map
            modifySetting(nameField,"AutoName Checked",autoNameChecked);
            
            // In keyin mode an existing field stays where it is and only a new one is added.
            if ("keyin".equalsIgnoreCase(autoNameMode))
            {
                modifySetting(nameField, "Input Type", "textbox");
                if (!hasNameField)
                {
                    basicFieldMapList.add(nameField);
                }
            }
            else
            {
                StringList rangeLabels      = new StringList();
                StringList rangeChoices     = new StringList();
                StringList labelDisplayList = new StringList();
                // Locale used to localize the object generator labels.
                Locale locale    = (Locale)requestMap.get("localeObj");
                HashMap autoNameChooserField = null;
                try
                {
                    modifySetting(nameField, "autoName", UINavigatorUtil
                            .getI18nString("emxFramework.Create.AutoName",
                                    "emxFrameworkStringResource",
                                    (String) requestMap.get("languageStr")));
                    // Any failure here is swallowed. rangeChoices then stays the empty list, or is
                    // null when the map has no ObjectGenList, and both lead to the no-generator
                    // branch.
                    HashMap objGenRevMap = UICache.getObjectGeneratorRevMap(context, typeName);
                    String parentType    = (String) objGenRevMap.get("ParentType");
                    rangeChoices         = (StringList) objGenRevMap.get("ObjectGenList");
                    if (rangeChoices != null)
                    {
                        String strReplace = FrameworkUtil.findAndReplace(parentType, " ", "_");
                        String choicesDisplayList = "";
                        for (int i = 0; i < rangeChoices.size(); i++)
                        {
                            String choices = (String) rangeChoices.get(i);
                            
                            // A choice of the form "X Y" gets a localized label from the key
                            // emxFramework.Type.<ParentType with spaces as
                            // underscores>.Autoname.Y, with X as its argument. For example, parent
                            // type "Part Family" gives "emxFramework.Type.Part_Family.Autoname.Y".
                            // Choices without a space get no label here.
                            if (choices.indexOf(" ") != -1)
                            {
                                String revOrSeqChoice = StringUtils.split(choices, " ")[0];
                                String suffixRev      = StringUtils.split(choices, " ")[1];
                                String keyForDisplay  = "emxFramework.Type." + strReplace + ".Autoname." + suffixRev;
                                String[] strKey      = { revOrSeqChoice };
                                choicesDisplayList = MessageUtil.getMessage(
                                    context, null, keyForDisplay, strKey, null, locale,
                                        "emxFrameworkStringResource");
                                labelDisplayList.add(choicesDisplayList);
                            }
                        }
                    }
                    rangeChoices.trimToSize();
                }
                catch(Exception ex)
                {
                    // do nothing.
                }
                // Generators count as usable only if the list is non-empty and its first entry is
                // non-empty.
                if (rangeChoices != null && !"null".equals(rangeChoices) &&
                    !"".equals(rangeChoices) && rangeChoices.size() >= 1 &&
                    !containsEmptyElements(rangeChoices))
                {
                    rangeLabels.addAll(rangeChoices);
                    labelDisplayList.addAll(rangeChoices);
                    try
                    {
                        // With more than one generator, a "not selected" entry is put first, so no
                        // series is preselected.
                        if (rangeChoices.size() > 1)
                        {
                            rangeLabels.add(0, UINavigatorUtil.getI18nString("emxFramework.Create.NotSelected","emxFrameworkStringResource",(String) requestMap.get("")));
                            labelDisplayList.add(0, UINavigatorUtil.getI18nString("emxFramework.Create.NotSelected","emxFrameworkStringResource",(String) requestMap.get("languageStr")));
                        }
                    }
                    catch(Exception ex)
                    {
                        // do nothing.
                    }
                    // In autoname mode the Name field itself becomes the series combobox. In
                    // "both" mode Name stays a textbox and a separate AutoNameSeries combobox is
                    // added.
                    if ("autoname".equalsIgnoreCase(autoNameMode))
                    {
                        nameField.put("field_choices", rangeLabels);
                        nameField.put("field_display_choices", labelDisplayList);
                        modifySetting(nameField, "Required", "true");
                        modifySetting(nameField, "Input Type", "combobox");
                        nameField.put("label", "emxFramework.Create.AutoNameSeries");
                        modifySetting(nameField, "Registered Suite", "Framework");
                    }
                    else // 'both' Case.
                    {
                        modifySetting(nameField, "Input Type", "textbox");
                        autoNameChooserField = new HashMap();
                        autoNameChooserField.put("name", "AutoNameSeries");
                        autoNameChooserField.put("label", "emxFramework.Create.AutoNameSeries");
                        modifySetting(autoNameChooserField, "Registered Suite", "Framework");
                        modifySetting(autoNameChooserField, "Required", "true");
                        modifySetting(autoNameChooserField, "Editable", "true");
                        autoNameChooserField.put("field_choices", rangeLabels);
                        autoNameChooserField.put("field_display_choices", labelDisplayList);
                        modifySetting(autoNameChooserField, "Input Type", "combobox");
                    }
                    // Insert Name field.
                    if (!hasNameField)
                    {
                        basicFieldMapList.add(nameField);
                    }
                }
                else // No object generators available for the type.
                {
                    // Without generators, autoname mode hides the Name field through
                    // hasAccess=false, and "both" mode falls back to a plain textbox. A new field
                    // in any other non-keyin mode is not added at all.
                    if (hasNameField && "autoname".equalsIgnoreCase(autoNameMode))
                    {
                        nameField.put("hasAccess", "false");
                    }
                    if (!hasNameField && "autoname".equalsIgnoreCase(autoNameMode))
                    {
                        basicFieldMapList.add(nameField);
                        nameField.put("hasAccess", "false");
                    }
                    if ("both".equalsIgnoreCase(autoNameMode))
                    {
                        if (!hasNameField)
                        {
                            basicFieldMapList.add(nameField);
                        }
                    }
                }
                // Insert AutoName Chooser field.
                if (autoNameChooserField != null && !hasNameField)
                {
                    // A new chooser follows the new Name field in the basic list.
                    basicFieldMapList.add(autoNameChooserField);
                }
                else if (autoNameChooserField != null && hasNameField)
                {
                    // Inserting right after the Name field leaves nameFieldIndex pointing at the
                    // Name field, so the replacement below still hits the right entry. Every entry
                    // after it moves down by one, which indexChanged records, while the Policy,
                    // Vault and Owner indices were captured before this shift.
                    fieldMapList.add(nameFieldIndex + 1, autoNameChooserField);
                    indexChanged = true;
                }
            }
            // The adjusted Name field replaces the original at its old index.
            if (hasNameField)
            {
                fieldMapList.remove(nameFieldIndex);
                fieldMapList.add(nameFieldIndex, nameField);
            }
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    
    /**
     * Checks whether the given string list is empty or starts with an
     * empty string; only the first element is looked at.
     *
     * @param strList list containing string values.
     *
     * @return true when the list is empty or its first element is empty.
     */
    private boolean containsEmptyElements(StringList strList)
    {
        // Only the first element is checked; a list with a later empty entry still counts as
        // non-empty.
        boolean emptyElementList = true;
        int i = 0;
 
        if (i < strList.size() && !"".equals(strList.get(i)))
        {
            emptyElementList = false;
        }
        return emptyElementList;
    }

}
