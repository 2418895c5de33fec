package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Adjusts the Policy, Vault and Owner fields of create forms and fills choice lists and display
 * values of form fields.
 */
public class UIFormCommon extends UIComponent
{
   /**
    * When true, each adjust method replaces the entry one slot after the given index.
    */
   private boolean  indexChanged   = false;

   /**
    * This method is responsible in adjusting the policy.
    *
    * @param context
    * @param requestParams : Map which contains the request parameters
    * @param fieldList : a MapList representing the field from the registered suite values.
    * @param activeFields : the fields to which a new policy field is added
    * @param baseTypeForAdd : the symbolic name of the type to create
    * @param isDataUpdated : true when an existing policy field is adjusted
    * @param policyFieldMap : the existing policy field
    * @param indexForAddedField : the index of the existing field in fieldList
    * @throws FrameworkException.
    */
   public void adjustPolicyField(Context context, HashMap requestParams, MapList fieldList, MapList activeFields, String baseTypeForAdd, boolean isDataUpdated , HashMap policyFieldMap, int indexForAddedField) throws FrameworkException
   {
       MapList policies   = new MapList();
       String languageStr = getValue(requestParams, "languageStr");

       HashMap policyField    = null;
       String typeStr         = PropertyUtil.getSchemaProperty(context, baseTypeForAdd);
       String policyStr       = getValue(requestParams, "policy");

       try
       {
           // An unresolved type leaves the policy list empty.
           if(typeStr != null && !"null".equals(typeStr) && !"".equals(typeStr))
           {
               policies = mxType.getPolicies(context, typeStr,true);
           }

           // A resolved type with no policies cannot be created. An unresolved type skips this
           // check.
           if(policies.size() == 0 && typeStr != null && !"null".equals(typeStr) && !"".equals(typeStr))
           {
               /*   No policy is associated with this type of business object */
               /*   This business object cannot be created.                   */
               throw new FrameworkException(UINavigatorUtil.getI18nString("emxFramework.Create.CannotCreate", "emxFrameworkStringResource", languageStr)+":"+typeStr);
           }
       }
       catch (Exception ex)
       {
           // This also catches the FrameworkException thrown just above, so callers get that one
           // wrapped a second time.
           throw new FrameworkException(ex);
       }

       if (!isDataUpdated)
       {
           String showPolicy =  getValue(requestParams,"showPolicy");
           String policyParm =   getValue(requestParams,"policy");
           //Added to check if parm value is passed
           if(!UIUtil.isNullOrEmpty(policyParm) && "false".equalsIgnoreCase(showPolicy))
           {
               String schemaPolicyParm = PropertyUtil.getSchemaProperty(policyParm);
               MapList policiesList = new MapList();
               if(policies.size() > 1)
               {
                 for(Iterator itrPolicy = policies.iterator(); itrPolicy.hasNext();)
                 {
                     Map policy =  (Map)itrPolicy.next();
                     String policyName = (String) policy.get("name");

                     if(policyName.equalsIgnoreCase(schemaPolicyParm)){
                       policiesList.add(policy);
                     }
                 }
                 // A parameter that matches no policy leaves the list empty, and one match leaves
                 // a single policy. Either way no Policy field is added below.
                 policies = policiesList;
               }
           }

           // A Policy field is added only when there is more than one policy. With a single policy
           // none is shown.
           if (policies != null && !"null".equals(policies) && !"".equals(policies) && policies.size() > 1)
           {
                   policyField = new HashMap();

                   policyField.put("name",               "Policy");
                   policyField.put("expression_businessobject", "policy");
                   policyField.put("label",              "emxFramework.Basic.Policy");

                   modifySetting( policyField, "Registered Suite", "Framework");
                   modifySetting( policyField, "Field Type",       "basic");
                   modifySetting( policyField, "Required",         "true");
                   modifySetting( policyField, "Editable",         "true");
                   modifySetting( policyField, "Admin Type", "Policy");
                   modifySetting( policyField, "Input Type", "combobox");

                   try
                   {
                       populatePolicyList( context , typeStr , policyField , requestParams , policies);
                   }
                   catch(Exception ex){
                       throw new FrameworkException(ex);
                   }
                   activeFields.add(policyField);
           }

       }
       else if (policyFieldMap != null && !"null".equals(policyFieldMap) && !"".equals(policyFieldMap) && policyFieldMap.size() > 0)
       {
           try
           {
               policyField = policyFieldMap;
               String inputTyp       = getSetting(policyField, "Input Type");
               String rangFnc        = getSetting(policyField, "Range Function");
               String rangPgm        = getSetting(policyField, "Range Program");
               String strAdminType   = getSetting(policyField, "Admin Type");

               // A combobox that already names a range program and function keeps its own choices.
               // Only its name is set.
               if(inputTyp != "" && "combobox".equals(inputTyp) && rangFnc != "" && rangPgm != "" )
               {
                   policyField.put("name", "Policy");
               }
               else
               {
                   // Reads the policies again. On failure the list read at the start is kept.
                   try{
                       if(typeStr != null && !"null".equals(typeStr) && !"".equals(typeStr)){
                           policies = mxType.getPolicies(context, typeStr,true);
                       }
                   }
                   catch(Exception ex){
                       // the policies read before are kept
                   }

                   // With one policy the input type is left as defined, but choices and default
                   // are still filled.
                   if(policies.size() > 0)
                   {
                       if(policies.size() > 1)
                       {
                           // more than one policy: offer them in a combo box
                           modifySetting( policyField,    "Input Type",       "combobox");
                       }
                       populatePolicyList( context ,typeStr , policyField , requestParams, policies);
                   }
                   else if(policyStr != null && !"null".equals(policyStr) && !"".equals(policyStr)){
                       // Read-only Policy fields take the alias, editable or unset ones the schema
                       // name. Any other Editable value keeps the raw request value.
                       if(strAdminType != "" && "Policy".equals(strAdminType) && "false".equals(getSetting(policyField, "Editable"))) {
                           policyStr = FrameworkUtil.getAliasForAdmin(context, "policy", policyStr, true);
                       }else if("".equals(getSetting(policyField, "Editable")) || "true".equals(getSetting(policyField, "Editable"))){
                           policyStr = PropertyUtil.getSchemaProperty(context, policyStr);
                       }

                       // If resolution gives nothing, the policy as requested is used.
                       if(policyStr == null || "null".equals(policyStr) || "".equals(policyStr)){
                           policyStr = getValue(requestParams, "policy");
                       }
                       modifySetting( policyField, "Default", policyStr);

                   }

               }
           }
           catch(Exception ex){
               throw new FrameworkException(ex);
           }

       }

       if(isDataUpdated){
           if(indexChanged)    {
               indexForAddedField++;
           }

           // Replaces the entry at the index, which must lie inside fieldList. When no field map
           // was adjusted, policyField is still null and null takes that slot.
           fieldList.remove(indexForAddedField);
           fieldList.add(indexForAddedField, policyField);
       }
   }

