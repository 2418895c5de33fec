package com.calnera.apps.engineering;

import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.parameterization.IParameterization;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartFamilyService;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartService;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.util.StringList;

/**
 * Most state this class reads (name, series, type, policy, relAttr, typeAttr, childNodeList,
 * fnMap, rdMap, errorDescription, highlightColumns, impFile) is inherited from ImportItem; the
 * fields below add the EBOM-specific values copied out of those maps.
 */
public class ENCBOMImportItem extends ImportItem {

    public StringList    errorList            = new StringList();
    public String        Quantity;
    public String        findNumber;
    public String        componentLocation;

    public String        uom;
    public String        uomType;

    public String        referenceDesignator;
    /**
     * Filled by validateFNAndRDBasedOnPropertySetting with the expanded designators of this row,
     * so "R1-R3,R5" becomes R1, R2, R3, R5; it is replaced by a new list on each call where a
     * reference designator is present.
     */
    public StringList    rdValueList;

    public String        partFamilyId;
    public String        V_Name;

    /**
     * True only when the matched part family's name generator attribute reads "true", ignoring
     * case; validateEBOMStructure uses it to accept a row that has neither a name nor a series.
     */
    private boolean      createPartFromPF     = false;

    /**
     * Select expression for the part family's name-generator attribute, shared by all instances;
     * the same string is used as the key when reading the findObjects result map.
     */
    public static String pfNameGenSel         = DomainObject.getAttributeSelect(DomainObject.ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON);

    public ENCBOMImportItem(Context context, Map objectInfo, ImportFile impFile) throws Exception{
        super(context, objectInfo, impFile);

        // The superclass constructor fills relAttr and typeAttr; when either is null the matching
        // fields here stay null and later checks treat them as empty.
        if(relAttr != null)
        {
            Quantity = (String)relAttr.get(DomainConstants.ATTRIBUTE_QUANTITY);
            findNumber = (String)relAttr.get(DomainConstants.ATTRIBUTE_FIND_NUMBER);
            referenceDesignator = (String)relAttr.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
        }

        if(typeAttr != null)
        {
            uom = (String)typeAttr.get(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE);
            uomType = (String)typeAttr.get(EngineeringConstants.ATTRIBUTE_UOM_TYPE);
            V_Name = (String)typeAttr.get(EngineeringConstants.ATTRIBUTE_V_NAME);
        }

        if(UIUtil.isNotNullAndNotEmpty(partFamily))
        {
            StringList slReturnableList = new StringList("id");
            slReturnableList.addElement(DomainConstants.SELECT_NAME);
            slReturnableList.addElement(pfNameGenSel);

            // The query can return more than one family, so the loop keeps only the first row
            // whose name equals partFamily exactly; if none matches, partFamilyId stays null and
            // createObject builds a standalone part.
            Iterator partFamItr = DomainObject.findObjects(context, DomainConstants.TYPE_PART_FAMILY, partFamily, null, slReturnableList).iterator();

            while(partFamItr.hasNext())
            {
                Map partFamInfo = (Map)partFamItr.next();
                if(partFamily.equals((String)partFamInfo.get(DomainConstants.SELECT_NAME)))
                {
                    partFamilyId = (String)partFamInfo.get("id");
                    createPartFromPF = "true".equalsIgnoreCase((String)partFamInfo.get(pfNameGenSel));
                    break;
                }
            }
        }
    }

    /**
     * The structure check for an EBOM import is the recursive EBOM check below.
     */
    @Override
    public boolean validateStructure(Context context) throws Exception{
        return validateEBOMStructure(context);
    }

    /**
     * Validates this item and, recursively, its child items.
     */
    public boolean validateEBOMStructure(Context context) throws Exception{
        Object o = null;
        boolean isBOMStructureValid = true;
        String objectId = "";
        DomainObject partObj = new DomainObject();
        StringList attrList = new StringList();
        StringList errorMsgList = new StringList();
        String ErrorColumnName = "";
        StringList ErrorColumnList = new StringList();

        // A row with no name and no series can only be named by the part family's generator. If
        // the family was not found, createPartFromPF is still false, so that row is rejected as
        // well.
        if(UIUtil.isNullOrEmpty(name) && UIUtil.isNullOrEmpty(series) && UIUtil.isNotNullAndNotEmpty(partFamily) && !createPartFromPF)
        {
            isBOMStructureValid= false;
            errorDescription.add("emxEngineeringCentral.ImportEBOM.NoNumberGeneratorPartFamily");
        }

        // Per-row checks for a child are run by its parent in the loop below, so the root row
        // itself gets only the part-family check and acts as the scope for uniqueness of its
        // children.
        ArrayList childList = this.childNodeList;
        if(!childList.isEmpty())
        {
            // Only named rows look for an existing part; getObjectId may also resolve the revision
            // as a side effect.
            if(UIUtil.isNotNullAndNotEmpty(name))
            {
                objectId = this.getObjectId();
            }
            attrList.clear();
            errorMsgList.clear();
            // For an existing parent, the find numbers and designators already on its EBOM
            // relationships are seeded into fnMap and rdMap with the marker "0". A child that
            // repeats one of them is then flagged by the uniqueness checks, and the non-ImportItem
            // marker tells those checks that the first holder was not an imported row.
            if(UIUtil.isNotNullAndNotEmpty(objectId))
            {
                this.setObjectId(objectId);
                partObj.setId(objectId);

                this.currentStateName = partObj.getInfo(context, DomainConstants.SELECT_CURRENT);
                this.policy = partObj.getInfo(context, DomainConstants.SELECT_POLICY);

                Iterator itr1 = partObj.getInfoList(context,
                        "from[" + DomainConstants.RELATIONSHIP_EBOM + "].attribute[" + DomainConstants.ATTRIBUTE_FIND_NUMBER + "]")
                        .iterator();
                while(itr1.hasNext())
                {
                    String fnumVal = (String)itr1.next();
                    fnMap.put(fnumVal, "0");
                }

                Iterator rdItr = partObj
                        .getInfoList(
                                context,
                                "from[" + DomainConstants.RELATIONSHIP_EBOM + "].attribute[" + DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
                                        + "]").iterator();
                while(rdItr.hasNext())
                {
                    String rdValue = (String)rdItr.next();
                    if(UIUtil.isNotNullAndNotEmpty(rdValue))
                    {
                        // Stored designators are expanded before seeding, so an existing "R1-R3"
                        // seeds R1, R2 and R3; a child whose whole designator string is "R2" then
                        // collides with it, while "R2,R4" is looked up as one key and does not.
                        StringList rdvaluesList = getRDList(rdValue);
                        Iterator rdItr1 = rdvaluesList.iterator();
                        while(rdItr1.hasNext())
                        {
                            rdMap.put((String)rdItr1.next(), "0");
                        }
                    }
                }
            }

            // Uniqueness within a level is checked only when the import file enables it, and each
            // check looks at this node's direct children only.
            if("true".equalsIgnoreCase(impFile.fnUniqueness))
                isBOMStructureValid = validateUniqueFNWithinLevel(context) && isBOMStructureValid;
            if("true".equalsIgnoreCase(impFile.rdUniqueness))
                isBOMStructureValid = validateUniqueRDWithinLevel(context) && isBOMStructureValid;

            // Each child's check is called first and then ANDed with the running result, so every
            // check runs and records its messages even after an earlier failure; the call to
            // validateEBOMStructure descends one level per child.
            for(int a = 0; a < childList.size(); a++)
            {
                ENCBOMImportItem item = (ENCBOMImportItem)childList.get(a);
                isBOMStructureValid = item.validateFNAndRDBasedOnPropertySetting(context) && isBOMStructureValid ? true : false;
                isBOMStructureValid = item.validateUOMTypeAndUOM(context) && isBOMStructureValid ? true : false;
                isBOMStructureValid = item.validateEBOMStructure(context) && isBOMStructureValid ? true : false;
                isBOMStructureValid = item.validateReleaseProcess(context) && isBOMStructureValid ? true : false;
            }

        }
        return isBOMStructureValid;
    }

