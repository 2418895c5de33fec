/*
 * Wraps a configuration feature business object and gathers the operations run on it. It builds
 * the pending "add" XML rows that a structure browser table appends after a feature is connected,
 * and it creates or edits compatibility and inclusion rules through the rule classes. It marks
 * chosen features mandatory or not mandatory across a product line, model or product hierarchy,
 * and it copies, shares or clones feature structures together with their attributes and
 * effectivity expressions. It also runs guard checks before removal or deletion. Most lookups go
 * through ConfigurationUtil.getObjectStructure. Each mandatory, copy and share method starts its
 * own transaction, commits at the end, and on any exception aborts and rethrows a
 * FrameworkException.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>ConfigurationFeature</code> class represents the Variants business
 * which varies the content of Products.
 *
 */

public class ConfigurationFeature extends ProductLineCommon implements HierarchicalChangeSupport {

	/**
	 * Constant value for ','
	 */
	private static final String COMMA = ",";
    /**
     * Constant for PhysicalID
     */
    public static final String SELECT_PHYSICALID = "physicalid";

    /**
     * Constructs a new ConfigurationFeature object.
     * @throws Exception
     */
    public ConfigurationFeature() throws Exception  {
        // Creates an instance with no object bound. copyConfigurationFeatureStructure uses this
        // form and then calls setId before expanding, so getId and the structure methods see the
        // intended object.
        super();
    }

    /**
     * Constructs a new ConfigurationFeature object.
     *
     * @param bs The Business Object representing the Configuration Feature.
     * @throws FrameworkException
     */
    public ConfigurationFeature(BusinessObject bs) throws FrameworkException {
        super(bs);
    }

    /**
     * Constructs a new ConfigurationFeature object from a decorated object id.
     * @param deco The decorated object id.
     * @exception Exception If the operation fails.
     */
    public ConfigurationFeature(DecoratedOid deco) throws Exception  {
        super(deco);
    }

    /**
     * Constructs a new ConfigurationFeature object, using the given Object Id.
     * @param objectId The Business Object Id.
     * @exception Exception If the operation fails.
     */
    public ConfigurationFeature(String objectId) throws Exception  {
        // The id is handed to ProductLineCommon. Instance methods such as
        // getConfigurationFeatureStructure, createAndConnectBooleanCompatibilityRule and
        // getHierarchicalParent later read it back through getId or the inherited expansion.
        super(objectId);
    }

    /**
     * The license reserved to access this JPO
     *
     * @return String[]
     */
    public String[] getLicenseReservedAPPS() {
      // A new one-element array is built on every call, so a caller that changes the returned
      // array does not affect later calls.
      String[] result = new String[1];
      result[0] = "ENO_FTR_TP";
      return result;
    }

    /**
     * Builds the XML used to add a newly connected feature row to the structure browser.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param programMap requestMap request map
     * @param sRelType relationship type symbolic name
     * @return String Xml Data
     * @throws FrameworkException if operation fails
     */
    public static String getXMLForSBCreate(Context context, Map programMap,
    					String sRelType) throws FrameworkException  {

        // The buffer collects one mxRoot document that holds a single pending add item. Every
        // exception raised while building it is wrapped in a FrameworkException, so callers get
        // either the whole string or an exception, never a partial string.
        StringBuffer sbXML = new StringBuffer();
        try {
            // Attribute values in this method are delimited with single quotes, while the
            // multi-feature builder uses double quotes. The item fragments must be appended in the
            // order oid, relId, relType, pid, direction, because each fragment closes the quote
            // the previous one opened.
            String XML_BEGIN_ROOT                 = "<mxRoot>";
            String XML_END_ROOT                   = "</mxRoot>";
            String XML_ACTION                     = "<action>add</action>";
            String XML_BEGIN_DATA                 = "<data status='pending'>";
            String XML_END_DATA                   = "</data>";
            String XML_BEGIN_ITEM                 = "<item oid='";
            String XML_RELID                      = "' relId='";
            String XML_RELTYPE                    = "' relType='";
            String XML_PID                        = "' pid='";
            String XML_DIRECTION                  = "' direction=''>";
            String XML_BEGIN_COLUMN               = "<column name='";
            String XML_END_BEGIN_COLUMN           = "'";
            String XML_ACTUAL                     = " actual='";
            String XML_END_COLUMN                 = "'>";
            String XML_CLOSE_ITEM                 = "</item>";
            // XML_HTML begins with a space and ends the start tag. It must follow a closing quote,
            // as in name='Rule Type' actual='Inclusion' isHTML='true'>.
            String XML_HTML                       = " isHTML='true'>";

            String XML_COLUMN_NAME_SEQ            = "SequenceNumber";
            String XML_COLUMN_NAME_EXPRESSION     = "Expression";
            String XML_COLUMN_NAME_MINQTY         = "MinQty";
            String XML_COLUMN_NAME_MAXQTY         = "MaxQty";
            String XML_COLUMN_NAME_LISTPRICE      = "ListPrice";
            String XML_COLUMN_NAME_DEFAULTSELECTION = "Default Selection";
            String XML_COLUMN_NAME_SELECTIONTYPE = "Selection Type";
            String XML_COLUMN_NAME_SELECTIONCRITERIA = "SelectionCriteria";
            String XML_COLUMN_NAME_KEYINTYPE = "Key-In Type";
            String XML_COLUMN_NAME_MANDATORY="Mandatory";

            // The session language selects the localized labels that are read from the
            // Configuration resource bundle and written as the visible text of the columns.
            String language          = context.getSession().getLanguage();
            String sRuleKey          = "";
            String sRuleType         = "Rule Type";
            // objectId is the parent feature and becomes pid. newObjectId is the newly connected
            // child and becomes the item oid. relId is read straight from the map when the item is
            // written.
            String sFeatureId        = (String) programMap.get("objectId");
            String sFeatureRelId     = (String) programMap.get("newObjectId");
            String sSelectionType    = (String) programMap.get("SelectionType");
            String sSelectionCriteria    = (String) programMap.get("SelectionCriteria");
            String sKeyInType = (String)programMap.get("KeyInType");
            String sParentOID        = (String) programMap.get("parentOID");
            String strEffectivity = (String) programMap.get("Effectivity");
            // This is checked only when the JVM runs with assertions enabled. Otherwise a null
            // objectId carries on into the URL and XML encoding calls.
            assert sFeatureId != null;


            // When objectCreation is "Existing", the key-in type and selection type come from the
            // child object's own attributes and replace the request values. An attribute missing
            // from the result leaves the value null, and the defaulting below then replaces it.
            if (programMap.get("objectCreation") != null
                    && programMap.get("objectCreation").toString().equals("Existing")) {
                // for an existing feature, read key-in type and selection type from the object

                DomainObject feature = new DomainObject(sFeatureRelId);
                StringList selectList = new StringList(2);
                selectList.add("attribute[" + ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE
                        + "]");
                selectList.add("attribute["
                        + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE + "]");
                Map attributeMap = feature.getInfo(context, selectList);

                sKeyInType = (String) attributeMap.get("attribute["
                        + ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE + "]");

                // use this value instead of the value passed in to the jsp
                sSelectionType = (String) attributeMap
                        .get("attribute["
                                + ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE
                                + "]");
            }

            // Every new row starts with an Inclusion rule link. ruleName serves both as the actual
            // value of the Rule Type column and as the suffix of the resource key for its label.
            String ruleName          = "Inclusion";
            String sDefaultSelection = "";
            String sDefaultSelUIVal = "";
            String sMandatoryVal = "";

            // The object ids in the following link are URL-encoded.
            String sLinkCreate = "JavaScript:emxTableColumnLinkClick(" +
                                                                                                                                                "'../configuration/CreateRuleDialog.jsp?modetype=create&amp;" +
                                                                                                                                                "commandName=FTRInclusionRuleSettings&amp;ruleType=InclusionRule&amp;hyperLinkCheck=yes&amp;parentOID="
																																				+ XSSUtil.encodeForURL(context, sParentOID) + "&amp;objectId=" + XSSUtil.encodeForURL(context, sFeatureRelId) + "&amp;parentFeatureId="+
																																			XSSUtil.encodeForURL(context, sFeatureId) +"&amp;SuiteDirectory=configuration&amp;" +
																																				"submitURL=../configuration/InclusionRuleEditPostProcess.jsp?mode=create|parentFeatureId="+XSSUtil.encodeForURL(context, sFeatureId)+"','800', '700', " +
																																						"'true', 'popup', '','','false','Large')";

        // Set Default values.

            if (!ConfigurationUtil.isKindOfRel(context, PropertyUtil.getSchemaProperty(sRelType), ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)) {
                // The Default Selection column gets actual No and its localized label only when
                // the relationship type, resolved from its symbolic name, is not a kind of
                // Configuration Features. Otherwise both values stay empty and the column is
                // written as actual='' with no text.
                sDefaultSelection = "No";
                sDefaultSelUIVal = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Range.Dafault_Selection.No", language);
            }
            // Every new row shows the localized Not Mandatory label. That column carries no actual
            // attribute.
            sMandatoryVal = EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.MandatoryFeatures.NotMandatory", language);

            // A null or empty selection type becomes Single, and a null or empty selection
            // criteria becomes Must. Both values are later appended to resource-key prefixes, so
            // any value that arrives must match an existing key suffix.
            if(null == sSelectionType || "".equals(sSelectionType)){
            	sSelectionType = "Single";
            }
            if(null == sSelectionCriteria || "".equals(sSelectionCriteria))
            {
            	sSelectionCriteria = "Must";
            }

            // The label key is emxProduct.Range.Rule_Type. followed by Inclusion, which gives the
            // link text of the Rule Type column.
            sRuleKey = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Range.Rule_Type." + ruleName, language);

            // A missing key-in type becomes Blank. A value equal to "Text Area", compared without
            // regard to case, becomes Text_Area so that it can serve as the suffix of a resource
            // key.
            if(sKeyInType == null || "".equals(sKeyInType))
            {
            	sKeyInType = "Blank";
            }
            else if(sKeyInType.equalsIgnoreCase("Text Area"))
                sKeyInType = "Text_Area";

            // The actual attribute keeps the spaced form. For example, a request value of "text
            // area" gives the key suffix Text_Area and the actual value "Text Area", while Blank
            // or any other value is used unchanged for both.
            String sKeyInTypeActual = sKeyInType;
            if(sKeyInType.equals("Text_Area"))
            	sKeyInTypeActual = "Text Area";

            // The three localized labels are the visible texts of the Key-In Type, Selection Type
            // and SelectionCriteria columns. The raw values stay in their actual attributes.
            String sKeyKeyInType = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Range.KeyIn_Type." + sKeyInType, language);
            String sSelectionType1 = EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.SelectionType." + sSelectionType, language);
            String sSelectionCriteriaText = EnoviaResourceBundle.getProperty(context, "Configuration", "emxConfiguration.SelectionCriteria."+sSelectionCriteria, language);
            // Formulating XML string as expected by content.

            sbXML.append(XML_BEGIN_ROOT).append(XML_ACTION).append(XML_BEGIN_DATA);
            // The item carries the child id as oid, the request relId, the symbolic relationship
            // type and the parent as pid, and each value is XML-encoded first. Concatenating with
            // an empty string turns a null sRelType into the text "null".
            sbXML.append(XML_BEGIN_ITEM).append(XSSUtil.encodeForXML(context, sFeatureRelId)).append(XML_RELID).append(XSSUtil.encodeForXML(context, (String) programMap.get("relId")))
                 .append(XML_RELTYPE).append(XSSUtil.encodeForXML(context, ""+sRelType));

            sbXML.append(XML_PID).append(XSSUtil.encodeForXML(context, sFeatureId));
            sbXML.append(XML_DIRECTION);
            // MinQty and MaxQty both start at 1.0 for a new row. These columns have no actual
            // attribute, only text.
            sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_MINQTY).append(XML_END_COLUMN);
            sbXML.append("1.0").append("</column>");
            sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_MAXQTY).append(XML_END_COLUMN);
            sbXML.append("1.0").append("</column>");