   /**
    * Fills the combobox choices from the policies, using schema names as values and translated
    * names as labels. Default becomes the requested policy, or else the first one. Each entry must
    * be a HashMap holding a name.
    */
   public void populatePolicyList( Context context , String typeStr , HashMap policyField , HashMap requestParams , MapList policies) throws Exception
   {
       String defaultPolicyStr = "";
       Iterator itPolicies = policies.iterator();
       HashMap policyInfo  = null;
       String policyName   = "";

       StringList rangeChoices   = new StringList();
       StringList displayChoices = new StringList();
       String strAdminType       = getSetting(policyField, "Admin Type");
       String policyParm =   "";
       int i = 0;

       while( itPolicies.hasNext())
       {
           policyInfo = (HashMap) itPolicies.next();
           policyName = (String) policyInfo.get("name");

           // The first policy in list order becomes the fallback default.
           if(i <= 0){
               defaultPolicyStr =  policyName;
           }

           rangeChoices.add(policyName);
           displayChoices.add (UINavigatorUtil.getAdminI18NString("Policy", policyName, (String) requestParams.get("languageStr")));
           i++;
       }
       policyField.put("field_choices", rangeChoices);
       policyField.put("field_display_choices", displayChoices);
       policyParm            = (String) requestParams.get("policy");
       // resolve the requested policy to its schema name
       if(policyParm != null && !"null".equals(policyParm) && !"".equals(policyParm)){
           policyParm = PropertyUtil.getSchemaProperty(context, policyParm);
           // A name that does not resolve is kept as passed.
           if(policyParm == null || "null".equalsIgnoreCase(policyParm) || "".equals(policyParm)){
               policyParm  = (String) requestParams.get("policy");
           }
       }

       if ( (policyParm != null && !"null".equals(policyParm) && !"".equals(policyParm)) && rangeChoices.contains(policyParm))
       {
           // Membership is tested with the resolved schema name, but the default stores the
           // request value as passed.
           modifySetting( policyField, "Default", (String) requestParams.get("policy"));
       }
       else if (defaultPolicyStr != "")
       {
           // Reached only with at least one policy. An empty list leaves Default unset.
           String strDefaultPolicyStr =  defaultPolicyStr;
           // Read-only Policy fields show the alias, and the schema name stays when no alias is
           // found.
           if(strAdminType != "" && "Policy".equals(strAdminType) && "false".equals(getSetting(policyField, "Editable"))) {
               strDefaultPolicyStr = FrameworkUtil.getAliasForAdmin(context, "policy", strDefaultPolicyStr, true);
           }

           if(strDefaultPolicyStr == null || "null".equals(strDefaultPolicyStr) || "".equals(strDefaultPolicyStr)){
               strDefaultPolicyStr = defaultPolicyStr;
           }

           modifySetting( policyField, "Default", strDefaultPolicyStr);
       }
   }