    /**
     * Resolves the revision and object id first because the UOM type stored on an existing part,
     * and whether that part already sits under an EBOM, decide whether the imported UOM type may
     * differ.
     */
    public boolean validateUOMTypeAndUOM(Context context) throws Exception{
        if(UIUtil.isNullOrEmpty(this.revision))
        {
            getValidRevision(context);
        }

        if(UIUtil.isNullOrEmpty(this.objectId) && UIUtil.isNotNullAndNotEmpty(type) && UIUtil.isNotNullAndNotEmpty(name) && UIUtil.isNotNullAndNotEmpty(revision))
        {
            // Looked up in the context's vault; when no such object exists, objectId stays empty,
            // strUOMTypeFromDB stays "" and strIsTop stays "False".
            BusinessObject busParent = new BusinessObject(type, name, revision, context.getVault().getName());
            if(busParent.exists(context))
            {
                this.objectId = busParent.getObjectId(context);
            }
        }

        // English locale so the default UOM type and unit resolve to the stored range values
        // whatever the user's language.
        Locale locale = new Locale("en");
        String strUOMTypeFromDB = "";
        String strIsTop ="False";
        if(UIUtil.isNotNullAndNotEmpty(this.objectId))
        {
            StringList attrList = new StringList();
            attrList.add(EngineeringConstants.SELECT_UOM_TYPE);
            // This select yields "True" when the part is already a child in some EBOM, which is
            // what strIsTop holds despite its name.
            attrList.add("to["+EngineeringConstants.RELATIONSHIP_EBOM+"]");
            Map resultMap = DomainObject.newInstance(context,this.objectId).getInfo(context, attrList);
            strUOMTypeFromDB = (String) resultMap.get(EngineeringConstants.SELECT_UOM_TYPE);
            strIsTop = (String) resultMap.get("to["+EngineeringConstants.RELATIONSHIP_EBOM+"]");
        }

        boolean isUOMValidationSuccessfull = true;

        StringList ErrorColumnList = new StringList();
        StringList errorMsgList = new StringList();
        String uomType = this.uomType;
        String uom = this.uom;

        // mapUOM is read as UOM type to list of allowed units, and mapUOMTypesForValues as unit to
        // its UOM type.
        Map mapUOM = EngineeringUtil.getUOM(context);
        StringList slUOMValuesForUOMType = (StringList)mapUOM.get(uomType);

        Map mapUOMTypesForValues = EngineeringUtil.getUOMTypesForValues(context);

        // Missing values are filled in before any check. Both empty gives the Proportion type with
        // EA (each), written to the part and the relationship. A unit alone gives its type from
        // the reverse map. A type alone gives the first unit of its list, e.g. a list [a, b]
        // yields a.
        if(UIUtil.isNullOrEmpty(uom) && UIUtil.isNullOrEmpty(uomType))
        {
            uomType = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale, "emxFramework.Range.UOM_Type.Proportion");
            uom = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale, "emxFramework.Range.Unit_of_Measure.EA_(each)");
            typeAttr.put(EngineeringConstants.ATTRIBUTE_UOM_TYPE,uomType);
            typeAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,uom);
            relAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,uom);
        }

        else if(UIUtil.isNotNullAndNotEmpty(uom) && UIUtil.isNullOrEmpty(uomType))
        {
            uomType = (String)mapUOMTypesForValues.get(uom);
            if(uomType == null)
            {
                // An unknown unit yields an empty type, and the first check below then reports the
                // unit as not existing.
                uomType = "";
            }
            typeAttr.put(EngineeringConstants.ATTRIBUTE_UOM_TYPE,uomType);
        }

        else if(UIUtil.isNotNullAndNotEmpty(uomType) && UIUtil.isNullOrEmpty(uom))
        {
            if(slUOMValuesForUOMType != null && slUOMValuesForUOMType.size() > 0)
            {
                uom = (String)slUOMValuesForUOMType.get(0);
                // The unit is written to the part only when the database holds no UOM type for it,
                // while the relationship always gets it.
                if(UIUtil.isNullOrEmpty(strUOMTypeFromDB))
                {
                    typeAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,uom);
                }
                relAttr.put(DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE,uom);
            }
        }

        // Only the first failing rule is reported, in this order: unknown unit, changed type on a
        // part already used in an EBOM, unknown type, unit not belonging to the type.
        if(!mapUOMTypesForValues.containsKey(uom))
        {
            errorMsgList.add("emxEngineeringCentral.BuildEBOM.UOMDoesNotExists");
            ErrorColumnList.addElement(EngineeringConstants.ATTRIBUTE_UNIT_OF_MEASURE.toLowerCase(context.getLocale()));
            isUOMValidationSuccessfull = false;
        }
        else if(UIUtil.isNotNullAndNotEmpty(strUOMTypeFromDB) && "True".equalsIgnoreCase(strIsTop) && !uomType.equals(strUOMTypeFromDB))
        {
            errorMsgList.add("emxEngineeringCentral.BuildEBOM.UOMTypeCanNotBeModified");
            ErrorColumnList.addElement(EngineeringConstants.ATTRIBUTE_UOM_TYPE.toLowerCase(context.getLocale()));
            isUOMValidationSuccessfull = false;
        }
        else if(!mapUOM.containsKey(uomType))
        {
            errorMsgList.add("emxEngineeringCentral.BuildEBOM.UOMTypeDoesNotExists");
            ErrorColumnList.addElement(EngineeringConstants.ATTRIBUTE_UOM_TYPE.toLowerCase(context.getLocale()));
            isUOMValidationSuccessfull = false;
        }
        else if(slUOMValuesForUOMType!=null && slUOMValuesForUOMType.size()>0 && !slUOMValuesForUOMType.contains(uom))
        {
            errorMsgList.add("emxEngineeringCentral.BuildEBOM.UOMNotMatchingUOMType");
            ErrorColumnList.addElement(EngineeringConstants.ATTRIBUTE_UNIT_OF_MEASURE.toLowerCase(context.getLocale()));
            isUOMValidationSuccessfull = false;
        }

        if(errorMsgList.size() > 0)
        {
            errorDescription.addAll(errorMsgList);
        }
        // Column names are added even when the list is empty, so callers see highlightColumns grow
        // only on failure.
        highlightColumns.addAll(ErrorColumnList);

        return isUOMValidationSuccessfull;
    }

    public boolean validateFNAndRDBasedOnPropertySetting(Context context) throws Exception{
        // With the OR operator, when both find number and reference designator are required,
        // either one alone satisfies the rule.
        boolean isOROperatorPresent = "OR".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.EBOMUniquenessOperator")) ? true : false;

        boolean isFNRDStructValid = true;
        boolean isFNRequiredForImport = true;
        boolean isRDRequiredForImport = true;

        // The per-type setting holds two strings: index 0 says whether a find number is required,
        // index 1 whether a designator is; a type with no entry requires both.
        StringList keyList = (StringList)impFile.propertyFnMap.get(type);

        if(keyList!= null)
        {
            isFNRequiredForImport = "true".equalsIgnoreCase((String)keyList.get(0)) ? true : false;
            isRDRequiredForImport = "true".equalsIgnoreCase((String)keyList.get(1)) ? true : false;
        }

        StringList ErrorColumnList = new StringList();

        int fnflag = 0, rdFlag = 0, qtyFlag = 0, revFlag = 0;

        StringList errorMsgList = new StringList();

        // In AND mode each missing value gets its own message and flag, so an empty find number
        // and an empty designator give two messages.
        if(isFNRequiredForImport && isRDRequiredForImport)
        {
            if(isOROperatorPresent)
            {
                if(UIUtil.isNullOrEmpty(findNumber) && UIUtil.isNullOrEmpty(referenceDesignator))
                {
                    fnflag = 1;
                    rdFlag = 1;
                    errorMsgList.add("emxEngineeringCentral.BuildEBOM.FNAndRDfieldemptypleaseenterAnyOne");
                }
            }
            else
            {
                if(UIUtil.isNullOrEmpty(findNumber))
                {
                    fnflag = 1;
                    errorMsgList.add("emxEngineeringCentral.BuildEBOM.FNfieldisemptypleaseenteranumber");
                }
                if(UIUtil.isNullOrEmpty(referenceDesignator))
                {
                    rdFlag = 1;
                    errorMsgList.add("emxEngineeringCentral.BuildEBOM.RDfieldisemptypleaseenteranumber");
                }
            }
        }
        if(isFNRequiredForImport && !isRDRequiredForImport && UIUtil.isNullOrEmpty(findNumber))
        {
            fnflag = 1;
            errorMsgList.add("emxEngineeringCentral.BuildEBOM.FNfieldisemptypleaseenteranumber");
        }
        if(!isFNRequiredForImport && isRDRequiredForImport && UIUtil.isNullOrEmpty(referenceDesignator))
        {
            rdFlag = 1;
            errorMsgList.add("emxEngineeringCentral.BuildEBOM.RDfieldisemptypleaseenteranumber");
        }

        // Quantity is normalised in place for parsing and restored at the end, so the stored value
        // keeps the user's decimal symbol.
        String sTemp = Quantity;
        String sep = EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol");

        if(UIUtil.isNullOrEmpty(Quantity))
        {
            qtyFlag = 1;
            errorMsgList.add("emxEngineeringCentral.BuildEBOM.Quantityfieldisemptypleaseenteranumber");
        }
        else
        {
            if(",".equals(sep))
            {
                // Each run of commas becomes one dot when the locale uses a comma as decimal
                // symbol, e.g. "2,5" becomes "2.5" and "1,,5" becomes "1.5".
                Quantity = Quantity.replaceAll("\\,,*", ".");
            }
            regex = Pattern.compile("^\\d*(\\.\\d+)?\\d*([Ee][+-]?[0-9]+)?");
            // Matches a plain or exponential decimal number with "." as decimal symbol.
            matcher = regex.matcher(Quantity);


            // A value failing the pattern, such as "abc" or "-1", is rejected before parseDouble
            // is reached; "0" and "0.0" match the pattern but fail the zero test.
            if(!matcher.matches() || Double.parseDouble(Quantity) == 0)
            {
                qtyFlag = 1;
                errorMsgList.add("emxEngineeringCentral.Common.QuantityHasToBeGreaterThanZero");
            }

            // Extra rules apply only to units whose name starts with "EA". In unconfigured
            // instance mode a quantity above 100 is rejected, and only when no quantity error was
            // found yet, so parseDouble sees a valid number. When decimals are not allowed,
            // "^\\d*" rejects "2.5".
            if(UIUtil.isNotNullAndNotEmpty(uom) && uom.startsWith("EA"))
            {
                if( (IParameterization.getService(context)).isUnConfiguredBOMMode_Instance(context)) {
                	if (qtyFlag == 0 && Double.parseDouble(Quantity)> 100) {
                		qtyFlag = 1;
                        errorMsgList.add(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(), "emxEngineeringCentral.validate.quantityValueinInstanceModeforAdd"));
    				}
                }
                if("false".equalsIgnoreCase(impFile.allowQtyDecimal))
                {
                    regex = Pattern.compile("^\\d*");
                    matcher = regex.matcher(Quantity);
                    if(!matcher.matches())
                    {
                        qtyFlag = 1;
                        errorMsgList.add("emxEngineeringCentral.Qty.AllowEADecimal.String");
                    }
                }
            }
        }

        // Lists every revision of this type and name under the row's policy, separated by "|". If
        // any exist and the row names a revision not among them, the row is rejected; e.g.
        // existing A|B with revision C in the row gives EBOMRevRestriction.
        String whereClause = "[policy=='"+policy+"']";
        String revisions = "";

        if(UIUtil.isNotNullAndNotEmpty(this.name))
        {
            String qParams[] = new String[]{type, name, "*", whereClause, DomainObject.SELECT_REVISION, "|"};
            revisions = MqlUtil.mqlCommand(context,"temp que bus $1 $2 $3 where $4 select $5 dump $6",qParams);

            if(!revisions.isEmpty() && !(FrameworkUtil.split(revisions, "|")).contains(revision) && UIUtil.isNotNullAndNotEmpty(this.revision))
            {
                revFlag =1;
                errorMsgList.add("emxEngineeringCentral.ImportEBOM.EBOMRevRestriction");
            }
        }
        // Format checks run only when no earlier error was found
        if (errorMsgList.isEmpty()){
        if(UIUtil.isNotNullAndNotEmpty(findNumber))
        {
            if(!isPositiveInteger(findNumber))
            {
                fnflag = 1;
                errorMsgList.add("emxEngineeringCentral.Common.EnterValidFindNumber");
            }
            // A length limit of zero or less disables the check; with a limit of 3, "1000" is
            // rejected.
            if(impFile.fnLength > 0 && findNumber.length() > impFile.fnLength)
            {
                fnflag = 1;
                errorMsgList.add("emxEngineeringCentral.BuildEBOM.FNFieldLengthExceedsMaxLimit");
            }
        }

        if(UIUtil.isNotNullAndNotEmpty(referenceDesignator))
        {
            // Accepts a letter prefix followed by digits, either as a comma-separated list or as
            // hyphen ranges, e.g. "R1,R2,R7" or "R1-R5".
            String rdPattern = "[A-Z|a-z][A-Z|a-z]*\\d\\d*((-[A-Z|a-z][A-Z|a-z]*\\d\\d*)*|(,[A-Z|a-z][A-Z|a-z]*\\d\\d*)*)*";

            rdValueList = new StringList();

            if(referenceDesignator.matches(rdPattern))
            {
                // The prefix is taken from the first token and every later token must start with
                // it, so "R1,C2" gives MultiplePrefix. "R1-R3,R5" expands to R1, R2, R3, R5, while
                // a range with its start not below its end ("R5-R2", "R3-R3") or a value repeated
                // from the list so far gives InvalidChar.
                StringList templist1 = FrameworkUtil.split(referenceDesignator, ",");
                String startPrefix = "";
                for(int a = 0; a < templist1.size(); a++)
                {
                    String value = (String)templist1.get(a);
                    if(value.indexOf('-') > 0)
                    {
                        StringList templist2 = FrameworkUtil.split(value, "-");

                        String val1 = (String)templist2.get(0);
                        String val2 = (String)templist2.get(1);
                        if(UIUtil.isNullOrEmpty(startPrefix))
                        {
                            startPrefix = val1.replaceAll("\\d*", "").trim();
                        }

                        if(!val2.startsWith(startPrefix))
                        {
                            rdFlag = 1;
                            errorMsgList.add("emxEngineeringCentral.ReferenceDesignator.MultiplePrefix");
                            break;
                        }

                        // Letters are stripped so only the numeric part remains for the range
                        // bounds, e.g. "R12" gives 12.
                        int val1Int = Integer.parseInt(((String)templist2.get(0)).replaceAll("[A-Z|a-z]*", "").trim());
                        int val2Int = Integer.parseInt(((String)templist2.get(1)).replaceAll("[A-Z|a-z]*", "").trim());

                        if(val1Int >= val2Int)
                        {
                            rdFlag = 1;
                            errorMsgList.add("emxEngineeringCentral.ReferenceDesignator.InvalidChar");
                            break;
                        }
                        if(rdValueList.contains(val1) || rdValueList.contains(val2))
                        {
                            rdFlag = 1;
                            errorMsgList.add("emxEngineeringCentral.ReferenceDesignator.InvalidChar");
                            break;
                        }
                        else
                        {
                            for(int i = val1Int; i <= val2Int; i++)
                            {
                                rdValueList.add(startPrefix + i);
                            }
                        }
                    }
                    else
                    {
                        if(UIUtil.isNullOrEmpty(startPrefix))
                        {
                            startPrefix = value.replaceAll("\\d*", "").trim();
                        }
                        if(!value.startsWith(startPrefix))
                        {
                            rdFlag = 1;
                            errorMsgList.add("emxEngineeringCentral.ReferenceDesignator.MultiplePrefix");
                            break;
                        }
                        if(rdValueList.contains(value))
                        {
                            rdFlag = 1;
                            errorMsgList.add("emxEngineeringCentral.ReferenceDesignator.InvalidChar");
                            break;
                        }
                        else
                        {
                            rdValueList.add(value);
                        }
                    }
                }

                // When the property enables it, the number of expanded designators must equal the
                // quantity: "R1-R3" with quantity 2 is rejected. This runs before Quantity is
                // restored, so a comma decimal has already been turned into a dot.
                if(isRDRequiredForImport)
                {
                    String singleQty = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.ReferenceDesignatorQtyValidation");
                    if(UIUtil.isNotNullAndNotEmpty(singleQty) && "true".equalsIgnoreCase(singleQty) && rdValueList.size() != Double.parseDouble(Quantity))
                    {
                        rdFlag = 1;
                        qtyFlag = 1;
                        errorMsgList.add("emxEngineeringCentral.ReferenceDesignator.SingleQuantity");
                    }
                }
            }
            else
            {
                rdFlag = 1;
                errorMsgList.add("emxEngineeringCentral.ReferenceDesignator.InvalidChar");
            }
        }
        }

        // Restores the quantity exactly as imported, undoing the comma-to-dot rewrite.
        Quantity = sTemp ;

        // Each flag maps to the lowercased attribute name of its column, so one column is
        // highlighted once however many messages it produced.
        if(fnflag != 0)
        {
            ErrorColumnList.addElement(DomainObject.ATTRIBUTE_FIND_NUMBER.toLowerCase(context.getLocale()));
        }
        if(rdFlag != 0)
        {
            ErrorColumnList.addElement(DomainObject.ATTRIBUTE_REFERENCE_DESIGNATOR.toLowerCase(context.getLocale()));
        }
        if(qtyFlag != 0)
        {
            ErrorColumnList.addElement(DomainObject.ATTRIBUTE_QUANTITY.toLowerCase(context.getLocale()));
        }
        if(revFlag != 0)
        {
            ErrorColumnList.addElement("Revision".toLowerCase(context.getLocale()));
        }
        if(errorMsgList.size() > 0)
        {
            errorDescription.addAll(errorMsgList);
        }

        highlightColumns.addAll(ErrorColumnList);

        // The row is valid only when all four flags stay zero, and each flag is set together with
        // at least one message.
        if(!((fnflag == 0) && (rdFlag == 0) && (qtyFlag == 0) && (revFlag ==0)))
        {
            isFNRDStructValid = false;
        }

        return isFNRDStructValid;
    }

    /**
     * Function to Check uniqueness of FindNumber value with in the same level
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return boolean TRUE: if FindNumber value is "UNIQUE" FALSE: if
     *         FindNumber value is "NOT UNIQUE"
     * @exception Exception
     *                if the operation fails
     */
    public boolean validateUniqueFNWithinLevel (Context context) throws Exception{
        Object o = null;
        boolean isFinNumValid = true;
        StringList ErrorColumnList;
        StringList errorMsgList;

        // fnMap is shared with the seeds from validateEBOMStructure. The first child using a find
        // number becomes its holder; a later one is flagged, and an imported holder is flagged
        // too, once. For example, with existing FN 10 seeded, child A with 10 is flagged and takes
        // over the key; child B with 10 is flagged, and A already has the message so nothing is
        // added to A.
        for(int a = 0; a < this.childNodeList.size(); a++)
        {

            errorMsgList = new StringList();
            ErrorColumnList = new StringList();

            ENCBOMImportItem item = (ENCBOMImportItem)this.childNodeList.get(a);
            if(UIUtil.isNotNullAndNotEmpty(item.findNumber))
            {
                if(!fnMap.containsKey(item.findNumber))
                {
                    fnMap.put(item.findNumber, item);
                }
                else
                {
                    errorMsgList.addElement("emxEngineeringCentral.BuildEBOM.FNFieldNotUniquePleaseReEnter");
                    ErrorColumnList.addElement(DomainObject.ATTRIBUTE_FIND_NUMBER.toLowerCase(context.getLocale()));
                    item.errorDescription.addAll(errorMsgList);
                    item.highlightColumns.addAll(ErrorColumnList);
                    isFinNumValid = false;
                    // A "0" marker means the first holder was an existing relationship, so the key
                    // is handed to this item and a later duplicate flags this item only once.
                    if(!(fnMap.get(item.findNumber) instanceof ImportItem))
                    {
                        fnMap.put(item.findNumber, item);
                    }
                    else
                    {
                        ENCBOMImportItem temp = (ENCBOMImportItem)fnMap.get(item.findNumber);
                        if(!temp.errorDescription.contains("emxEngineeringCentral.BuildEBOM.FNFieldNotUniquePleaseReEnter"))
                        {
                            temp.errorDescription.addAll(errorMsgList);
                            temp.highlightColumns.addAll(ErrorColumnList);
                        }
                    }
                }
            }
        }
        return isFinNumValid;
    }

    /**
     * Function to Check uniqueness of ReferenceDesignator value with in the
     * same level
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return boolean TRUE: if RefernceDesignator value is "UNIQUE" FALSE: if
     *         RefernceDesignator value is "NOT UNIQUE"
     * @exception Exception
     *                if the operation fails
     */
    public boolean validateUniqueRDWithinLevel(Context context) throws Exception{
        Object o = null;
        boolean isRDValid = true;
        StringList ErrorColumnList;
        StringList errorMsgList;

        // Same scheme as the find number check, with the whole designator string as the key, so a
        // child with "R1,R2" and another with "R2,R1" are different keys.
        for(int a = 0; a < this.childNodeList.size(); a++)
        {

            errorMsgList = new StringList();
            ErrorColumnList = new StringList();

            ENCBOMImportItem item = (ENCBOMImportItem)this.childNodeList.get(a);
            if(UIUtil.isNotNullAndNotEmpty(item.referenceDesignator))
            {
                if(!rdMap.containsKey(item.referenceDesignator))
                {
                    rdMap.put(item.referenceDesignator, item);
                }
                else
                {
                    errorMsgList.addElement("emxEngineeringCentral.ReferenceDesignator.NotUnique");
                    ErrorColumnList.addElement(DomainObject.ATTRIBUTE_REFERENCE_DESIGNATOR.toLowerCase(context.getLocale()));
                    item.errorDescription.addAll(errorMsgList);
                    item.highlightColumns.addAll(ErrorColumnList);
                    isRDValid = false;
                    if(!(rdMap.get(item.referenceDesignator) instanceof ImportItem))
                    {
                        rdMap.put(item.referenceDesignator, item);
                    }
                    else
                    {
                        ENCBOMImportItem temp = (ENCBOMImportItem)rdMap.get(item.referenceDesignator);
                        // The contains check keeps the holder from receiving the same message
                        // again on a third or later duplicate.
                        if(!temp.errorDescription.contains((String)errorMsgList.get(0)))
                        {
                            temp.errorDescription.addAll(errorMsgList);
                            temp.highlightColumns.addAll(ErrorColumnList);
                        }
                    }
                }
            }
        }
        return isRDValid;
    }

    /**
     * help method to get RDList for a ReferenceDesignator
     *
     * @param rdValue
     * @return
     * @throws Exception
     *             if the operation fails
     */
    private StringList getRDList(String rdValue) throws Exception{
        // Expands stored designator text without validating it: "C1-C3,C7" gives C1, C2, C3, C7.
        // The prefix of the first range is reused for later ranges, and single tokens are kept as
        // written. A range whose numeric part is not an integer makes Integer.parseInt throw
        // NumberFormatException, which propagates.
        StringList templist1 = FrameworkUtil.split(rdValue, ",");
        StringList rdValueList = new StringList();
        String startPrefix = "";
        for(int a = 0; a < templist1.size(); a++)
        {
            String value = (String)templist1.get(a);
            if(value.indexOf('-') > 0)
            {
                StringList templist2 = FrameworkUtil.split(value, "-");
                String val1 = (String)templist2.get(0);

                if(UIUtil.isNullOrEmpty(startPrefix))
                {
                    startPrefix = val1.replaceAll("\\d*", "").trim();
                }

                int val1Int = Integer.parseInt(((String)templist2.get(0)).replaceAll("[A-Z|a-z]*", "").trim());
                int val2Int = Integer.parseInt(((String)templist2.get(1)).replaceAll("[A-Z|a-z]*", "").trim());

                for(int i = val1Int; i <= val2Int; i++)
                {
                    rdValueList.add(startPrefix + i);
                }
            }
            else
            {
                rdValueList.add(value);
            }
        }

        return rdValueList;
    }

    /**
     * Creates a part object
     *
     * @param context
     *            The ematrix <code>Context</code> to use
     * @return String The object ID of created part object
     * @throws Exception
     *             if the operation fails
     */
    @Override
    public String createObject(Context context) throws Exception{

        // An existing part is reused: it is only switched to change-controlled when this import
        // works under a change, and no design responsibility is connected.
        if(UIUtil.isNotNullAndNotEmpty(getObjectId(context)))
        {
            IPartService partObj = IPartService.getService(context, this.objectId);
            if(this.isWorkUnder)
            {
                if(!partObj.isChangeControlled(context))
                {
                    partObj.setChangeControlled(context, true);
                }
            }
            return objectId;
        }

        boolean isAutoName = false;
        String defAuto = "";
        // Auto naming applies only when the row gives a series but no name; the part service then
        // draws the name from that series.
        if(UIUtil.isNullOrEmpty(this.name) && UIUtil.isNotNullAndNotEmpty(this.series))
        {
            isAutoName = true;
            String defAutoName = "";
            defAutoName = this.series;
        }

        // defDCVal is inherited state and is written into the type attributes on every created
        // part.
        typeAttr.put("isVPMVisible", defDCVal);

        // Default the V_Name attribute to the part name
        if(UIUtil.isNullOrEmpty((String)typeAttr.get(EngineeringConstants.ATTRIBUTE_V_NAME)))
        {
            typeAttr.put(EngineeringConstants.ATTRIBUTE_V_NAME, this.name);
        }

        IPartIngress pIngress = IPartIngress.getService();

        // Equivalent to testing isAutoName directly: the series is passed only in the auto-name
        // case, and an explicit name is set only when present.
        if("true".equalsIgnoreCase(String.valueOf(isAutoName)))
            pIngress.setAutoNameSeries(this.series);

        if(UIUtil.isNotNullAndNotEmpty(this.name))
            pIngress.setName(this.name);

        pIngress.setType(this.type);
        pIngress.setRevision(this.revision);
        pIngress.setPolicy(this.policy);
        pIngress.setVault(context.getVault().getName());
        pIngress.setAttributeMap(this.typeAttr);
        pIngress.setDescription((String)this.basics.get("description"));

        // With a resolved family the part is created through the family service, which also
        // connects it to the family; otherwise it is created on its own and its id is read back
        // from the service.
        if(UIUtil.isNotNullAndNotEmpty(partFamilyId))
        {
            IPartFamilyService partfam = IPartFamilyService.getService(context, partFamilyId);
            this.objectId = partfam.createAndConnectPart(context, pIngress);
        }
        else{
            IPartService rootObject2 = IPartService.getService(context, pIngress);
            rootObject2.create(context, pIngress);
            this.objectId = rootObject2.getObjectId();
        }

        // Change control is applied after creation because the new part's id is only known now.
        IPartService partObj = IPartService.getService(context, this.objectId);
        if(this.isWorkUnder)
        {
            if(!partObj.isChangeControlled(context))
            {
                partObj.setChangeControlled(context, true);
            }
        }
        connectRDO(context);

        return this.objectId;
    }

    /**
     * Connects the default organization to the part as design responsibility.
     */
    private void connectRDO(Context context) throws Exception{

        // Finds the default organization by name under any revision and dumps its id with "|" as
        // separator. The text after the last "|" is taken as the id, which for a single result
        // line is the selected id. Empty output gives lastIndexOf -1 and thus an empty id, and any
        // query failure is swallowed, so in both cases no connection is made.
        String orgName = EngineeringUtil.getDefaultOrganization(context);
        String orgId = "";
        String output = "";
        try
        {
            String qParams[] = new String[]{DomainConstants.TYPE_ORGANIZATION, orgName, "*", "id", "|"};

            output = MqlUtil.mqlCommand(context,"temp query bus $1 $2 $3 select $4 dump $5",qParams);
            int index = output.lastIndexOf('|');
            orgId = output.substring(index + 1);
        }
        catch(Exception ex)
        {
            orgId = "";
        }

        if(UIUtil.isNotNullAndNotEmpty(orgId))
        {
            DomainObject orgObj = new DomainObject(orgId);
            DomainRelationship.connect(context, orgObj, DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, new DomainObject(this.objectId));
        }
    }

   /**
    * Resolves the id first so checks run against the bound revision. The policy and state pair,
    * joined as policy + "_" + state, must be listed in BOMAllowedPolicyStates; otherwise a
    * localized message naming the part and its state is thrown. currentStateName is only set by
    * validateEBOMStructure for parents found in the database.
    */
   @Override
   public void connectObject(Context context, ImportItem childelement) throws Exception{
        this.objectId = getObjectId(context);
        if(UIUtil.isNotNullAndNotEmpty(this.currentStateName) && UIUtil.isNotNullAndNotEmpty(policy))
        {
            if(!impFile.BOMAllowedPolicyStates.contains(policy + "_" + this.currentStateName))
            {
                StringBuffer errorMsg = new StringBuffer(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
                        "emxEngineeringCentral.ImportEBOM.EBOMStateRestriction1"));
                errorMsg.append(' ').append(type).append(' ').append(name).append(' ').append(revision).append(' ').append(
                        EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
                                "emxEngineeringCentral.ImportEBOM.EBOMStateRestriction2")).append(' ').append(this.currentStateName);
                throw new Exception(errorMsg.toString());
            }
        }

        if(UIUtil.isNotNullAndNotEmpty(this.objectId))
        {
            IPartService partObj = IPartService.getService(context, this.objectId);
            // A change-controlled part may only get new children when the import works under a
            // change; otherwise the connection is refused with an exception.
            if(partObj.isChangeControlled(context) && !this.isWorkUnder)
            {
                StringBuffer errorMsg = new StringBuffer(EnoviaResourceBundle.getProperty(context, "emxBOMPartManagementStringResource", context.getLocale(),
                "emxBOMPartManagement.BOMOperation.validation.SelectAuthoringChange"));
                throw new Exception(errorMsg.toString());
            }
        }
        super.connectObject(context, childelement);
    }

    /**
     * Clearing the revision makes the next getObjectId or validateUOMTypeAndUOM call resolve it
     * again through getValidRevision.
     */
    @Override
    public void setValidRevision(Context context) throws Exception{
        this.revision = "";
    }

    /**
     * sets the valid revision to this object
     *
     * @param context
     * @throws Exception
     */

    public void getValidRevision(Context context) throws Exception{
        // Despite its name, this method sets the revision rather than returning it. When
        // unreleased revisions are not allowed and a released one exists, the row binds to it and
        // its children are dropped, so a released structure is not extended. Otherwise it prefers
        // the latest released revision and falls back to the first unreleased one.
        if(UIUtil.isNotNullAndNotEmpty(type) && UIUtil.isNotNullAndNotEmpty(name))
        {
            String isUnreleaseRevisionAllowed = EnoviaResourceBundle.getProperty(context, "emxBOMPartManagement.AllowUnReleasedRevs");
            Map revInfoMap = getRevisionsInfo(context);
            if(!revInfoMap.isEmpty())
            {
                if("false".equalsIgnoreCase(isUnreleaseRevisionAllowed) && UIUtil.isNotNullAndNotEmpty((String)revInfoMap.get("latestReleasedObjectId")))
                {
                    this.revision = (String)revInfoMap.get("latestReleasedObjectRevision");
                    this.objectId = (String)revInfoMap.get("latestReleasedObjectId");
                    this.childNodeList = new ArrayList();
                }
                else
                {
                    this.revision = UIUtil.isNotNullAndNotEmpty((String)revInfoMap.get("latestReleasedObjectRevision")) ? (String)revInfoMap
                            .get("latestReleasedObjectRevision") : (String)revInfoMap.get("firstUnReleasedObjectRevision");
                    this.objectId = UIUtil.isNotNullAndNotEmpty((String)revInfoMap.get("latestReleasedObjectId")) ? (String)revInfoMap
                            .get("latestReleasedObjectId") : (String)revInfoMap.get("firstUnReleasedObjectId");
                }
            }
        }
        // With no existing revision, a Development release phase takes the revision sequence
        // mapped to that phase; any other phase takes the first revision of the policy.
        if(UIUtil.isNullOrEmpty(this.revision))
        {
            String releasePhase = (String)this.typeAttr.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE);
            if("Development".equalsIgnoreCase(releasePhase))
            {
                releasePhase = ReleasePhaseManager.getRevisionSequenceForReleasePhase(context, releasePhase);
                this.revision = releasePhase;
            }
            else
            {
                // First revisions are cached per policy in the shared import file, so each Policy
                // is read from the database only once per import.
                if(impFile.policyRevMap.containsKey(policy))
                {
                    this.revision = (String)impFile.policyRevMap.get(policy);
                }
                else
                {
                    this.revision = new Policy(policy).getFirstInSequence(context);
                    impFile.policyRevMap.put(policy, this.revision);
                }
            }
        }
    }

    /**
     * get the object id of corresponding object
     *
     * @param context
     * @return String the object id
     * @throws Exception
     */
    @Override
    public String getObjectId(Context context) throws Exception{
        // Looks up the named revision with an empty vault name. When unreleased revisions are not
        // allowed, only the latest released revision, or the first unreleased one when none is
        // released, may be referenced. For revisions A (released), B (released) and C (in work), a
        // row naming A or C throws and a row naming B is bound with its children dropped.
        if(UIUtil.isNullOrEmpty(this.revision))
        {
            getValidRevision(context);
        }

        if(UIUtil.isNullOrEmpty(this.objectId) && UIUtil.isNotNullAndNotEmpty(type) && UIUtil.isNotNullAndNotEmpty(name) && UIUtil.isNotNullAndNotEmpty(revision))
        {
            String releasePhase = "";
            String imageState = "";
            BusinessObject busRef = new BusinessObject(type, name, revision, "");
            if(busRef.exists(context))
            {
                this.objectId = busRef.getObjectId(context);

                String isUnreleaseRevisionAllowed = EnoviaResourceBundle.getProperty(context, "emxBOMPartManagement.AllowUnReleasedRevs");

                Map revInfoMap = getRevisionsInfo(context);
                String latestReleasedObjId = (String)revInfoMap.get("latestReleasedObjectId");
                String firstUnReleasedObjId = (String)revInfoMap.get("firstUnReleasedObjectId");
                if("false".equalsIgnoreCase(isUnreleaseRevisionAllowed))
                {
                    if(UIUtil.isNotNullAndNotEmpty(latestReleasedObjId) && !this.objectId.equalsIgnoreCase(latestReleasedObjId))
                    {
                        throw new Exception(type + " " + name + " " + revision + " "
                                + EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
                                "emxEngineeringCentral.ImportEBOM.EBOMStateRestriction"));
                    }

                    else if(UIUtil.isNullOrEmpty(latestReleasedObjId) && UIUtil.isNotNullAndNotEmpty(firstUnReleasedObjId)
                            && !this.objectId.equalsIgnoreCase(firstUnReleasedObjId))
                    {
                        throw new Exception(type + " " + name + " " + revision + " "
                                + EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
                                "emxEngineeringCentral.ImportEBOM.EBOMNotFirstRevRestriction"));
                    }

                    if(this.objectId.equalsIgnoreCase(latestReleasedObjId))
                    {
                        this.childNodeList = new ArrayList();
                    }
                }
                else
                {
                    // When unreleased revisions are allowed, any revision may be referenced, but a
                    // released or complete one still loses its children.
                    DomainObject partObj = DomainObject.newInstance(context, this.objectId);
                    String currentState = partObj.getInfo(context, "current");
                    if(DomainConstants.STATE_PART_RELEASE.equalsIgnoreCase(currentState) || DomainConstants.STATE_DEVELOPMENT_PART_COMPLETE.equalsIgnoreCase(currentState))
                    {
                        this.childNodeList = new ArrayList();
                    }
                }
            }
        }
        return objectId;
    }

    /**
     * Returns the latest released and first unreleased revision info of this part.
     */
    public Map getRevisionsInfo(Context context) throws Exception{
        // Without an object id, all revisions of this type and name under the row's policy are
        // searched; with an id, the revision chain of that object is read instead. Either list is
        // reduced by the overload below.
        String vaultPattern = "*";
        String policyWhere = "policy=='" + policy + "'";

        StringList busSelectList = new StringList(2);
        busSelectList.addElement(DomainObject.SELECT_CURRENT);
        busSelectList.addElement(DomainObject.SELECT_REVISION);
        busSelectList.addElement(DomainObject.SELECT_ID);

        Object object = null;
        String objectWhereClause = null;

        MapList revisionsMapList = null;

        if(UIUtil.isNullOrEmpty(objectId))
        {
            revisionsMapList = DomainObject.findObjects(context, type, name, "*", objectWhereClause, vaultPattern, policyWhere, false, busSelectList);
        }
        else
        {
            DomainObject dObj = DomainObject.newInstance(context, objectId);
            revisionsMapList = dObj.getRevisionsInfo(context, busSelectList, new StringList());
        }

        Map revInfoMap =  getRevisionsInfo(context,revisionsMapList);

        return revInfoMap;
    }

    /**
     * Finds the latest released revision (searching backwards) and the first
     * revision that is neither released, complete nor obsolete.
     */
    public Map getRevisionsInfo(Context context, MapList revisionsMapList) throws Exception{

        // Relies on the list order: scanning from the end, the last entry in Release or
        // development Complete state is taken as latest released, and scanning from the start, the
        // first entry in none of Release, Obsolete or Complete is the first unreleased. For states
        // [Release, Release, Preliminary, Obsolete] these are entries 1 and 2. A null or empty
        // list yields an empty map.
        Map revInfoMap = new HashMap();

        Map temp = null;
        if(revisionsMapList != null && revisionsMapList.size() > 0)
        {
            int revisionsMapListSize = revisionsMapList.size();
            for(int j = revisionsMapListSize - 1; j > -1; j--)
            {
                temp = (Map)revisionsMapList.get(j);
                if(DomainConstants.STATE_PART_RELEASE.equalsIgnoreCase((String)temp.get(DomainConstants.SELECT_CURRENT))
                        || DomainConstants.STATE_DEVELOPMENT_PART_COMPLETE.equalsIgnoreCase((String)temp.get(DomainConstants.SELECT_CURRENT)))
                {
                    revInfoMap.put("latestReleasedObjectId", (String)temp.get(DomainConstants.SELECT_ID));
                    revInfoMap.put("latestReleasedObjectRevision", (String)temp.get(DomainConstants.SELECT_REVISION));
                    break;
                }
            }

            for(int j = 0; j < revisionsMapListSize; j++)
            {
                temp = (Map)revisionsMapList.get(j);
                if(!DomainConstants.STATE_PART_RELEASE.equalsIgnoreCase((String)temp.get(DomainConstants.SELECT_CURRENT))
                    && !DomainConstants.STATE_PART_OBSOLETE.equalsIgnoreCase((String)temp.get(DomainConstants.SELECT_CURRENT))
                        &&  !DomainConstants.STATE_DEVELOPMENT_PART_COMPLETE.equalsIgnoreCase((String)temp.get(DomainConstants.SELECT_CURRENT)))
                {
                    revInfoMap.put("firstUnReleasedObjectId", (String)temp.get(DomainConstants.SELECT_ID));
                    revInfoMap.put("firstUnReleasedObjectRevision", (String)temp.get(DomainConstants.SELECT_REVISION));
                    break;
                }
            }

        }

        return revInfoMap;
    }
}