            // Default Selection is written with a name, then an actual value, then its label as
            // text. For a relationship that is not a kind of Configuration Features this yields
            // actual='No' followed by the localized No label.
            sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_DEFAULTSELECTION).append(XML_END_BEGIN_COLUMN);
            sbXML.append(XML_ACTUAL).append(sDefaultSelection).append(XML_END_COLUMN).append(sDefaultSelUIVal);
            sbXML.append("</column>");
            // The Mandatory, Selection Type, SelectionCriteria and Key-In Type columns are added
            // only when the symbolic name is exactly relationship_ConfigurationFeatures. Any other
            // symbolic name, or a null one, leaves all four columns out.
            if(null != sRelType && sRelType.equals("relationship_ConfigurationFeatures"))
            {
				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_MANDATORY).append(XML_END_COLUMN).append(sMandatoryVal);
				sbXML.append("</column>");
				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_SELECTIONTYPE).append(XML_END_BEGIN_COLUMN);
				sbXML.append(XML_ACTUAL).append(XSSUtil.encodeForXML(context, sSelectionType)).append(XML_END_COLUMN).append(sSelectionType1);
				sbXML.append("</column>");

				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_SELECTIONCRITERIA).append(XML_END_BEGIN_COLUMN);
				sbXML.append(XML_ACTUAL).append(XSSUtil.encodeForXML(context, sSelectionCriteria)).append(XML_END_COLUMN).append(sSelectionCriteriaText);
				sbXML.append("</column>");

				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_KEYINTYPE).append(XML_END_BEGIN_COLUMN);
				sbXML.append(XML_ACTUAL).append(XSSUtil.encodeForXML(context, sKeyInTypeActual)).append(XML_END_COLUMN).append(sKeyKeyInType);
				sbXML.append("</column>");
            }
            // SequenceNumber starts at 1. The closing quote is followed by " >" rather than
            // XML_END_COLUMN, which gives <column name='SequenceNumber' >, still a well-formed
            // start tag.
            sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_SEQ).append(XML_END_BEGIN_COLUMN).append(" >").append("1");
            sbXML.append("</column>");

            // ListPrice starts at 0.0 and, like the quantity columns, is written without an actual
            // attribute.
            sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_LISTPRICE);
            sbXML.append(XML_END_COLUMN).append("0.0").append("</column>");

            // This yields <column name='Rule Type' actual='Inclusion' isHTML='true'><a
            // href="...">. The link uses &amp; separators so it stays well-formed inside the XML,
            // and its ids are URL-encoded. The href is double-quoted, so the single quotes of the
            // JavaScript call do not end it.
            sbXML.append(XML_BEGIN_COLUMN).append(sRuleType).append(XML_END_BEGIN_COLUMN).append(XML_ACTUAL).append(ruleName)
                 .append(XML_END_BEGIN_COLUMN).append(XML_HTML).append(
                                "<a href=\"").append(sLinkCreate).append( "\">");
            sbXML.append(sRuleKey).append("</a>");
            sbXML.append("</column>");
            // The Expression column starts empty. Appending the empty string leaves only the start
            // tag followed directly by the end tag.
            sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_EXPRESSION).append(XML_END_COLUMN).append("");
            sbXML.append("</column>");

            // copy the effectivity of the source relationship, if requested
            if(programMap.containsKey("SourceRelId") && !((String) programMap.get("SourceRelId")).equalsIgnoreCase("-1"))
            {
            	// Effectivity is copied only when SourceRelId is present and is not -1, and
            	// Effectivity is "on" in any letter case. If either check fails, the item closes
            	// without any effectivity column.
            	if("on".equalsIgnoreCase(strEffectivity))
            	{
            		String sSourceRelID = (String) programMap.get("SourceRelId");
            		// With decoupling enabled, two separate reads can add up to two columns. The
            		// first read is classified as decoupled evolution XML or as legacy
            		// non-decoupled XML, and the second read must be decoupled variant XML.
            		if(ConfigurationUtil.isDecouplingEnabled(context))
            		{
                        String strLegacyExpression = "";

                        String strDecoupledExpression = "";

                        // The read flags differ between the two calls, and the result is used only
                        // when it is non-null and non-empty. An expression that is neither
                        // decoupled evolution nor legacy non-decoupled XML adds no column.
                        strLegacyExpression = ConfigurationUtil.getEffectivityExpression(context, sSourceRelID, false, false, true, true);

                        if(strLegacyExpression != null && !strLegacyExpression.isEmpty()) {

                            if(ConfigurationUtil.isDecoupledEvolutionXML(strLegacyExpression)) {

                                String strDecoupledExpExpr = ConfigurationUtil.formatExpression(strLegacyExpression);

                                // These effectivity tags use double quotes, unlike the other
                                // columns in this method. The actual attribute holds the raw
                                // expression XML and the text holds the formatted expression, and
                                // both are XML-encoded first.
                                sbXML.append("<column name=\"").append("StructureEvolutionEffectivityExpression");

                                sbXML.append("\" actual=\"" + XSSUtil.encodeForXML(context, strLegacyExpression));

                                sbXML.append("\">").append(XSSUtil.encodeForXML(context, strDecoupledExpExpr));

                                sbXML.append("</column>");

                            } else if(ConfigurationUtil.isLegacyNonDecoupledXML(strLegacyExpression)) {

                                // Legacy non-decoupled XML goes under its own column name, while
                                // the raw and formatted values are handled the same way as in the
                                // evolution case.
                                String strDecoupledExpr = ConfigurationUtil.formatExpression(strLegacyExpression);

                                sbXML.append("<column name=\"").append("StructureLegacyEffectivityExpression");

                                sbXML.append("\" actual=\"" + XSSUtil.encodeForXML(context, strLegacyExpression));

                                sbXML.append("\">").append(XSSUtil.encodeForXML(context, strDecoupledExpr));

                                sbXML.append("</column>");

                            }

                        }



                        // The variant read does not depend on the first read. A variant column can
                        // therefore be added even when the first expression was empty or matched
                        // neither check.
                        strDecoupledExpression = ConfigurationUtil.getEffectivityExpression(context, sSourceRelID, false, true, false, true);

                        if(strDecoupledExpression != null && !strDecoupledExpression.isEmpty()) {

                            if(ConfigurationUtil.isDecoupledVariantXML(strDecoupledExpression)) {

                                String strDecoupledExpr = ConfigurationUtil.formatExpression(strDecoupledExpression);

                                sbXML.append("<column name=\"").append("StructureVariantEffectivityExpression");

                                sbXML.append("\" actual=\"" + XSSUtil.encodeForXML(context, strDecoupledExpression));

                                sbXML.append("\">").append(XSSUtil.encodeForXML(context, strDecoupledExpr));

                                sbXML.append("</column>");

                            }

                        }

            		}
            		else
            		{
                        // Without decoupling there is a single read, with the first flag set. It
                        // feeds a StructureEffectivityExpression column, which is added only when
                        // the result is non-empty.
                        String effectivityXML = "";
                        String effectivityExpr = "";


                        effectivityXML = ConfigurationUtil.getEffectivityExpression(context, sSourceRelID, true, false, false, true);

                        if(effectivityXML != null && !effectivityXML.isEmpty()) {

                            effectivityExpr = ConfigurationUtil.formatExpression(effectivityXML);

                            sbXML.append("<column name=\"").append("StructureEffectivityExpression");

                            sbXML.append("\" actual=\"" + XSSUtil.encodeForXML(context, effectivityXML));

                            sbXML.append("\">").append(XSSUtil.encodeForXML(context, effectivityExpr));

                            sbXML.append("</column>");

                        }

            		}
            	}

            }


            // Tags close in reverse order of opening: the item, then data, then the root.
            sbXML.append(XML_CLOSE_ITEM);
            sbXML.append(XML_END_DATA);
            sbXML.append(XML_END_ROOT);

        } catch (Exception ex) {
            // Any failure while building, including a failed resource lookup or encoding call,
            // reaches the caller only as this FrameworkException.
            throw new FrameworkException(ex);
        }
        return sbXML.toString();
    }

	/**
	 * Builds the XML used to add several newly connected feature rows to the structure browser.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param programMap requestMap request map
	 * @param mpSelectedFeatures Map of relationship type per selected feature OID
	 * @param attributeVal Map of Attribute details for Selected features
	 * @param sSelectedItems List of OID's of the selected features
	 * @return String Xml Data
	 * @throws FrameworkException if operation fails
	 */
	public static String getXMLForSBCreateForMultipleFeatures(Context context,
			Map programMap, Map mpSelectedFeatures, Map attributeVal,
			StringList sSelectedItems) throws FrameworkException {

		// Unlike the single-row builder, this one writes one item per selected feature inside a
		// single data element, and it uses double-quoted attributes throughout.
		StringBuffer sbXML = new StringBuffer();
		try {
			// The double-quote fragments chain as XML_BEGIN_ITEM, id, XML_RELID, XML_RELTYPE and
			// so on. Each fragment starts by closing the quote the previous one opened.
			String XML_BEGIN_ROOT = "<mxRoot>";
			String XML_END_ROOT = "</mxRoot>";
			String XML_ACTION = "<action>add</action>";
			String XML_BEGIN_DATA = "<data status=\"pending\">";
			String XML_END_DATA = "</data>";
			String XML_BEGIN_ITEM = "<item oid=\"";
			String XML_RELID = "\" relId=\"";
			String XML_RELTYPE = "\" relType=\"";
			String XML_PID = "\" pid=\"";
			String XML_DIRECTION = "\" direction=\"\">";
			String XML_BEGIN_COLUMN = "<column name=\"";
			String XML_ACTUAL = "\" actual=\"";
			String XML_END_COLUMN = "\">";
			String XML_CLOSE_ITEM = "</item>";
			String XML_HTML = "\" isHTML=\"true\">";

			String XML_COLUMN_NAME_SEQ = "SequenceNumber";
			String XML_COLUMN_NAME_EXPRESSION = "Expression";
			String XML_COLUMN_NAME_MINQTY = "MinQty";
			String XML_COLUMN_NAME_MAXQTY = "MaxQty";
			String XML_COLUMN_NAME_LISTPRICE = "ListPrice";
			String XML_COLUMN_NAME_DEFAULTSELECTION = "Default Selection";
			String XML_COLUMN_NAME_SELECTIONTYPE = "Selection Type";
			String XML_COLUMN_NAME_SELECTIONCRITERIA = "SelectionCriteria";
			String XML_COLUMN_NAME_KEYINTYPE = "Key-In Type";
			String XML_COLUMN_NAME_MANDATORY = "Mandatory";

			String language = context.getSession().getLanguage();
			String sRuleType = "Rule Type";
			// These request values are read once, before the loop. sSelectionType, sKeyInType and
			// sSelectionCriteria are reassigned inside the loop, so a value defaulted or
			// normalized for one feature, such as Text_Area, is still set for the next feature
			// unless the Existing branch replaces it.
			String sFeatureId = (String) programMap.get("objectId");
			String sSelectionCriteria = (String) programMap
					.get("SelectionCriteria");
			String sParentOID = (String) programMap.get("parentOID");
			String sSelectionType = (String) programMap
					.get("SelectionType");
			String sKeyInType = (String) programMap
					.get("KeyInType");
			String strEffectivity = (String) programMap
					.get("Effectivity");

			// The root, action and pending data wrapper are opened once. All items are appended
			// inside them.
			sbXML.append(XML_BEGIN_ROOT).append(XML_ACTION).append(XML_BEGIN_DATA);

			// Iterating through the Selected Features List
			for (int j = 0; j < sSelectedItems.size(); j++) {
				// Each selected id must be a key in both mpSelectedFeatures and attributeVal. A
				// missing key makes toString or get(0) fail on null, and the failure reaches the
				// caller as a FrameworkException.
				String sObjectID = (String) sSelectedItems.get(j);

				String sRelType = mpSelectedFeatures.get(sObjectID).toString();
				/* The value may be "relType|sourceRelId"; the second part overrides the source relationship id */
				String sEffectivityExp = "";
				// The map value is either a plain relationship type or the form
				// "relType|sourceRelId". A value with nothing after the bar splits into a
				// one-element array, so the source part must be non-empty whenever a bar is
				// present.
				if(sRelType.contains("|"))
				{
					String [] values = sRelType.split("\\|");
					sRelType = values[0];
					sEffectivityExp = values [1];
				}
				// Only the first map in each feature's MapList is read. Its AttributekeyInType and
				// AttributeAllowedFeatureSelections entries supply the values used for existing
				// features.
				Map mObject = (Map) ((MapList) attributeVal.get(sObjectID)).get(0);

				String sKeyInTypeLoop = (String) mObject.get("AttributekeyInType");
				String sSelectionTypeLoop = (String) mObject.get("AttributeAllowedFeatureSelections");
				assert sFeatureId != null;
				// When objectCreation is "Existing", the feature's own attributes replace the
				// running values for this feature and for later ones. Otherwise the request
				// values, or the values left by the previous feature, are used.
				if (programMap.get("objectCreation") != null
						&& programMap.get("objectCreation").toString()
								.equals("Existing")) {
					// for existing features take the key-in type and selection type of the feature
					sKeyInType = sKeyInTypeLoop;
					sSelectionType = sSelectionTypeLoop;
				}

				// Unlike the single-row builder, Default Selection is always No here, whatever
				// kind of relationship connects the feature.
				String ruleName = "Inclusion";
				String sDefaultSelection = "No";
				String sDefaultSelUIVal = EnoviaResourceBundle.getProperty(context,
						"Configuration",
						"emxProduct.Range.Dafault_Selection.No", language);
				String sMandatoryVal = EnoviaResourceBundle.getProperty(context,
						"Configuration",
						"emxConfiguration.MandatoryFeatures.NotMandatory", language);

				// A null or empty value falls back to Single or Must before the value becomes a
				// resource-key suffix. Once defaulted, the value is kept for the following
				// features.
				if (null == sSelectionType || "".equals(sSelectionType)) {
					sSelectionType = "Single";
				}
				if (null == sSelectionCriteria || "".equals(sSelectionCriteria)) {
					sSelectionCriteria = "Must";
				}
				String sRuleKey = EnoviaResourceBundle.getProperty(context, "Configuration",
						"emxProduct.Range.Rule_Type." + ruleName, language);

				// The key-in type is normalized the same way as in the single-row builder. A value
				// already equal to Text_Area from an earlier feature skips both branches and stays
				// Text_Area.
				if (sKeyInType == null || "".equals(sKeyInType)) {
					sKeyInType = "Blank";
				} else if (sKeyInType
						.equalsIgnoreCase("Text Area"))
					sKeyInType = "Text_Area";

				// The actual attribute gets the spaced form back. For example, Text_Area becomes
				// "Text Area", and every other value is used as it is.
				String sKeyInTypeActual = sKeyInType;
				if (sKeyInType.equals("Text_Area"))
					sKeyInTypeActual = "Text Area";

				String sKeyKeyInType = EnoviaResourceBundle.getProperty(context,
						"Configuration", "emxProduct.Range.KeyIn_Type." + sKeyInType,
						language);
				String sSelectionType1 = EnoviaResourceBundle.getProperty(context,
						"Configuration",
						"emxConfiguration.SelectionType." + sSelectionType,
						language);
				String sSelectionCriteriaText = EnoviaResourceBundle.getProperty(context,
						"Configuration",
						"emxConfiguration.SelectionCriteria." + sSelectionCriteria,
						language);

				// The object ids in the following link are URL-encoded.
				String sLinkCreate = "JavaScript:emxTableColumnLinkClick("
						+ "'../configuration/CreateRuleDialog.jsp?modetype=create&amp;"
						+ "commandName=FTRInclusionRuleSettings&amp;ruleType=InclusionRule&amp;hyperLinkCheck=yes&amp;parentOID="
						+ XSSUtil.encodeForURL(context, sParentOID) + "&amp;objectId=" + XSSUtil.encodeForURL(context, sObjectID)
						+ "&amp;parentFeatureId=" + XSSUtil.encodeForURL(context, sFeatureId)
						+ "&amp;SuiteDirectory=configuration&amp;submitURL=../configuration/InclusionRuleEditPostProcess.jsp?mode=create|parentFeatureId="
						+ XSSUtil.encodeForURL(context, sFeatureId) + "','800', '700', " + "'true', 'popup', '','','false','Large')";

				// XML_RELID is appended with no value, so each item carries an empty relId, as in
				// oid="…" relId="" relType="…".
				sbXML.append(XML_BEGIN_ITEM).append(XSSUtil.encodeForXML(context, sObjectID)).append(XML_RELID);
				sbXML.append(XML_RELTYPE).append(XSSUtil.encodeForXML(context, sRelType));

				sbXML.append(XML_PID).append(XSSUtil.encodeForXML(context, sFeatureId));
				sbXML.append(XML_DIRECTION);
				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_MINQTY);
				sbXML.append(XML_END_COLUMN).append("1.0").append("</column>");
				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_MAXQTY);
				sbXML.append(XML_END_COLUMN).append("1.0").append("</column>");

				// XML_ACTUAL starts with the quote that closes name, so no separate closing
				// fragment is needed before it.
				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_DEFAULTSELECTION);
				sbXML.append(XML_ACTUAL).append(sDefaultSelection).append(
						XML_END_COLUMN).append(sDefaultSelUIVal);
				sbXML.append("</column>");
				// The four extra columns appear only when the split relationship type is exactly
				// relationship_ConfigurationFeatures. Any source-id part was already removed by
				// the split above.
				if (null != sRelType
						&& sRelType
								.equals("relationship_ConfigurationFeatures")) {
					sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_MANDATORY)
							.append(XML_END_COLUMN);
					sbXML.append(sMandatoryVal);
					sbXML.append("</column>");
					sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_SELECTIONTYPE);
					sbXML.append(XML_ACTUAL).append(XSSUtil.encodeForXML(context, sSelectionType)).append(
							XML_END_COLUMN).append(sSelectionType1);
					sbXML.append("</column>");

					sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_SELECTIONCRITERIA);
					sbXML.append(XML_ACTUAL).append(XSSUtil.encodeForXML(context, sSelectionCriteria)).append(
							XML_END_COLUMN).append(sSelectionCriteriaText);
					sbXML.append("</column>");

					sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_KEYINTYPE);
					sbXML.append(XML_ACTUAL).append(XSSUtil.encodeForXML(context, sKeyInTypeActual)).append(
							XML_END_COLUMN).append(sKeyKeyInType);
					sbXML.append("</column>");
				}
				// Here SequenceNumber uses the normal end fragment, which gives <column
				// name="SequenceNumber">1</column>.
				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_SEQ).append(
						XML_END_COLUMN).append("1");
				sbXML.append("</column>");

				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_LISTPRICE);
				sbXML.append(XML_END_COLUMN).append("0.0").append("</column>");

				// For the Rule Type column, the name, the actual Inclusion value and isHTML="true"
				// chain through the double-quote fragments, and the anchor href is double-quoted,
				// so the JavaScript's single quotes stay inside it.
				sbXML.append(XML_BEGIN_COLUMN).append(sRuleType).append(XML_ACTUAL)
						.append(ruleName).append(XML_HTML).append("<a href=\"").append(
								sLinkCreate).append("\">");
				sbXML.append(sRuleKey).append("</a>");
				sbXML.append("</column>");
				// The Expression column starts empty for every item.
				sbXML.append(XML_BEGIN_COLUMN).append(XML_COLUMN_NAME_EXPRESSION)
						.append(XML_END_COLUMN).append("");
				sbXML.append("</column>");

				// copy the effectivity of the source relationship, if requested
				if (programMap.containsKey("SourceRelId")
						&& !((String) programMap.get("SourceRelId"))
								.equalsIgnoreCase("-1")) {
					// Besides a SourceRelId other than -1, the request must have Effectivity set
					// to "on". Both checks use request-wide values, so they give the same answer
					// for every feature.
					if ("on".equalsIgnoreCase(strEffectivity)) {
						String sSourceRelID = (String) programMap.get("SourceRelId");
						// A source id taken from this feature's map value replaces the request
						// SourceRelId for this feature only. sEffectivityExp is reset on each
						// pass, so features with no bar fall back to the request value.
						if(!"".equalsIgnoreCase(sEffectivityExp))
						{
							sSourceRelID = sEffectivityExp;
						}
						// On every pass that reaches this point, the resolved ids and all three
						// input collections are written to standard output.
						System.out.println("\nSourceRelID : " + sSourceRelID
								+ " strSourceRelIdExtracted :" + sEffectivityExp
								+ " selectedItems :" + sSelectedItems
								+ " mpSelectedFeatures :" + mpSelectedFeatures
								+ " mpAttributeVal :" + attributeVal);
						// The decoupled branch mirrors the single-row builder: an evolution or
						// legacy column from the first read, then a variant column from a separate
						// read.
						if (ConfigurationUtil.isDecouplingEnabled(context)) {
							String strLegacyExpression = "";
							String strDecoupledExpression = "";

							strLegacyExpression = ConfigurationUtil
									.getEffectivityExpression(context,
											sSourceRelID, false, false, true, true);
							if (strLegacyExpression != null
									&& !strLegacyExpression.isEmpty()) {
								if (ConfigurationUtil
										.isDecoupledEvolutionXML(strLegacyExpression)) {
									String strDecoupledExpExpr = ConfigurationUtil
											.formatExpression(strLegacyExpression);
									sbXML.append(XML_BEGIN_COLUMN).append(
											"StructureEvolutionEffectivityExpression");
									// XML_ACTUAL and the encoded value are joined before being
									// appended, which gives the same text as two separate appends.
									sbXML.append(XML_ACTUAL
											+ XSSUtil.encodeForXML(context,
													strLegacyExpression));
									sbXML.append(XML_END_COLUMN).append(
											XSSUtil.encodeForXML(context,
													strDecoupledExpExpr));
									sbXML.append("</column>");
								} else if (ConfigurationUtil
										.isLegacyNonDecoupledXML(strLegacyExpression)) {
									String strDecoupledExpr = ConfigurationUtil
											.formatExpression(strLegacyExpression);
									sbXML.append(XML_BEGIN_COLUMN).append(
											"StructureLegacyEffectivityExpression");
									sbXML.append(XML_ACTUAL
											+ XSSUtil.encodeForXML(context,
													strLegacyExpression));
									sbXML.append(XML_END_COLUMN).append(
											XSSUtil.encodeForXML(context,
													strDecoupledExpr));
									sbXML.append("</column>");
								}
							}

							strDecoupledExpression = ConfigurationUtil
									.getEffectivityExpression(context, sSourceRelID,
											false, true, false, true);
							if (strDecoupledExpression != null
									&& !strDecoupledExpression.isEmpty()) {
								if (ConfigurationUtil
										.isDecoupledVariantXML(strDecoupledExpression)) {
									String strDecoupledExpr = ConfigurationUtil
											.formatExpression(strDecoupledExpression);
									sbXML.append(XML_BEGIN_COLUMN).append(
											"StructureVariantEffectivityExpression");
									sbXML.append(XML_ACTUAL
											+ XSSUtil.encodeForXML(context,
													strDecoupledExpression));
									sbXML.append(XML_END_COLUMN).append(
											XSSUtil.encodeForXML(context,
													strDecoupledExpr));
									sbXML.append("</column>");
								}
							}
						} else {
							// Without decoupling, a single expression read gives at most one
							// StructureEffectivityExpression column.
							String effectivityXML = "";
							String effectivityExpr = "";
							effectivityXML = ConfigurationUtil
									.getEffectivityExpression(context, sSourceRelID,
											true, false, false, true);
							if (effectivityXML != null && !effectivityXML.isEmpty()) {
								effectivityExpr = ConfigurationUtil
										.formatExpression(effectivityXML);
								sbXML.append(XML_BEGIN_COLUMN).append(
										"StructureEffectivityExpression");
								sbXML.append(XML_ACTUAL
										+ XSSUtil.encodeForXML(context,
												effectivityXML));
								sbXML.append(XML_END_COLUMN).append(
										XSSUtil.encodeForXML(context,
												effectivityExpr));
								sbXML.append("</column>");
							}
						}
					}
				}
				// Each item is closed inside the loop, while data and root close once after the
				// loop. An empty selection therefore yields the root, the action and an empty
				// pending data element.
				sbXML.append(XML_CLOSE_ITEM);
			}

			sbXML.append(XML_END_DATA);
			sbXML.append(XML_END_ROOT);

		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
		return sbXML.toString();
	}

    /**
     * To create and connect Boolean Compatibility Rule To the Configuration Feature.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rel Type of Relationship (not used)
     * @param name Name of the Rule
     * @param description Description of the Rule
     * @param policy Policy of the Rule
     * @param revision Revision stamp of the Rule
     * @param vault Name of the Vault to which Rule must be assigned.
     * @param owner Owner of the Rule.
     * @param attributes  Map of attributes on Type/OID
     * @param options Map of user entered details
     * @param relAttributes  Map of user entered details.
     * @return String Rule Id
     * @throws FrameworkException if operation fails.
     */
    public String createAndConnectBooleanCompatibilityRule(Context context,
            String rel, String name, String description, String policy,
            String revision, String vault, String owner, Map attributes,
            Map options, Map relAttributes)
            throws FrameworkException {
		// busId stays empty only if no exception is raised before createBCR returns. On any
		// failure the method throws instead of returning.
		String busId = "";
        try {
            String sType = ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE;
            String sRelType = ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE;

    		// The rule object is created first, by BooleanCompatibilityRule.createBCR, with all of
    		// the caller's attributes and options. The connection from this feature is made
    		// afterwards, so a failed connect leaves the rule created but unconnected unless the
    		// caller's transaction rolls it back.
    		busId = (new BooleanCompatibilityRule()).createBCR(context, sType,
    				name, description, policy, revision, vault, owner, attributes,
    				options, relAttributes);
    		// A separate DomainObject bound to this feature's id calls addToObject, which connects
    		// this feature to the new rule with the Boolean Compatibility Rule relationship.
    		// relAttributes are then set on the returned relationship.
    		DomainObject parentobj = new DomainObject();
    		parentobj.setId(this.getId(context));
    		parentobj.addToObject(context,
    				new RelationshipType(sRelType), busId).setAttributeValues(context,
    				relAttributes);
        } catch (Exception e) {
            // Only the cause's message is kept. The new FrameworkException does not wrap the
            // original exception.
            throw (new FrameworkException(e.getMessage()));
        }
        return busId;
    }

		/**
		 * Edits a Boolean Compatibility Rule of this Configuration Feature.
		 *
		 * @return String result of the rule edit
		 * @throws FrameworkException if operation fails.
		 */
		public String editBooleanCompatibilityRule(Context context,String strObjectId,
	            String strParentId,String strName, String strDescription, String strPolicy,
	            String strRevision, String strVault, String strOwner, Map mpAttributes,
	            Map mpOptions, Map mpRelAttributes)
	            throws FrameworkException {
			// The mandatory and design-responsibility updates run before the rule itself is
			// edited. Both go through a ConfigurationUtil bound to this feature, with the parent
			// id and the rule id.
			String newRelId = "";
			String strMandatoryKey = ConfigurationConstants.ATTRIBUTE_MANDATORYRULE;
			String strMandatory = null;
	        try
	        {
	        	String strFeatureId = this.getId(context);
	        	//Modify the Mandatory value
	        	ConfigurationUtil objCU = new ConfigurationUtil(strFeatureId);
	        	// The mandatory value is updated only when the relationship attribute map holds a
	        	// non-empty value under the mandatory-rule attribute name. Otherwise the current
	        	// value is left as it is.
	        	strMandatory = (String)mpRelAttributes.get(strMandatoryKey);
	        	if(strMandatory!=null && !strMandatory.equalsIgnoreCase(""))
	        	{
	        		objCU.updateMandatoryValue(context, strParentId, strObjectId, strMandatory);
	        	}
	        	String sDesignResponsibilityId = (String) mpOptions.get("Design Responsibility ID");
                                    String sDesgnResposbilityDisplay = (String) mpOptions.get("Design Responsibility");
	        	// Design responsibility is written when the id is non-blank, or when the id is
	        	// blank and the display value is present and also blank, which passes the blank id
	        	// through. For example, id "" with display "" updates, id "" with display null
	        	// skips, and a null id always skips.
	        	if((sDesignResponsibilityId != null && !sDesignResponsibilityId.trim().isEmpty()) || (sDesignResponsibilityId != null && sDesignResponsibilityId.trim().isEmpty() && sDesgnResposbilityDisplay!= null && sDesgnResposbilityDisplay.trim().isEmpty())) {
                        objCU.updateDesignResponsibility(context, strParentId, strObjectId, sDesignResponsibilityId);
                    }

	             // BooleanCompatibilityRule.editBCR does the actual edit. The id it returns is
	             // passed back unchanged.
	             newRelId = (new BooleanCompatibilityRule()).editBCR(context, strObjectId,
	            		strParentId, strName, strDescription, strPolicy,
	     	            strRevision, strVault, strOwner, mpAttributes,
	     	            mpOptions, mpRelAttributes);


	        }
	        catch (Exception e)
	        {
	            throw (new FrameworkException(e.getMessage()));
	        }
			return newRelId;
		}


    /**
     * Make one or more Configuration Features mandatory.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId String
     * @param strMandatoryNodes StringList
     * @throws FrameworkException if operation fails.
     */
    public static void makeMandatoryConfigurationFeature(Context context, String objectId,
    							StringList strMandatoryNodes) throws FrameworkException {
        // The whole operation runs in one transaction started here. Any exception aborts it and is
        // rethrown, so changes made for earlier features or descendants are not committed.
        try {

        	ContextUtil.startTransaction(context, true);

        	// The type of objectId decides which descendants are walked and which relationship
        	// kinds link it to the chosen features.
        	String strObjectType = (new DomainObject(objectId)).getType(context);
        	DomainObject domWorkingObj = new DomainObject();
        	DomainObject domMandaotryObj = new DomainObject();
        	DomainRelationship domRelationship = null;
        	String strRelPattern ="";
        	String strParentRelPattern ="";
        	String strGrandChildRelPattern ="";
        	String strChildRelPatern = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
        	String strSequenceOrder = "";
        	String strSelectionCriteria = "";
        	int nGrandChildConnected = 0;
        	// The object selects read the id, type, name, state and policy of each descendant. The
        	// product-variant and product-version selects are added below.
        	StringList strlObjSelects = new StringList("id");
            strlObjSelects.add(DomainConstants.SELECT_TYPE);
            strlObjSelects.add(DomainConstants.SELECT_NAME);
            strlObjSelects.add(DomainConstants.SELECT_CURRENT);
            strlObjSelects.add(DomainConstants.SELECT_POLICY);

            // Condition to check for kind of Product Variant
            StringBuilder sbCondtionToCheckParent = new StringBuilder(50);
            // The type.kindof select is added as a select key and read back by the same string,
            // and its value is compared to "true" without regard to case to recognize product
            // variants.
            sbCondtionToCheckParent.append("type.kindof[");
            sbCondtionToCheckParent.append(ConfigurationConstants.TYPE_PRODUCT_VARIANT);
            sbCondtionToCheckParent.append("]");
            strlObjSelects.addElement(sbCondtionToCheckParent.toString());
            // These two selects give the state and policy of the product version above a product
            // variant. They are checked against the forbidden states only for product variants.
            strlObjSelects.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.current");
            strlObjSelects.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.policy");



        	// The relationship selects read each connection's id, name and type, plus its
        	// sequence-order and selection-criteria attributes. The capacity of 2 only sizes the
        	// list at the start.
        	StringList strlRelSelects = new StringList(2);
        	strlRelSelects.add("id[connection]");
        	strlRelSelects.add("name[connection]");
        	strlRelSelects.add("type[connection]");
        	strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER+"].value");
        	strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"].value");



        	// For a model, the descendants are products reached through Products and Product
        	// Version, and the candidate and mandatory feature connections are searched. For a
        	// product line, sub product lines, models and products are reached, and only
        	// Configuration Features is searched. For any other type, Product Version descendants
        	// are reached, and Configuration Features, Varies By and Inactive Varies By are
        	// searched.
        	if(mxType.isOfParentType(context,strObjectType,ConfigurationConstants.TYPE_MODEL)){
        		strRelPattern = ConfigurationConstants.TYPE_PRODUCTS;
        		strParentRelPattern = ConfigurationConstants.RELATIONSHIP_PRODUCTS +COMMA +ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION;
        		strGrandChildRelPattern = ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+ "," + ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES;
        	}else if(mxType.isOfParentType(context, strObjectType, ConfigurationConstants.TYPE_PRODUCT_LINE)){
        		strRelPattern = ConfigurationConstants.TYPE_PRODUCT_LINE + COMMA + ConfigurationConstants.TYPE_MODEL+ COMMA + ConfigurationConstants.TYPE_PRODUCTS;
        		strParentRelPattern = ConfigurationConstants.RELATIONSHIP_SUB_PRODUCT_LINES+ COMMA + ConfigurationConstants.RELATIONSHIP_PRODUCTLINE_MODELS + COMMA + ConfigurationConstants.RELATIONSHIP_PRODUCTS+ COMMA + ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION;
        		strGrandChildRelPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES;
        	}else {
        		strRelPattern = ConfigurationConstants.TYPE_PRODUCTS;
        		strParentRelPattern = ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION;
        		strGrandChildRelPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+ COMMA + ConfigurationConstants.RELATIONSHIP_VARIES_BY+ COMMA + ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY;
        	}

           // The ConfigurationUtil bound to objectId serves both the descendant expansion and the
           // per-feature lookup of objectId's own connection.
           ConfigurationUtil objCU = new ConfigurationUtil(objectId);

           // Descendants are expanded once, through all levels (recurse 0), before the loop. The
           // same list is then reused for each chosen feature, and each entry is later cast to
           // Hashtable.
           MapList objChildList = objCU.getObjectStructure(context, strRelPattern, strParentRelPattern, strlObjSelects, null, false, true, 0, 0, "", "", (short) 2, "");
            // This property holds the states in which mandatory inheritance is not allowed. It is
            // checked against each descendant's own state and against the state of a variant's
            // product version.
            String sStructureForbiddenRole = EnoviaResourceBundle.getProperty(context,"emxConfiguration.MandatoryFeatures.InheritanceNotAllowedStates");
            for(int nMandatoryCount=0;nMandatoryCount<strMandatoryNodes.size();nMandatoryCount++)
            {


            	String strFeatureId = (String)strMandatoryNodes.get(nMandatoryCount);
            	// The where clause limits each expansion to the one chosen feature, as in
            	// id==<feature id>.
            	String whereExpression = "id=="+strFeatureId;
            	// A level-1 expansion from objectId finds its direct connection to the chosen
            	// feature among the relationship kinds chosen above.
            	MapList objMandatoryStrucutre = objCU.getObjectStructure(context, strChildRelPatern,strGrandChildRelPattern, null, strlRelSelects, false, true, 1, 0, whereExpression, "", (short) 2, "");
            	if(objMandatoryStrucutre != null && objMandatoryStrucutre.size()>0)
            	{
            	  // Only the first matching connection is used. Its sequence order and selection
            	  // criteria are kept in the outer variables and copied onto the new connections
            	  // made for descendants.
            	  String strParentRelType = (String)((Map)objMandatoryStrucutre.get(0)).get("type[connection]");
            	  strSequenceOrder = (String)((Map)objMandatoryStrucutre.get(0)).get("attribute["+DomainConstants.ATTRIBUTE_SEQUENCE_ORDER+"].value");
            	  String strParentRelName = (String)((Map)objMandatoryStrucutre.get(0)).get("id[connection]");
            	  strSelectionCriteria = (String)((Map)objMandatoryStrucutre.get(0)).get("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"].value");
            	  // A missing value, an empty value or the literal text "null" all default to
            	  // Must.
            	  if("".equalsIgnoreCase(strSelectionCriteria) || "null".equalsIgnoreCase(strSelectionCriteria) || null == strSelectionCriteria){
          	    	strSelectionCriteria = "Must";
          	    }
            	  domRelationship = new DomainRelationship(strParentRelName);

            	  // A Varies By connection keeps its type and gets Configuration Type Mandatory.
            	  // Any other type except Mandatory Configuration Features is retyped to it, and
            	  // an already mandatory connection is left unchanged.
            	  if(strParentRelType!=null && strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY)){
                	  domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"Mandatory");
            	  }else if(strParentRelType!=null && !strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES)){
            		  DomainRelationship.setType(context, strParentRelName, ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
            	  }
            	  // For a model, the connection gets a Committed Context link to each
            	  // non-committed product revision that Model returns for it. ProductLineCommon is
            	  // built with the relationship id for this purpose.
            	  ProductLineCommon objPLC = new ProductLineCommon(strParentRelName);
            	  if(mxType.isOfParentType(context,strObjectType,ConfigurationConstants.TYPE_MODEL)){
            		  Model objModel = new Model(objectId);
            		  StringList sMasterModelProducts = objModel.getNonCommittedProductRevisions(context, strParentRelName);
            		  for(int i=0;i<sMasterModelProducts.size();i++){
            			  objPLC.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT), (String)sMasterModelProducts.get(i), false);
            		  }
            	  }

            	}

            	// Descendants are processed for each chosen feature even when objectId had no
            	// connection to it. In that case strSequenceOrder and strSelectionCriteria still
            	// hold the values of the previous feature, or their empty starting values.
            	for(int nChildCount=0;nChildCount<objChildList.size();nChildCount++){

            		Hashtable htChildProperties = (Hashtable) objChildList.get(nChildCount);
            		String strChildId = (String)htChildProperties.get("id");
            		String sCurrent = (String)htChildProperties.get("current");
            		String sPolicy = (String)htChildProperties.get("policy");
            		// nContinue becomes 1 when a product variant's version is in a forbidden
            		// state, which skips that descendant.
            		int nContinue = 0;

            		// A descendant whose own state is in the forbidden list is skipped entirely. A
            		// product variant is also skipped when the state of its product version is in
            		// that list.
            		if(!ConfigurationUtil.isCurrentInStateList(context, sPolicy, sCurrent, sStructureForbiddenRole)){
	            		// skip Product Variants whose Product Version is in a forbidden state
	            		if(((String)htChildProperties.get(sbCondtionToCheckParent.toString())).equalsIgnoreCase("true")) {
	            			String sVersionCurrent = (String)htChildProperties.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.current");
	            			String sVersionPolicy = (String)htChildProperties.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.policy");
	            			if (ConfigurationUtil.isCurrentInStateList(context, sVersionPolicy, sVersionCurrent, sStructureForbiddenRole)) {
	            				nContinue = 1;
	            			}
	            		}
	            		if(nContinue==0){
	            		// The reused DomainObject holders are pointed at this descendant and this
	            		// feature before any connect call uses them.
	            		domWorkingObj.setId(strChildId);
	            		domMandaotryObj.setId((String)strMandatoryNodes.get(nMandatoryCount));

	            		// A level-1 expansion from the descendant, with an empty relationship
	            		// pattern and the same where clause, looks for a connection it already has
	            		// to the feature.
	            		ConfigurationUtil objClildCU = new ConfigurationUtil(strChildId);
	            		objMandatoryStrucutre = objClildCU.getObjectStructure(context, strChildRelPatern,"", null, strlRelSelects, false, true, 1, 0, whereExpression, "", (short) 2, "");
		            	if(objMandatoryStrucutre != null && objMandatoryStrucutre.size()>0) {
		            		String strParentRelId = (String) ((Map) objMandatoryStrucutre.get(0)).get("id[connection]");
		            		// The connection name is read here and compared against relationship
		            		// type names to choose the branch.
		            		String strParentRelType = (String)((Map)objMandatoryStrucutre.get(0)).get("name[connection]");
		            		// An empty, null or literal "null" id leaves the descendant's
		            		// connection unchanged.
		            		if(strParentRelId==null || strParentRelId.equals("null") || strParentRelId.equals("") ){
		            		}else {
		            			domRelationship = new DomainRelationship(strParentRelId);
		            			// An already mandatory connection sets nGrandChildConnected to 1,
		            			// which later skips the committed-context links. A Varies By
		            			// connection gets Configuration Type Mandatory, and any other type
		            			// is retyped. In all three cases the connection is then marked
		            			// Inherited True.
		            			if(strParentRelType!=null && strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES))
		            				nGrandChildConnected=1;
		            			else if(strParentRelType!=null && strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY)){
			            			domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"Mandatory");
			            			nGrandChildConnected=0;
		            			}else{
		                            DomainRelationship.setType(context, strParentRelId, ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
		                            nGrandChildConnected=0;
		            			}
			            			domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED,"True");
		            		}
		            	} else {
		            		// With no existing connection, a new Mandatory Configuration Features
		            		// connection runs from the descendant to the feature. It copies the
		            		// parent connection's sequence order and selection criteria and is
		            		// marked Configuration Type System and Inherited True.
		            		domRelationship = DomainRelationship.connect(context, domWorkingObj, ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES, domMandaotryObj);
			            	HashMap attributesMap = new HashMap();
			            	attributesMap.put(ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER, strSequenceOrder);
			            	attributesMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE, "System");
			            	attributesMap.put(ConfigurationConstants.ATTRIBUTE_INHERITED, "True");
			            	attributesMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA, strSelectionCriteria);
			            	domRelationship.setAttributeValues(context, attributesMap);
			            	nGrandChildConnected=0;
		            	}
		            	// For model descendants, unless the connection was already mandatory, the
		            	// mandatory connection gets Committed Context links to the model's
		            	// non-committed product revisions, looked up by the connection's name.
		            	if(mxType.isOfParentType(context,(String)htChildProperties.get("type"),ConfigurationConstants.TYPE_MODEL) && nGrandChildConnected==0){
		            		String sMandatoryRelName = domRelationship.getName();
		            		ProductLineCommon objPLC = new ProductLineCommon(sMandatoryRelName);
		            		Model objModel = new Model(strChildId);
		            		StringList sMasterModelProducts = objModel.getNonCommittedProductRevisions(context, sMandatoryRelName);
		            		for(int i=0;i<sMasterModelProducts.size();i++){
		            			objPLC.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT), (String)sMasterModelProducts.get(i), false);
		            		}
		            	}
		            	}
	            	}
            	}
            }
            // The commit comes only after every chosen feature and every descendant has been
            // processed.
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }



    /**
     * Copy the Mandatory Configuration Feature Structure of an object to a target object and its structure.
     *
     * @param context ENOVIA Context object
     * @param objectId source object id
     * @param strMandatoryNodes StringList
     * @param strTargetId target object id
     * @throws FrameworkException if the operation fails
     *
     */
    public static void copyMandatoryConfigurationFeature(Context context, String objectId,
    							StringList strMandatoryNodes,  String strTargetId) throws FrameworkException {
        // The mandatory features are taken from the source object's own direct feature
        // connections. They are then applied to the source connection itself, to the target and to
        // the target's descendants.
        try {
        	// Start and end markers go to standard output around the transaction.
        	System.out.println("copyMandatoryConfigurationFeature Start");
        	ContextUtil.startTransaction(context, true);
        	String strObjectType = (new DomainObject(objectId)).getType(context);
        	DomainObject domWorkingObj = new DomainObject();
        	DomainObject domMandaotryObj = new DomainObject();
        	DomainRelationship domRelationship = null;
        	String strRelPattern ="";
        	String strParentRelPattern ="";
        	String strGrandChildRelPattern ="";
        	String strChildRelPatern = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
        	String strSequenceOrder = "";
        	String strSelectionCriteria = "";
        	int nGrandChildConnected = 0;
        	// strlObjSelects reads only the id, type and name of each feature found under the
        	// source.
        	StringList strlObjSelects = new StringList("id");
            strlObjSelects.add(DomainConstants.SELECT_TYPE);
            strlObjSelects.add(DomainConstants.SELECT_NAME);

        	// The structure selects read the ids at the far end of the Configuration Structures
        	// and Products connections of each object in the target's tree.
        	StringList strlStrucutureSelects = new StringList("id");
            strlStrucutureSelects.add(DomainConstants.SELECT_TYPE);
            strlStrucutureSelects.add(DomainConstants.SELECT_NAME);
            strlStrucutureSelects.add("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES+"].to.id");
            strlStrucutureSelects.add("from["+ConfigurationConstants.RELATIONSHIP_PRODUCTS+"].to.id");

        	// The relationship selects also include Configuration Type, which decides whether a
        	// Varies By connection counts as mandatory.
        	StringList strlRelSelects = new StringList();
        	strlRelSelects.add("id[connection]");
        	strlRelSelects.add("name[connection]");
        	strlRelSelects.add("type[connection]");
        	strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER+"].value");
        	strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"].value");
        	strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE+"].value");




        	// The pattern choice depends on the source type, not on the target. For a model source
        	// the searched kinds also include plain Configuration Features, unlike
        	// makeMandatoryConfigurationFeature.
        	if(mxType.isOfParentType(context,strObjectType,ConfigurationConstants.TYPE_MODEL)){
        		strRelPattern = ConfigurationConstants.TYPE_PRODUCTS;
        		strParentRelPattern = ConfigurationConstants.RELATIONSHIP_PRODUCTS +COMMA +ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION;
        		strGrandChildRelPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES + "," + ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+ "," + ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES;
        	}else if(mxType.isOfParentType(context, strObjectType, ConfigurationConstants.TYPE_PRODUCT_LINE)){
        		strRelPattern = ConfigurationConstants.TYPE_PRODUCT_LINE + COMMA + ConfigurationConstants.TYPE_MODEL+ COMMA + ConfigurationConstants.TYPE_PRODUCTS;
        		strParentRelPattern = ConfigurationConstants.RELATIONSHIP_SUB_PRODUCT_LINES+ COMMA + ConfigurationConstants.RELATIONSHIP_PRODUCTLINE_MODELS + COMMA + ConfigurationConstants.RELATIONSHIP_PRODUCTS+ COMMA + ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION;
        		strGrandChildRelPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES;
        	}else {
        		strRelPattern = ConfigurationConstants.TYPE_PRODUCTS;
        		strParentRelPattern = ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION;
        		strGrandChildRelPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+ COMMA + ConfigurationConstants.RELATIONSHIP_VARIES_BY+ COMMA + ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY;
        	}

           ConfigurationUtil objCU = new ConfigurationUtil(objectId);
           // A level-1 expansion of the source's feature connections. Each entry carries the
           // connection attributes needed to decide mandatory status and to copy sequence order
           // and criteria.
           MapList objChildList = objCU.getObjectStructure(context, strChildRelPatern, strGrandChildRelPattern, strlObjSelects, strlRelSelects, false, true, 1, 0, "", "", (short) 0, "");
           ConfigurationUtil oCU = new ConfigurationUtil(strTargetId);
           // The target's descendants through all levels, plus the target itself when a level-1
           // expansion of the source filtered to id==target finds it, form the list of objects
           // that receive the mandatory connections.
           MapList newOwnerStructure = oCU.getObjectStructure(context, strRelPattern, strParentRelPattern, strlStrucutureSelects, null, false, true, 0, 0, "", "", (short) 2, "");
           MapList objGrandChildList1 = objCU.getObjectStructure(context, strRelPattern, strParentRelPattern, strlStrucutureSelects, null, false, true, 1, 0, "id=="+strTargetId, "", (short) 2, "");
           newOwnerStructure.addAll(objGrandChildList1);

           System.out.println("childObjList = "+newOwnerStructure);
           // For each model in that list, the ids under the main-product and products keys are
           // gathered into nonFrozenProductsForCommitedContext. The list is stored back into the
           // same Hashtable for use when connecting.
           for(int nChildCount=0;nChildCount<newOwnerStructure.size();nChildCount++) {
       		Hashtable htChildObject = (Hashtable) newOwnerStructure.get(nChildCount);
  			if(mxType.isOfParentType(context,(String)htChildObject.get("type"),ConfigurationConstants.TYPE_MODEL)){
 				// collect the products of the model for the committed context
 				StringList sInterimList = new StringList();
 				Object objMainProduct = htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT+"].to.id");
 				Object objProducts = htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_PRODUCTS+"].to.id");
 				// The main-product value counts only as a single String. The products value may be
 				// a StringList or a single String, and each is added accordingly.
 				if(objMainProduct != null && (objMainProduct instanceof String)){
 					sInterimList.add((String)objMainProduct);
 				}
 				if(objProducts != null && (objProducts instanceof StringList)){
 	 				sInterimList.addAll((StringList)objProducts);
 				}
 				else if (objProducts != null) {
 					sInterimList.add((String)objProducts);
 				}
 				htChildObject.put("nonFrozenProductsForCommitedContext", sInterimList);
 			}
       	}

       	// A source connection counts as mandatory when its type is Mandatory Configuration
       	// Features, or when it is Varies By with Configuration Type Mandatory. All other
       	// connections are skipped.
       	for(int nMandatoryCount=0;nMandatoryCount<objChildList.size();nMandatoryCount++){
       		if(objChildList!=null&&objChildList.size()>0){

       			String strParentRelType = (String)((Map)objChildList.get(nMandatoryCount)).get("type[connection]");
       			String strConfigType = (String)((Map)objChildList.get(nMandatoryCount)).get("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE+"].value");
       			String sInterimId = (String)((Map)objChildList.get(nMandatoryCount)).get("id");
       			if(strParentRelType!=null && (strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES) ||
       					 (strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY) && "Mandatory".equals(strConfigType) ))){
       			// The where clause id==<feature id> is reused below to find each target object's
       			// connection to the same feature.
       			String strFeatureId = "id=="+sInterimId;
       			if(objChildList!=null&&objChildList.size()>0){

                 	  // The source connection is normalized as in
                 	  // makeMandatoryConfigurationFeature: a Varies By connection gets Mandatory,
                 	  // and other non-mandatory types are retyped. Sequence order and criteria are
                 	  // kept for the copies.
                 	  strParentRelType = (String)((Map)objChildList.get(nMandatoryCount)).get("type[connection]");
                 	  strSequenceOrder = (String)((Map)objChildList.get(nMandatoryCount)).get("attribute["+DomainConstants.ATTRIBUTE_SEQUENCE_ORDER+"].value");
                 	  String strParentRelName = (String)((Map)objChildList.get(nMandatoryCount)).get("id[connection]");
                 	  strSelectionCriteria = (String)((Map)objChildList.get(nMandatoryCount)).get("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"].value");
                 	 // A missing, empty or literal "null" criteria defaults to Must, as in the
                 	 // other mandatory methods.
                 	 if("".equalsIgnoreCase(strSelectionCriteria) || "null".equalsIgnoreCase(strSelectionCriteria) || null == strSelectionCriteria)
                 		strSelectionCriteria = "Must";
                 	  domRelationship = new DomainRelationship(strParentRelName);
                 	  if(strParentRelType!=null && strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY)){
                     	  domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"Mandatory");
                 	  }else if(strParentRelType!=null && !strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES)){
     	            		  DomainRelationship.setType(context, strParentRelName, ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
                 	  }
                 	  ProductLineCommon objPLC = new ProductLineCommon(strParentRelName);
                 	  if(mxType.isOfParentType(context,strObjectType,ConfigurationConstants.TYPE_MODEL)){
                 		  Model objModel = new Model(objectId);
                 		  StringList sMasterModelProducts = objModel.getNonCommittedProductRevisions(context, strParentRelName);
                 		  for(int i=0;i<sMasterModelProducts.size();i++){
                 			  objPLC.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT), (String)sMasterModelProducts.get(i), false);
                 		  }
                 	  }
                   }

	             	// Every object in the target tree is checked for each mandatory source
	             	// feature. The feature ids it already links to are read from its map, where
	             	// each key may hold a single String, which is added, or a StringList, which is
	             	// assigned as the list.
	             	for(int nChildCount=0;nChildCount<newOwnerStructure.size();nChildCount++)
	            		{
		            		Hashtable htChildObject = (Hashtable) newOwnerStructure.get(nChildCount);
		          			String strChildId = (String)htChildObject.get("id");
		          			StringList strListCF = new StringList();
		          			StringList strListMandatoryCF = new StringList();
		          			if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+"].to.id")!=null){
		          				if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+"].to.id") instanceof StringList)
		          			strListCF = (StringList)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+"].to.id");
		          				else strListCF.add((String)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+"].to.id"));
		          			}
		          			if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+"].to.id")!=null){
		          				if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+"].to.id") instanceof StringList)
		          			strListCF = (StringList)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+"].to.id");
		          				else strListCF.add((String)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+"].to.id"));
		          			}
		          			if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id")!=null){
		          				if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id") instanceof StringList)
		          			strListCF = (StringList)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id");
		          				else strListCF.add((String)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].to.id"));
		          			}
		          			if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES+"].to.id")!=null){
		          				if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES+"].to.id") instanceof StringList)
		          			strListCF = (StringList)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES+"].to.id");
		          				else strListCF.add((String)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES+"].to.id"));
		          			}
		          			if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES+"].to.id")!=null){
		          				if(htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES+"].to.id") instanceof StringList)
		          					strListMandatoryCF = (StringList)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES+"].to.id");
		          				else strListMandatoryCF.add((String)htChildObject.get("from["+ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES+"].to.id"));
		          			}
		          			// Target objects in a frozen state are skipped and get no connection
		          			// changes.
		          			if(!ConfigurationUtil.isFrozenState(context,strChildId))
		        			{
		          			domWorkingObj.setId(strChildId);
		            		domMandaotryObj.setId(sInterimId);

		          			// set when a new mandatory relationship was connected here
		          			int nGrandChildIsInherited=0;
		          			ConfigurationUtil objClildCU = new ConfigurationUtil(strChildId);
		          			// If the object already links to the feature through one of the listed
		          			// kinds, that connection is updated in place: Varies By gets
		          			// Mandatory, other non-mandatory types are retyped, and all are marked
		          			// Inherited True and Configuration Type System. If it is only
		          			// mandatory-linked, nothing new is connected. Otherwise a new
		          			// inherited mandatory connection is created.
		          			if(strListCF.contains(sInterimId)){
		          				MapList objMandatoryStrucutre = objClildCU.getObjectStructure(context, strChildRelPatern,"", null, strlRelSelects, false, true, 1, 0, strFeatureId, "", (short) 2, "");
				            	if(objMandatoryStrucutre != null && objMandatoryStrucutre.size()>0) {
				            		String strParentRelId = (String) ((Map) objMandatoryStrucutre.get(0)).get("id[connection]");
				            		String strParentRelName = (String)((Map)objMandatoryStrucutre.get(0)).get("name[connection]");
				            		if(strParentRelId==null || strParentRelId.equals("null") || strParentRelId.equals("") ){
				            		}else {
				            			domRelationship = new DomainRelationship(strParentRelId);
				            			if(strParentRelName!=null && strParentRelName.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES))
				            				nGrandChildConnected=1;
				            			else if(strParentRelName!=null && strParentRelName.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY)){
					            			domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"Mandatory");
					            			nGrandChildConnected=0;
				            			}else{
				                            DomainRelationship.setType(context, strParentRelId, ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES);
				                            nGrandChildConnected=0;
				            			}
					            			domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED, "True");
					            			domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE, "System");
				            		}
				            	}
		          			}else if(!strListMandatoryCF.contains(sInterimId)){
		          		            	// The new connection copies the source connection's
		          		            	// sequence order and criteria. nGrandChildIsInherited is
		          		            	// set to 1 so that the later per-model block does not link
		          		            	// products a second time.
		          		            	domRelationship = DomainRelationship.connect(context, domWorkingObj, ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES, domMandaotryObj);
					            		HashMap attributesMap = new HashMap();
					            		attributesMap.put(ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER, strSequenceOrder);
					            		attributesMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE, "System");
					            		attributesMap.put(ConfigurationConstants.ATTRIBUTE_INHERITED, "True");
					            		attributesMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA, strSelectionCriteria);
					            		domRelationship.setAttributeValues(context, attributesMap);
					            		nGrandChildConnected=0;
					            		nGrandChildIsInherited = 1;
					            		// For a model, the new connection is linked by Committed
					            		// Context to the products gathered in the first pass,
					            		// rather than querying the model again.
					            		if(mxType.isOfParentType(context,(String)htChildObject.get("type"),ConfigurationConstants.TYPE_MODEL) && htChildObject.get("nonFrozenProductsForCommitedContext")!=null){
					            			String sMandatoryRelName = domRelationship.getName();
					                		ProductLineCommon objPLC = new ProductLineCommon(sMandatoryRelName);
					                		StringList sMasterModelProducts = (StringList)htChildObject.get("nonFrozenProductsForCommitedContext");
							        			for(int i=0;i<sMasterModelProducts.size();i++){
							        				objPLC.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT), (String)sMasterModelProducts.get(i), false);
							        			}
					            		}
		          			}
		              	// For a model whose connection was updated in place rather than newly
		              	// created, the model's non-committed product revisions are looked up and
		              	// each is linked by Committed Context.
		              	if(mxType.isOfParentType(context,(String)htChildObject.get("type"),ConfigurationConstants.TYPE_MODEL) && nGrandChildConnected==0 && nGrandChildIsInherited==0){
		            		String sMandatoryRelName = domRelationship.getName();
		                	ProductLineCommon objPLC = new ProductLineCommon(sMandatoryRelName);
		                	Model objModel = new Model(strChildId);
		                	StringList sMasterModelProducts = objModel.getNonCommittedProductRevisions(context, sMandatoryRelName);
				        		for(int i=0;i<sMasterModelProducts.size();i++){
				        			objPLC.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT), (String)sMasterModelProducts.get(i), false);
				        		}
		            	}
	            	}
	      }
       		}
           }
       	}
            // One commit covers the source connections and every target change. On failure the
            // catch aborts all of them together.
            ContextUtil.commitTransaction(context);
        	System.out.println(" copyMandatoryConfigurationFeature End ");
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connect the Mandatory Configuration Feature Structure from an existing Configuration Feature to a new Configuration Feature
     *
     * @param context ENOVIA Context object
     * @param objectId source Feature Id
     * @param strMandatoryNodes List of selected mandatory features
     * @param targetId Target (newly cloned) Feature ID
     * @throws FrameworkException if the operation fails
     *
     */
    public static void connectMandatoryConfiguratonFeature(Context context, String objectId,
			StringList strMandatoryNodes, String targetId)
			throws FrameworkException {
		// Copies the source's Mandatory Configuration Features connections onto targetId. The i-th
		// connection found is paired with the i-th id in strMandatoryNodes, so the list must
		// follow the expansion order and hold at least as many ids.
		try {
			System.out.println(" Mandatory Configuration Feature Start - CONTEXT CREATE");
			ContextUtil.startTransaction(context, true);
			DomainObject domWorkingObj = new DomainObject();
			DomainObject domMandaotryObj = new DomainObject();
			DomainRelationship domRelationship = null;
			String strAddRel = ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES;
			String strChildRelPatern = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;

			StringList strlRelSelects = new StringList(2);
			strlRelSelects.add("id[connection]");
			strlRelSelects.add("name[connection]");
			strlRelSelects.add("type[connection]");
			strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER+"].value");
			strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"].value");
			
			ConfigurationUtil objCU = new ConfigurationUtil(objectId);
			// A level-1 expansion through Mandatory Configuration Features only. The
			// sequence-order and selection-criteria values are read back for each connection.
			MapList objMandatoryStrucutre = objCU.getObjectStructure(context,strChildRelPatern,strAddRel,null,strlRelSelects,false,true, 1, 0,"","",(short) 2, "");

			domWorkingObj.setId(targetId);
			// The source counts as a model when its type name is Model or one of Model's child
			// types, as ProductLineUtil returns them.
			StringList modelTypes = ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_MODEL);
			String sourceParentType = objCU.getTypeName();
			if (objMandatoryStrucutre != null && objMandatoryStrucutre.size() > 0) {
				{
					for (int i = 0; i < objMandatoryStrucutre.size(); i++) {
						Map mpFeatureRel = (Map) objMandatoryStrucutre.get(i);
						String strFeatureRel = mpFeatureRel.get("id[connection]").toString();
						domMandaotryObj.setId((String) strMandatoryNodes.get(i));
						if (modelTypes.contains(sourceParentType)) {
							new Model(objectId);
							// For a model source, a new mandatory connection is made only when the
							// to[Main Product] select on the target returns "True". In both cases
							// the source connection then gets a Committed Context link to the
							// target.
							String strMainProduct = domWorkingObj.getInfo(context,"to[" + ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT+ "]");
							if(null != strMainProduct && strMainProduct.equalsIgnoreCase("True")){
								domRelationship = DomainRelationship.connect(context,domWorkingObj,ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES,domMandaotryObj);
								HashMap attributesMap = new HashMap();
								// Sequence order and criteria are copied with toString, so a
								// missing value on a source connection throws and aborts the
								// transaction.
								attributesMap.put(ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER, ((Map) objMandatoryStrucutre.get(i)).get("attribute["+ DomainConstants.ATTRIBUTE_SEQUENCE_ORDER+"].value").toString());
								attributesMap.put( ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"System");
								attributesMap.put(ConfigurationConstants.ATTRIBUTE_INHERITED, "True");
								attributesMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA, ((Map) objMandatoryStrucutre.get(i)).get("attribute["+ ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"].value").toString());
								domRelationship.setAttributeValues(context,attributesMap);
					        }
							ProductLineCommon objPLC = new ProductLineCommon(strFeatureRel);
							objPLC.connectObject(context,new RelationshipType(ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT),targetId, false);
	                    } else {
							// For non-model sources every mandatory connection is copied to the
							// target, marked System and Inherited True, with the source's sequence
							// order and criteria.
							domRelationship = DomainRelationship.connect(
									context,
									domWorkingObj,
									ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES,
									domMandaotryObj);
							HashMap attributesMap = new HashMap();
							attributesMap.put(
									ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER,
									((Map) objMandatoryStrucutre.get(i))
											.get(
													"attribute["
															+ DomainConstants.ATTRIBUTE_SEQUENCE_ORDER
															+ "].value").toString());
							attributesMap
									.put(
											ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,
											"System");
							attributesMap.put(ConfigurationConstants.ATTRIBUTE_INHERITED, "True");
							attributesMap
									.put(
											ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA,
											((Map) objMandatoryStrucutre.get(i)).get(
													"attribute["+ ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+ "].value").toString());
							domRelationship.setAttributeValues(context,attributesMap);
						}
					}
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

    /**
     * Remove Mandatory Configuration Feature
     *
     * @param context ENOVIA Context object
     * @throws FrameworkException if the operation fails
     */
    public static void removeMandatoryConfigurationFeature(Context context, String objectId,
    							StringList strMandatoryNodes) throws FrameworkException {
		// Reverts the chosen features from mandatory on objectId in one transaction. It then marks
		// the direct descendants' mandatory or Varies By connections to those features as no
		// longer inherited.
		try {
			ContextUtil.startTransaction(context, true);
			String strObjectType = (new DomainObject(objectId)).getType(context);
			String strAddRel = ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES + ","
					+ ConfigurationConstants.RELATIONSHIP_VARIES_BY;
			String strChildRelPatern = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
			final String KEY_PATTERN = "emxProduct.Alert.ToggleMandatoryFailure";
			// The localized failure message is loaded up front. It is thrown when a chosen
			// feature's connection on objectId is itself inherited.
			String property = EnoviaResourceBundle.getProperty(context, "Configuration", KEY_PATTERN, context.getSession().getLanguage());
			StringList strlObjSelects = new StringList("id");
			strlObjSelects.add(DomainConstants.SELECT_TYPE);
			strlObjSelects.add(DomainConstants.SELECT_NAME);
			String sRelId;
			String strParentRelType;
			String sInherited;
			String strRelPattern = "";
			String strParentRelPattern = "";
			StringList strlRelSelects = new StringList(4);
			strlRelSelects.add("id[connection]");
			strlRelSelects.add("name[connection]");
			strlRelSelects.add("type[connection]");
			strlRelSelects.add("attribute["+ ConfigurationConstants.ATTRIBUTE_INHERITED + "].value");

			// These descendant patterns are narrower than in makeMandatoryConfigurationFeature: a
			// model reaches products through Products only, and a product line reaches sub product
			// lines and models.
			if (mxType.isOfParentType(context, strObjectType, ConfigurationConstants.TYPE_MODEL)) {
				strRelPattern = ConfigurationConstants.TYPE_PRODUCTS;
				strParentRelPattern = ConfigurationConstants.RELATIONSHIP_PRODUCTS;

			} else if (mxType.isOfParentType(context, strObjectType,
					ConfigurationConstants.TYPE_PRODUCT_LINE)) {
				strRelPattern = ConfigurationConstants.TYPE_PRODUCT_LINE + COMMA
						+ ConfigurationConstants.TYPE_MODEL;
				strParentRelPattern = ConfigurationConstants.RELATIONSHIP_SUB_PRODUCT_LINES
						+ COMMA + ConfigurationConstants.RELATIONSHIP_PRODUCTLINE_MODELS;
			} else {
				strRelPattern = ConfigurationConstants.TYPE_PRODUCTS;
				strParentRelPattern = ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION;
			}
			ConfigurationUtil objCU = new ConfigurationUtil(objectId);
			for (int nMandatoryCount = 0; nMandatoryCount < strMandatoryNodes.size(); nMandatoryCount++) {
				// A level-1 expansion finds objectId's Mandatory or Varies By connection to the
				// chosen feature. A feature with no such connection skips the revert but still
				// updates its descendants.
				MapList objMandatoryStrucutre = objCU.getObjectStructure(context,strChildRelPatern,strAddRel,null,strlRelSelects,false,true, 1, 0,"id=="
										+ ((String) strMandatoryNodes.get(nMandatoryCount)), "", (short) 2, "");
				if (objMandatoryStrucutre != null && objMandatoryStrucutre.size() > 0) {
					strParentRelType = (String) ((Map) objMandatoryStrucutre.get(0)).get("type[connection]");
					sRelId = (String) ((Map) objMandatoryStrucutre.get(0)).get("id[connection]");
					sInherited = (String) ((Map) objMandatoryStrucutre
							.get(0)).get(
									"attribute["+ ConfigurationConstants.ATTRIBUTE_INHERITED + "].value");
					// An inherited connection is not reverted here. The FrameworkException it
					// raises aborts the whole transaction, including features processed earlier in
					// the list.
					if (sInherited != null && sInherited.equals("True")) {
						throw new FrameworkException(property);
					}
					// For a model, the connection becomes Committed Configuration Features when it
					// has any Committed Context link and Candidate Configuration Features
					// otherwise. For other types, Varies By gets Configuration Type System and any
					// other type becomes Configuration Features.
					if (mxType.isOfParentType(context, strObjectType,ConfigurationConstants.TYPE_MODEL)) {
						String sRelIdPattern = "id==" + sRelId;
						StringList strlRelBO = new StringList();
						strlRelBO.add("frommid["+ ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT + "].to.id");
						// The relationship where clause id==<relationship id> narrows the result
						// to this connection, and frommid[Committed Context].to.id lists the links
						// hanging from it. Only the first result is read, and a null value means
						// there are none.
						MapList objMandatoryStrucutreComitted = objCU.getObjectStructure(context, strChildRelPatern,strAddRel, null, strlRelBO, false,true, 1, 0, "",sRelIdPattern, (short) 2, "");
						Map mMap1 = (Map) objMandatoryStrucutreComitted.get(0);
						Object objFROMRelBODetails = mMap1.get("frommid["+ ConfigurationConstants.RELATIONSHIP_COMMITTED_CONTEXT + "].to.id");
						if(objFROMRelBODetails==null){
							DomainRelationship.setType(context, sRelId,ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES);
						}
						else {
								DomainRelationship.setType(context, sRelId,ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES);
						}
					} else if (strParentRelType != null && strParentRelType.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY)) {
						DomainRelationship domRelationship = new DomainRelationship(sRelId);
	                	  domRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE,"System");
					}else {
						DomainRelationship.setType(context, sRelId,ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES);
					}
				}
				// Direct descendants that have a Mandatory or a Varies By connection to the
				// feature are found with one where clause that joins both tests with ||.
				MapList strlRelBO = objCU.getObjectStructure(context,strRelPattern,strParentRelPattern, strlObjSelects, strlRelSelects,false,true, 1, 0,
												"relationship["+ ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES + "].to.id == "+ ((String) strMandatoryNodes.get(nMandatoryCount))
												+ " || relationship["+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id == "+ ((String) strMandatoryNodes.get(nMandatoryCount)), "", (short) 2, "");
				for (int i = 0; i < strlRelBO.size(); i++) {
					String sId = (String) ((Hashtable) strlRelBO.get(i)).get("id");
					ConfigurationUtil child = new ConfigurationUtil(sId);

					String relIdPattern = "id==" + ((String) strMandatoryNodes.get(nMandatoryCount));
					// For each such descendant, its connection to the feature is found and marked
					// Inherited False. The id is taken from the first result, so every descendant
					// returned above must yield at least one connection.
					objMandatoryStrucutre = child.getObjectStructure(context,	strChildRelPatern, strAddRel, null,new StringList("id"), false, true, 1, 0,relIdPattern, "", (short) 2, "");
					String sMandatoryRelId = (String) ((Map) objMandatoryStrucutre.get(0)).get("id");

					new DomainRelationship(sMandatoryRelId).setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED,"False");
				}
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

    /**
     * Toggle Mandatory Configuration Feature
     *
     * @param context ENOVIA Context object
     * @param objectId String
     * @param strMandatoryNodes StringList
     * @throws FrameworkException if the operation fails
     */
    public static void toggleMandatoryConfigurationFeature(Context context, String objectId,
    							StringList strMandatoryNodes) throws FrameworkException {
    	// Each chosen feature is looked up among objectId's Configuration Structures connections
    	// and toggled on its own. A mandatory connection, or Varies By marked Mandatory, goes to
    	// removeMandatoryConfigurationFeature. Configuration Features, or Varies By with any other
    	// Configuration Type, goes to makeMandatoryConfigurationFeature. Each call starts and
    	// commits its own transaction.
    	try{
    		String strChildRelPatern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES;
    		String strAddRel = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
    		String strValue = "";
    		String strCF = "";
    		MapList objMandatoryStrucutre = null;
    		StringList strlRelSelects = new StringList();
        	strlRelSelects.add("type[connection]");
        	strlRelSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE+"].value");
        	ConfigurationUtil objCU1 = new ConfigurationUtil(objectId);
    		for(int nMandatoryCount=0;nMandatoryCount<strMandatoryNodes.size();nMandatoryCount++){
    			StringList strCFList = new StringList();
    			strCF = (String)strMandatoryNodes.get(nMandatoryCount);
    			// The expansion goes through all levels (recurse 0) and only the first match is
    			// read. An empty result makes get(0) throw, which reaches the catch and is
    			// rethrown.
    			objMandatoryStrucutre = objCU1.getObjectStructure(context,strAddRel,strChildRelPatern,null,strlRelSelects,false,true,0,0,"id=="+strCF,"", (short) 2, "");
    			strValue = (String)((Map)objMandatoryStrucutre.get(0)).get("type[connection]");
    			String configType = (String)((Map)objMandatoryStrucutre.get(0)).get("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_TYPE+"].value");
    			// A single-element list is passed, so each feature is handled in a separate call.
    			// Connections whose type matches neither branch are left unchanged.
    			if(strValue!=null && (strValue.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES) || (strValue.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY) && "Mandatory".equals(configType)
    					))) {
    				strCFList.add((String)strMandatoryNodes.get(nMandatoryCount));
    				removeMandatoryConfigurationFeature(context, objectId, strCFList);
    			}else if(strValue!=null && (strValue.equals(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES) || (strValue.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY) && !"Mandatory".equals(configType)))) {
    				strCFList.add((String)strMandatoryNodes.get(nMandatoryCount));
    				makeMandatoryConfigurationFeature(context,objectId, strCFList);
    			}
    		}
    	} catch (Exception ex) {
          	ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * copy Configuration Feature
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId Parent ID
     * @param targetId Context ID
     * @param configurationFeatureId Feature ID
     * @throws FrameworkException if operation fails.
     */
    public static void copyInShareMode(Context context, String objectId, String targetId, StringList configurationFeatureId) throws FrameworkException {
        // Connects existing features under objectId by Configuration Features, without copying
        // them, inside one transaction.
        try {
        	ContextUtil.startTransaction(context, true);
    		DomainObject modelObject = new DomainObject(objectId);
    		String strType = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;
            String relType = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+","+
            				ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS +","+
            				ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES+","+
            				ConfigurationConstants.RELATIONSHIP_CANDIDTAE_CONFIGURATION_FEATURES+","+
            				ConfigurationConstants.RELATIONSHIP_COMMITTED_CONFIGURATION_FEATURES;

    		StringList busSelects = new StringList("id");
            StringList relSelects = new StringList("id[connection]");

            // A level-1 expansion of objectId's feature, option, mandatory, candidate and
            // committed connections collects the feature ids already present. objectId itself is
            // added to the list, so it cannot be connected under itself.
            MapList relatedObjects = modelObject.getRelatedObjects(context,
                    relType, strType, busSelects, relSelects, false, true,(short) 1, "","", 0);
            StringList mainFeaturesList = new StringList();
            mainFeaturesList.add(objectId);

            for(int j = 0; j < relatedObjects.size(); j++) {
                Map objMap = (Map)relatedObjects.get(j);
                // The id may come back as a StringList or as a String, and the runtime class name
                // decides which way it is added.
                if(objMap.containsKey(busSelects.get(0))) {
                    Object idList = objMap.get(busSelects.get(0));
                    if(idList.getClass().toString().contains("StringList"))
                        mainFeaturesList.addAll((StringList)idList);
                    else
                        mainFeaturesList.add((String)idList);
                }
            }

        	for(int cfID =0; cfID<configurationFeatureId.size(); cfID++) {
        		String id = configurationFeatureId.get(cfID).toString();
        		// The first id already present throws a message built from its type, name and
        		// revision plus the localized alert. The catch then aborts the transaction,
        		// including connections made for earlier ids.
        		if(mainFeaturesList.contains(id)) {
        			final String KEY_PATTERN = "emxProduct.Alert.FeatureAlreadyConnected";
                    String property = EnoviaResourceBundle.getProperty(context,"Configuration", KEY_PATTERN, context.getSession().getLanguage());
                    String name = "'" + new DomainObject(id).getInfo(context, DomainConstants.SELECT_TYPE) + " "
                    		+ new DomainObject(id).getInfo(context, DomainConstants.SELECT_NAME) + " "
                            + new DomainObject(id).getInfo(context, DomainConstants.SELECT_REVISION) + "' "
                            + property;
                    throw new FrameworkException(name);
        		}
        		else
        			DomainRelationship.connect(context, objectId, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES, id ,true);
        	}
        	ContextUtil.commitTransaction(context);
        } catch(Exception e) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

    }

    /**
     * copy Configuration Feature
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId Parent ID
     * @param targetId Context ID
     * @param configurationFeatureId Feature ID
     * @param programMap clone settings
     * @throws FrameworkException if operation fails.
     */
    public static void copyInCloneMode(Context context, String objectId , String targetId,StringList configurationFeatureId ,Map programMap) throws FrameworkException {
        // Each listed feature is cloned with getCloneWithSelectedRelationships, and the clone is
        // connected under objectId by Configuration Features. Everything happens in one
        // transaction, so one failed clone aborts them all.
        try {
        	ContextUtil.startTransaction(context, true);
        	DomainObject clonedObject = null;


            for(int cfID =0; cfID<configurationFeatureId.size(); cfID++) {
                String id = configurationFeatureId.get(cfID).toString();
                clonedObject = getCloneWithSelectedRelationships(context,id,programMap);
                // The clone's id is read with getInfo because the connect call takes ids rather
                // than objects.
                DomainRelationship.connect(context, objectId, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES, clonedObject.getInfo(context,"id") ,true);

            }

        	ContextUtil.commitTransaction(context);
        } catch(Exception e) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }

    }

     /**
     * This method recursively clone with selected relationships for the object passed
     *
     * @param context
     * @param objectId , oid of the object to be cloned
     * @param programMap
     * @returns DomainObject , cloned domainObject
     * @throws  FrameworkException
     */
    public static DomainObject getCloneWithSelectedRelationships(Context context, String objectId,Map programMap) throws FrameworkException {


        try {
        	DomainObject copyObject = null;

          // The relationships replicated onto the clone come from the include data configured for
          // the Configuration Feature type. programMap is passed through to the utility unchanged.
          copyObject = ConfigurationUtil.getCloneWithReplicateRelationships(context, objectId,programMap,
        		  new ConfigurationUtil().getIncludeData(context, "Configuration Feature"));

            // recursively clones the configuration options under the configuration feature
            if("true".equals((String)programMap.get("isFromPropertyPage"))){

            	StringList busSelectList = new StringList();
            	busSelectList.add(DomainConstants.SELECT_ID);
            	busSelectList.add(DomainConstants.SELECT_TYPE);

            	StringList relSelectList = new StringList();
            	relSelectList.add("id[connection]");
            	relSelectList.add("type[connection]");
            	relSelectList.add("to.id");

            	String sOptionRelType = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS;
                String sOptionType = ConfigurationConstants.TYPE_CONFIGURATION_OPTION;

                ConfigurationUtil cUtil = new ConfigurationUtil(objectId);

            	// Both names come from constants, so this check passes unless both constants are
            	// empty.
            	if(!sOptionType.equals("") || !sOptionRelType.equals("")){
            		MapList mlOpt = cUtil.getObjectStructure(context, sOptionType, sOptionRelType, busSelectList, relSelectList, false, true, 1, 0, "", "", (short) 2, "");
            		int nMLSize = mlOpt.size();
            		if (nMLSize>0) {
            			for (int i=0; i<nMLSize;i++) {
            				Hashtable hRelCFOP = (Hashtable)mlOpt.get(i);
            				String sOptRelType = (String)hRelCFOP.get("type[connection]");
            				// to.id may hold one id or several, and convertObjToStringList turns
            				// either form into a list.
            				StringList optOIDList = ConfigurationUtil.convertObjToStringList(context, hRelCFOP.get("to.id"));

            				for(int iSize=0;iSize<optOIDList.size();iSize++){

            					// The nested call receives the same programMap. isFromPropertyPage
            					// therefore also applies to any Configuration Options found under
            					// each option.
            					DomainObject copyOpt = ConfigurationFeature.getCloneWithSelectedRelationships(context, (String)optOIDList.get(iSize), programMap);
            					DomainRelationship.connect(context, copyObject.getInfo(context,"id"), sOptRelType, copyOpt.getInfo(context,"id"),false);
            				}
            			}
            		}
            	}
            }

        return copyObject;
    } catch (Exception e) {
        throw new FrameworkException(e);
    }
    }

   /**
    * Expands this Configuration Feature; empty type and relationship patterns fall back to the
    * Configuration Features / Configuration Options defaults.
    */
   public MapList getConfigurationFeatureStructure(Context context,String type,String relType,StringList busSelect,
    											StringList relSelect,boolean getTo,boolean getFrom,int recurseToLevel,
    											int objectLimit,String strBusWhereExpression, String strRelWhereExpression,short recurseExpandFilter,String orderBy) throws FrameworkException {

    	MapList mlGPLObjects = null;
    	ConfigurationUtil cUtil = null;
        try {
        	String id = getId(context);
            // A null or empty type falls back to Configuration Features, and a null or empty
            // relType falls back to Configuration Features plus Configuration Options. All other
            // arguments pass straight to getObjectStructure, starting from this object's id.
            if(type==null||type.equals("")){
            	type = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;}
			if(relType==null||relType.equals("")){
            	relType = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+","+
						 ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS;}

            cUtil = new ConfigurationUtil(id);
            mlGPLObjects = cUtil.getObjectStructure(context, type, relType, busSelect, relSelect, getTo, getFrom, recurseToLevel, objectLimit, strBusWhereExpression, strRelWhereExpression, recurseExpandFilter, orderBy);

        } catch(Exception e) {
            throw new FrameworkException(e);
        }

        return mlGPLObjects;
    }

    /**
     * delete
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if operation fails.
     * @returns boolean.
     */
   public static boolean delete(Context context,String strObjectID) throws FrameworkException {
       // A single id is wrapped in a list so that both overloads share one delete path.
       StringList strObjList = new StringList(strObjectID);
       return delete(context,strObjList);
   }

   /**
    * delete
    * @param context the eMatrix <code>Context</code> object
    * @throws FrameworkException if operation fails.
    * @returns boolean.
    */
   public static boolean delete(Context context,StringList strObjectID) throws FrameworkException {
       try {
            // All ids are deleted in one call. A failure is rethrown carrying only its message,
            // and true is returned only when no exception occurred.
            DomainObject.deleteObjects(context, (String[])strObjectID.toArray(new String[strObjectID.size()]));
       } catch (Exception ex) {
           throw new FrameworkException(ex.getMessage());
       }
       return true;
   }

  /**
   * To create and connect Complex Inclusion Rule.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param sRelType Type of Relationship (not used)
   * @param sName Name of the Rule
   * @param sDescription Description of the Rule
   * @param sPolicy Policy of the Rule
   * @param sRevision Revision stamp of the Rule
   * @param sVault Name of the Vault to which Rule must be assigned.
   * @param strRuleMode Rule Mode (not used)
   * @param sOwner Owner of the Rule.
   * @param mpAttributes  Map of attributes on Type/OID
   * @param mpOptions Map of user entered details
   * @param mpRelAttributes Map of user entered details
   * @return String Rule Id
   * @throws FrameworkException if operation fails.
   */
  public String createAndConnectComplexInclusionRule(Context context,
          String sRelType, String sName, String sDescription, String sPolicy,
          String sRevision, String sVault, String strRuleMode, String sOwner, Map mpAttributes,
          Map mpOptions, Map mpRelAttributes)
          throws FrameworkException {
				// Creation is delegated to InclusionRule with the Inclusion Rule type. The id it
				// returns is passed back, and on failure only the cause's message is kept.
				String busId = "";
      try {
          String sType = ConfigurationConstants.TYPE_INCLUSION_RULE;
          InclusionRule objInclRule = new InclusionRule();
	    		busId = objInclRule.createAndConnectComplexInclusionRule(context, sType,
	    				sName, sDescription, sPolicy, sRevision, sVault, sOwner, mpAttributes,
	    				mpOptions, mpRelAttributes);
      } catch (Exception e) {
          throw (new FrameworkException(e.getMessage()));
      }
      return busId;
  }

	/**
	 * To Edit a complex Inclusion Rule
	 *
	 * @throws FrameworkException if operation fails.
	 */
	public String editComplexInclusionRule(Context context,String strObjectId,
            String strParentId,String strName, String strDescription, String strPolicy,
            String strRevision, String strVault, Map mpAttributes,
            Map mpOptions, Map mpRelAttributes)
            throws FrameworkException {
		// InclusionRule.editComplexInclusionRule receives the Inclusion Rule type as its third
		// argument, and the remaining values follow in order.
		String Id = "";
        try
        {
            String sType = ConfigurationConstants.TYPE_INCLUSION_RULE;
            Id = (new InclusionRule()).editComplexInclusionRule(context, strObjectId,
			                sType, strName, strDescription, strPolicy,
            				strRevision, strVault, mpAttributes,
            				mpOptions, mpRelAttributes);
        }
        catch (Exception e)
        {
            throw (new FrameworkException(e.getMessage()));
        }
        return Id;
   }
	/**
    * To copy all the parent child relationships based on RelPatterns
    *
    * @param context the eMatrix <code>Context</code> object
    * @param strSourceId Source Features id
    * @param strTargetId target id
    * @throws FrameworkException if operation fails.
    */
   public static void copyConfigurationFeature(Context context,String strSourceId,String strTargetId) throws FrameworkException {

   	int nLevel = 1;//Only One level Expansion
		int nLimit = 0;
		String strBusWhereExp = "";
		String strRelWhereExp = "";
		DomainRelationship domRel2Ctx = null;
		String strType = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
		// Only the Configuration Features and Mandatory Configuration Features connections of the
		// source are copied. The copies run from the target to the same child features.
		String strRelPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES +","+ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES;
	    StringList slBusSelect = new StringList();
	    slBusSelect.addElement(DomainConstants.SELECT_ID);
	    StringList slRelSelect = new StringList();
	    slRelSelect.addElement("id[connection]");
	    slRelSelect.addElement(DomainConstants.SELECT_TYPE);
	    // tomid[Left Expression].from.id gives the id of the left-expression object that points at
	    // each source connection, if there is one.
	    slRelSelect.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.id");

       	try {
        // Expand the Feature Object
           ConfigurationUtil objCU = new ConfigurationUtil(strSourceId);
           MapList mlFeatureList = objCU.getObjectStructure(context,strType,strRelPattern,slBusSelect,slRelSelect,false,true,nLevel,nLimit,strBusWhereExp,strRelWhereExp, (short) 2, "");

       		for (int cfID =0; cfID<mlFeatureList.size(); cfID++) {
       			String id = (String)((Map)mlFeatureList.get(cfID)).get("id");

       			String strLeftExpressionRel = (String)((Map)mlFeatureList.get(cfID)).get("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.id");

       			String strRelId = (String)((Map)mlFeatureList.get(cfID)).get("id[connection]");

       			String strType2 = (String)((Map)mlFeatureList.get(cfID)).get("type");

       			// The source connection's attributes are read before connecting, so that the copy
       			// can receive the same values.
       			Map hmAttribMap = DomainRelationship.getAttributeMap(context, strRelId);

		           // The copy keeps the type of the source connection, so a mandatory connection
		           // stays mandatory on the target.
		           if(strType2!=null && strType2.equals(ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES)){

		        	   domRel2Ctx = DomainRelationship.connect(context, new DomainObject(strTargetId), ConfigurationConstants.RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES, new DomainObject(id));
		           }else if(strType2!=null && strType2.equals(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)){
		        	   domRel2Ctx = DomainRelationship.connect(context, new DomainObject(strTargetId), ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES, new DomainObject(id));
		           }

		         //Set the attribute Values for the copied objects
		         domRel2Ctx.setAttributeValues(context,hmAttribMap);

                 // clone the left expression of the source relationship and point it at the copied relationship
		            StringList sCopiedRelId = (StringList)domRel2Ctx.getRelationshipData(context, new StringList("id[connection]")).get("id[connection]");
		            // The left expression is cloned only when the source connection had one and
		            // the copy's id select returned exactly one non-empty value.
		            if(strLeftExpressionRel  != null  &&  sCopiedRelId != null && sCopiedRelId.size() == 1 && sCopiedRelId.get(0) != null && !((String)sCopiedRelId.get(0)).toString().equals("")) {

		            String newRel= (String)sCopiedRelId.get(0);
		            DomainObject doLeftObjectInit = new DomainObject(strLeftExpressionRel);
		            DomainObject doLeftObject = DomainObject.newInstance(context, doLeftObjectInit
        					.cloneObject(context, ""));
		            String strLeftExpClone = doLeftObject.getInfo(context, "from["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].id");
		            doLeftObject.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION, newRel);
		            String strCmd1 = "modify connection $1 torel $2";
		            // The MQL command is opened, run once with the positional arguments $1 and $2,
		            // and closed again.
		            MQLCommand mqlCommand = new MQLCommand();
		            mqlCommand.open(context);
		            mqlCommand.executeCommand(context, strCmd1, new String[]{strLeftExpClone, newRel});
		            mqlCommand.close(context);

		            }


			}
   		}catch(Exception ex){
            throw new FrameworkException(ex);
       }
   	}

   /**
      * Get Design Variant Choices.
      *
      * @param context the eMatrix <code>Context</code> object
      * @return Map
    * @throws FrameworkException if operation fails.
      */
   public Map getDesignVariantChoices(Context context) throws FrameworkException {
       try
       {
           // Maps each direct child's object id to the physicalid selected on its connection.
           // Passing null type and relType applies the default Configuration Features and Options
           // patterns, and a child reached twice keeps the last value.
           Map mChoices = new HashMap();
           StringList busSelects = new StringList("id");
           StringList relSelects = new StringList(SELECT_PHYSICALID);

           MapList designVariants = getConfigurationFeatureStructure(context,null,null,busSelects,relSelects,false, true, 1, 0, "", "", (short) 2, "");

           for(int i=0;i<designVariants.size();i++)
           {
               Map dvObject = (Map)designVariants.get(i);
             mChoices.put((String)dvObject.get("id"), (String)dvObject.get(SELECT_PHYSICALID));
           }
           return mChoices;
       }catch(Exception ex){
           throw new FrameworkException(ex.toString());
       }
   }

   /**
    * Check whether the user can perform remove/delete operation (of design variant choices under Features)
    *           from the Product Structure Associate Configuration Features Page.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param relBOList list of maps with ParentOID and RelId.
    * @return boolean true(for allowing) | throw exception
    * @throws FrameworkException if operation fails.
    */
   public static boolean canRemoveDesignVariantFromProduct(Context context,MapList relBOList) throws FrameworkException {
       // The method returns true unless it throws. It throws the localized
       // CanNotRemoveDeleteVariesBy message as soon as an entry's parent is a kind of Products and
       // that entry's relationship is Varies By.
       boolean canRemove = true;
       try
       {
       		new ConfigurationUtil();
       		for(int iSize=0;iSize<relBOList.size();iSize++){
       			// Each entry must be a HashMap with a ParentOID. A null RelId skips the
       			// relationship check for that entry.
       			Map map = (HashMap) relBOList.get(iSize);
       			String strParentObjectId = map.get("ParentOID").toString();
       			DomainObject domainParent = new DomainObject(strParentObjectId);
       			String sParentType = domainParent.getInfo(context, DomainConstants.SELECT_TYPE);
       			boolean  isProduct = mxType.isOfParentType(context,sParentType,ConfigurationConstants.TYPE_PRODUCTS);
       			if(isProduct){
       				if(!ConfigurationUtil.isObjectNull(context,map.get("RelId"))){
       					String strRelId = map.get("RelId").toString();
       					DomainRelationship domRel = new DomainRelationship(strRelId);
       					StringList sSLRelSelect = new StringList(1);
       	    	        sSLRelSelect.addElement("type[connection]");
       	    	        Map mpInfo = domRel.getRelationshipData(context,sSLRelSelect);
       	    	        // getRelationshipData returns each select as a StringList, and the first
       	    	        // element holds the type name.
       	    	        StringList strTypeList = (StringList)mpInfo.get("type[connection]");
       	    	        String strType = (String)strTypeList.get(0);
       					if(strType.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY)){
       						String strLanguage = context.getSession().getLanguage();
       						String strErrorMessage = EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.Alert.CanNotRemoveDeleteVariesBy", strLanguage);
       						throw new FrameworkException(strErrorMessage);
       					}
       				}
       			}
       		}

       }catch(Exception e){
       		throw new FrameworkException(e);
       }

       return canRemove;
   }


   /**
    * Check whether the user can perform Delete operation (of design variant choices from Features)
    *
    * @param context the eMatrix <code>Context</code> object
    * @param slIds feature ids.
    * @return boolean true(for allowing) | throw exception
    * @throws FrameworkException if operation fails.
    */
   public static boolean canDeleteDesignVariantFromProduct(Context context,StringList slIds) throws FrameworkException {
       // The method returns true unless some feature has an incoming Varies By connection from a
       // kind of Products. In that case it throws the localized message, and the catch rethrows it
       // with only its message.
       boolean canRemove = true;
       try
       {
       		String strLanguage = context.getSession().getLanguage();
    		String strErrorMessage = EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.Alert.CanNotRemoveDeleteVariesBy", strLanguage);

       		for(int iSize=0;iSize<slIds.size();iSize++){
       			String stringFeatureId = (String)slIds.get(iSize);
       			DomainObject domFeatures = new DomainObject(stringFeatureId);

       			// The kindof select returns one value per incoming Varies By connection. The list
       			// is compared with TRUE and True because the case of the value may vary.
       			String KEY_VARIES_BY_TO = "to["+ConfigurationConstants.RELATIONSHIP_VARIES_BY+"].from.type.kindof["+ConfigurationConstants.TYPE_PRODUCTS+"]";
       			StringList strlstIsProductVariesByFrom = new StringList(KEY_VARIES_BY_TO);
       			StringList strlstObjects = new StringList();
       			strlstObjects.add(KEY_VARIES_BY_TO);
       			Map mapVariesByObjects = domFeatures.getInfo(context,strlstIsProductVariesByFrom, strlstObjects);
       			StringList strlstVariesByList = ConfigurationUtil.convertObjToStringList(context,mapVariesByObjects.get(KEY_VARIES_BY_TO));
       			if(strlstVariesByList.contains("TRUE") || strlstVariesByList.contains("True")){
       				throw new FrameworkException(strErrorMessage);
       			}
       		}
       }catch(Exception e){
       		throw new FrameworkException(e.getMessage());
       }

       return canRemove;
   }
   /**
	    * @param strOperation
	    * @return int
	    * @throws MatrixException
	    */
	   public int getOrderForOperation(String strOperation) throws MatrixException {
	       // Revise maps to 0, Release to 1, and any other value to 2. A null value also gives 2,
	       // because equals is called on the string literals.
	       int nOrder;
	       if("Revise".equals(strOperation)) {
	           nOrder = 0;
	       } else if("Release".equals(strOperation)) {
	           nOrder = 1;
	       } else {
	           nOrder = 2;
	       }
	       return nOrder;
	   }

	   /**
	    * Returns the direct parents (incoming side, level 1, any type) connected by Configuration
	    * Structures, with only their ids selected. On failure only the cause's message is kept.
	    */
	   public MapList getHierarchicalParent(Context context) throws FrameworkException {
           MapList objListParentObject = new MapList();
       try
       {
		   String relType = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES;
		   StringList selectStmts = new StringList();
		   selectStmts.addElement(DomainConstants.SELECT_ID);
		   objListParentObject = this.getRelatedObjects(context,
													   relType,
													   "*",
													   selectStmts,
													   null,
													   true,
													   false,
													   (short) 1,
													   null,
													   null,
													   0);
       }
       catch (Exception ex)
       {
           throw new FrameworkException(ex.getMessage());
       }
           return objListParentObject;
   }

   /**
	    * To copy all the parent child relationships for config structures
	    *
	    * @param context the eMatrix <code>Context</code> object
	    * @param strSourceId Source Features id
	    * @param strTargetId target id
	    * @return Map of source relationship id to "physicalid|new physicalid|new relationship"
	    * @throws FrameworkException if operation fails.
	    */
	   public static Map copyConfigurationFeatureStructure(Context context,String strSourceId,String strTargetId) throws FrameworkException {

	   	int nLevel = 1;//Only One level Expansion
		int nLimit = 0;
		String strBusWhereExp = "";
		DomainRelationship domRel2Ctx = null;
		String strType = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
		// Configuration Features, Varies By and Inactive Varies By connections are copied, one
		// level deep.
		String strRelPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES +","+ConfigurationConstants.RELATIONSHIP_VARIES_BY+","+ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY;
	    StringList slBusSelect = new StringList();
	    slBusSelect.addElement(DomainConstants.SELECT_ID);
	    StringList slRelSelect = new StringList();
	    slRelSelect.addElement("id[connection]");
	    slRelSelect.addElement(SELECT_PHYSICALID);
	    slRelSelect.addElement("type[connection]");

	    // The result maps each source relationship id to "source physicalid|copy physicalid|copy".
	    // The last part is the copy's toString value, which is also passed as the relationship id
	    // to setEffectivityExpression.
	    Map mMap = new HashMap();
	   	try {
	   		ConfigurationFeature sourceNode, targetNode;
	   		MapList childObjList;

	   		sourceNode = new ConfigurationFeature();
	   		targetNode = new ConfigurationFeature();

	   		sourceNode.setId(strSourceId);
	   		targetNode.setId(strTargetId);

	       	// Expand the source Feature object to get the details of all its children
	       	HashMap mMapSourceObject = new HashMap();
	       	childObjList = sourceNode.getConfigurationFeatureStructure(context, strType, strRelPattern, slBusSelect, slRelSelect, false, true, nLevel, nLimit, strBusWhereExp, "", (short) 2, "");

	       	// Expand the target Feature to get the children which are already connected to it
	        MapList targetChildObjList = targetNode.getConfigurationFeatureStructure(context, strType, strRelPattern,
            	slBusSelect, slRelSelect, false, true, nLevel, nLimit, "", "", (short) 2, "");
	        // Children already connected to the target are keyed by object id, so they are not
	        // connected a second time. Only the presence of the key is checked.
	        for(int n = 0; n<targetChildObjList.size();n++){
	        	mMapSourceObject.put((String)((Map)targetChildObjList.get(n)).get("id"), (String)((Map)targetChildObjList.get(n)).get("id[connection]"));
			}

	        for(int nChildCount=0;nChildCount<childObjList.size();nChildCount++){

	    		Hashtable htChildObject = (Hashtable) childObjList.get(nChildCount);
	      		String strCFId = (String)htChildObject.get("id");
	      		if(mMapSourceObject.get(strCFId)==null){


	      			String strRelId = (String)htChildObject.get("id[connection]");
	           		String strPhysicalId = (String)htChildObject.get("physicalid");
	           		String strType2 = (String)htChildObject.get("type[connection]");


	      			//Connect the child objects
	      			Map hmAttribMap = DomainRelationship.getAttributeMap(context, strRelId);

	      			// The copy uses the same relationship type as the source connection. It runs
	      			// from the target to the same child, and the source attributes are set on it
	      			// right away.
	      			domRel2Ctx = DomainRelationship.connect(context, new DomainObject(strTargetId), strType2, new DomainObject(strCFId));
	      			//Set the attribute Values for the copied objects
	      			domRel2Ctx.setAttributeValues(context,hmAttribMap);

	      	        mMap.put(strRelId,strPhysicalId+ "|"+((StringList)domRel2Ctx.getRelationshipData(context,
	                        new StringList("physicalid")).get("physicalid")).get(0)+ "|" + domRel2Ctx.toString());

	      	        // Copy the effectivity expressions to the new relationship
	      	         String strLegacyFOEffectivity = "";

	      	         String strDecoupledFOEffecitivity = "";
	      	         // The expression read with the third flag is copied whenever it is non-empty.
	      	         // The expression read with the second flag is read and copied unless the
	      	         // first one was legacy non-decoupled XML. For example, an empty first
	      	         // expression still lets the second be copied.
	      	         strLegacyFOEffectivity = ConfigurationUtil.getEffectivityExpression(context, strRelId, false, false, true,true);

		             if(strLegacyFOEffectivity != null && !strLegacyFOEffectivity.isEmpty())
		             {
		            	 ConfigurationUtil.setEffectivityExpression(context, domRel2Ctx.toString(), strLegacyFOEffectivity, false, true, true);
		             }

		             // the variant expression is not copied for legacy non-decoupled expressions
		             if(strLegacyFOEffectivity == null || strLegacyFOEffectivity.trim().isEmpty()
		            		 || !ConfigurationUtil.isLegacyNonDecoupledXML(strLegacyFOEffectivity))
		             {
		             strDecoupledFOEffecitivity = ConfigurationUtil.getEffectivityExpression(context, strRelId, false, true, false , true);

		             if(strDecoupledFOEffecitivity != null && !strDecoupledFOEffecitivity.isEmpty())
		             {
		            	 ConfigurationUtil.setEffectivityExpression(context, domRel2Ctx.toString(), strDecoupledFOEffecitivity, true, false, true);
		             }
		             }

	      		}
	            }

	   	       return mMap;
	   		}
	   	 catch (Exception ex) {
	           throw new FrameworkException(ex);
	       }
	   	}

    /**
     * isChildStructureUsedInFOEffectivity
     * check if the structure is used in FO Effectivity expression
     *
     *
     * @param context user's context
     * @param strFeatureId String
     * @param strChildFeatureId String
     * @param strTableRowId String
     * @return int status, 1 if used or on failure
     * @throws FrameworkException if the operation fails
     */
    public int isChildStructureUsedInFOEffectivity(Context context,String strFeatureId,String strChildFeatureId,String strTableRowId) throws FrameworkException {
        // Returns 0 when no usage is found and 1 otherwise. Every exception, including the
        // FrameworkException thrown here on a detected usage, is caught and turned into 1, so
        // callers see only the int.
        int nEffUsed = 0;
        try
        {
        	// If any of the three ids fails isNotNull, nothing is checked and 0 is returned.
        	if (ProductLineCommon.isNotNull(strChildFeatureId) && ProductLineCommon.isNotNull(strFeatureId) && ProductLineCommon
                    .isNotNull(
                    strTableRowId))
                {
                    DomainObject doChildFeature =
                        DomainObject.newInstance(
                        context,
                        strChildFeatureId);
                    // For a child that is a logical feature, the check finds the relationships
                    // whose effectivity usage comes from the structures under strTableRowId. It
                    // then compares the context objects of those relationships with the child.
                    boolean isChildLogicalFeature =  doChildFeature.isKindOf(context,ConfigurationConstants.TYPE_LOGICAL_FEATURE);
                    if(isChildLogicalFeature) {
                    	//Get the context connected to the left expression
                        StringList slRelSelects = new StringList(1);
                        StringBuffer sb = new StringBuffer(50);
                        // tomid[Effectivity Usage].fromrel.id gives the ids of the relationships
                        // that each usage connection starts from.
                        sb.append("tomid[" + ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "]" + ".fromrel"
                                    + ".id");
                        slRelSelects.addElement(sb.toString());

                        StringBuffer sbRelPattern = new StringBuffer();
                        sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
                        sbRelPattern.append(",");
                        sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);

                        StringList slSelectList= new StringList();
                        slSelectList.addElement("id");
                        slSelectList.addElement("type");

                        DomainObject contextObject = DomainObject.newInstance(context,strTableRowId);
                        // The expansion goes through all levels (0) below the table-row object,
                        // through Configuration Structures and Inactive Varies By.
                        MapList mlConfigurationFeatures = contextObject.getRelatedObjects(context,
                                sbRelPattern.toString(),
                                ConfigurationConstants.TYPE_CONFIGURATION_FEATURES,
                                slSelectList,
                                slRelSelects,
                                false,
                                true,
                                (short)0,
                                "",
                                "",0);
                        StringList sContexts = new StringList();
                        if(mlConfigurationFeatures.size() > 0){
                        	for (Iterator mapsIterator = mlConfigurationFeatures.iterator(); mapsIterator.hasNext();) {
                        		Map mObject = (Map) mapsIterator.next();
                        		sContexts.addAll(ProductLineCommon.convertObjToStringList(context, mObject.get(sb.toString())));
                        	}
                        }

                        StringList slRelStructureRetrieveOID= new StringList(3);  // getting type, from id and to id of connection
						slRelStructureRetrieveOID.addElement("type[connection]");
						slRelStructureRetrieveOID.addElement("from.id[connection]");
						slRelStructureRetrieveOID.addElement("to.id[connection]");

						String[] aRelIds = new String[sContexts.size()];

						// All collected relationship ids are passed to DomainRelationship.getInfo
						// in a single call.
						MapList mlRelInfo = DomainRelationship.getInfo(context,(String[]) sContexts.toArray(aRelIds),slRelStructureRetrieveOID);

						StringList slContexts=new StringList();
						if(mlRelInfo.size()>0){
							for (Iterator iterator = mlRelInfo.iterator(); iterator.hasNext();) {
								Map relInfoMap = (Map) iterator.next();
								String relationshipType = (String)relInfoMap.get("type[connection]");

								// GBOM-kind relationships contribute their from object, and
								// Logical Structures-kind relationships contribute their to
								// object. Other kinds are ignored.
								if(ProductLineCommon.isKindOfRel(context,relationshipType,ConfigurationConstants.RELATIONSHIP_GBOM))
									slContexts.addElement((String) relInfoMap.get("from.id[connection]"));
								else if (ProductLineCommon.isKindOfRel(context,relationshipType,ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES) ){
									slContexts.addElement((String) relInfoMap.get("to.id[connection]"));
								}
							}
						}

                        // A match with the child feature means the structure is in use. The alert
                        // thrown here is caught below and reported as 1.
                        if (slContexts.contains(strChildFeatureId))
			            {

                                final String KEY_PATTERN = "emxConfiguration.Alert.RestrictRemoveFOEffectivityConnected";
                                String strAlert = EnoviaResourceBundle.getProperty(
                                        context,
                                        "Configuration",
                                        KEY_PATTERN,
                                        context.getSession()
                                                .getLanguage());
                                throw new FrameworkException(strAlert);
			            }
                    } else {
                        StringList slEffectivityContexts = new StringList();
                        StringList strlContexts = new StringList();

                        // Configuration Options relationships are not checked

                        boolean bIsConfigRelPresent = ConfigurationUtil.isOfParentRel(context,  strFeatureId,
                                ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS);

                        // When the ConfigurationUtil.isOfParentRel check on strFeatureId succeeds
                        // for Configuration Options, the method returns 0 with no further checks.
                        if(bIsConfigRelPresent)
                        {
                            nEffUsed = 0;
                        }
                        else
                        {
                                String sProductsKey =
                                    "to["
                                    + ConfigurationConstants.RELATIONSHIP_PRODUCTS
                                    + "].from.id";
                                String sMainProductKey =
                                    "to["
                                    + ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT
                                    + "].from.id";
                                String sProductsOID = "";
                                String sProductOIDFinal = "";

                                StringList slSelect = new StringList(
                                        sProductsKey);
                                Map mapForProduct = doChildFeature
                                        .getInfo(context, slSelect);

                                // The product id found here narrows the expansion to usages whose
                                // effectivity context is that product. For example, the where
                                // clause becomes <context select>==<product id>, and with no
                                // product it stays empty.
                                if (mapForProduct.containsKey(sProductsKey)) {
                                    sProductsOID = (String) mapForProduct
                                        .get(sProductsKey);
                                } else if (mapForProduct
                                        .containsKey(sMainProductKey)) {
                                    sProductsOID = (String) mapForProduct
                                        .get(sMainProductKey);
                                }

                                StringList slRelSelect = new StringList(2);
                                StringBuffer sb = new StringBuffer(50);
                                // The first select gives the effectivity context of each usage.
                                // The second gives the from object of the relationship the usage
                                // starts from.
                                sb.append("tomid["
                                        + ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE
                                        + "].");
                                sb.append("frommid["
                                        + ConfigurationConstants.RELATIONSHIP_EFFECTIVY_CONTEXT
                                        + "].");
                                sb.append("to.id");
                                slRelSelect.addElement(sb.toString());
                                StringBuffer sb1 = new StringBuffer(50);
                                sb1.append("tomid["
                                        + ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE
                                        + "].fromrel.from.id");
                                slRelSelect.addElement(sb1.toString());

                                if (ProductLineCommon.isNotNull(sProductsOID)) {
                                    sProductOIDFinal = sb.toString() + "==" + sProductsOID;
                                }

                                StringBuffer sbRelPattern = new StringBuffer();
                                sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
                                sbRelPattern.append(",");
                                sbRelPattern.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);

                                StringBuffer sbFinalSelect = new StringBuffer(50);

                                StringList slBusSelect = new StringList();
                                StringList slRelSelectList = new StringList();
                                StringList sVarContexts = new StringList();

                                // from[Configuration Options].tomid[Effectivity Usage] is read on
                                // each feature. A value of "True" on a Configuration Feature
                                // records that feature's id in sVarContexts.
                                sbFinalSelect.append("from["+ ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS + "].");
                                sbFinalSelect.append("tomid[" + ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "]");

                                slBusSelect.addElement(DomainConstants.SELECT_ID);
                                slBusSelect.addElement(DomainConstants.SELECT_TYPE);
                                slBusSelect.addElement(sbFinalSelect.toString());

                                MapList mlConfigurationFeatures = doChildFeature.getRelatedObjects(context,
                                        sbRelPattern.toString(),
                                        ConfigurationConstants.TYPE_CONFIGURATION_FEATURES,
                                        slBusSelect,
                                        slRelSelect,
                                        false,
                                        true,
                                        (short)0,
                                        sProductOIDFinal,
                                        "",
                                        0);

                                String strTypeSelectResult = "";

                                if (mlConfigurationFeatures.size() > 0) {
                                    for (int i = 0; i < mlConfigurationFeatures.size(); i++) {
                                        Map mObject = (Map) mlConfigurationFeatures.get(i);
                                        slRelSelectList.clear();
                                        // Every child's effectivity context id is collected,
                                        // whatever its type. slRelSelectList is cleared first so
                                        // that values from the previous child are not kept.
                                        slEffectivityContexts.add((String) mObject.get(sb.toString()));

                                        Object oEffUsage = mObject.get(sbFinalSelect.toString());
                                        if(oEffUsage instanceof StringList) {
                                            slRelSelectList = (StringList) mObject.get(sbFinalSelect.toString());

                                        } else if(oEffUsage instanceof String) {
                                            slRelSelectList.addElement((String) mObject.get(sbFinalSelect.toString()));
                                        }

                                        strTypeSelectResult = (String) mObject.get(DomainConstants.SELECT_TYPE);
                                        if(strTypeSelectResult != null && strTypeSelectResult.equals(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE)){
                                            if(slRelSelectList.contains("True")){
                                                sVarContexts.addElement((String) mObject.get("id"));
                                            }

                                        }

                                    }

                                }
                                StringBuffer sbCF = new StringBuffer();
                                sbCF.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
                                sbCF.append(",");
                                sbCF.append(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY);
                                sbCF.append(",");
                                sbCF.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);

                                StringBuffer sbCFObjects = new StringBuffer();
                                sbCFObjects.append(ConfigurationConstants.TYPE_PRODUCTS);
                                sbCFObjects.append(",");
                                sbCFObjects.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
                                sbCFObjects.append(",");
                                sbCFObjects.append(ConfigurationConstants.TYPE_MODEL);

                                StringList slSelectGC = new StringList();
                                slSelectGC.add(DomainConstants.SELECT_ID);
                                slSelectGC.add(DomainConstants.SELECT_TYPE);
                                StringList slSelectRels = new StringList();
                                slSelectRels.add("id[connection]");
                                StringBuffer sGCPattern = new StringBuffer();

                                // The type pattern lists Model and all of its child types, and is
                                // passed as the type pattern of the upward expansion below.
                                java.util.List mSubProductLineChildTypes = ProductLineUtil.getChildrenTypes(context, ConfigurationConstants.TYPE_MODEL);
                                sGCPattern.append(ConfigurationConstants.TYPE_MODEL);

                                // A comma follows the Model type only when child types exist. For
                                // example, two child types A and B give "<Model>,A,B".
                                if(mSubProductLineChildTypes.size() > 0)
                                    sGCPattern.append(",");

                                    for(int i=0;i< mSubProductLineChildTypes.size();i++) {
                                    sGCPattern.append(mSubProductLineChildTypes.get(i));
                                    if(i != (mSubProductLineChildTypes.size() - 1)) {
                                        sGCPattern.append(",");
                                    }
                                }

                                DomainObject contextObject = DomainObject.newInstance(context, strTableRowId);
                                Pattern typePattern = new Pattern(sGCPattern.toString());
                                // An upward expansion (getTo true) through all levels, from the
                                // table-row object through Configuration Structures, Inactive
                                // Varies By and Products.
                                MapList strlExpandedCFObjectList = contextObject.getRelatedObjects(context,
                                		sbCF.toString(),
                                        sbCFObjects.toString(),
                                        slSelectGC,
                                        slSelectRels,
                                        true,
                                        false,
                                        (short)0,
                                        "",
                                        "",
                                        0,
                                        typePattern,
                                        null,
                                        null);



                                if (strlExpandedCFObjectList.size() > 0) {
                                    for (Iterator mapsIterator = strlExpandedCFObjectList.iterator(); mapsIterator.hasNext();) {
                                        Map mObject = (Map) mapsIterator.next();
                                        strlContexts.add((String) mObject.get("id"));
                                    }
                                }
                                // Usage is flagged when an upward context id equals an effectivity
                                // context id and the table-row id is among sVarContexts. The break
                                // ends only the inner loop, and once set the flag stays 1.
                                for (int nccs = 0; nccs < strlContexts.size(); nccs++) {
                                    String strCtxId =(String) strlContexts.get(nccs);

                                    for (int nfcs = 0; nfcs < slEffectivityContexts.size();nfcs++) {
                                        String strEffCtxId = (String) slEffectivityContexts.get(nfcs);

                                        if (ProductLineCommon.isNotNull(strEffCtxId) && ProductLineCommon.isNotNull(strCtxId)
                                                && strEffCtxId.equals(strCtxId) && !sVarContexts.isEmpty()
                                                && sVarContexts.contains(strTableRowId)) {
                                            nEffUsed = 1;
                                            break;
                                        }
                                    }
                                }
                                if (nEffUsed == 1)
                                {
                                    final String KEY_PATTERN = "emxConfiguration.Alert.RestrictRemoveFOEffectivityConnected";
                                    String strAlert = EnoviaResourceBundle.getProperty(
                                            context,
                                            "Configuration",
                                            KEY_PATTERN,
                                            context.getSession()
                                                    .getLanguage());
                                    throw new FrameworkException(strAlert);
                                }
			}
               }
        }

        }
        catch (FrameworkException ex)
        {
            // A detected usage lands here as well, so returning 1 covers both "in use" and "check
            // failed".
            nEffUsed = 1;
        }
        catch (Exception ex)
        {
            nEffUsed = 1;
        }

        return nEffUsed;
    }

    /*
     * Copy Effectivity Expression on clone of features.
     * @params context, the eMatrix context
     * @params strSourceIds, ids of the source features
     * @params strCloneIds, ids of the cloned features
     * @params hmMap, source option id to cloned option id
     */

    public static void copyEffectivityOnClone(Context context, ArrayList<String> strSourceIds, ArrayList<String> strCloneIds, HashMap<String, String>hmMap) throws FrameworkException {
    	// Builds maps from option id to its Configuration Options relationship id for the source
    	// features and for the clones. Then, for each source option listed in hmMap, it copies the
    	// effectivity expressions to the matching relationship of the clone.
    	try {
    		        // Getting options and their Rel Ids for All Source Features
    		StringList relSelects = new StringList();
        	relSelects.add("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].to.id");
        	relSelects.add("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].id");
        	HashMap<String, String> hmSourceRelIds = new HashMap<String, String>();
        	for (String oid : strSourceIds) {
    		DomainObject domainObject = new DomainObject(oid);
    		StringList objectSelects = new StringList();
    		objectSelects.add("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].to.id");
    		objectSelects.add("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].id");
    		// The same select list is passed for both arguments of getInfo, so the multi-valued
    		// keys come back in lists that can be paired by index.
    		Map objectInfo = domainObject.getInfo(context,relSelects,objectSelects);
    		StringList slSourceOptions = ConfigurationFeature.convertObjToStringList(context, objectInfo.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].to.id"));
    		StringList slSourceOptionRelIds = ConfigurationFeature.convertObjToStringList(context, objectInfo.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].id"));
    		for (int i=0; i<slSourceOptions.size(); i++) {
    			// The two lists are paired by index. An option reached through two source features
    			// keeps the relationship id seen last.
    			hmSourceRelIds.put((String) slSourceOptions.get(i), (String) slSourceOptionRelIds.get(i)); // These are All Source Options and Rel Ids for Source Features
    		}
    	}
        	HashMap<String, String> hmTargetRelIds = new HashMap<String, String>();
        	StringList slTargetOptions = null;
        	StringList slTargetOptionRelIds = null;
        	for (String oid: strCloneIds) {
        		DomainObject domainObject = new DomainObject(oid);
    			StringList objectSelects = new StringList();
        		objectSelects.add("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].to.id");
        		objectSelects.add("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].id");
        		Map objectInfo = domainObject.getInfo(context,relSelects,objectSelects);
        		slTargetOptions = ConfigurationFeature.convertObjToStringList(context, objectInfo.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].to.id"));
        		slTargetOptionRelIds = ConfigurationFeature.convertObjToStringList(context, objectInfo.get("from["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS+"].id"));
        		for (int i=0; i<slTargetOptions.size(); i++) {
        			hmTargetRelIds.put((String) slTargetOptions.get(i), (String) slTargetOptionRelIds.get(i)); // These are All Options and Rel Ids for Target Features
        		}
        	}


        	new EffectivityFramework();
        	for (String id: hmSourceRelIds.keySet()) { // Fetching the source structures and expressions from these
        if (hmMap.containsKey(id)) {
    		String strSourceRelId = hmSourceRelIds.get(id);  // Source Option rel ID
        	// hmMap maps a source option id to its cloned option id, which then looks up the
        	// target relationship. A cloned option missing from the clone features gives a null
        	// id.
        	String strTargetRelId = hmTargetRelIds.get(hmMap.get(id)) ;  // Target Option rel Id
        	String effectivityXML = "";
            // The expression read with the third flag is copied when it is non-empty. If it is
            // legacy non-decoupled XML, the loop moves on to the next option without reading the
            // variant expression.
            effectivityXML = ConfigurationUtil.getEffectivityExpression(context, strSourceRelId, false, false, true,true);


    		if(effectivityXML != null && !effectivityXML.isEmpty()) {
                ConfigurationUtil.setEffectivityExpression(context, strTargetRelId, effectivityXML, false, true, true);
            }


            if(effectivityXML != null && !effectivityXML.trim().isEmpty()) {
    		if(ConfigurationUtil.isLegacyNonDecoupledXML(effectivityXML)) {
                // legacy non-decoupled expressions have no variant expression to copy
    			continue;
    		}

            }
    		// If XML is decoupled , set the attribute "Variant Effectivity Expression"
            effectivityXML = ConfigurationUtil.getEffectivityExpression(context, strSourceRelId, false, true, false, true);

            // The variant expression is copied only when its read is non-empty. A source without
            // one leaves the target relationship's variant expression unchanged.
            if(effectivityXML != null && !effectivityXML.isEmpty()) {
                ConfigurationUtil.setEffectivityExpression(context, strTargetRelId, effectivityXML, true, false, true);
            }



        }
    	}
    	}

		catch (Exception e) {
				// Any failure in the reads or writes is rethrown carrying only its message.
				throw new FrameworkException(e.getMessage());
			}
    	}
}