   /**
    * This method is responsible in adjusting the vault.
    *
    * @param context
    * @param requestParams : Map which contains the request parameters
    * @param vaultFieldMapList : a MapList representing the field from the registered suite values.
    * @param activeFields : the fields to which a new vault field is added
    * @param isDataUpdated : true when an existing vault field is adjusted
    * @param vaultFieldMap : the existing vault field
    * @param indexForAddedField : the index of the existing field in vaultFieldMapList
    */
   public void adjustVaultField(Context context, HashMap requestParams, MapList vaultFieldMapList, MapList activeFields,boolean isDataUpdated , HashMap vaultFieldMap, int indexForAddedField)
   {
       String defaultVault = context.getVault().toString();
       String vaultParm   = getValue(requestParams, "vault");
       // Keeps the value as requested, so the read-only field below appears only when the request
       // named a vault, not for the context default.
       String requestedVault = vaultParm;
       String vaultSchemaName = "";
       // No vault in the request: the context vault is used.
       if(vaultParm == null || "".equals(vaultParm) || "null".equals(vaultParm)){
           vaultParm = defaultVault;
       }
       HashMap vaultField        = null;

       vaultSchemaName = PropertyUtil.getSchemaProperty(context, vaultParm);

       // If the name does not resolve, the value itself serves as schema name.
       if(vaultSchemaName == null || "".equals(vaultSchemaName) || "null".equals(vaultSchemaName)){
               vaultSchemaName = vaultParm;
       }
       String vaultAlisName = vaultSchemaName;

           // A failed alias lookup is ignored, and the schema name is used instead.
           try{
                   vaultAlisName = FrameworkUtil.getAliasForAdmin(context, "vault", vaultSchemaName, true);
               }
               catch (Exception e){
                   //no action to perform if there is any exception.
           }


       if(vaultAlisName == null || "null".equalsIgnoreCase(vaultAlisName) || "".equalsIgnoreCase(vaultAlisName)){
           vaultAlisName = vaultSchemaName;
       }

       // getting the vaultChooser parm to check whether to repalce the Vault Name with
       // the Vault Chooser path.
       String vaultParmChooser = getValue(requestParams, "vaultChooser");
       // A vault chooser field is added only when creating and vaultChooser is true.
       if (!isDataUpdated && vaultParmChooser != null && !"null".equals(vaultParmChooser) && !"".equals(vaultParmChooser) && "true".equalsIgnoreCase(vaultParmChooser))
       {
           vaultField = new HashMap();
           vaultField.put("name",                 "Vault");
           vaultField.put("expression_businessobject",    "vault");
           vaultField.put("label",                "emxFramework.Basic.Vault");

           modifySetting( vaultField, "Registered Suite", "Framework");
           modifySetting( vaultField, "Field Type",       "basic");
           modifySetting( vaultField, "Admin Type",       "Vault");
           modifySetting( vaultField, "Default",          vaultAlisName);

           vaultField.put("range",           "emxVaultChooser.jsp?multiSelect=false");

           modifySetting( vaultField, "Window Height", "500");
           modifySetting( vaultField, "Window Width",  "500");
           modifySetting( vaultField, "Required",      "true");
           modifySetting( vaultField, "Editable",      "true");

           activeFields.add(vaultField);


       } else if (vaultFieldMap != null && !"null".equals(vaultFieldMap) && !"".equals(vaultFieldMap) && vaultFieldMap.size() > 0){
           // This branch does not test isDataUpdated. When a field map is passed without the
           // chooser, that map is adjusted in place and no read-only field is added.
           vaultField = vaultFieldMap;
           String adminTypVault = getSetting(vaultField, "Admin Type");

           // Read-only Vault fields show the alias, all others the schema name.
           if (adminTypVault != "" && "Vault".equals(adminTypVault) && "false".equals(getSetting(vaultField, "Editable"))) {
               modifySetting( vaultField, "Default", vaultAlisName);
           }
           else{
               modifySetting( vaultField, "Default", vaultSchemaName);
           }
           vaultField.put("name",                 "Vault");
       }

       else if (!isDataUpdated && requestedVault != null && !"null".equals(requestedVault) && !"".equals(requestedVault)){
           // Only for an explicitly requested vault; the context vault alone adds no field.
           vaultField = new HashMap();
           vaultField.put("name",                 "Vault");
           vaultField.put("expression_businessobject",    "vault");
           vaultField.put("label",                "emxFramework.Basic.Vault");

           modifySetting( vaultField, "Registered Suite", "Framework");
           modifySetting( vaultField, "Field Type",       "basic");
           modifySetting( vaultField, "Admin Type",       "Vault");
           modifySetting( vaultField, "Default",          vaultAlisName);
           modifySetting( vaultField, "Editable",      "false");
           activeFields.add(vaultField);


       }
       if(isDataUpdated){
           if(indexChanged)    {
               indexForAddedField++;
           }

           // Replaces the entry at the index. When no field map was adjusted, null takes that
           // slot.
           vaultFieldMapList.remove(indexForAddedField);
           vaultFieldMapList.add(indexForAddedField, vaultField);
       }
   }


