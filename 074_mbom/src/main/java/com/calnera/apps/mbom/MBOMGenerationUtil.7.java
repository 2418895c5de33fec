package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.EngineeringConstants;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MBOMGenerationUtil {

    private static String TRUE = "TRUE";

    /**
     * Returns the physical id of the Plant whose name matches plantName exactly, or an empty
     * string when plantName is null or empty or no Plant matches.
     */
    public static String getPlantID(Context context, String plantName) throws FrameworkException {
        String strPlantID = "";
        if (plantName == null || plantName.length() == 0) {
            return strPlantID;
        }
        StringList slPlantSelects = new StringList(MBOMConstants.SELECT_PLANT_ID);
        slPlantSelects.add(DomainConstants.SELECT_NAME);
        // The name is passed as a search pattern, so the results can include other names; the loop
        // below keeps only an exact match.
        MapList mlPlantDetails = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, plantName, "*", "*", "*", "", false, slPlantSelects);

        if (mlPlantDetails != null) {
            for (int i = 0; i < mlPlantDetails.size(); i++) {
                Map mpPlantDetails = (Map) mlPlantDetails.get(i);
                if (plantName.equals(mpPlantDetails.get(DomainConstants.SELECT_NAME))) {
                    strPlantID = (String) mpPlantDetails.get(MBOMConstants.SELECT_PLANT_ID);
                    break;
                }
            }
        }
        return strPlantID;
    }

    /**
     * True only when strPart has an MBOM Change connection coming from the object with id strMCO.
     * Any failure is rethrown as a FrameworkException that carries only the original message.
     */
    private boolean isMBOMChangeWithMCOExists(Context context, String strPart, String strMCO) throws Exception {
        boolean isMBOMChangeWithMCOExists = false;
        try {
            // The selectable filters the incoming MBOM Change connections by the id of their from
            // side, so the dump is TRUE or FALSE.
            String strQuery = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", true, new String[] { strPart, "to[" + EngineeringConstants.RELATIONSHIP_MBOM_CHANGE + "|from.id==" + strMCO + "]" });
            if (UIUtil.isNotNullAndNotEmpty(strQuery) && "TRUE".equalsIgnoreCase(strQuery)) {
                isMBOMChangeWithMCOExists = true;
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return isMBOMChangeWithMCOExists;
    }

    /**
     * Adds either the substitute whose Switch is Yes or the source part itself under strParent,
     * flags the new connection and links it to strParentRel with a BOM Link connection. Exceptions
     * are printed and not passed to the caller, so a failed run leaves no signal.
     */
    public void checkSwitchValueForSubstitute(Context context, String strSrcPart, String strParent, String strParentRel, String strCompany, String strPlant, String strMCO, String strFindNumber) {
        String strSrcRel = null;
        String strNewRel = null;
        Object objTgtRel = null;
        String strSrcRelDump2 = null;
        String strSwitchDump = null;

        try {
            final String OUTPUT_DELIMITER1 = "|";
            String queryP = "print bus $1 select $2 dump $3";
            // Collects the ids of the parents that use strSrcPart through EBOM, joined by "|".
            String relPID = MqlUtil.mqlCommand(context, queryP, new String[] { strSrcPart, "to[" + MBOMConstants.RELATIONSHIP_EBOM + "].from.id", OUTPUT_DELIMITER1 });

            String selPS = "from[" + MBOMConstants.RELATIONSHIP_EBOM + "].frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "]to.id";
            String queryS = "print bus $1 select $2 dump $3";
            // The result is a "|" separated list of substitute connection ids, which the loop
            // below splits and walks one by one.
            strSrcRel = MqlUtil.mqlCommand(context, queryS, new String[] { relPID, selPS, OUTPUT_DELIMITER1 });
            StringList sl = FrameworkUtil.split(strSrcRel, "|");
            for (int i = 0; i < sl.size(); i++) {
                strSrcRel = (String) sl.get(i);
                String selPS1 = "tomid.id";
                String query2 = "print connection $1 select $2 dump $3";
                strSrcRelDump2 = MqlUtil.mqlCommand(context, query2, new String[] { strSrcRel, selPS1, OUTPUT_DELIMITER1 });
                StringList sl1 = FrameworkUtil.split(strSrcRelDump2, "|");
                for (int j = 0; j < sl1.size(); j++) {
                    strSrcRelDump2 = (String) sl1.get(j);
                    String selS2 = MBOMConstants.SELECT_ATTRIBUTE_SWITCH + ".value";
                    String queryP2 = "print connection $1 select $2 dump $3";
                    strSwitchDump = MqlUtil.mqlCommand(context, queryP2, new String[] { strSrcRelDump2, selS2, OUTPUT_DELIMITER1 });

                    // This only leaves the inner loop. The outer loop carries on, so the branch
                    // below uses whatever strSwitchDump and strSrcRelDump2 hold after the last
                    // pass.
                    if ((strSwitchDump.equalsIgnoreCase("Yes"))) {
                        break;
                    }
                }
            }

            if (strSwitchDump.equalsIgnoreCase("Yes")) {
                final String OUTPUT_DELIMITER3 = "|";
                String selP = "torel.to.id";
                String queryP1 = "print connection $1 select $2 dump $3";
                // The part at the far end of the chosen substitute connection becomes the child
                // that is added in place of strSrcPart.
                objTgtRel = MqlUtil.mqlCommand(context, queryP1, new String[] { strSrcRelDump2, selP, OUTPUT_DELIMITER3 });
                strNewRel = doAdd(context, strParent, (String) objTgtRel, strParentRel, strCompany, strPlant, strMCO, strFindNumber);

                DomainRelationship drPlant = new DomainRelationship(strNewRel);
                // Attributes are written under the pushed context. Each pushContext must be
                // matched by popContext, or later calls keep the pushed user.
                ContextUtil.pushContext(context);
                // set the Substituted attribute to TRUE
                drPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");

                String fmNumber = DomainRelationship.getAttributeValue(context, strSrcRel, MBOMConstants.ATTRIBUTE_FIND_NUMBER);
                String refDes = DomainRelationship.getAttributeValue(context, strSrcRel, MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
                // Joins find number and reference designator with "~". For example, find number 10
                // and reference designator R1 give "10~R1".
                String subFor = fmNumber + "~" + refDes;
                drPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, subFor);
                ContextUtil.popContext(context);

            } else if (strSwitchDump.equalsIgnoreCase("No")) {
                strNewRel = doAdd(context, strParent, strSrcPart, strParentRel, strCompany, strPlant, strMCO, strFindNumber);
            }

            // Runs for both the Yes and the No branch, so every connection added here is marked as
            // having a manufacturing substitute.
            DomainRelationship drPlant = new DomainRelationship(strNewRel);
            ContextUtil.pushContext(context);
            // set the Has Manufacturing Substitute attribute to TRUE
            drPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
            ContextUtil.popContext(context);
            // Must run after doAdd, because the BOM Link goes from the parent connection to the
            // connection doAdd just created.
            MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[] { MBOMConstants.RELATIONSHIP_BOM_LINK, strParentRel, strNewRel });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the whole dump equals TRUE, ignoring case, meaning an EBOM connection into
     * strPart carries an EBOM Substitute.
     */
    public static boolean hasSubstitute(Context context, String strPart) throws Exception {
        String query = "print bus $1 select $2 dump $3";

        String strHasSubsitute = MqlUtil.mqlCommand(context, query, new String[] { strPart, "to[" + MBOMConstants.RELATIONSHIP_EBOM + "].frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "]", "|" });
        /**
         * If the query returns TRUE , the EBOM to this part has a substitute link
         */
        if (strHasSubsitute.equalsIgnoreCase(TRUE)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the whole dump equals TRUE, ignoring case, meaning strPart has an outgoing
     * Alternate connection.
     */
    public static boolean hasAlternate(Context context, String strPart) throws Exception {
        String query = "print bus $1 select $2 dump $3";

        String strHasAlternate = MqlUtil.mqlCommand(context, query, new String[] { strPart, "from[" + MBOMConstants.RELATIONSHIP_ALTERNATE + "]", "|" });
        /**
         * If the query returns TRUE , this part has alternate link
         */
        if (strHasAlternate.equalsIgnoreCase(TRUE)) {
            return true;
        }
        return false;
    }

    /**
     * Removes, under strMCO, every MBOM or MBOM Pending connection one level below strAssemblyId
     * whose plant id equals strPlantId.
     */
    private void passivateMBOMForDirectAssembly(Context context, String strAssemblyId, String strPlantId, String strMCO) throws Exception {
        String strWhereClause = MBOMConstants.SELECT_PLANT_ID + " == '" + strPlantId + "'";

        DomainObject doAssembly = new DomainObject(strAssemblyId);

        Pattern relationShipPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
        relationShipPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

        StringList selectRelStmts = new StringList();
        selectRelStmts.add("id[connection]");

        StringList selectPartStmts = new StringList();
        selectPartStmts.add("id");

        // Follows outgoing connections only, one level deep and with no row limit. strWhereClause
        // filters the connections, not the parts.
        MapList mlParts = doAssembly.getRelatedObjects(context, relationShipPattern.getPattern(), MBOMConstants.TYPE_PART, selectPartStmts, selectRelStmts, false, true, (short) 1, "", strWhereClause, 0);

        for (int i = 0; i < mlParts.size(); i++) {
            Map mpDetails = (Map) mlParts.get(i);
            String strMBOMId = (String) mpDetails.get("id[connection]");
            String strPartId = (String) mpDetails.get("id");

            // call doCut method with MBOM as input
            doCut(context, strMCO, strMBOMId);

            DomainRelationship connectMCOToPartAsMBOMChange = connectMCOToPartAsMBOMChange(context, strMCO, strPartId);
            connectMCOToPartAsMBOMChange.setAttributeValue(context, MBOMConstants.ATTRIBUTE_BOM_OPERATION, "Remove");

            addPrerequisite(context, strMBOMId, strMCO, MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
            new EffectivityFramework().updateRelProposedExpression(context, strMBOMId, strMCO, "cut");
        }
    }

    /**
     * Builds the attribute map for a new MBOM connection from an EBOM connection. objSubAlt must
     * hold Selected, PrmSubAltPartId and PartIdList as put there by
     * isPartHasSubstituteorAlternate. Selected must not be null.
     */
    private Map getMBOMAttributeValuesMap(Context context, String strEbomRelId, HashMap objSubAlt, String plantId) throws Exception {
        Object objMap = null;
        Object objMap1 = null;
        String strEbomRel[] = new String[1];
        Object objBusSelects = null;
        Object objMap2 = null;
        Map mpReturnMap = null;
        StringBuffer sbParentBusSelect = new StringBuffer();
        StringBuffer sbTomidSelect = new StringBuffer();
        StringBuffer sbSubFromSelect = new StringBuffer();
        StringBuffer sbSwitchSelect = new StringBuffer();
        StringBuffer sbAltFromSelect = new StringBuffer();
        StringBuffer sbAltSelect = new StringBuffer();
        StringBuffer sbSubAltSelect = new StringBuffer();
        String strSelected = (String) objSubAlt.get(MBOMConstants.ATTRIBUTE_SELECTED);
        // Id of the chosen substitute or alternate part. When it is null or empty, no substitute
        // flags are set for Alternate.
        String strBusId = (String) objSubAlt.get("PrmSubAltPartId");
        StringList slPart = (StringList) objSubAlt.get("PartIdList");
        boolean hasSubAlt = false;
        String EBomDumpConditionString;
        Map<String, String> mpTempMap = new HashMap<String, String>();
        Map<String, String> mbomAttrMap = new HashMap<String, String>();

        try {
            mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "" + strSelected);

            sbParentBusSelect.append("tomid[");
            sbParentBusSelect.append(MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY);

            sbSubFromSelect.append("frommid[");
            sbSubFromSelect.append(MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
            sbSubFromSelect.append("]");
            sbSubFromSelect.append(".");

            sbSwitchSelect.append("tomid[");
            sbSwitchSelect.append(MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY);

            sbAltFromSelect.append("to");
            sbAltFromSelect.append(".");
            sbAltFromSelect.append("from[");
            sbAltFromSelect.append(DomainConstants.RELATIONSHIP_ALTERNATE);
            sbAltFromSelect.append("]");
            sbAltFromSelect.append(".");

            sbAltSelect.append("tomid[");
            sbAltSelect.append(MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY);

            sbTomidSelect.append("|fromrel[");
            sbTomidSelect.append(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
            sbTomidSelect.append("]");
            sbTomidSelect.append(".");
            sbTomidSelect.append("from");
            sbTomidSelect.append(".");
            sbTomidSelect.append("attribute[");
            sbTomidSelect.append(MBOMConstants.ATTRIBUTE_PLANT_ID);
            sbTomidSelect.append("]");
            sbTomidSelect.append("==" + "'" + plantId + "'");

            StringList slSelectables = new StringList();
            String strTemp = "";
            // A "|" separated list of symbolic attribute names, each turned into a real name with
            // PropertyUtil.getSchemaProperty.
            String strCopytAttributes = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy");
            if (strSelected.equals("Primary")) {
                // For Primary the selectable reads the EBOM's own manufacturing responsibility for
                // the plant, for example
                // "tomid[<rel>|fromrel[<rel>].from.attribute[<PlantID>]=='P1']".
                EBomDumpConditionString = sbParentBusSelect.toString() + sbTomidSelect.toString() + "]";
                strTemp = sbParentBusSelect.toString() + "]";
            } else {
                String temp = "";
                if (strSelected.equals("Manufacturing Substitute")) {
                    sbSubAltSelect.append("frommid[");
                    sbSubAltSelect.append(MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
                    temp = sbSwitchSelect.toString();
                    strTemp = sbSubFromSelect.toString() + sbSwitchSelect.toString() + "]";
                } else if (strSelected.equals("Alternate")) {
                    sbSubAltSelect.append("to.from[");
                    sbSubAltSelect.append(DomainConstants.RELATIONSHIP_ALTERNATE);
                    temp = sbAltSelect.toString();
                    strTemp = sbAltFromSelect.toString() + sbAltSelect.toString() + "]";
                }

                sbSubAltSelect.append("|");
                sbSubAltSelect.append("to.id");
                sbSubAltSelect.append("==");
                // Narrows the substitute or alternate connections to the one whose to id is the
                // chosen part.
                sbSubAltSelect.append("'" + strBusId + "'");
                sbSubAltSelect.append("]");
                sbSubAltSelect.append(".");
                EBomDumpConditionString = sbSubAltSelect.toString() + temp + sbTomidSelect.toString() + "]";
            }

            slSelectables.addElement(EBomDumpConditionString);

            if (strSelected.equals("Manufacturing Substitute")) {
                StringTokenizer stringTokenizer = new StringTokenizer(strCopytAttributes, "|");
                while (stringTokenizer.hasMoreTokens()) {
                    String str = stringTokenizer.nextToken();
                    // For a substitute, the copied attributes are read from the chosen substitute
                    // connection rather than from the EBOM.
                    slSelectables.addElement(sbSubAltSelect.toString() + "attribute[" + PropertyUtil.getSchemaProperty(context, str) + "]");
                }
            }

            slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_STYPE);
            slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_ENDDATE);
            slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_STARTDATE);

            if (!strSelected.equalsIgnoreCase("Primary")) {
                slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK);
                slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS);
            }

            strEbomRel[0] = strEbomRelId;
            DomainRelationship relObj = new DomainRelationship(strEbomRelId);
            MapList mlBus = DomainRelationship.getInfo(context, strEbomRel, slSelectables);
            // Exactly one connection id is passed in, so the single row holds every selectable.
            mpReturnMap = (Map) mlBus.get(0);

            String strPlantCopy = (String) mpReturnMap.get(strTemp);

            Map copyAttributes = new HashMap();
            // Type and dates, plus rank and authorization status for non-primary choices, are
            // copied only when the value under strTemp is "True", ignoring case.
            if ("True".equalsIgnoreCase(strPlantCopy)) {
                copyAttributes.put(MBOMConstants.ATTRIBUTE_STYPE, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_STYPE));
                copyAttributes.put(MBOMConstants.ATTRIBUTE_ENDDATE, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_ENDDATE));
                copyAttributes.put(MBOMConstants.ATTRIBUTE_STARTDATE, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_STARTDATE));
                if (!strSelected.equalsIgnoreCase("Primary")) {
                    copyAttributes.put(MBOMConstants.ATTRIBUTE_PREF_RANK, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK));
                    copyAttributes.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS));
                }
            }

            mpTempMap = relObj.getAttributeMap(context);
            StringTokenizer stringTokenizer = new StringTokenizer(strCopytAttributes, "|");
            while (stringTokenizer.hasMoreTokens()) {
                String str = stringTokenizer.nextToken();
                mbomAttrMap.put(PropertyUtil.getSchemaProperty(context, str), (String) mpTempMap.get(PropertyUtil.getSchemaProperty(context, str)));
            }

            if (strSelected.equalsIgnoreCase("Manufacturing Substitute")) {
                StringTokenizer stringTokenizer2 = new StringTokenizer(strCopytAttributes, "|");
                while (stringTokenizer2.hasMoreTokens()) {
                    String str = stringTokenizer2.nextToken();
                    copyAttributes.put(PropertyUtil.getSchemaProperty(context, str), mpReturnMap.get(sbSubFromSelect.toString() + "attribute[" + PropertyUtil.getSchemaProperty(context, str) + "]"));
                }
                // The merge must come before the override below, or a copied Selected value would
                // replace "Unassigned".
                mbomAttrMap.putAll(copyAttributes);
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "Unassigned");
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
            }
            StringTokenizer attrTokenizer = new StringTokenizer(strCopytAttributes, "|");
            while (attrTokenizer.hasMoreTokens()) {
                String str = attrTokenizer.nextToken();
                // These values come from the EBOM itself. They are merged only for choices other
                // than Manufacturing Substitute, so a substitute keeps the values read from its
                // own connection.
                copyAttributes.put(PropertyUtil.getSchemaProperty(context, str), (String) mpTempMap.get(PropertyUtil.getSchemaProperty(context, str)));
            }

            if (!strSelected.equalsIgnoreCase("Manufacturing Substitute")) {

                mbomAttrMap.putAll(copyAttributes);
            }

            if (strSelected.equalsIgnoreCase("Primary")) {
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "Primary");
                // A primary choice always gets authorization status A and preference rank 1,
                // whatever was copied above.
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, "A");
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_PREF_RANK, "1");
                // More than one candidate part means substitutes exist, so the primary is flagged
                // as well.
                if (slPart.size() > 1) {
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
                    hasSubAlt = true;
                }
            } else if (strSelected.equalsIgnoreCase("Alternate")) {
                if (strBusId != null && !"".equals(strBusId)) {
                    hasSubAlt = true;
                    String strFindNumber = mbomAttrMap.get(DomainConstants.ATTRIBUTE_FIND_NUMBER);
                    String strRefDesg = mbomAttrMap.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
                    String strSubsti = strFindNumber + "~" + strRefDesg;
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubsti);
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
                }
            } else {
                // Manufacturing Substitute always gets Substitute For, built as find number "~"
                // reference designator.
                String strFindNumber = mbomAttrMap.get(DomainConstants.ATTRIBUTE_FIND_NUMBER);
                String strRefDesg = mbomAttrMap.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
                String strSubsti = strFindNumber + "~" + strRefDesg;
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubsti);
                if (strBusId != null && !"".equals(strBusId)) {
                    hasSubAlt = true;
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
                }
            }
            return mbomAttrMap;
        }

        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Decides which of primary, substitute or alternate has Switch set to Yes for plantId. It
     * returns a map with Selected, PrmSubAltPartId and PartIdList.
     */
    private HashMap isPartHasSubstituteorAlternate(Context context, String connID, String plantId) throws Exception {
        HashMap subAltMap = new HashMap();
        // The order here must match the index order of whereArray and whereArrayImportPart.
        String selectedArray[] = { "Primary", "Manufacturing Substitute", "Alternate" };
        StringBuffer sbParentBusSelect = new StringBuffer();
        StringBuffer sbChildBusSelect = new StringBuffer();
        StringBuffer sbSubFromSelect = new StringBuffer();
        StringBuffer sbSwitchSelect = new StringBuffer();
        StringBuffer sbAltFromSelect = new StringBuffer();
        StringBuffer sbAltMidSelect = new StringBuffer();
        StringBuffer sbTomidSelect = new StringBuffer();
        StringBuffer sbWhereCondition = new StringBuffer();
        Object partIdArray[] = new Object[3];
        String[] strArEBOM = new String[1];
        Object objMap = null;
        StringList slSelectParts = new StringList();
        sbParentBusSelect.append("tomid[");
        sbParentBusSelect.append(MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY);
        sbChildBusSelect.append("]");
        sbChildBusSelect.append(".");
        sbChildBusSelect.append("torel[");
        sbChildBusSelect.append(DomainConstants.RELATIONSHIP_EBOM);
        sbChildBusSelect.append("]");
        sbChildBusSelect.append(".");
        sbSubFromSelect.append("frommid[");
        sbSubFromSelect.append(MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
        sbSubFromSelect.append("]");
        sbSubFromSelect.append(".");
        sbSwitchSelect.append("tomid[");
        sbSwitchSelect.append(MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY);
        sbAltFromSelect.append("to");
        sbAltFromSelect.append(".");
        sbAltFromSelect.append("from[");
        sbAltFromSelect.append(DomainConstants.RELATIONSHIP_ALTERNATE);
        sbAltFromSelect.append("]");
        sbAltFromSelect.append(".");
        sbAltMidSelect.append("tomid[");
        sbAltMidSelect.append(MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY);
        sbTomidSelect.append("|fromrel[");
        sbTomidSelect.append(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
        sbTomidSelect.append("]");
        sbTomidSelect.append(".");
        sbTomidSelect.append("from");
        sbTomidSelect.append(".");
        sbTomidSelect.append("attribute[");
        sbTomidSelect.append(MBOMConstants.ATTRIBUTE_PLANT_ID);
        sbTomidSelect.append("]");
        sbTomidSelect.append("==" + "'" + plantId + "'");
        sbWhereCondition.append("]");
        sbWhereCondition.append(".");
        sbWhereCondition.append(MBOMConstants.SELECT_ATTRIBUTE_SWITCH);
        String primaryQuery = sbParentBusSelect.toString() + sbTomidSelect.toString() + sbWhereCondition.toString();
        slSelectParts.addElement(primaryQuery);
        String primarImpPartquery = sbParentBusSelect.toString() + sbTomidSelect.toString() + sbChildBusSelect.toString() + "to.id";
        slSelectParts.addElement(primarImpPartquery);
        String substitutequery = sbSubFromSelect.toString() + sbSwitchSelect.toString() + sbTomidSelect.toString() + sbWhereCondition.toString();
        slSelectParts.addElement(substitutequery);
        String substituteImpPartquery = sbSubFromSelect.toString() + "to.id";
        slSelectParts.addElement(substituteImpPartquery);
        String altQuery = sbAltFromSelect.toString() + sbAltMidSelect.toString() + sbTomidSelect.toString() + sbWhereCondition.toString();
        slSelectParts.addElement(altQuery);
        String altImpPartquery = sbAltFromSelect.toString() + "to.id";
        slSelectParts.addElement(altImpPartquery);
        try {
            strArEBOM[0] = connID;
            DomainRelationship greenMbomRelObj = new DomainRelationship(connID);
            MapList mlBus = DomainRelationship.getInfo(context, strArEBOM, slSelectParts);
            Map mpReturnMap = (Map) mlBus.get(0);

            String whereArray[] = new String[3];
            String whereArrayImportPart[] = new String[3];

            whereArray[0] = sbParentBusSelect.toString() + sbWhereCondition.toString();
            whereArray[1] = sbSubFromSelect.toString() + sbSwitchSelect.toString() + sbWhereCondition.toString();
            whereArray[2] = sbAltFromSelect.toString() + sbAltMidSelect.toString() + sbWhereCondition.toString();
            whereArrayImportPart[0] = sbParentBusSelect.toString() + sbChildBusSelect.toString() + "to.id";
            whereArrayImportPart[1] = sbSubFromSelect.toString() + "to.id";
            whereArrayImportPart[2] = sbAltFromSelect.toString() + "to.id";

            // pick the primary, substitute or alternate part whose switch is Yes
            StringList partIdList = new StringList();
            for (int i = 0; i < partIdArray.length; i++) {
                partIdArray[i] = (Object) mpReturnMap.get(whereArray[i]);
                if (partIdArray[i] != null) {
                    Object partIDObj;
                    StringList partIdListArray = new StringList();
                    StringList srList = new StringList();
                    partIDObj = (Object) mpReturnMap.get(whereArrayImportPart[i]);
                    // A single connection comes back as a String and several as a StringList, so
                    // both shapes are handled for switch values and part ids.
                    if (partIdArray[i] instanceof String) {
                        srList.add((String) partIdArray[i]);
                        if (partIDObj instanceof String) {
                            partIdListArray.addElement((String) partIDObj);
                            partIdList.addElement((String) partIDObj);
                        } else if (partIDObj instanceof StringList) {
                            partIdListArray = (StringList) partIDObj;
                            partIdList.addElement((StringList) partIDObj);
                        }
                    } else if (partIdArray[i] instanceof StringList) {
                        srList = (StringList) partIdArray[i];
                        if (partIDObj instanceof String) {
                            partIdListArray.addElement((String) partIDObj);
                        } else if (partIDObj instanceof StringList) {
                            partIdListArray = (StringList) partIDObj;
                        }
                        for (int k = 0; k < partIdListArray.size(); k++) {
                            partIdList.addElement((String) partIdListArray.get(k));
                        }

                    }

                    // Switch values and part ids are paired by position. The loop stops at the
                    // shorter list, so unequal lengths do not overrun.
                    for (int j = 0; j < srList.size() && j < partIdListArray.size(); j++) {
                        String partId = (String) partIdListArray.get(j);
                        if (((String) srList.get(j)).equalsIgnoreCase("Yes")) {
                            // Every Yes overwrites the earlier one, so the last match wins in the
                            // order primary, substitute, alternate.
                            subAltMap.put(MBOMConstants.ATTRIBUTE_SELECTED, selectedArray[i]);
                            subAltMap.put("PrmSubAltPartId", partId);
                        }
                    }
                }
            }
            String strPS = (String) subAltMap.get("PrmSubAltPartId");
            // No Yes was found, so the primary EBOM child is used as the default choice.
            if ("".equals(strPS) || strPS == null) {
                subAltMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "Primary");
                strPS = (String) mpReturnMap.get(sbParentBusSelect.toString() + sbChildBusSelect.toString() + "to.id");
                subAltMap.put("PrmSubAltPartId", strPS);
            }
            subAltMap.put("PartIdList", partIdList);
            getMBOMAttributeValuesMap(context, connID, subAltMap, plantId);
            return subAltMap;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }
}