   /**
    * Adds a read-only Owner field for a requested owner, or fills the default of an existing Owner
    * field. Names resolve to a schema name, falling back to the value as given, and full names
    * fall back to the requested user name.
    */
   public void adjustOwnerField(Context context, HashMap requestParams, MapList ownerFieldMapList, MapList activeFields,boolean isDataUpdated , HashMap ownerFieldMap, int indexForNewField)
   {
       String ownerParm = (String) requestParams.get("owner");
       String ownerParmFullName = "";
       String ownerParmUserName = "";

       HashMap ownerField        = null;

      if(ownerParm != null && !"null".equals(ownerParm) && !"".equals(ownerParm))
       {
           ownerParmUserName = ownerParm;
           ownerParm = PropertyUtil.getSchemaProperty(context, ownerParmUserName);
           if(ownerParm == null || "null".equals(ownerParm) || "".equals(ownerParm)){
               ownerParm = ownerParmUserName;
           }
           try{
               ownerParmFullName = PersonUtil.getFullName(context, ownerParm);
           }
           catch(Exception ex){
               ownerParmFullName = ownerParmUserName;
           }
       }

       if(!isDataUpdated){
           // A new field is added only for a requested owner. It shows the full name and keeps the
           // requested name in userName.
           if(ownerParm != null && !"null".equals(ownerParm) && !"".equals(ownerParm)){
               ownerField = new HashMap();

               ownerField.put("name",                 "Owner");
               ownerField.put("expression_businessobject",    "owner");
               ownerField.put("userName",             ownerParmUserName);
               ownerField.put("label",                "emxFramework.Basic.Owner");

               modifySetting( ownerField, "Registered Suite", "Framework");
               modifySetting( ownerField, "Field Type",       "basic");
               modifySetting( ownerField, "Default",          ownerParmFullName);
               modifySetting( ownerField, "Editable",      "false");
               activeFields.add(ownerField);
           }

       }
       else if (ownerFieldMap != null && ownerFieldMap.size() > 0){
           ownerField = ownerFieldMap;
           if(ownerParm == null || "null".equals(ownerParm) || "".equals(ownerParm)){
               // Without an owner in the request, the current user is used.
               ownerParm = context.getUser();
           }

           String strOwnerForAdd =   getSetting(ownerField, "format");
           String strOwnerEditableForAdd = getSetting(ownerField, "Editable");

           // Only a read-only field with format user shows the full name. Otherwise Default is the
           // resolved user name.
           if(strOwnerForAdd != null && !"null".equals(strOwnerForAdd) && !"".equals(strOwnerForAdd) && strOwnerForAdd.equalsIgnoreCase("user") && "false".equals(strOwnerEditableForAdd)){
               String ownerFullName;
               try{
                   ownerFullName = PersonUtil.getFullName(context, ownerParm);
               }
               catch(Exception ex){
                   // When no owner was requested, ownerParm is the context user but this fallback
                   // is the empty requested name, so Default becomes empty if the lookup fails.
                   ownerFullName = ownerParmUserName;
               }
               modifySetting( ownerField, "Default",          ownerFullName);
           }
           else{
               modifySetting( ownerField, "Default",          ownerParm);
           }
           // Here userName holds the resolved owner, while a new field stores the name as
           // requested.
           ownerField.put("userName", ownerParm);
           ownerField.put("name",                 "Owner");
       }

       if(isDataUpdated){
           if(indexChanged)    {
               indexForNewField++;
           }

           // Same replacement as above; a null ownerField takes the slot when no map was given.
           ownerFieldMapList.remove(indexForNewField);
           ownerFieldMapList.add(indexForNewField, ownerField);
       }
   }

   /**
    * This method is responsible to format the range values in a format used by the rest of the infrastructure.
    * It fills the "field_choices" and "field_display_choices" entries of the field from its range program
    * or from the choices of its attribute.
    *
    * @param context
    * @param requestMap
    * @param field
    * @param lang
    * @throws FrameworkException
    */
   @SuppressWarnings("unchecked")
   public void fillCreateRangeValues(Context context, HashMap requestMap, HashMap field, String lang) throws FrameworkException
   {
       HashMap settingsMap             = null;
       HashMap argsMap                 = null;
       String fieldDataType            = getFieldType(field);
       // setting to switch off the sorting of range values
       String strSortRangeValuesOption = getSetting(field, "Sort Range Values");

       try
       {
           // Only combobox, listbox, radio button and checkbox fields get range values. Other
           // fields are left unchanged.
           if (fieldDataType != null && (isComboBoxField(field)   ||
                   isListBoxField(field)  ||
                   isRadioButtonField(field) ||
                   isCheckBoxField(field)))
           {
               // MULTI-VALUE list
               if (hasProgramRangeHelper(field))
               {
                   String rangePgm   = getSetting(field, "Range Program");
                   String rangeFnc = getSetting(field, "Range Function");
                   String rangeValueList = getSetting(field, "Default");
                   // Both settings are needed. Without them no choices are set, though the sort
                   // type still is.
                   if(rangePgm.length() > 0 && rangeFnc.length() > 0)
                   {
                       argsMap            = new HashMap(5);
                       settingsMap        = new HashMap(6);
                       settingsMap.put("languageStr", lang);

                       argsMap.put("requestMap",               requestMap);
                       argsMap.put("paramMap",                 settingsMap);
                       argsMap.put("fieldMap",                 field);

                       // the JPO returns either a map with "field_choices" and "field_display_choices"
                       // or a plain StringList of choices
                       StringList    choices          = new StringList();
                       StringList    displayChoices   = new StringList();
                       Object result = new Object();
                       try
                       {
                           result  =  JPO.invoke(    context,
                                   rangePgm,
                                   null,
                                   rangeFnc,
                                   JPO.packArgs(argsMap),
                                   Object.class);

                           try{
                               HashMap resultData     = (HashMap)result;
                               // A map lacking either key leaves that entry null on the field.
                               choices                = (StringList)resultData.get("field_choices");
                               displayChoices         = (StringList) resultData.get("field_display_choices");
                           }catch(Exception ex){
                               // A result that is not a HashMap is taken as a plain StringList,
                               // used for both values and labels. Anything else fails this cast
                               // and reaches the outer catch, not the MatrixException handler.
                               choices         = (StringList) result;
                               displayChoices = choices;
                           }

                       } catch ( MatrixException mexc ) {
                           throw new FrameworkException("Unable to invoke Method : " + rangeFnc + " in JPO : "+ rangePgm );
                       }

                       field.put("field_choices",          choices);
                       field.put("field_display_choices",  displayChoices);

                   }
                   // Program ranges sort as strings unless sorting is set to disable.
                   if (!"disable".equalsIgnoreCase(strSortRangeValuesOption)) {
                       field.put("Attribute Sort Type",        "string");
                   }
               }
               else if (isAttributeField(field))
               {
                   String busSelect = "";
                   if(isBusinessObjectExpressionField(field)) {
                       busSelect = getBusinessObjectSelect(field);
                   } else if(isRelationshipExpressionField(field)){
                       busSelect = getRelationshipSelect(field);
                   }
                   String attrName     = getAttrNameFromSelect(busSelect);
                   try
                   {
                       // collect the "!=" range values of the attribute
                       String mqlCommand  = "print attribute $1 select $2 dump $3";
                       // Range entries come back separated by "|". Only those starting with "!= "
                       // are collected.
                       String results = MqlUtil.mqlCommand(context, mqlCommand, new String[] { attrName, "range", "|"
                       });

                       StringList  choices        = new StringList();

                       if(!UIUtil.isNullOrEmpty(results))
                       {
                           // drop the last character of the command output
                           String resultData = results.substring(0, results.length() - 1);

                           StringTokenizer st = new StringTokenizer(resultData, "|");
                           String  token;

                           while (st.hasMoreTokens())
                           {
                               token = st.nextToken();
                               // For tokens "= A" and "!= B", only "B" is kept, the text after the
                               // first three characters.
                               if (token.startsWith("!= "))
                               {
                                   String choice = token.substring(token.indexOf("!= ") + 3);
                                   if(isComboBoxField(field) || isListBoxField(field)){
                                       // Combobox and listbox labels use the key
                                       // emxFramework.Range.<attribute>.<choice> when it yields a
                                       // non-empty text that differs from the choice, ignoring
                                       // case.
                                       String i18nRange = UINavigatorUtil.getI18nString("emxFramework.Range." + attrName + "." + choice, "emxFrameworkStringResource", lang);
                                       if(!"".equals(i18nRange) && i18nRange.length() > 0 && !i18nRange.equalsIgnoreCase(choice)){
                                           choice = i18nRange;
                                       }
                                   }
                                   choices.addElement(choice);
                               }
                           }
                       }

                       AttributeType attr = new AttributeType(attrName);
                       attr.open(context);
                       StringList attributeChoices = attr.getChoices();
                       String attributeDataType = attr.getDataType();
                       attr.close(context);

                       if (!"disable".equalsIgnoreCase(strSortRangeValuesOption)) {
                           // Attribute ranges sort by the attribute's data type.
                           field.put("Attribute Sort Type", attributeDataType);
                       }
                       if (choices.size() > 0)
                       {
                           // Manual choices are stored only when at least one was found.
                           field.put("field_manual_choices", choices);
                       }
                       if (attributeChoices != null)
                       {
                           field.put("field_choices", attributeChoices);

                           // add display range values for attribute admin types
                           if(isAdminTypeAttribute(field)) {
                               // Display labels are set only for admin-type attributes.
                               field.put("field_display_choices", UINavigatorUtil.getAttrRangeI18NStringList(attrName, attributeChoices, lang));
                           }
                       }
                   }
                   catch (Exception exp)
                   {
                           // Any failure, from the MQL call or the attribute lookup, is reported
                           // with the attribute name only.
                           throw new FrameworkException("Unable to retrieve choices for attribute type " + attrName);
                   }
               }
           }
       }
       catch(Exception ex)
       {
               // Exceptions from both branches end up here and are wrapped again, including the
               // FrameworkExceptions thrown inside them, so their message follows this prefix.
               throw new FrameworkException("unable to process the field maps - " + ex.toString());
       }
   }

   /**
    * This method is responsible to format the data based on data type.
    *
    * The translated values of the "field_value" entry are stored as "field_display_value".
    *
    * @param context
    * @param requestParams
    * @param lsField
    * @throws FrameworkException
    */
   public void addAdditionalSettingsCreateData(Context context, HashMap requestParams, Map lsField) throws FrameworkException
   {
       try {
           String languageStr       = (String) requestParams.get("languageStr");
           // field_value must be a StringList. Another type fails the cast and is rethrown.
           StringList SLdisplayData = (StringList)lsField.get("field_value");
           if (SLdisplayData != null && SLdisplayData.size() > 0) {
               // handles hard coded admin types only
               if (isAdminTypeAttribute(lsField)) {
                   // The Admin Type setting holds a symbolic name and is resolved before the
                   // lookup.
                   SLdisplayData = UINavigatorUtil.getAttrRangeI18NStringList(PropertyUtil.getSchemaProperty(context, getSetting(lsField, "Admin Type")), SLdisplayData, languageStr);
               } else if (isAdminTypeDefined(lsField)) {
                   SLdisplayData = UINavigatorUtil.getAdminI18NStringList(getSetting(lsField, "Admin Type"), SLdisplayData, languageStr);

                   if(getSetting(lsField, "Admin Type").equalsIgnoreCase("Policy")){
                       StringList slAdminI18NStringList = UINavigatorUtil.getAdminI18NStringList("Policy", SLdisplayData, languageStr);
                       // For Policy fields the translated values become the choices, and their
                       // translation the display choices.
                       lsField.put("field_choices",          SLdisplayData);
                       lsField.put("field_display_choices",  slAdminI18NStringList);
                   }
               }
           }
           // Always written: a missing field_value stores null, and an empty list is stored
           // untranslated.
           lsField.put("field_display_value", SLdisplayData);
         }
       catch (Exception ex) {
           // Only the message text of the cause is kept.
           throw new FrameworkException(ex.toString());
       }
   }
}
