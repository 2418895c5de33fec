/*
 * Creates, edits, checks and displays Style Testing headers, their Test Rounds and their color
 * rows through static JPO entry points. Each entry point unpacks its String[] args into maps such
 * as paramMap, requestMap or objectList and works through the caller's Context. Creation runs in
 * one transaction: createStyleTestingHeader makes the header and its supplier, facility, location
 * and sourcing connections, then createTestRoundOne hangs the first Test Round beneath it. Color
 * rows are added under rounds later. Edit hooks compare New Value with Old value, or with the
 * stored connection, and rewire one relationship. Table callbacks return one cell per objectList
 * row, in row order.
 */
package com.calnera.apps.app.st;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.FieldMap;
import com.calnera.apps.app.common.util.AccessProgramHelper;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ImageHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.CellDisplaySnippet;
import com.calnera.apps.app.util.html.CustomSearchSnippet;
import com.calnera.apps.app.util.html.FormLinkSnippet;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.StringList;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.img;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.tbody;
import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.tr;

/**
 * Holds no state: the private constructor blocks instances, and every method takes the caller's
 * Context, so the session, the user and any open transaction all come from that argument.
 */
public final class StyleTestingHelper
{

	private StyleTestingHelper()
	{
	}

	// filterValue Constants
	private static final int FILTER_VALUE_ALL = 0;

	/**
	 * These filter constants are positions in the comma-separated filterValue request string, not
	 * result values. getStyleTestingSetRowStatus reads the entry at that position, so 0 picks the
	 * first entry and 3 the fourth.
	 */
	private static final int FILTER_VALUE_PASS = 1;

	private static final int FILTER_VALUE_FAIL = 2;

	private static final int FILTER_VALUE_WAIVE = 3;

	private static final String SELECTED_KEY = "selectedRowObjectId";
	/**
	 * Key under which paramMap or requestMap carries the id of the object the callback runs
	 * against.
	 */
	private static final String OBJECT_ID = "objectId";
	/**
	 * Get overall Result attribute Range
	 * 
	 * @param context
	 *            matrix context
	 * @param args
	 *            String array
	 * @return map
	 * @throws Exception
	 *             if operation fails
	 */
	public static HashMap getOverallResultAttributeRange(Context context, String[] args)throws Exception
	{
		// Delegates entirely to AttributeHelper.getAttributeDropdown, which takes everything it
		// needs from args. getTestRoundStatusAttributeRange makes the same call, so the two
		// dropdowns differ only in what the packed args carry.
		return AttributeHelper.getAttributeDropdown(context, args);
	}

	/**
	 * Copy an edited attribute value from a Test Round to its Style Testing
	 * 
	 * @param context
	 *            matrix context
	 * @param args
	 *            Packed Arguments
	 * @return int
	 * @throws Exception
	 *             if operation fails
	 */
	public static int updateStyleTestingAttribute(Context context, String[] args)throws Exception
	{
		try {
			// paramMap describes the edited cell: objectId is the Test Round row, New Value is
			// what was entered and Old value is what was stored before the edit.
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap paramMap = (HashMap) programMap.get("paramMap");
			String objectId = (String) paramMap.get(OBJECT_ID);
			String newVal = (String) paramMap.get("New Value");
			String oldVal = (String) paramMap.get("Old value");
			// TypeName ends up holding the name of the attribute that is written on the parent
			// Style Testing, not a type.
			String TypeName = null;

			// A non-empty Sym Attribute setting holds a symbolic name, which
			// PropertyUtil.getSchemaProperty resolves to the real attribute name. Without that
			// setting, the column's own attribute name from ArgsExtractHelper is used.
			String symAttrName = ArgsExtractHelper.getAttributeSetting(programMap, "Sym Attribute");
			if (symAttrName != null && symAttrName.length() > 0)
			{
				TypeName = PropertyUtil.getSchemaProperty(context, symAttrName);
			}
			else
			{
				TypeName = ArgsExtractHelper.getAttributeName(programMap);
			}

			// Only a real change is copied. A null New Value, or one equal to Old value, leaves
			// the Style Testing untouched, while an empty string that differs from the old value
			// is still written.
			if(newVal != null && !newVal.equals(oldVal))
			{
				StyleTestingResult result = new StyleTestingResult(context, objectId);
				// The parent Style Testing is found by following the incoming Style Testing Result
				// relationship from the Test Round back to its from end.
				String testingId = result.getInfo(context, "to[" + StyleTestingConstants.REL_STYLE_TESTING_RESULT + "].from.id");
				// A null parent id means no Style Testing is connected; nothing is written and the
				// method still returns 0.
				if(testingId != null)
				{
					StyleTesting testing = new StyleTesting(context, testingId);
					testing.setAttributeValue(context, TypeName, newVal);
				}

			}
		}
		catch (Exception ex)
		{
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
		return 0;
	}

	public static StringList getActiveFGFacilityForProduct(Context context, String[] args)throws Exception
	{
		// Lists Facility objects in the Active state that have a Capability connection to an
		// object named by REL_FG_FACILITY. The dump | output puts each hit on its own
		// pipe-separated line, with the selected name last.
		String query = "temp query bus Facility * * where \"((from[Capability].to.name=='" + ApparelSourcingDomainConstants.REL_FG_FACILITY
				+ "') and current=='Active')\" select name dump |";

		return getAttributeRangeForTypeInstance(context, query);
	}

	public static StringList getActiveFGPOAForProduct(Context context, String[] args)throws Exception
	{
		// Same query shape, matching objects of type Agent or Production Office that are Active
		// and have a Capability connection named FG PO/A.
		String query = "temp query bus * * * where \"(((type=='Agent')or(type=='Production Office')) and (from[Capability]" +
				".to.name=='FG PO/A') and current=='Active')\" select name dump |";
		return getAttributeRangeForTypeInstance(context, query);
	}

	/**
	 * Runs a raw query command and turns its output into dropdown choices: a blank first entry,
	 * then, for each output line, the text after its last pipe, which is the last selected value.
	 */
	public static StringList getAttributeRangeForTypeInstance(Context context,String queryStr)throws Exception
	{
		StringBuilder strBuffer = null;
		String[] strResultArray = null;
		StringList list = null;

		try {
			MQLCommand mqlCommand= new MQLCommand();
			mqlCommand.executeCommand(context, queryStr);
			// An empty result still splits into one empty string, so the list then holds two blank
			// entries. Trailing newlines are dropped by split and add no entries.
			strResultArray = mqlCommand.getResult().split("\n");
			int size = strResultArray.length;
			list = new StringList(size+1);
			// The leading blank entry gives the dropdown an empty choice ahead of the names.
			list.add("");

			for(int i=0;i < size; i++)
			{
				strBuffer = new StringBuilder(strResultArray[i]);
				// A line with no pipe gives lastIndexOf -1, so delete(0, 0) removes nothing and
				// the whole line is kept. For a line ending in |X, only X remains.
				int lastPipeIndex = strBuffer.lastIndexOf("|");
				strBuffer.delete(0,lastPipeIndex+1);
				list.add(strBuffer.toString());
			}
		}
		catch (Exception ex)
		{
			// Failures are logged and swallowed. If the command throws before the list is built,
			// the method returns null; otherwise it returns the entries parsed so far.
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
		}

		return list;
	}

	/**
	 * The three product getters share getProductInfo and differ only in the select passed; each
	 * reads the product whose id is parentOID in requestMap.
	 */
	public static String getProductName(Context context, String[] args)throws Exception
	{
		return getProductInfo(context, args, "name");
	}

	public static String getProductMarketingName(Context context, String[] args)throws Exception
	{
		return getProductInfo(context, args, StyleTestingConstants.SELECT_MARKETING_NAME);
	}

	public static String getProductStyleNumber(Context context, String[] args)throws Exception
	{
		return getProductInfo(context, args, StyleTestingConstants.SELECT_STYLE_NUMBER);
	}

	public static String getProductInfo(Context context, String[] args, String selectField)throws Exception
	{
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		// The product is taken from parentOID rather than objectId, so the select runs on the
		// parent object of the form being shown.
		String objectId = (String) requestMap.get("parentOID");

		DomainObject product = DomainObject.newInstance(context, objectId);

		return product.getInfo(context, selectField);
	}

	/**
	 * Builds read-only form HTML that shows the object's revision as the season. A hidden Season
	 * input follows, carrying the same value so that it is submitted with the form.
	 */
	public static String getSeasonHtml(Context context,String[] args)throws Exception
	{
	  HashMap programMap = (HashMap)JPO.unpackArgs(args);
	  Map requestMap =(Map) programMap.get("requestMap");
	  StringBuilder cbox = new StringBuilder();
	  String temp = null;
	  String objectId =null;
	  // rowIds, when present, is used as the object id instead of objectId. A null or all-space id
	  // skips the lookup and leaves only the hidden input, with an empty value.
	  String rowIds = (String)requestMap.get("rowIds");
	  if(rowIds!=null)
		  objectId = rowIds;
	  else
		  objectId = (String)requestMap.get("objectId");
	  String sSeason = "";
	  if((objectId != null) && (objectId.trim().length()>0))
	  {
		 DomainObject domObj = DomainObject.newInstance(context,objectId);
		 cbox.append("<div style=\"margin-top:10px;\">");
		 // The season shown and submitted is the object's revision field, not an attribute.
		 sSeason = domObj.getInfo(context,"revision");
		 cbox.append(sSeason);
		 cbox.append("</div>");
	  }
	  cbox.append("<input type=\"hidden\" name=\"Season\" value=\""+sSeason+"\" />");
	  return(cbox.toString());
	}

	/**
	 * post create process
	 * 
	 * @param context the matrix context
	 * @param args packed arguments
	 * @return 0 if create is successful
	 * @throws Exception if operation fails
	 */
	@SuppressWarnings("rawtypes")
	public static int postCreateStyleTestingProcess(Context context, String[] args)throws Exception
	{
		// Post-create hook for the Style Testing form. Everything from header creation through the
		// first Test Round runs in the one transaction started here, so a failure at any step
		// aborts all of it and is rethrown.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		ContextUtil.startTransaction(context, true);

		try
		{
			// Comment is always copied from the request. Test Type is added only when the request
			// holds a non-empty value, so an empty entry is not written at creation.
			StringList attrList = new StringList(2);
			attrList.add(StyleTestingConstants.ATTR_COMMENT);

			if(!ArgsExtractHelper.getRequestValue(programMap, StyleTestingConstants.ATTR_TEST_TYPE).equals(""))
				attrList.add(StyleTestingConstants.ATTR_TEST_TYPE);

			Map attributeMap = ArgsExtractHelper.getRequestValues(programMap, attrList);

			Map requestMap = (Map) programMap.get("requestMap");
			String originalObjectId = (String) requestMap.get("objectId");
			DomainObject object = DomainObject.newInstance(context, originalObjectId);
			String objectId = null;
			String type = object.getInfo(context, DomainConstants.SELECT_TYPE);

			// When the form was opened on a Product Pack or Product Set, the Style Testing belongs
			// to the selected row (selectedRowObjectId). For any other type it belongs to the
			// object itself.
			if (SampleOrderConstants.TYPE_PRODUCT_PACK.equals(type) || SampleOrderConstants.TYPE_PRODUCT_SET.equals(type))
			{
				objectId = (String)requestMap.get("selectedRowObjectId");
			}
			else
			{
				objectId = originalObjectId;
			}

			// A transaction is already active here, so createStyleTestingHeader neither commits
			// nor aborts it, and all its connections fall under this method's commit.
			String newStyleTestingId = createStyleTestingHeader(context, objectId, attributeMap, requestMap);
			String season = (String) requestMap.get(StyleTestingConstants.ATTR_SEASON);

			StyleTesting styleTesting = new StyleTesting(context, newStyleTestingId);

			// Originator is the logged-in user taken from the context; it is set after creation
			// rather than passed in the attribute map.
			styleTesting.setAttributeValue(context, StyleTestingConstants.ATTR_ORIGINATOR, context.getUser());

			// Season is written only when it is non-blank, so an empty request field leaves the
			// attribute as it was created.
			if (season != null && season.trim().length()>0)
			{
				styleTesting.setAttributeValue(context, StyleTestingConstants.ATTR_SEASON, season);
			}

			// A chosen facility also sets Country of Origin by copying the facility's Country
			// attribute. For example, a facility with Country X gives the Style Testing a Country
			// of Origin of X.
			String facilityId = (String)requestMap.get("Facility");
			if (facilityId != null && facilityId.trim().length() > 0)
			{
				String country = DomainObject.newInstance(context, facilityId).getAttributeValue(context, StyleTestingConstants.ATTR_COUNTRY);

				styleTesting.setAttributeValue(context, StyleTestingConstants.ATTR_COUNTRY_OF_ORIGIN, country);
			}
			// The first Test Round is created last, under a header that already has all its
			// connections, and the single commit below covers every object made here.
			createTestRoundOne(context, styleTesting);

			ContextUtil.commitTransaction(context);
		}
		catch(Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}

		return 0;
	}

	/**
	 * Creates the Style Testing header from attributeMap and connects it to the product and to
	 * every party id found in requestMap. It opens and commits its own transaction only when the
	 * caller has none; otherwise commit and abort are left to the caller.
	 */
	@SuppressWarnings("rawtypes")
	public static String createStyleTestingHeader(Context context, String productId, Map attributeMap, Map requestMap)throws Exception
	{
		// Records whether a caller already opened a transaction; that decides who commits or
		// aborts.
		boolean isTransActionActive = context.isTransactionActive();

		if(isTransActionActive == false)
		{
			ContextUtil.startTransaction(context, true);
		}

		String styleTestingId = "";

		try
		{
			StyleTesting styleTesting = new StyleTesting(context);
			// Attributes from attributeMap are applied at creation, and the returned id drives
			// every later connection.
			styleTestingId = styleTesting.create(context,"","",attributeMap);
			String testSupplierId = (String)requestMap.get("TestSupplier");
			String fgSupplierId = (String)requestMap.get("FGSupplier");
			String fgPoaId = (String)requestMap.get("FGPOA");
			String facilityId = (String)requestMap.get("Facility");
			String supplyLocationId = (String)requestMap.get("SupplierAddress");
			String testingLocationId = (String)requestMap.get("TestSupplierAddress");
			String sourcingMemberId = (String)requestMap.get("SourcingMemberOID");

			// Connections are made only when create returned a non-blank id, and each optional
			// request value is skipped when it is null or blank.
			if(styleTestingId != null && styleTestingId.trim().length()>0)
			{
				// addFromObject puts the given object on the from side, so the product, test
				// supplier, FG supplier, facility and sourcing member all point to the Style
				// Testing. The addToObject calls below make the Style Testing point to the
				// production office and to both locations.
				styleTesting.addFromObject(context, new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING), productId);

				if(testSupplierId != null && testSupplierId.trim().length() > 0)
					styleTesting.addFromObject(context, new RelationshipType(StyleTestingConstants.REL_TESTING_RESPONSIBILITY), testSupplierId);

				if(fgSupplierId != null && fgSupplierId.trim().length() > 0)
				{
					styleTesting.addFromObject(context, new RelationshipType(StyleTestingConstants.REL_SUPPLY_RESPONSIBILITY), fgSupplierId);
					StringList location = new StringList();
					location.addElement("id");
					// When the FG supplier has exactly one Active Location under Organization
					// Location, that Location is connected as Supply Location with replace set.
					// With none or several, nothing is chosen here, and an explicit
					// SupplierAddress below can still add a connection.
					String whereExp = "to["+DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION+"].from.id=='"+fgSupplierId+"' && current == Active";
					MapList relatedLocations = DomainObject.findObjects(context,StyleTestingConstants.TYPE_LOCATION,DomainConstants.QUERY_WILDCARD,whereExp,location);
					if(relatedLocations != null && relatedLocations.size() == 1)
					{
						ConnectionHelper.updateConnection(context, styleTestingId, "relationship_SupplyLocation", (String)((Map)relatedLocations.get(0)).get(DomainConstants.SELECT_ID), true);
					}
				}

				if(fgPoaId != null && fgPoaId.trim().length() > 0)
				{
					styleTesting.addToObject(context, new RelationshipType(StyleTestingConstants.REL_FINISHIED_GOOD_PRODUCTION_OFFICE), fgPoaId);
				}

				if(facilityId != null && facilityId.trim().length() > 0)
				{
					styleTesting.addFromObject(context, new RelationshipType(StyleTestingConstants.REL_MANUFACTURING_RESPONSIBILITY), facilityId);
				}

				if(supplyLocationId != null && supplyLocationId.trim().length() > 0)
				{
					styleTesting.addToObject(context, new RelationshipType(StyleTestingConstants.REL_SUPPLY_LOCATION), supplyLocationId);
				}

				if(testingLocationId != null && testingLocationId.trim().length() > 0)
				{
					styleTesting.addToObject(context, new RelationshipType(StyleTestingConstants.REL_TESTING_LOCATION), testingLocationId);
				}

				if(sourcingMemberId != null && sourcingMemberId.trim().length() > 0)
				{
					styleTesting.addFromObject(context, new RelationshipType(StyleTestingConstants.REL_SOURCING_MEMBER), sourcingMemberId);
				}
			}

			// Commits only when this method opened the transaction; a caller's transaction is left
			// open for the caller to finish.
			if (!isTransActionActive)
			{
				ContextUtil.commitTransaction(context);
			}
		}
		catch(Exception ex)
		{
			// Aborts likewise only its own transaction. The exception is logged and rethrown so
			// that the owner of an outer transaction can abort it.
			if (!isTransActionActive)
			{
				ContextUtil.abortTransaction(context);
			}
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}

		return  styleTestingId;
	}

	/**
	 * Helper method to create Style Testing Result object
	 * 
	 * @param context the matrix context
	 * @param styleTesting StyleTesting object and needed during rev1
	 * @return result Style Testing Result object id
	 * @throws Exception if operation fails
	 */
	public static String createTestRoundOne(Context context, StyleTesting styleTesting)throws Exception
	{
		// Creates the round-one Style Testing Result, sets its round status to Submitted to Test
		// Supplier, and hangs it under the Style Testing through the Style Testing Result
		// relationship. It starts no transaction, so it relies on the caller's, as
		// postCreateStyleTestingProcess provides.
		StyleTestingResult result = new StyleTestingResult(context);
		String resultId = result.create(context);

		DomainObject resultObj = DomainObject.newInstance(context, resultId);
		resultObj.setAttributeValue(context, StyleTestingConstants.ATTR_STYLE_TEST_ROUND_STATUS, "Submitted to Test Supplier");
		styleTesting.addToObject(context, new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_RESULT), resultId);

		return resultId;
	}

	/**
	 * Helper method to for creating Style Testing Color
	 * 
	 * @param context the matrix context
	 * @param styleTestingResult Style Testing Result object
	 * @param colorId Color object id for connect Style Testing Color object
	 * @param paramMap paramMap
	 * @return String
	 * @throws Exception if operation fails
	 */
	public static String createTestRoundColorDetail(Context context, StyleTestingResult styleTestingResult, String colorId, Map paramMap)throws Exception
	{
		// Creates one Style Testing Color with paramMap as its attributes and hangs it under the
		// Test Round. The Color link is added only for a non-empty colorId, so a null or empty id
		// yields a color row without a color. A null id from create skips both connections and is
		// returned as is.
		StyleTestingColor styleTestingColor = new StyleTestingColor(context);

		String styleTestingColorId = styleTestingColor.create(context, "", "", paramMap);

		if (styleTestingColorId != null)
		{
			styleTestingResult.addToObject(context, new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL), styleTestingColorId);

			if (colorId != null && colorId.length() > 0)
			{
				styleTestingColor.addToObject(context, new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_COLOR), colorId);
			}

		}

		return styleTestingColorId;
	}
	
	/**
	 * Delegates to AttributeHelper with the symbolic Location type and an empty selectable and
	 * root id.
	 */
	public static StringList getLocationRange(Context context, String[] args)
	throws Exception {
		String typePattern = "type_Location";
		String selectable = "";
		String rootObjectId = "";

		return AttributeHelper.getAttributeRangeForTypeInstance(context,
				typePattern, selectable, rootObjectId);
	}
	
	/**
	 * Update Supplier of Style Testing
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return int
	 * @throws Exception if operation fails
	 */
	public static int updateStyleTestingFGSupplier(Context context, String[] args)throws Exception
	{
		// Each of these update hooks differs only in the symbolic relationship name and the
		// replace flag handed to createOrUpdateRelationship; parentType is passed along with them.
		String parentType = "type_Company";
		String relationshipType = "relationship_SupplyResponsibility";
		boolean isReplaceExisting = false;

		createOrUpdateRelationship(context, args, parentType, relationshipType, isReplaceExisting);

		return 0;
	}

	/**
	 * Update Supplier of Style Testing
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return int
	 * @throws Exception
	 *             if operation fails
	 */
	public static int updateStyleTestingSupplier(Context context, String[] args)
	throws Exception
	{
		String parentType = "type_Company";
		String relationshipType = "relationship_TestingResponsibility";
		boolean isReplaceExisting = false;

		createOrUpdateRelationship(context, args, parentType, relationshipType, isReplaceExisting);

		return 0;
	}

	/**
	 * Update Supplier Address of Style Testing
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return int
	 * @throws Exception if operation fails
	 */
	public static int updateStyleTestingSupplierLocation(Context context, String[] args)throws Exception
	{
		String parentType = "type_Location";
		String relationshipType = "relationship_TestingLocation";
		// The replace flag is true here, as for the FG supplier location and FG PO/A. By
		// createOrUpdateRelationship's contract, the existing connection of this relationship is
		// removed before the new one is made.
		boolean isReplaceExisting = true;

		createOrUpdateRelationship(context, args, parentType, relationshipType, isReplaceExisting);

		return 0;
	}

	/**
	 * Update FG Supplier Address of Style Testing
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return int
	 * @throws Exception if operation fails
	 */
	public static int updateStyleTestingFGSupplierLocation(Context context, String[] args)throws Exception
	{
		String parentType = "type_Location";
		String relationshipType = "relationship_SupplyLocation";
		boolean isReplaceExisting = true;
		
		createOrUpdateRelationship(context, args, parentType, relationshipType, isReplaceExisting);
		
		return 0;
	}

	/**
	 * Update FG PO/A of Style Testing
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return int
	 * @throws Exception if operation fails
	 */
	public static int updateStyleTestingFGPOA(Context context, String[] args)throws Exception
	{
		String parentType = "type_Company";
		String relationshipType = "relationship_FinishedGoodProductionOffice";
		boolean isReplaceExisting = true;

		createOrUpdateRelationship(context, args, parentType, relationshipType, isReplaceExisting);

		return 0;
	}

	/**
	 * Update Factory of Style Testing
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return int
	 * @throws Exception
	 *             if operation fails
	 */
	public static int updateStyleTestingFGFacility(Context context, String[] args)throws Exception
	{
		String parentType = "type_Company";
		String relationshipType = "relationship_ManufacturingResponsibility";
		boolean isReplaceExisting = false;

		// Country of Origin is recomputed only when the relationship was actually changed.
		boolean isUpdated = createOrUpdateRelationship(context, args,
				parentType, relationshipType, isReplaceExisting);

		if (isUpdated)
		{
			HashMap paramMap = (HashMap) ((HashMap) JPO
					.unpackArgs(args)).get("paramMap");
			String objectId = (String) paramMap.get(OBJECT_ID);
			String newVal = (String) paramMap.get("New Value");
			String country = "";
			// An empty New Value, meaning the facility was cleared, gives the localized Unassigned
			// label. Otherwise the new facility's Country attribute is copied; for example,
			// choosing a facility whose Country is X sets Country of Origin to X.
			if (newVal != null && newVal.length() == 0) {
				country = ResourceManager.getI18nString(context,
				"emxSourcingAccelerator.Common.Unassigned");
			} else {
				country = DomainObject
				.newInstance(context, newVal).getAttributeValue(
						context, StyleTestingConstants.ATTR_COUNTRY);
			}
			DomainObject styleTesting = DomainObject.newInstance(context,
					objectId);
			styleTesting.setAttributeValue(context,
					StyleTestingConstants.ATTR_COUNTRY_OF_ORIGIN,
					country);
		}

		return 0;
	}

	/**
	 * Creates a new relationship between the objects.
	 * 
	 * @param context
	 *            Matrix Context
	 * @param args
	 *            Packed Arguments
	 * @param parentType
	 *            type of related object
	 * @param relationshipType
	 *            name of relationship
	 * @param replaceExisting
	 *            if true deletes existing relationship of given type before
	 *            creating new one.
	 * @return boolean is updated
	 * @throws Exception
	 *             if operation fails
	 */
	public static boolean createOrUpdateRelationship(Context context, String[] args, String parentType, String relationshipType, boolean replaceExisting)
	throws Exception
	{
		// get parameter map from packed up arguments
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");

		String objectId = (String) paramMap.get(OBJECT_ID);
		String newVal = (String) paramMap.get("New Value");
		String oldVal = (String) paramMap.get("Old value");

		// There are three outcomes. A non-empty New Value is connected and true is returned. An
		// empty or null New Value with a non-empty Old value passes that empty value on to
		// updateConnection and returns true. When both are empty, nothing is touched and false is
		// returned.
		if (newVal != null && newVal.length() > 0)
		{
			ConnectionHelper.updateConnection(context, objectId, relationshipType, newVal, replaceExisting);
			return true;
		}
		else if (newVal != null && newVal.length() > 0)
		{
			return false;
		}
		else if (oldVal != null && oldVal.length() > 0)
		{
			ConnectionHelper.updateConnection(context, objectId, relationshipType, newVal, replaceExisting);
			return true;
		}
		return false;
	}

	/**
	 * get Supplier of Style Testing
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return String
	 * @throws Exception if operation fails
	 */
	public static String getStyleTestingSupplier(Context context, String[] args)throws Exception
	{
		// get param map from packed up arguments
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap paramMap = (HashMap) programMap.get("paramMap");

			String objectId = (String) paramMap.get(OBJECT_ID);
			String supplierName = "";
			String selectable = null;

			// A null objectId returns the empty string without any lookup.
			if(objectId != null)
			{
				DomainObject styleTesting = DomainObject.newInstance(context,
						objectId);
				// The select depends on the object's type. A Style Testing reads its test supplier
				// directly, a Test Round first climbs to its Style Testing, and a Style Testing
				// Color climbs through its Test Round. The checks are independent, so the last
				// matching type decides.
				if (styleTesting.isKindOf(context,
						StyleTestingConstants.TYPE_STYLE_TESTING))
				{
					selectable = new ExpressionBuilder().to(
							StyleTestingConstants.REL_TESTING_RESPONSIBILITY)
							.from().name().toString();
				}
				if (styleTesting.isKindOf(context,
						StyleTestingConstants.TYPE_STYLE_TESTING_RESULT))
				{
					selectable = new ExpressionBuilder().to(
							StyleTestingConstants.REL_STYLE_TESTING_RESULT).from()
							.to(
									StyleTestingConstants.REL_TESTING_RESPONSIBILITY)
							.from().name().toString();
				}
				if (styleTesting.isKindOf(context,
						StyleTestingConstants.TYPE_STYLE_TESTING_COLOR))
				{
					selectable = new ExpressionBuilder().to(
							StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL)
							.from().to(
									StyleTestingConstants.REL_STYLE_TESTING_RESULT)
							.from().to(
									StyleTestingConstants.REL_TESTING_RESPONSIBILITY)
							.from().name().toString();
				}

				// A null result keeps the empty supplier name.
				String supplier = styleTesting.getInfo(context, selectable);

				if (supplier != null)
				{
					supplierName = supplier;
				}
			}

		return supplierName;
	}

	/**
	 * Get dropdown list for Test Round Status
	 * @param context the matrix context
	 * @param args packed arguments
	 * @throws Exception if operation fails
	 */
	public static HashMap getTestRoundStatusAttributeRange(Context context, String[] args)throws Exception
	{
		// Same delegation as getOverallResultAttributeRange; only the packed args differ.
		return AttributeHelper.getAttributeDropdown(context, args);
	}
	/**
	 * Method to add StyleTestRound with Color Details
	 * @param context
	 * @param args
	 * @throws Exception
	 */
	public static void postAddStyleTestRoundWithColorProcess(Context context, String[] args)throws Exception
	{
		Map programMap = (HashMap) JPO.unpackArgs(args);
		Map requestMap = (HashMap) programMap.get("requestMap");

		try
		{
			// The caller may pass a Style Testing, a Test Round or a Style Testing Color. The next
			// steps reduce all three to the Test Round that will be revised.
			String objectId = ArgsExtractHelper.getObjectId(programMap);
			DomainObject domObj = DomainObject.newInstance(context, objectId);
			if (domObj.isKindOf(context, StyleTestingConstants.TYPE_STYLE_TESTING))
			{
				StringList objSelects = new StringList();
				objSelects.add(DomainObject.SELECT_ID);

				String relPattern = StyleTestingConstants.REL_STYLE_TESTING_RESULT;
				String typePattern = StyleTestingConstants.TYPE_STYLE_TESTING_RESULT;
				
				// The object where clause keeps only the last revision, so a Style Testing is
				// reduced to its newest Test Round. With no rounds, objectId keeps the Style
				// Testing id.
				String relWhere = "revision == last";

				MapList mapList = domObj.getRelatedObjects(context,
						relPattern,//String relationshipPattern,
						typePattern,//String objectPattern,
						objSelects,//StringList objectSelects,
						null,//StringList relationshipSelects,
						false,//boolean getTo,
						true,//boolean getFrom,
						(short) 1,//short recurseToLevel,
						relWhere,//String objectWhere,
						null); //String relationshipWhere)

				if ((mapList != null)&&(mapList.size() > 0))
				{
					objectId = (String) ((Map)mapList.get(0)).get("id");
				}
			}

			if (domObj.isKindOf(context,
					StyleTestingConstants.TYPE_STYLE_TESTING_COLOR))
			{
				// A color row resolves to the Test Round above it through the Color Detail
				// relationship.
				objectId = domObj
				.getInfo(context, new ExpressionBuilder().to(
						StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL)
						.from().id().toString());
			}

			// The transaction opens only after the read-only lookups, so the revision, the
			// attribute writes and the connection commit or abort together.
			ContextUtil.startTransaction(context, true);
			StyleTestingResult styleTestingResult = new StyleTestingResult(context, objectId);

			// reviseObject makes the next revision of the Test Round. That new revision is the
			// object that receives the request data, the parent connection and the status.
			BusinessObject styleTestingResultRev = styleTestingResult.reviseObject(context, true);

			Map attrMap = new HashMap(5);
			String requestDate = ArgsExtractHelper.getRequestValue(programMap, "RequestDate");
			String timeZone = ArgsExtractHelper.getRequestValue(programMap, "timeZone");
			Locale locale = (Locale)requestMap.get("localeObj");
			// Request Date is converted using the client's timeZone offset and locale. When a date
			// is given, timeZone must be numeric, because Double.parseDouble throws on null or
			// text and the whole operation is then aborted.
			if (requestDate != null && requestDate.length() > 0)
			{
				requestDate = eMatrixDateFormat.getFormattedInputDate(context,
						requestDate.trim(),
						Double.parseDouble(timeZone),
						locale);
			}
			String referenceNo = ArgsExtractHelper.getRequestValue(programMap, "ReferenceNo");

			// set the attributes
			attrMap.put(StyleTestingConstants.ATTR_REQUEST_DATE, requestDate);
			// Both entries are put into the map even when the request held no value for them.
			attrMap.put(StyleTestingConstants.ATTR_REFERENCE_NO, referenceNo);

			DomainObject styleTestingResultRevObj = DomainObject.newInstance(context, styleTestingResultRev.getObjectId());
			styleTestingResultRevObj.setAttributeValues(context, 
					attrMap);

			// The parent id is read from the old round because the new revision is not yet
			// connected; the new revision is then joined to the same Style Testing.
			String styleTestingId = DomainObject.newInstance(context, objectId).getInfo(context, "to["+StyleTestingConstants.REL_STYLE_TESTING_RESULT+"].from.id");
			styleTestingResultRevObj.addFromObject(context, 
					new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_RESULT), 
					styleTestingId);

			// Status is set after the connect, so every newly revised round starts as Submitted to
			// Test Supplier.
			styleTestingResultRevObj.setAttributeValue(context, 
					StyleTestingConstants.ATTR_STYLE_TEST_ROUND_STATUS, 
					"Submitted to Test Supplier");

			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex)
		{
			// The catch checks for an active transaction because a failure before the transaction
			// starts leaves none to abort.
			if (context.isTransactionActive())
			{
				ContextUtil.abortTransaction(context);
			}
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}


	/**
	 * Method to add Color details referring to other Style Testing
	 * @param context
	 * @param args
	 * @throws Exception
	 */
	public static void addColorFromStyle(Context context, String[] args)throws Exception
	{
		try
		{
			// userSelectColor is a list of maps, each giving a chosen color id under ccId.
			// strSelectRowId names the Test Round, and strId is used when it is absent.
			Map programMap = (HashMap) JPO.unpackArgs(args);
			MapList userColorIds = (MapList)programMap.get("userSelectColor");
			if (userColorIds != null && userColorIds.size() > 0)
			{
				Iterator iter = userColorIds.iterator();
				String objectId = (String) programMap.get("strId");
				String selectedRowId = (String) programMap.get("strSelectRowId");
				// Falls back to strId only when strSelectRowId is null; an empty strSelectRowId is
				// kept and then skips all work.
				selectedRowId = (selectedRowId == null && objectId != null) ? objectId : selectedRowId;

				if (selectedRowId != null && selectedRowId.length() > 0)
				{
					StyleTestingResult styleTestingResult = new StyleTestingResult(context, selectedRowId);
					while(iter.hasNext())
					{
						Map userSelectColor = (Map)iter.next();
						String colorId = (String)userSelectColor.get("ccId");

						// Each chosen color gets a fresh Style Testing Color hung under the round
						// and then linked to the color, so choosing three colors adds three color
						// rows.
						StyleTestingColor styleTestingColor = new StyleTestingColor(context);

						String styleTestingColorId = styleTestingColor.create(context);
						styleTestingResult.addToObject(context,
								new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL),
								styleTestingColorId);

						styleTestingColor.addToObject(context,
								new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_COLOR),
								colorId);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}

	/**
	 * Get Customer Choice objects of the product that owns the Style Testing
	 * of the Test Round passed through programMap
	 * @param context
	 * @param args
	 * @return MapList   of CustomerChoice objects
	 * @throws Exception
	 */
	public static MapList getColorFromStyleCC(Context context, String[] args)throws Exception
	{
		try
		{
			Map programMap = (HashMap) JPO.unpackArgs(args);
			MapList colorCCList = new MapList();

			String objectId = (String)programMap.get("objectId");

			StyleTestingResult styleTestingResult = new StyleTestingResult(context, objectId);
			// Climbs from the Test Round to its Style Testing, then to the product, then lists
			// every Customer Choice connected from that product through Product Choices.
			String styleTestingId = styleTestingResult.getInfo(
					context,
					"to[" + StyleTestingConstants.REL_STYLE_TESTING_RESULT + "].from.id");

			StyleTesting styleTesting = new StyleTesting(context, styleTestingId);

			String styleTestingPrdctId = styleTesting.getInfo(
					context,
					"to[" + StyleTestingConstants.REL_STYLE_TESTING + "].from.id");

			String typePattern = DomainConstants.QUERY_WILDCARD;
			String whereClause = "to["
				+ StyleTestingConstants.REL_PRODUCT_CHOICES
				+ "].from.id" + "=='" + styleTestingPrdctId
				+ "'";
			StringList selectHeaderList = new StringList(1);
			selectHeaderList.add(DomainObject.SELECT_ID);

			MapList ccList = DomainObject.findObjects(
					context,
					StyleTestingConstants.TYPE_CUSTOMER_CHOICE,//String objectType,
					typePattern,//String objectName,
					whereClause,//String objectWhere,
					selectHeaderList);//StringList selectHeaderList)

			// A null search result gives an empty MapList instead.
			if (ccList != null)
			{
				colorCCList = ccList;
			}

			return colorCCList;
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}

	/**
	 * Get Test Rounds objects which is connected to object which is passed
	 * through programMap
	 * @param context
	 * @param args
	 * @return MapList of TestRounds
	 * @throws Exception
	 */
	public static MapList getTestRounds(Context context, String[] args)throws Exception
	{
		Map programMap = (HashMap) JPO.unpackArgs(args);
		String objectId = (String)programMap.get("objectId");

		StyleTesting styleTesting = new StyleTesting(context, objectId);

		StringList selects = new StringList(2);
		selects.add(DomainObject.SELECT_ID);
		selects.add(DomainObject.SELECT_NAME);
		selects.add(DomainObject.SELECT_REVISION);

		MapList testRounds = styleTesting.getRelatedObjects(
				context,
				StyleTestingConstants.REL_STYLE_TESTING_RESULT,//String relationshipPattern,
				StyleTestingConstants.TYPE_STYLE_TESTING_RESULT,//String objectPattern,
				selects,//StringList objectSelects,
				null,//StringList relationshipSelects,
				false,//boolean getTo,
				true,//boolean getFrom,
				(short) 1,//short recurseToLevel,
				"",//String objectWhere,
				null//String relationshipWhere)
				);

		if (null != testRounds)
		{
			// Revisions are sorted as integers, so rounds 1, 2 and 10 stay in that order instead
			// of the text order 1, 10, 2.
			testRounds.addSortKey(DomainObject.SELECT_REVISION, "ascending", "Integer");
			testRounds.sort();
		}

		return testRounds;
	}

	/**
	 * Both address getters share one builder and differ only in the relationship that links the
	 * Style Testing to its Location.
	 */
	public static String getStyleTestingSupplierAddress(Context context,
			String[] args)throws Exception
			{
		return getStyleTestingOrFGSupplierAddress(context, args,
				StyleTestingConstants.REL_TESTING_LOCATION);
			}

	public static String getStyleTestingFGSupplierAddress(Context context, String[] args)throws Exception
	{
		return getStyleTestingOrFGSupplierAddress(context, args,
				StyleTestingConstants.REL_SUPPLY_LOCATION);
	}

	public static String getStyleTestingOrFGSupplierAddress(Context context, String[] args, String relName)throws Exception
	{
		String address = "";
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");
		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String reportFormatString = (String) requestMap.get("reportFormat");

		// CSV export separates the parts with a space; any other format uses an HTML line break.
		String delimiter = " ";
		if (!"CSV".equals(reportFormatString)) {
			delimiter = "<br>";
		}

		String objectId = (String) paramMap.get(OBJECT_ID);
		String languageStr = ArgsExtractHelper.getLanguageStr(context);

		if (objectId != null)
		{
			String typePattern = DomainConstants.QUERY_WILDCARD;
			String city = "attribute["
				+ StyleTestingConstants.ATTR_CITY
				+ "]";
			String country = "attribute["
				+ StyleTestingConstants.ATTR_COUNTRY
				+ "]";
			String address1 = "attribute["
				+ MaterialTestingConstants.ATTR_ADDRESS1
				+ "]";
			String address2 = "attribute["
				+ MaterialTestingConstants.ATTR_ADDRESS2
				+ "]";
			StringList selectable = new StringList();
			selectable.add(city);
			selectable.add(country);
			selectable.add(address1);
			selectable.add(address2);
			selectable.add(DomainObject.SELECT_ID);

			// The Location must be the to end of relName, with objectId at the from end. When
			// several Locations match, only the first is shown.
			String whereClause = "to["+relName+"].from.id==" + "'" + objectId + "'";

			MapList supplierAddress = DomainObject.findObjects(context, StyleTestingConstants.TYPE_LOCATION, typePattern, whereClause, selectable);

			if (null != supplierAddress && supplierAddress.size() > 0)
			{
				Map addrMap = (Map) supplierAddress.get(0);
				String addr1 = (String) addrMap.get(address1);
				String addr2 = (String) addrMap.get(address2);
				String sCity = (String) addrMap.get(city);
				String sCountry = (String) addrMap.get(country);
				String id = (String) addrMap.get(DomainObject.SELECT_ID);

				StyleTesting styleTesting = new StyleTesting(context, objectId);
				String selectRelReq = "";
				String rel = "";

				// The owning supplier is chosen to match the kind of location: the FG supplier for
				// a supply location, the test supplier otherwise. Its Organization Location
				// connection to that Location carries the flags read next.
				if(relName.equals(StyleTestingConstants.REL_SUPPLY_LOCATION))
				{
					selectRelReq = "to["+StyleTestingConstants.REL_SUPPLY_RESPONSIBILITY+"].from.id";
				}
				else
				{
					selectRelReq = "to["+StyleTestingConstants.REL_TESTING_RESPONSIBILITY+"].from.id";
				}

				String supplierId = styleTesting.getInfo(context,selectRelReq);
				if(supplierId != null && id != null)
				{
					rel = ConnectionHelper.getRelationshipID(context, supplierId, id, "relationship_OrganizationLocation");
				}

				StringBuffer locationAttributeBuffer = new StringBuffer();
				// Each attribute on that connection whose value is exactly Yes adds its translated
				// attribute name and a delimiter. A supplier with no such connection adds no
				// flags.
				if(rel != null && rel.trim().length() > 0)
				{
					Map relAttr = (DomainRelationship.newInstance(context,rel)).getAttributeMap(context);

					Iterator iterator = relAttr.keySet().iterator();
					while(iterator.hasNext())
					{
						String key = (String)iterator.next();
						if (relAttr.get(key).toString().equals("Yes"))
						{
							locationAttributeBuffer.append(UtilHelper.getI18nAttributeStringResource(key, languageStr));
							locationAttributeBuffer.append(delimiter);
						}
					}
				}
				// Address lines and city are appended only when non-blank, each followed by the
				// delimiter. For example, HTML output with one Yes flag, Address 1 A and City C
				// reads flag<br>A<br>C<br>country.
				if (addr1 != null && addr1.trim().length() > 0)
				{
					locationAttributeBuffer.append(addr1);
					locationAttributeBuffer.append(delimiter);
				}
				if (addr2 != null && addr2.trim().length() > 0)
				{
					locationAttributeBuffer.append(addr2);
					locationAttributeBuffer.append(delimiter);
				}
				if (sCity != null && sCity.trim().length() > 0)
				{
					locationAttributeBuffer.append(sCity);
					locationAttributeBuffer.append(delimiter);
				}

				// The country is translated through the range of Country of Origin and ends the
				// string, with no delimiter after it.
				if (sCountry != null && sCountry.trim().length() > 0)
				{
					locationAttributeBuffer.append(
							UtilHelper.getI18nRangeValueStringResource(
									StyleTestingConstants.ATTR_COUNTRY_OF_ORIGIN, sCountry, languageStr));
				}
				address = locationAttributeBuffer.toString();
			}
		}

		// A null objectId, or no connected Location, yields an empty string.
		return address;
	}

	/**
	 * Getter Method for Next Test Round
	 * @param context
	 * @param args
	 * @return String
	 * @throws Exception
	 */
	public static String getTestRoundNextNum(Context context, String[] args)throws Exception
	{
		Map programMap = (HashMap) JPO.unpackArgs(args);
		Map paramMap = (Map) programMap.get("paramMap");
		String objectId = (String) paramMap.get("objectId");

		DomainObject object = DomainObject.newInstance(context, objectId);

		// For a Style Testing, the newest Test Round is located first; any other object's id is
		// treated as a Test Round directly.
		if (object.isKindOf(context, StyleTestingConstants.TYPE_STYLE_TESTING))
		{
			StringList objSelects = new StringList();
			objSelects.add(DomainObject.SELECT_ID);

			String relPattern = StyleTestingConstants.REL_STYLE_TESTING_RESULT;
			String typePattern = StyleTestingConstants.TYPE_STYLE_TESTING_RESULT;
			String relWhere = "revision == last";

			MapList mapList = object.getRelatedObjects(context,
					relPattern,//String relationshipPattern,
					typePattern,//String objectPattern,
					objSelects,//StringList objectSelects,
					null,//StringList relationshipSelects,
					false,//boolean getTo,
					true,//boolean getFrom,
					(short) 1,//short recurseToLevel,
					relWhere,//String objectWhere,
					null); //String relationshipWhere)

			if ((mapList != null)&&(mapList.size() > 0))
			{
				objectId = (String) ((Map)mapList.get(0)).get("id");
			}
		}

		if (objectId != null)
		{
			StyleTestingResult srProject = new StyleTestingResult(context, objectId);
			BusinessObject projectLastObj = srProject.getLastRevision(context);
			// The next number is the last revision parsed as an integer plus one; for example,
			// last revision 3 gives 4. A non-numeric revision throws NumberFormatException.
			Integer nextRevNum = new Integer(Integer.parseInt(projectLastObj.getRevision()) + 1);

			return nextRevNum.toString();
		}
		else
		{
			// Only a null objectId reaches this default of 1.
			return "1";
		}
	}

	/**
	 * Method to reviseObject Style test Round.
	 * @param context
	 * @param args
	 * @return false if the Style Testing is cancelled, true otherwise
	 * @throws Exception
	 */
	public static boolean copyStyleTestRound(Context context, String[] args)
	throws Exception
	{
		Map programMap = (HashMap) JPO.unpackArgs(args);
		Map requestMap = (Map) programMap.get("requestMap");
		String objectId = (String) requestMap.get(OBJECT_ID);

		try
		{
			String StyleTestingId;

			StringList objSelects = new StringList(1);
			objSelects.add(DomainObject.SELECT_ID);
			// getting Style Testing Result obj
			DomainObject object = DomainObject.newInstance(context, objectId);
			// The parent Style Testing's state controls the copy. Cancelled, in any letter case,
			// posts a notice and returns false without revising anything.
			StyleTestingId = object.getInfo(context, "to["+ StyleTestingConstants.REL_STYLE_TESTING_RESULT + "].from.id");

			String strSelectable = DomainObject.newInstance(context, StyleTestingId).getInfo(context, DomainConstants.SELECT_CURRENT);
			boolean access = (strSelectable.equalsIgnoreCase("Cancelled"))? false : true;

			if (access)
			{
				StyleTestingResult srProject = new StyleTestingResult(context, objectId);
				// The new revision has its reference number and request date cleared and its
				// status reset, and is then joined to the same Style Testing.
				BusinessObject newObject = srProject.reviseObject(context, true);

				DomainObject dnewObj = DomainObject.newInstance(context, newObject.getObjectId());

				// setting Style Testing Result attributes
				dnewObj.setAttributeValue(context, StyleTestingConstants.ATTR_REFERENCE_NO,
				"");
				dnewObj.setAttributeValue(context,
						StyleTestingConstants.ATTR_REQUEST_DATE, "");
				dnewObj.setAttributeValue(context,
						StyleTestingConstants.ATTR_STYLE_TEST_ROUND_STATUS,
						"Submitted to Test Supplier");

				HashMap reqMap = new HashMap();
				reqMap.put("objectId",objectId);
				HashMap progMap = new HashMap();
				progMap.put("paramMap",reqMap);
					JPO.packArgs(progMap);

				// connecting Style Testing & Style Testing Result
				dnewObj.addFromObject(context, new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_RESULT), StyleTestingId);

				// Color rows of the old round are found through their Color Detail connection from
				// it. Each one is recreated on the new round, and the old rows stay where they
				// are.
				String relWhere = "to["+ StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.id=='" + objectId +"'";
				MapList stColorList = DomainObject.findObjects(context, StyleTestingConstants.TYPE_STYLE_TESTING_COLOR, DomainObject.QUERY_WILDCARD , relWhere, objSelects);

				if (stColorList != null && stColorList.size() > 0)
				{
					DomainObject dColorRev = null;
					int size = stColorList.size();

					for (int i=0; i< size; i++)
					{
						dColorRev = DomainObject.newInstance(context, (String) ((Map) stColorList.get(i)).get("id"));

						// Only the color type is carried over; a blank type leaves the new row's
						// type unset.
						String colorType = dColorRev.getInfo(context,"attribute[" + StyleTestingConstants.ATTR_STYLE_TESTING_COLOR_TYPE + "]");

						StyleTestingColor styleTestingColor = new StyleTestingColor(context);
						String styleTestingColorId = styleTestingColor.create(context); // creating Style Testing Color objects

						if (colorType != null && colorType.length() > 0)
						{
							styleTestingColor.setAttributeValue(context,
									StyleTestingConstants.ATTR_STYLE_TESTING_COLOR_TYPE,
									colorType);
						}

						// The id is read again from the new object before it is connected under
						// the new round.
						styleTestingColorId = styleTestingColor.getInfo(context, "id");

						dnewObj.addToObject(context,
								new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL),
								styleTestingColorId); // connecting Style Testing Result & Style Testing Color
						// When the old color row linked to a color, the new row links to the same
						// one; a row without a color stays without one.
						String colorDetailId = dColorRev.getInfo(context, "from["+StyleTestingConstants.REL_STYLE_TESTING_COLOR+"].to.id");
						if (colorDetailId != null && colorDetailId.length() > 0)
						{
							styleTestingColor.addToObject(context, new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_COLOR), colorDetailId);
						}
					}
				}
			}
			else

			{
				MessageBuffer alert = new MessageBuffer();
				alert.append(context, "emxSourcingAccelerator.Alert.getstyleTestingAccess");
				MqlHelper.mqlNotice(context, alert.toString());
				return false;
			}
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}

		return true;
	}


	/**
	 * Method to add Color details withour color selection
	 * This data will be later editable
	 * @param context
	 * @param args
	 * @throws Exception
	 */
	public static void addStyleTestRoundDetailWithoutColorForEdit(Context context, String[] args)throws Exception
	{
		Map programMap = (HashMap) JPO.unpackArgs(args);
		Map requestMap = (Map) programMap.get("requestMap");
		String objectId = (String)requestMap.get(OBJECT_ID);

		try
		{
			// Builds a Style Testing Color from five request fields with no color link, so that it
			// can be edited later. Creation and connection share one transaction, which is aborted
			// on failure.
			ContextUtil.startTransaction(context, true);

			StringList colorWORequestNames = new StringList(5);
			colorWORequestNames.add(StyleTestingConstants.ATTR_STYLE_TESTING_COLOR_TYPE);
			colorWORequestNames.add(StyleTestingConstants.ATTR_TEST_REMARKS);
			colorWORequestNames.add(StyleTestingConstants.ATTR_TEST_RESULT);
			colorWORequestNames.add(StyleTestingConstants.ATTR_RESULT_DATE);
			colorWORequestNames.add(StyleTestingConstants.ATTR_RESULT_REMARKS);

			Map colorWOAttributeMap = ArgsExtractHelper.getRequestValues(programMap, colorWORequestNames);
			String resultDate = (String) colorWOAttributeMap.get(StyleTestingConstants.ATTR_RESULT_DATE);
			String timeZone = ArgsExtractHelper.getRequestValue(programMap, "timeZone");
			Locale locale = (Locale)requestMap.get("localeObj");
			// Result Date is converted with the client timeZone and locale only when present. The
			// converted, empty or null value is then written back into the attribute map before
			// create.
			if (resultDate != null && resultDate.length() > 0)
			{
				resultDate = eMatrixDateFormat.getFormattedInputDate(context,
						resultDate.trim(), Double.parseDouble(timeZone), locale);
			}
			colorWOAttributeMap.put(StyleTestingConstants.ATTR_RESULT_DATE, resultDate);

			StyleTestingColor styleTestingColor = new StyleTestingColor(context);

			styleTestingColor.create(context, "", "", colorWOAttributeMap);

			// addFromObject puts the Test Round on the from side, the same direction used for
			// other color rows under their round.
			styleTestingColor.addFromObject(context, new RelationshipType(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL), objectId);

			ContextUtil.commitTransaction(context);

		}

		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}

	/**
	 * Getter Method to check if Product has Style Testing relationship
	 * @param context
	 * @param args packed arguments holding the object list
	 * @return status icon HTML for each row
	 * @throws Exception
	 */
	public static Vector<String> getStyleTestingIconForProductCheckList(Context context,
			String[] args)
			throws Exception
			{
		// Product checklist column: a green icon when the product has a Style Testing
		// relationship, and a red icon otherwise.
		return getStyleTestingIcon(context, args,
				StyleTestingConstants.REL_STYLE_TESTING);
			}


	public static Vector<String> getStyleTestingIcon(Context context, String[] args,
			String relationshipName)
			throws Exception
			{
		Vector expList = new Vector();
		try {

			HashMap Programmap = (HashMap) JPO.unpackArgs(args);
			MapList objList = (MapList) Programmap.get("objectList");
			Map objMap = null;

			Iterator ite = objList.iterator();
			int i = 0;
			// Ids are gathered in row order so that the bulk getInfo result lines up with the
			// table rows.
			String[] objIDs = new String[objList.size()];

			while (ite.hasNext()) {
				objMap = (Map) ite.next();
				objIDs[i] = (String) objMap.get(DomainObject.SELECT_ID);
				i++;
			}

			StringList objSelects = new StringList(1);
			String fromSelect= "from[" + relationshipName + "]";
			objSelects.add(fromSelect);

			// The from[rel] select returns a flag per object. A null value, or one that
			// Boolean.parseBoolean does not read as true (it ignores case), gives the red icon.
			MapList infoList = DomainObject.getInfo(context, objIDs, objSelects);

			int size = 0;
			if(infoList != null)
				size = infoList.size();
			for(int i1=0; i1<size;i1++)
			{
				Map infoMap = (Map) infoList.get(i1);

				String val = (String) infoMap.get(fromSelect);

				StringBuffer hrefBuffer = new StringBuffer("");

				if(val != null && Boolean.parseBoolean(val.trim()))
				{
					// The title attribute opened here is closed by the alt-text helper, which
					// appends the label and the end of the img tag, so the two pieces form one
					// complete tag.
					hrefBuffer.append("<img src=\"../common/images/iconStatusGreen.gif\" border=\"0\" title=\"").
					append(getGreenImageAltText(context));
				}
				else
				{
					hrefBuffer.append("<img src=\"../common/images/iconStatusRed.gif\" border=\"0\" title=\"").
					append(getRedImageAltText(context));
				}

				expList.add(hrefBuffer.toString());

			}

		} catch (Exception e) {
			throw e;
		}
		return expList;
			}

	/**
	 * Returns the localized False label followed by the characters that close the title attribute
	 * and the img tag begun by the caller.
	 */
	private static String getRedImageAltText(Context context)
	throws Exception
	{
		StringBuffer altTextBuffer = new StringBuffer("");
		altTextBuffer.append(EnoviaResourceBundle.getProperty(context,"emxSourcingAcceleratorStringResource",context.getLocale(),"emxSourcingAccelerator.Common.False")).append("\"/>");
		return altTextBuffer.toString();
	}

	/**
	 * Same as getRedImageAltText, with the localized True label.
	 */
	private static String getGreenImageAltText(Context context)
	throws Exception
	{
		StringBuffer altTextBuffer = new StringBuffer("");
		altTextBuffer.append(EnoviaResourceBundle.getProperty(context,"emxSourcingAcceleratorStringResource",context.getLocale(),"emxSourcingAccelerator.Common.True")).append("\"/>");
		return altTextBuffer.toString();
	}

	/**
	 * Builds the Test Round summary cells. Each round is formatted by
	 * getStyleTestingResultNoDateStateHTML, and rows of different types produce their cells in
	 * different ways, as traced below.
	 */
	public static Vector<String> getStyleTestingResultAttributesHTML(Context context, String[] args)throws Exception
	{
		HashMap Programmap = (HashMap) JPO.unpackArgs(args);
		MapList objMapList = (MapList) Programmap.get("objectList");
		Vector attributeHTMLVector = new Vector();
		if ((objMapList != null) && (objMapList.size() > 0))
		{
			String sortColumnName = (String)((HashMap) Programmap.get("paramList")).get("sortColumnName");
			String language = ArgsExtractHelper.getLanguageStr(context);
			Map paramList =(Map) Programmap.get("paramList");
			String reportFormat = (String)paramList.get("reportFormat");
			if(reportFormat == null)
				reportFormat = "";
			// newLineString and suffix wrap each round's text: an empty prefix and a newline for
			// CSV, nobr and </nobr><br/> for HTML.
			String newLineString = "";
			String suffix = "\n";
			if (!"CSV".equals(reportFormat))
			{
				newLineString = "<nobr>";
				suffix = "</nobr><br/>";
			}

			// Test Rounds collected per Style Testing, written out sorted by revision
			MapList revisionList = new MapList();
			String rel = null;
			String id = null;
			String revision = null;
			String relativeId = null;
			String latestId = null;

			// Expanded mode is on when the call carries an href, and it allows Test Round rows to
			// be grouped by parent. It is turned off when the first key of the first row map
			// contains Test Round.
			boolean isExpandedMode = Programmap.containsKey("href");
			int listSize = objMapList.size();

			HashMap objMap2 = (HashMap) objMapList.get(0);
			Object[] colDetails = objMap2.keySet()
			.toArray();
			String columnKey = (String) colDetails[0];
			if (columnKey.indexOf("Test Round") >= 0) {
				isExpandedMode = false;
			}

			String relCol = "from["+StyleTestingConstants.REL_STYLE_TESTING_RESULT+"].to.id";
			for (int i = 0; i < listSize; i++)
			{
				HashMap objMap = (HashMap) objMapList.get(i);
				String objectId = (String) objMap.get(DomainObject.SELECT_ID);
				DomainObject stObject = DomainObject.newInstance(context, objectId);
				String objectType = stObject.getInfo(context, DomainObject.SELECT_TYPE);
				StringBuffer eMatrixString = new StringBuffer();
				// A Style Testing row gets one cell listing all its rounds in revision order.
				if (objectType.equalsIgnoreCase(StyleTestingConstants.TYPE_STYLE_TESTING))
				{
					// Round ids already present in the row under relCol are used first; each id's
					// revision is then fetched one object at a time for the numeric sort.
					rel = (String)objMap.get(relCol);
					MapList relList = new MapList();
					if (rel != null && rel.length() > 0)
					{
						// ids are separated by the BEL character
						char[] b = {7};

						String[] toks = rel.split(new String(b));
						for (int x=0; x<toks.length; x++)
						{
							HashMap objIdMap = new HashMap();
							objIdMap.put(DomainObject.SELECT_ID, toks[x]);
							objIdMap.put(DomainObject.SELECT_REVISION, DomainObject.newInstance(context, toks[x]).getInfo(context, DomainObject.SELECT_REVISION));
							relList.add(objIdMap);
						}
						relList.addSortKey(DomainObject.SELECT_REVISION, "ascending", "Integer");
						relList.sort();
					}
					else
					{
						// Without preloaded ids, the rounds are found by querying for Test Rounds
						// connected from this Style Testing.
						String typePattern = StyleTestingConstants.TYPE_STYLE_TESTING_RESULT;
						String objectWhere = "to["+ StyleTestingConstants.REL_STYLE_TESTING_RESULT + "].from.id == '" + objectId + "'";
						StringList objectSelects = new StringList(1);
						objectSelects.add(DomainObject.SELECT_ID);
						objectSelects.add(DomainObject.SELECT_REVISION);
						relList = DomainObject.findObjects(context, typePattern,
								DomainConstants.QUERY_WILDCARD,
								objectWhere,
								objectSelects);

						if (relList != null)
						{
							relList.addSortKey(DomainObject.SELECT_REVISION, "ascending", "Integer");
							relList.sort();
						}
					}
					int relSize = relList.size();
					for(int a=0; a<relSize; a++)
					{
						HashMap rMap = (HashMap) relList.get(a);
						String relId = (String) rMap.get(DomainObject.SELECT_ID);
						eMatrixString.append(new StyleTestingResult(context, relId).getStyleTestingResultNoDateStateHTML(context, language, newLineString, suffix));
					}
					attributeHTMLVector.add(eMatrixString.toString());
				}
				else if (StyleTestingConstants.TYPE_STYLE_TESTING_RESULT.equals(objectType))
				{
					StyleTestingResult StObj = new StyleTestingResult(context, objectId);

					// When sorted by StyleTestingReqID in expanded mode, consecutive rounds of one
					// Style Testing are buffered in revisionList and written in revision order
					// once the parent changes or the list ends. For rows R2 of A, R1 of A and R1
					// of B, the buffer takes R2 and R1, emits R1 then R2 on reaching B, and emits
					// B's R1 at the end.
					if (sortColumnName != null && sortColumnName.equals("StyleTestingReqID") && isExpandedMode)
					{
						relativeId = objectId;
						revision = StObj.getInfo(context,
						DomainConstants.SELECT_REVISION);
						rel = StObj.getInfo(context, "to["
								+ StyleTestingConstants.REL_STYLE_TESTING_RESULT
								+ "].from.id");
						// latestId holds the parent of the previous buffered round; a different
						// parent flushes the buffer before this round starts a new one.
						if (latestId != null && !rel.equals(latestId))
						{
							revisionList.addSortKey(
							DomainConstants.SELECT_REVISION, "ascending", "Integer");
							revisionList.sort();
							for (int count = 0; count < revisionList.size(); count++)
							{
								objMap2 = (HashMap) revisionList.get(count);
								id = (String) objMap2
								.get(DomainObject.SELECT_ID);
								attributeHTMLVector.add(new StyleTestingResult(context, id).getStyleTestingResultNoDateStateHTML(context, language, newLineString, suffix));

							}
							revisionList.clearSortKeys();
							revisionList.clear();
							objMap2 = new HashMap();
							objMap2.put(DomainObject.SELECT_ID, relativeId);
							objMap2.put(DomainConstants.SELECT_REVISION,
									revision);
							revisionList.add(objMap2);
						}
						else {
							objMap2 = new HashMap();
							objMap2.put(DomainObject.SELECT_ID, relativeId);
							objMap2.put(DomainConstants.SELECT_REVISION,
									revision);
							revisionList.add(objMap2);
						}
						// At the last row, anything still buffered is emitted, so no round is
						// dropped.
						if ((i == listSize - 1) && (revisionList.size() > 0))
						{
							revisionList.addSortKey(
							DomainConstants.SELECT_REVISION, "ascending", "Integer");
							revisionList.sort();
							for (int count = 0; count < revisionList.size(); count++)
							{
								objMap2 = (HashMap) revisionList.get(count);
								id = (String) objMap2
								.get(DomainObject.SELECT_ID);
								attributeHTMLVector.add(new StyleTestingResult(context, id).getStyleTestingResultNoDateStateHTML(context, language, newLineString, suffix));

							}
							revisionList.clearSortKeys();
							revisionList.clear();
						}
						latestId = rel;
					}

					else
					{
						// Outside that grouped mode, each round row gets its own single cell.
						eMatrixString.append(StObj.getStyleTestingResultNoDateStateHTML(context, language,newLineString, suffix));
						attributeHTMLVector.add(eMatrixString.toString());
					}
				}
				else {
					// Any other row type first emits pending buffered rounds, then adds an empty
					// cell for itself.
					if (revisionList != null && revisionList.size() > 0)
					{
						revisionList.addSortKey(
						DomainConstants.SELECT_REVISION, "ascending", "Integer");
						revisionList.sort();
						for (int count = 0; count < revisionList
								.size(); count++)
						{
							objMap2 = (HashMap) revisionList.get(count);
							id = (String) objMap2
							.get(DomainObject.SELECT_ID);
							attributeHTMLVector.add(new StyleTestingResult(context, id).getStyleTestingResultNoDateStateHTML(context, language, newLineString, suffix));

						}
						revisionList.clearSortKeys();
						revisionList.clear();
					}
					attributeHTMLVector.add("");
				}
			}
		}
		return attributeHTMLVector;
	}

	/**
	 * JPO method to get Test Type
	 * @param context
	 * @param args holds HashMap containing the following entries:
	 *        paramMap - a HashMap having objectId as a key
	 * @throws Exception if the operation fails
	 */
	public static String getStyleTestingTestType(Context context, String[] args)throws Exception
	{
		// Test Type is read from the owning Style Testing, whatever level the row is.
		return getObjInfo(context, args, StyleTestingConstants.SELECT_TEST_TYPE);
	}

	/**
	 * JPO method to get Style Testing ID
	 * @param context
	 * @param args holds HashMap containing the following entries:
	 *        paramMap - a HashMap having objectId as a key
	 * @throws Exception if the operation fails
	 */
	public static String getStyleTestingID(Context context, String[] args)throws Exception
	{
		return getObjInfo(context, args, "name");
	}

	/**
	 * Method to get Info
	 * @param context
	 * @param args
	 * @param select
	 * @return String
	 * @throws Exception
	 */
	public static String getObjInfo(Context context, String[] args, String select)throws Exception
	{
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");
		String objectId = (String) paramMap.get(OBJECT_ID);

		DomainObject styleTestingObj = null;

		DomainObject domObj = DomainObject.newInstance(context, objectId);

		// A Style Testing answers the select itself; a Test Round or a Style Testing Color is
		// first resolved to the Style Testing above it.
		if (domObj.isKindOf(context, StyleTestingConstants.TYPE_STYLE_TESTING))
		{
			return domObj.getInfo(context, select);
		}

		if (domObj.isKindOf(context, StyleTestingConstants.TYPE_STYLE_TESTING_RESULT))
		{
			String sTestingId = domObj.getInfo(context, "to[" + StyleTestingConstants.REL_STYLE_TESTING_RESULT + "].from.id");
			styleTestingObj = DomainObject.newInstance(context, sTestingId);
		}

		if (domObj.isKindOf(context, StyleTestingConstants.TYPE_STYLE_TESTING_COLOR))
		{
			// sTestingResultId receives the Style Testing id, since the select climbs from the
			// color through its Test Round to the Style Testing.
			String sTestingResultId = domObj.getInfo(context, new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL).from().to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().id().toString());
			styleTestingObj = DomainObject.newInstance(context, sTestingResultId);
		}

		if (styleTestingObj != null)
		{
			return styleTestingObj.getInfo(context, select);
		}

		// Objects of any other type give an empty string.
		return "";
	}

	/**
	 * Method to Remove Style Testing/Test Round which is already connected to
	 * Samle Order
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static int triggerDeleteStyleTestingCheck(Context context,
			String[] args)throws Exception
			{
		// Delete check in which args[0] is the object being deleted. A return of 1 with a notice
		// signals refusal. A return of 0 comes after any child objects collected below have been
		// deleted.
		String objId = args[0];

		try {
			DomainObject styleTestingObj = DomainObject.newInstance(context, objId);

			String rel = "";

			StringList objSelects = new StringList();
			objSelects.add(DomainObject.SELECT_ID);

			MapList mapList = null;

			String sType = styleTestingObj.getInfo(context, "type");

			if (sType.equals(StyleTestingConstants.TYPE_STYLE_TESTING))
			{
				StringList objectSelects2 = new StringList(1);
				StringList relationshipSelects = new StringList(1);
				objectSelects2.addElement(DomainObject.SELECT_ID);
				relationshipSelects.addElement("id[connection]");

				// A Style Testing already referenced by a Sample Order through SO Style Testing is
				// refused; otherwise all its Test Rounds are collected for deletion.
				Map objMap = styleTestingObj.getRelatedObject(context,
						StyleTestingConstants.REL_SO_STYLE_TESTING, false,
						objectSelects2, relationshipSelects);

				if (objMap != null && objMap.size() > 0)
				{
					MessageBuffer alert = new MessageBuffer();
					alert.append(
							context,
							"emxSourcingAccelerator.Alert.checkDeleteStyleTestingSO");
					MqlHelper.mqlNotice(context, alert.toString());
					return 1;
				}

				rel = "to["
					+ StyleTestingConstants.REL_STYLE_TESTING_RESULT
					+ "].from.id" + "=='" + objId + "'";

				mapList = DomainObject.findObjects(
						context,StyleTestingConstants.TYPE_STYLE_TESTING_RESULT,
						DomainConstants.QUERY_WILDCARD,
						rel,
						objSelects);
			}
			else if (sType.equals(StyleTestingConstants.TYPE_STYLE_TESTING_RESULT))
			{
				// For a Test Round, every color row is checked for a Sample Order Line Item link.
				// One linked row refuses the whole round; otherwise the color rows are collected
				// for deletion.
				rel = "to["
					+ StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL + "].from.id" + "=='"+ objId + "'";

				mapList = DomainObject.findObjects(
						context,
						StyleTestingConstants.TYPE_STYLE_TESTING_COLOR,
						DomainConstants.QUERY_WILDCARD,
						rel,
						objSelects);

				if (mapList != null && mapList.size() > 0)
				{
					int size = mapList.size();
					String colorId = null;

					for (int i = 0; i < size; i++)
					{
						colorId = (String) ((Map) mapList.get(i))
						.get(DomainObject.SELECT_ID);

						rel = "from["
							+ StyleTestingConstants.REL_SO_LINE_STYLE_TESTING
							+ "].to.id" + "=='" + colorId + "'";

						MapList soLineList = DomainObject
						.findObjects(
								context,
								StyleTestingConstants.TYPE_SAMPLE_ORDER_LINE_ITEM,
								DomainConstants.QUERY_WILDCARD,
								rel,
								objSelects);

						if (soLineList != null && soLineList.size() > 0)
						{
							MessageBuffer alert = new MessageBuffer();
							alert.append(
									context,
									"emxSourcingAccelerator.Alert.checkDeleteTestRoundSO");
							MqlHelper.mqlNotice(context, alert.toString());
							return 1;
						}
					}
				}
			}
			else if (sType.equals(StyleTestingConstants.TYPE_STYLE_TESTING_COLOR))
			{
				// A color row is refused when a Sample Order Line Item links to it; otherwise
				// mapList holds no ids and nothing else is deleted.
				rel = "from["
					+ StyleTestingConstants.REL_SO_LINE_STYLE_TESTING + "].to.id"
					+ "=='" + objId + "'";

				mapList = DomainObject
				.findObjects(
						context,
						StyleTestingConstants.TYPE_SAMPLE_ORDER_LINE_ITEM,
						DomainConstants.QUERY_WILDCARD,
						rel,
						objSelects);

				if (mapList != null && mapList.size() > 0)
				{
					MessageBuffer alert = new MessageBuffer();
					alert.append(
							context,
							"emxSourcingAccelerator.Alert.checkDeleteTestRoundDetailsSO");
					MqlHelper.mqlNotice(context, alert.toString());
					return 1;
				}
			}

			// Collected children are deleted in their own transaction, and an empty list skips
			// that transaction.
			if (mapList != null)
			{
				int size = mapList.size();

				String[] strArray = new String[size];

				String delObjId = null;

				for (int i = 0; i < size; i++)
				{
					delObjId = (String) ((Map) mapList.get(i))
					.get(DomainObject.SELECT_ID);

					strArray[i] = delObjId;
				}

				if (strArray != null && strArray.length > 0)
				{
					ContextUtil.startTransaction(context, true);
					DomainObject.deleteObjects(context, strArray);
					ContextUtil.commitTransaction(context);
				}
			}

		} catch (Exception ex)
		{
			// Any failure aborts and answers 1, so an error refuses the deletion instead of
			// propagating.
			ContextUtil.abortTransaction(context);
			return 1;
		}

		return 0;
			}

	/**
	 * Lists every Test Round of every Style Testing attached to the given product. Each row is
	 * flagged RowEditable readonly when its Style Testing is Cancelled, and show otherwise.
	 */
	public static MapList getAllTestRound(Context context, String[] args)throws Exception
	{
		Map paramMap = (HashMap) JPO.unpackArgs(args);

		String objectId = (String)paramMap.get("objectId");

		MapList mlistAllTestRound = new MapList();

		try
		{
			DomainObject object = DomainObject.newInstance(context, objectId);

			StringList busSelects = new StringList(1);
			StringList relSelects = new StringList(1);

			busSelects.addElement(DomainObject.SELECT_ID);
			relSelects.addElement("id[connection]");

			object.openObject(context);
			StringList objSelects = new StringList();
			objSelects.add(DomainObject.SELECT_ID);

			String relPattern = DomainConstants.QUERY_WILDCARD;
			String typePattern = StyleTestingConstants.TYPE_STYLE_TESTING_RESULT;
			// The where clause climbs two levels: the round's Style Testing must be connected from
			// a product with the given id.
			String objWhere = "to[" + StyleTestingConstants.REL_STYLE_TESTING_RESULT + "].from." +
			"to[" + StyleTestingConstants.REL_STYLE_TESTING + "].from." + "id =='" + objectId +"'";

			mlistAllTestRound = DomainObject.findObjects(context,
					typePattern,
					relPattern,
					objWhere,
					objSelects);

			object.closeObject(context, true);

			if(object != null)
			{
				for(int j = 0; j< mlistAllTestRound.size(); j ++)
				{
					Map mpTestingResult = (Map) mlistAllTestRound.get(j);
					// Each round's parent Style Testing is fetched again to read its state; with
					// several parents, the last one decides the flag.
					MapList mlistReltd = DomainObject.newInstance(context, (String)mpTestingResult.get(DomainConstants.SELECT_ID)).getRelatedObjects(context,
							StyleTestingConstants.REL_STYLE_TESTING_RESULT,
							StyleTestingConstants.TYPE_STYLE_TESTING,
							true,
							false,
							1,
							busSelects,
							relSelects,
							"",
							"",
							null,
							null,
							null);

					for (int i = 0; i < mlistReltd.size(); i++)
					{
						Map mp = (Map)mlistReltd.get(i);

						DomainObject dobj = DomainObject.newInstance(context, (String)mp.get(DomainConstants.SELECT_ID));
						String styleTestStat =dobj.getInfo(context,DomainConstants.SELECT_CURRENT);
						if(styleTestStat.equals("Cancelled"))
						{
							mpTestingResult.put("RowEditable", "readonly");
						}
						else
							mpTestingResult.put("RowEditable", "show");
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Errors are logged, and the list found so far is returned instead of throwing.
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
		}
		return mlistAllTestRound;
	}

	/**
	 * Promotion check with args[0] as the Style Testing. Without a test supplier, it resets Is
	 * Issued to FALSE, posts a notice and returns 1. In the Submitted to Agent state with Is
	 * Issued not true, it sets Is Issued to TRUE. Every other case returns 0.
	 */
	public static int actionForProductPromoteToSumbited(Context context, String [] args) throws Exception
	{
		DomainObject domObj = DomainObject.newInstance(context, args[0]);

		String strCuT = domObj.getInfo(context, DomainConstants.SELECT_CURRENT);
		String isStateIssued = domObj.getAttributeValue(context, StyleTestingConstants.ATTR_IS_ISSUED);

		String strSubmitted = "Submitted to Agent";
		String strTestingResponsibility = domObj.getInfo(context,"to["+
				StyleTestingConstants.RELATIONSHIP_TESTING_RESPONSIBILITY +
				"].from." +DomainConstants.SELECT_NAME);

		if(strTestingResponsibility == null || strTestingResponsibility.equals(""))
		{
			domObj.setAttributeValue(context, StyleTestingConstants.ATTR_IS_ISSUED, "FALSE");

			MessageBuffer msg = new MessageBuffer();
			msg.append(context, "emxSourcingAccelerator.ProductState.PromoteErrorMessage");

			if(msg.size() > 0)
			{
				MqlHelper.mqlNotice(context, msg.toString());
			}
			return 1;
		}
		// Boolean.parseBoolean ignores case, so TRUE or true counts as issued, and any other
		// value, including empty, counts as not issued.
		if(!Boolean.parseBoolean(isStateIssued)&&strCuT.equals(strSubmitted))
		{
			domObj.setAttributeValue(context, StyleTestingConstants.ATTR_IS_ISSUED, "TRUE");
		}
		return 0;
	}


	/**
	 * Style Testing objects filtered by the first entry of the filter value
	 * 
	 * @param context
	 * @param args
	 * @return MapList
	 * @throws Exception
	 */
	public static Object getStyleTesting0(Context context, String[] args)throws Exception
	{
		// Each numbered getter only fixes which entry of filterValue is applied.
		return getStyleTestingSetRowStatus(context, args, FILTER_VALUE_ALL);
	}

	/**
	 * Style Testing objects filtered by the second entry of the filter value
	 * 
	 * @param context
	 * @param args
	 * @return MapList
	 * @throws Exception
	 */
	public static Object getStyleTesting1(Context context, String[] args)throws Exception
	{
		return getStyleTestingSetRowStatus(context, args, FILTER_VALUE_PASS);
	}

	/**
	 * Style Testing objects filtered by the third entry of the filter value
	 * 
	 * @param context
	 * @param args
	 * @return MapList
	 * @throws Exception
	 */
	public static Object getStyleTesting2(Context context, String[] args)throws Exception
	{
		return getStyleTestingSetRowStatus(context, args, FILTER_VALUE_FAIL);
	}

	/**
	 * Style Testing objects filtered by the fourth entry of the filter value
	 * 
	 * @param context
	 * @param args
	 * @return MapList
	 * @throws Exception
	 */
	public static Object getStyleTesting3(Context context, String[] args)throws Exception
	{
		return getStyleTestingSetRowStatus(context, args, FILTER_VALUE_WAIVE);
	}

	public static MapList getStyleTestingSetRowStatus(Context context, String[] args, int filterValue)throws Exception
	{
		Map paramMap = (HashMap) JPO.unpackArgs(args);
		MapList mlistAllTestRound = new MapList();
		try
		{
			// filterValue is a comma-separated list, and the entry at the given index is used. For
			// example, index 1 of "All, A, B" gives " A", trimmed to A before comparing. An index
			// past the end throws, and the catch logs it and returns the empty list.
			String sFilterValue = (String) paramMap.get("filterValue");

			StringList mapList4SplitResults = FrameworkUtil.split(sFilterValue, ",");
			sFilterValue = (String) mapList4SplitResults.get(filterValue);
			
			String rangeSelectable = "attribute[" + StyleTestingConstants.ATTR_OVER_ALL_RESULT + "]";
			String objWhere = "";

			StringList objSelects = new StringList(1);
			objSelects.addElement(DomainObject.SELECT_ID);
			objSelects.addElement(rangeSelectable);
			objSelects.addElement("from["
							+ StyleTestingConstants.REL_STYLE_TESTING_RESULT
							+ "].to.id");
			
			// These selects give the row maps the keys that getStyleTestingResultAttributesHTML
			// and getTableCustomSearchButtonOrGetValues later read, namely the round ids and the
			// SO link.
			objSelects.addElement("to["+ StyleTestingConstants.REL_SO_STYLE_TESTING+"].from.id");

			// An empty where clause returns every Style Testing the user can see.
			mlistAllTestRound = DomainObject.findObjects(context,
					StyleTestingConstants.TYPE_STYLE_TESTING,
					DomainConstants.QUERY_WILDCARD,
					objWhere,
					objSelects);

			// The All test uses the untrimmed entry, so the entry must read exactly All. Any other
			// entry keeps only rows whose overall result equals it after trimming.
			if (mlistAllTestRound != null && !sFilterValue.equals("All"))
			{
				String filterResult = sFilterValue.trim();
				Iterator resultIter = mlistAllTestRound.iterator();
				while (resultIter.hasNext())
				{
					Map resultMap = (Map) resultIter.next();
					if (!filterResult.equals(resultMap.get(rangeSelectable)))
					{
						resultIter.remove();
					}
				}
			}

			if(mlistAllTestRound != null)
			{
				for(int j = 0; j< mlistAllTestRound.size(); j ++)
				{
					Map mpStyleTesting = (Map) mlistAllTestRound.get(j);
					DomainObject domStyleTesting = DomainObject.newInstance(context, (String)mpStyleTesting.get(DomainConstants.SELECT_ID));

					String styleTestingStat = domStyleTesting.getInfo(context, DomainConstants.SELECT_CURRENT);

					// Cancelled Style Testing rows are marked readonly and all others show.
					if(styleTestingStat.equals("Cancelled"))
					{
						mpStyleTesting.put("RowEditable", "readonly");
					}
					else
					{
						mpStyleTesting.put("RowEditable", "show");
					}
				}
			}
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
		}
		return mlistAllTestRound;
	}

	/**
	 * Edits the test supplier. The old supplier is read from the database, and a change, including
	 * a null New Value against an existing supplier, is applied only while Is Issued is exactly
	 * FALSE and the Style Testing is not Cancelled.
	 */
	public static int updateStyleTestingSupplierForSTOverView(Context context,
			String[] args)
			throws Exception
			{
		// get param map and collection from packed up arguments
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap paramMap = (HashMap) programMap.get("paramMap");
			String objectId = (String) paramMap.get("objectId");
			String newVal = (String) paramMap.get("New Value");

			boolean isReplaceExisting = false;

			StyleTesting st = new StyleTesting(context, objectId);
			String oldVal = st.getInfo(context,"to[" + StyleTestingConstants.REL_TESTING_RESPONSIBILITY+ "].from.id");
			String currentStatus = st.getInfo(context, DomainConstants.SELECT_CURRENT);

			String isProductIssued = st.getAttributeValue(context,StyleTestingConstants.ATTR_IS_ISSUED);

			// change the test supplier only while the Style Testing is not issued
			if (isProductIssued.equals("FALSE") && ((oldVal == null && newVal != null) || (oldVal != null && !oldVal.equals(newVal))))
			{
				if (!currentStatus.equals("Cancelled"))
				{
					// The testing location follows the new supplier. A supplier with exactly one
					// Active Location gets it connected with replace set; otherwise the current
					// testing location connection is removed, so the previous supplier's address
					// is not kept.
					ConnectionHelper.updateConnection(context, objectId, "relationship_TestingResponsibility", newVal, isReplaceExisting);

					StringList slobjectSelect = new StringList(1);
					slobjectSelect.addElement(DomainObject.SELECT_ID);
					String strLocationWhereExp = "to["+ DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION +"].from.id=='" + newVal + "' && current == Active";
					MapList mlistLocation = DomainObject.findObjects(
							context,
							StyleTestingConstants.TYPE_LOCATION,
							DomainConstants.QUERY_WILDCARD,
							strLocationWhereExp,
							slobjectSelect);

					if (mlistLocation != null && mlistLocation.size() == 1)
					{
						ConnectionHelper.updateConnection(context, objectId, "relationship_TestingLocation", (String)((Map)mlistLocation.get(0)).get(DomainConstants.SELECT_ID), true);
					}
					else
					{
						StringList relationshipSelects = new StringList("id[connection]");
						Map mapRelatedObj = st.getRelatedObject(context,
								StyleTestingConstants.REL_TESTING_LOCATION,
								true,
								slobjectSelect,
								relationshipSelects);

						if (mapRelatedObj != null)
						{
							DomainRelationship.disconnect(context, (String)mapRelatedObj.get("id[connection]"));
						}
					}
				}
			}
		return 0;
			}

	public static int updateStyleTestingFGSupplierForSTOverView(Context context,
			String[] args)throws Exception
			{
		// get param map and collection from packed up arguments
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap paramMap = (HashMap) programMap.get("paramMap");
			String objectId = (String) paramMap.get("objectId");
			String newVal = (String) paramMap.get("New Value");

			boolean isReplaceExisting = false;

			StyleTesting styleTesting = new StyleTesting(context, objectId);
			String oldVal = styleTesting.getInfo(context, "to[" + StyleTestingConstants.REL_SUPPLY_RESPONSIBILITY + "].from.id");
			String isSampleOrderCreated = styleTesting.getInfo(context, "to[" + StyleTestingConstants.REL_SO_STYLE_TESTING + "]");
			String currentStatus = styleTesting.getInfo(context, DomainConstants.SELECT_CURRENT);

			// The FG supplier can no longer change once a Sample Order is connected. The to[...]
			// select yields a flag that Boolean.parseBoolean reads.
			if ((!Boolean.parseBoolean(isSampleOrderCreated)) && ((oldVal == null && newVal != null) || (oldVal != null && !oldVal.equals(newVal))))
			{
				if (!currentStatus.equals("Cancelled"))
				{
					ConnectionHelper.updateConnection(context, objectId, "relationship_SupplyResponsibility", newVal, isReplaceExisting);

					StringList slobjectSelect = new StringList(1);
					slobjectSelect.addElement(DomainObject.SELECT_ID);
					String strLocationWhereExp = "to["+ DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION +"].from.id=='" + newVal + "' && current == Active";
					MapList mlistLocation = DomainObject.findObjects(
							context,
							StyleTestingConstants.TYPE_LOCATION,
							DomainConstants.QUERY_WILDCARD,
							strLocationWhereExp,
							slobjectSelect);

					if (mlistLocation != null && mlistLocation.size() == 1)
					{
						// Same location rule as the test supplier: a single Active Location is
						// connected as Supply Location, and otherwise the existing one is
						// disconnected.
						ConnectionHelper.updateConnection(context, objectId, "relationship_SupplyLocation", (String)((Map)mlistLocation.get(0)).get(DomainConstants.SELECT_ID), true);
					}
					else
					{
						StringList relationshipSelects = new StringList("id[connection]");
						Map mapRelatedObj = styleTesting.getRelatedObject(context,
								StyleTestingConstants.REL_SUPPLY_LOCATION,
								true,
								slobjectSelect,
								relationshipSelects);

						if (mapRelatedObj != null)
						{
							DomainRelationship.disconnect(context, (String)mapRelatedObj.get("id[connection]"));
						}
					}
				}
			}

		return 0;
			}

	public static int updateStyleTestingFGFacilityForSTOverView(Context context,
			String[] args)throws Exception
			{
		// get param map and collection from packed up arguments
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap paramMap = (HashMap) programMap.get("paramMap");
			String objectId = (String) paramMap.get("objectId");
			String newVal = (String) paramMap.get("New Value");

			boolean isReplaceExisting = false;

			StyleTesting styleTesting = new StyleTesting(context, objectId);
			String isSampleOrderCreated = styleTesting.getInfo(context, "to[" + StyleTestingConstants.REL_SO_STYLE_TESTING + "]");
			String currentStatus = styleTesting.getInfo(context, DomainConstants.SELECT_CURRENT);

			// There is no old-value comparison here. Any non-null New Value on a non-Cancelled
			// Style Testing with no Sample Order reconnects the facility.
			if ((!Boolean.parseBoolean(isSampleOrderCreated)) && (newVal != null) && (!currentStatus.equals("Cancelled")))
			{
				ConnectionHelper.updateConnection(context, objectId, "relationship_ManufacturingResponsibility", newVal, isReplaceExisting);

				// An empty value sets the literal Unassigned, not the localized label used by
				// updateStyleTestingFGFacility; otherwise the facility's Country is copied.
				String country = (newVal.equals("")) ?
						"Unassigned" :
							DomainObject.newInstance(context, newVal).getAttributeValue(context, StyleTestingConstants.ATTR_COUNTRY);

				DomainObject.newInstance(context, objectId).setAttributeValue(context, StyleTestingConstants.ATTR_COUNTRY_OF_ORIGIN, country);
			}

		return 0;
			}

	public static int updateStyleTestingFGPOAForSTOverView(Context context, String[] args)throws Exception
	{
		// get param map and collection from packed up arguments
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			HashMap paramMap = (HashMap) programMap.get("paramMap");
			String objectId = (String) paramMap.get("objectId");
			String newVal = (String) paramMap.get("New Value");

			boolean isReplaceExisting = true;

			StyleTesting styleTesting = new StyleTesting(context, objectId);
			String oldVal = styleTesting.getInfo(context, "from["+StyleTestingConstants.REL_FINISHIED_GOOD_PRODUCTION_OFFICE+"].to.id");
			String isSampleOrderCreated = styleTesting.getInfo(context, "to["+StyleTestingConstants.REL_SO_STYLE_TESTING+"]");
			String currentStatus = styleTesting.getInfo(context, DomainConstants.SELECT_CURRENT);

			if ((!Boolean.parseBoolean(isSampleOrderCreated)) && ((oldVal == null && newVal != null) || (oldVal != null && !oldVal.equals(newVal))))
			{
				if (!currentStatus.equals("Cancelled"))
				{
					// The production office connection is replaced, and any sourcing member
					// connection is then removed.
					ConnectionHelper.updateConnection(context, objectId, "relationship_FinishedGoodProductionOffice", newVal, isReplaceExisting);

					StringList slobjectSelect = new StringList("id");
					StringList relationshipSelects = new StringList("id[connection]");
					Map mapRelatedObj = styleTesting.getRelatedObject(context,
							StyleTestingConstants.REL_SOURCING_MEMBER,
							false,
							slobjectSelect,
							relationshipSelects);

					if (mapRelatedObj != null)
					{
						DomainRelationship.disconnect(context, (String)mapRelatedObj.get("id[connection]"));
					}
				}
			}

		return 0;
	}
	/**
	 * Returns one cell per table row for a supplier, facility or PO/A column. The cell is a search
	 * button when the row can be edited, a link when it cannot, and the plain value for CSV.
	 */
	public static Vector<String> getTableCustomSearchButtonOrGetValues(Context context,String[]args)
	throws Exception
	{
		boolean isEdit = AccessProgramHelper.isEditingTable(context, args);
		Vector cbox = new Vector();

		Map programMap = (Map) JPO.unpackArgs(args);
		Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
		String fieldName = (String) columnMap.get(DomainConstants.SELECT_NAME);
		Map fsettings = (Map) columnMap.get("settings");
		boolean apparelIndustry = Boolean.parseBoolean((String) fsettings.get("showSearchForm"));

		Map paramList = (Map) programMap.get("paramList");
		String notApplicableInCSV = "";
		String exportFormat = (String) paramList.get("reportFormat");
		String businessObjectExpression = (String) columnMap.get("expression_businessobject");
		// alternateOIDexpression swaps the last segment of the column expression for id; for
		// example, to[R].from.name becomes to[R].from.id. An expression with no dot after position
		// 0 is used unchanged.
		int index = businessObjectExpression == null ? -1 : businessObjectExpression.lastIndexOf(".");
		String alternateOIDexpression = index > 0 ? businessObjectExpression.substring(0, index + 1) + DomainConstants.SELECT_ID : businessObjectExpression;

		MapList objectList = (MapList)programMap.get("objectList");
		int listSize = objectList.size();

		String selectableDataArray[] = new String[listSize];  // array to hold the cell values

		String objectIdArray[] = new String[listSize];  // array to hold the objectIds of the object
		String relIdArray[] = new String[listSize];     // array to hold the alternate OIDs of the object
		String rowIds[] = new String[listSize];
		String selectableData = null;
		String symbolicFieldName = null;

		String getSelectableData = "to["+ StyleTestingConstants.REL_SO_STYLE_TESTING+"].from.id";
		for(int i=0;i<listSize;i++)
		{
			Map objMap = (Map)objectList.get(i);
			objectIdArray[i] = SelectsStringListHelper.getOID(objMap);
			DomainObject domObj = DomainObject.newInstance(context,objectIdArray[i]);

			// Columns whose expression is dummy or empty, in any case, show a blank value; the
			// text null returned by getInfo is also treated as blank.
			selectableData = businessObjectExpression != null && businessObjectExpression.equalsIgnoreCase("dummy") ||
			businessObjectExpression != null && businessObjectExpression.equalsIgnoreCase("empty") ? "" : domObj.getInfo(context,businessObjectExpression);

			symbolicFieldName= alternateOIDexpression != null && alternateOIDexpression.length() != 0 ? (domObj.getInfo(context,alternateOIDexpression)) : domObj.getObjectId();

			if(selectableData==null || selectableData.equals("null"))
				selectableData = "";
			if(symbolicFieldName==null || symbolicFieldName.equals("null"))
				symbolicFieldName = "";
			selectableDataArray[i] = selectableData;
			relIdArray[i] = symbolicFieldName;
			// The arrays are filled up to row i before row i's button is built, and
			// getCustomSearchButtonHTML reads only index i.
			rowIds[i]=""; // set the rowId to null

			String Status = domObj.getInfo(context,DomainConstants.SELECT_CURRENT);
			Map map =(Map)objectList.get(i);

			String getData2 = (String)map.get(getSelectableData);
			// Editing is offered only when the row is not Cancelled and the table is in edit mode;
			// otherwise the cell is a link.
			if ((!Status.equals("Cancelled"))&&(isEdit))
			{
				// Facility, FG supplier and FG PO/A cells become links once the row map holds a
				// Sample Order id under the SO Style Testing select.
				if ((fieldName.equals("Facility"))||(fieldName.equals("FGSupplier"))||(fieldName.equals("FGPOA")))
				{
				if((getData2!=null) && (getData2.length() > 0))
					{
							cbox.add(getTableColumnLinkHTML(context,args,domObj));
					}
					else if("CSV".equals(exportFormat))
					{
						cbox.add(selectableData);
					}
					else {
						cbox.add(getCustomSearchButtonHTML(context, columnMap, fsettings, selectableDataArray, objectIdArray, relIdArray, rowIds, apparelIndustry, true,i));
					}
				}
				else if (fieldName.equals("TestSupplier"))
				{
					// The test supplier cell becomes a link once Is Issued reads as true.
					boolean isIssued = Boolean.parseBoolean(domObj.getAttributeValue(context,StyleTestingConstants.ATTR_IS_ISSUED));

					if(isIssued)
					{
						cbox.add(getTableColumnLinkHTML(context,args,domObj));
					}
					else
					{
						if("CSV".equals(exportFormat))
						{
							cbox.add(selectableData);
						}
						else {
							cbox.add(getCustomSearchButtonHTML(context, columnMap, fsettings, selectableDataArray, objectIdArray, relIdArray, rowIds, apparelIndustry, true,i));
						}
					}
				}
				else
				{
					if("CSV".equals(exportFormat))
					{
						cbox.add(selectableData);
					}
					else {
						cbox.add(getCustomSearchButtonHTML(context, columnMap, fsettings, selectableDataArray, objectIdArray, relIdArray, rowIds, apparelIndustry, true,i));
					}
				}
			}
			else
			{
				// non editable state
				cbox.add(getTableColumnLinkHTML(context,args,domObj));
			}
		}
		return cbox;
	}
	public static String getTableColumnLinkHTML(Context context,
			String[] args,DomainObject domObj) throws Exception
			{
		Map programMap = (Map) JPO.unpackArgs(args);
		String initSource = null;
		String hyperlinkHTML =null;
		Object objColMap = null;

		// fieldMap from a form wins over columnMap from a table. With neither, the null result
		// becomes an empty string on return.
		if (programMap.containsKey("fieldMap")) {
			objColMap = programMap.get("fieldMap");
		} else if (programMap.containsKey("columnMap")) {
			objColMap = programMap.get("columnMap");

		} else
			return hyperlinkHTML;
		Map columnMap = (Map) objColMap;
		if (columnMap.containsKey("settings")) {
			String businessObjectExpression = (String) columnMap.get("expression_businessobject");
			String symbolicExp = "";
			Map settings = (Map) columnMap.get("settings");
			if (settings.containsKey("Alternate OID expression")) {
				symbolicExp = (String) settings.get("Alternate OID expression");
			}

			String href = (String) columnMap.get("href");
			DomainObject dmObj = domObj;
			boolean isEdit = AccessProgramHelper.isEditingTable(context, args);

			Map paramList = (Map) programMap.get("paramList");
			String notApplicableInCSV = "";
			String exportFormat = (String) paramList.get("reportFormat");

			// CSV gives the raw selected value when the expression is valid. Edit mode gives a
			// link without href, and view mode a link using the column's href. A column map
			// without settings leaves the result empty.
			if ("CSV".equals(exportFormat))
			{
				if (FieldMap.isValidExpression(businessObjectExpression))
				{
					hyperlinkHTML = dmObj.getInfo(context, businessObjectExpression);
				}
				else {
					hyperlinkHTML = "";
				}
			} else if (isEdit) {
				hyperlinkHTML = UtilHelper.getColumnLinkHTMLString(context,
						dmObj, businessObjectExpression, true, symbolicExp, "", false);
			} else {
				hyperlinkHTML = UtilHelper.getColumnLinkHTMLString(context, dmObj,
						businessObjectExpression, false, symbolicExp, href, false);
			}
		}

		return (hyperlinkHTML != null ? hyperlinkHTML : "");
			}
	/**
	 * creates the "Custom Search" button HTML code for a single cell of a table
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param column
	 *            column data
	 * @param fsettings
	 *            column settings
	 * @param selectableData
	 *            cell values of the rows
	 * @param objectIds
	 *            The Object IDs of the objects of the rows
	 * @param relationShipId
	 *            the alternate OIDs of the rows
	 * @param rowIds
	 *            the row IDs of the rows
	 * @param apparelIndustry
	 *            boolean to indicate whether this is for APPL or SBS, TRUE
	 *            means for APPL
	 * @param forEditing
	 *            if true the row index is added to the name and the URL
	 * @param j
	 *            index of the current row
	 */

	public static String getCustomSearchButtonHTML(Context context, Map column, Map fsettings, String[] selectableData,
			String[] objectIds,
			String[] relationShipId,
			String[] rowIds,
			boolean apparelIndustry,
			boolean forEditing, int j)
	throws Exception
	{
		// Builds the chooser URL from the column settings and wraps it, with the row's value and
		// ids, in a CustomSearchSnippet. Missing settings fall back to defaults for table,
		// SubmitURL, searchcommand and selection.
		String colName = (String) column.get("name");
		CustomSearchSnippet customSearchSnippet;
		// index of the current row
		int currentRowID = j;

		String table = (String)fsettings.get("table");
		if(table == null || table.length()==0){
			table = "zymBasicSearchResultList";
		}
		String header = (String)fsettings.get("header");
		String link = (String) fsettings.get("SubmitURL");
		if (link == null || link.length() == 0) {
			link = "../components/zymCommonSelectObject.jsp";
		}
		String frmName = (String) fsettings.get("formName");
		String frameName = (String) fsettings.get("frameName");
		String searchPage = (String) fsettings.get("searchPage");
		String searchResourceFile = (String) fsettings.get("searchResourceFile");
		String searchType = (String) fsettings.get("searchType");
		String searchState = (String) fsettings.get("searchState");
		String searchProgram = (String) fsettings.get("searchProgram");
		String searchParam = (String) fsettings.get("searchParam");
		String searchCommand = (String)fsettings.get("searchcommand");
		if(searchCommand == null || searchCommand.length() ==0){
			searchCommand = "zymSearchGenericCommand";
		}
		String searchCondition = (String)fsettings.get("searchCondition");
		String allowDuplicateConnection = (String)fsettings.get("allowDuplicateConnection");
		String selection = (String)fsettings.get("selection");
		String showClearLink =(String) fsettings.get("Show Clear Button");

		// The reference column name comes from searchResourceFile under searchPage plus
		// .additionalSearchParam, and becomes ProductName when that lookup is skipped or yields an
		// empty string.
		String referenceColName = "";
		if (searchPage!=null&&searchPage.length()>0&&
				searchResourceFile!=null&&searchResourceFile.length()>0)
		{
			referenceColName = EnoviaResourceBundle.getProperty(context, searchResourceFile, context.getLocale(), searchPage+".additionalSearchParam");
		}
		if(referenceColName.equals(""))
			referenceColName = "ProductName";
		StringBuilder buffer = new StringBuilder();

		// apparelIndustry picks the base page and the suiteKey; the other path also adds table,
		// program and header parameters.
		if (apparelIndustry)
			buffer.append("../components/emxCommonSearch.jsp?formName=");
		else
		{
			buffer.append("../common/emxTable.jsp?CancelButton=true");
			buffer.append("&table=").append(table);
			buffer.append("&program=zymSearch:getSearchResult");
			buffer.append("&massPromoteDemote=false");
			if(header!=null && header.length()>0){
				buffer.append("&header=").append(header);
			}
			buffer.append("&formName=");
		}
		buffer.append(frmName).append("&frameName=").append(frameName).append("&searchmode=chooser").append("&suiteKey=").append(apparelIndustry ? "ApparelAccelerator" : "SourcingAccelerator");
		buffer.append("&searchmenu=").append("zymSearchAddExistingChooserMenu");
		buffer.append("&searchcommand=").append(searchCommand);
		buffer.append("&searchType=").append(searchType);
		if (searchState != null && searchState.length() > 0) {
			buffer.append("&searchState=").append(searchState);
		}
		if (searchProgram != null && searchProgram.length() > 0) {
			buffer.append("&searchProgram=").append(searchProgram);
		}
		if (searchParam != null && searchParam.length() > 0) {
			buffer.append("&searchParam=").append(searchParam);
		}
		if (searchCondition != null && searchCondition.length() > 0) {
			buffer.append("&searchCondition=").append(searchCondition);
		}
		if(allowDuplicateConnection != null && allowDuplicateConnection.length() > 0)
		{
			buffer.append("&allowDuplicateConnection=").append(allowDuplicateConnection);
		}

		if (selection != null && selection.length() > 0) {
			buffer.append("&selection=").append(selection);
		} else {
			buffer.append("&selection=").append("single");
		}
		buffer.append("&SubmitURL=").append(link);
		buffer.append("&searchPage=").append(searchPage).append("&searchResourceFile=")
		.append(searchResourceFile);
		// When editing, the row index goes into the URL and into the field name; for example,
		// column FGSupplier on row 3 is named FGSupplier3.
		if (forEditing)
		{
			buffer.append("&searchRowIndex=").append(currentRowID);
		}
		customSearchSnippet = new CustomSearchSnippet();
		if (forEditing)
			customSearchSnippet.setName(colName + Integer.toString(currentRowID));
		else
		{
			customSearchSnippet.setName(colName);
		}
		    customSearchSnippet.setValue(selectableData[j]);
		    customSearchSnippet.setOID(relationShipId[j]);
		    customSearchSnippet.setObjectID(objectIds[j]);
		    customSearchSnippet.setRelID(rowIds[j]);
		if (referenceColName != null && referenceColName.length() > 0) {
			// In edit mode, referenceColName is used as a format pattern filled with the row
			// index; for example, Name%d on row 2 becomes Name2. A pattern without a placeholder
			// comes back unchanged.
			customSearchSnippet.setReferenceColName(frmName,forEditing ?  String.format(referenceColName, j) : referenceColName);
		}
		customSearchSnippet.setUrl(buffer.toString());
		// The clear link is shown only when Show Clear Button parses as true.
		if (Boolean.parseBoolean(showClearLink))
		{
		  customSearchSnippet.setShowClearLink(true);
		}
		return customSearchSnippet.toString();
	}

	/**
	 * Form field for the FG supplier of the Style Testing in requestMap. CSV gives the name, view
	 * mode a link to the supplier's tree page, and edit mode the name plus a hidden SupplierFromSO
	 * input with the id. No supplier gives an empty string.
	 */
	public static String showAddressForSupplierReadOnlyHTMLOutput(Context context, String[] args)throws Exception
	{
		HashMap programMap = (HashMap) JPO.unpackArgs(args);

		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String sHTML = "";
		DomainObject domainObjectSTObj = DomainObject.newInstance(context, (String)requestMap.get("objectId"));
		String sCurFGSupplierId = domainObjectSTObj.getInfo(context,"to[" + StyleTestingConstants.REL_SUPPLY_RESPONSIBILITY + "].from.id");

		if (sCurFGSupplierId != null && sCurFGSupplierId.length() > 0)
		{
			String sCurFGSupplierName = domainObjectSTObj.getInfo(context,"to[" + StyleTestingConstants.REL_SUPPLY_RESPONSIBILITY + "].from.name");

			String reportFormatString = (String) requestMap.get("reportFormat");

			if ("CSV".equals(reportFormatString)) {
				sHTML = sCurFGSupplierName;
			} else {

				ElementContainer ec = new ElementContainer();
				input iHidElement = new input("hidden", "SupplierFromSO", sCurFGSupplierId);
				ec.addElement(iHidElement);

				HTMLSnippet hs = new HTMLSnippet(ec);

				boolean isEdit = AccessProgramHelper.isEditingForm(context, args);

				if (!isEdit) {
					FormLinkSnippet fls = new FormLinkSnippet("../common/emxTree.jsp?jsTreeID=root&amp;objectId=" + sCurFGSupplierId, sCurFGSupplierName, sCurFGSupplierName);

					img imgObj = ImageHelper.getHTMLImage(context, sCurFGSupplierId);

					// With an image, the image link and a text link are combined in one
					// CellDisplaySnippet; without one, only the text link is shown.
					if (imgObj != null) {
						fls = new FormLinkSnippet("../common/emxTree.jsp?jsTreeID=root&amp;objectId=" + sCurFGSupplierId, imgObj, sCurFGSupplierName);
						CellDisplaySnippet cds = new CellDisplaySnippet(fls, new FormLinkSnippet("../common/emxTree.jsp?jsTreeID=root&amp;objectId=" + sCurFGSupplierId, sCurFGSupplierName, sCurFGSupplierName));
						sHTML = cds.toString();
					} else {
						sHTML = fls.toString();
					}

				} else {
					// In edit mode, the hidden input carries the supplier id with the submitted
					// form while the name is shown as text.
					sHTML =  sCurFGSupplierName + hs.toString();
				}
			}
		}
		return sHTML;
	}

	/**
	 * Same layout as the FG supplier field, for the test supplier and a hidden
	 * TestSupplierForSubmitted input.
	 */
	public static String showAddressForTestSupplierReadOnlyHTMLOutput(Context context, String[] args)throws Exception
	{
		HashMap programMap = (HashMap) JPO.unpackArgs(args);

		HashMap requestMap = (HashMap) programMap.get("requestMap");
		String sHTML = "";

		DomainObject domainObjectSTObj = DomainObject.newInstance(context, (String)requestMap.get("objectId"));
		String sCurTestSupplierId = domainObjectSTObj.getInfo(context,"to[" + StyleTestingConstants.REL_TESTING_RESPONSIBILITY + "].from.id");

		if (sCurTestSupplierId != null && sCurTestSupplierId.length() > 0)
		{
			String sCurTestSupplierName = domainObjectSTObj.getInfo(context,"to[" + StyleTestingConstants.REL_TESTING_RESPONSIBILITY + "].from.name");

			String reportFormatString = (String) requestMap.get("reportFormat");

			if ("CSV".equals(reportFormatString)) {
				sHTML = sCurTestSupplierName;
			} else {

				ElementContainer ec = new ElementContainer();
				input iHidElement = new input("hidden", "TestSupplierForSubmitted", sCurTestSupplierId);
				ec.addElement(iHidElement);

				HTMLSnippet hs = new HTMLSnippet(ec);

				boolean isEdit = AccessProgramHelper.isEditingForm(context, args);

				if (!isEdit) {
					FormLinkSnippet fls = new FormLinkSnippet("../common/emxTree.jsp?jsTreeID=root&amp;objectId=" + sCurTestSupplierId, sCurTestSupplierName, sCurTestSupplierName);

					img imgObj = ImageHelper.getHTMLImage(context, sCurTestSupplierId);

					if (imgObj != null) {
						fls = new FormLinkSnippet("../common/emxTree.jsp?jsTreeID=root&amp;objectId=" + sCurTestSupplierId, imgObj, sCurTestSupplierName);
						CellDisplaySnippet cds = new CellDisplaySnippet(fls, new FormLinkSnippet("../common/emxTree.jsp?jsTreeID=root&amp;objectId=" + sCurTestSupplierId, sCurTestSupplierName, sCurTestSupplierName));
						sHTML = cds.toString();
					} else {
						sHTML = fls.toString();
					}

				} else {
					sHTML =  sCurTestSupplierName + hs.toString();
				}
			}
		}
		return sHTML;
	}
	
	/**
	 * Returns the plain name of the production office the Style Testing points to, not markup.
	 */
	public static String getPOANameHtml(Context context, String[] args)throws Exception
	{
		Map programMap = (Map)((HashMap)JPO.unpackArgs(args)).get("requestMap");
		String styleTestingId = programMap.get(OBJECT_ID).toString();
		
		DomainObject styleTestingObject = DomainObject.newInstance(context, styleTestingId);
		
		String whereExpression = "from["+StyleTestingConstants.REL_FINISHIED_GOOD_PRODUCTION_OFFICE+"].to.name";
		return styleTestingObject.getInfo(context,whereExpression);
	}
	
	/**
	 * Same lookup as getPOANameHtml, returning the production office id instead of its name.
	 */
	public static String getPOAIDHtml(Context context, String[] args)throws Exception
	{
		Map programMap = (Map)((HashMap)JPO.unpackArgs(args)).get("requestMap");
		String styleTestingId = programMap.get(OBJECT_ID).toString();
		
		DomainObject styleTestingObject = DomainObject.newInstance(context, styleTestingId);
		
		String selectExp = "from["+StyleTestingConstants.REL_FINISHIED_GOOD_PRODUCTION_OFFICE+"].to.id";
		return styleTestingObject.getInfo(context,selectExp);
	}
	
	/**
	 * One cell per row, naming the Sample Order reached from the row through SO Line Style Testing
	 * and Sample Order Line Item. Names the user can read become links to the tree page.
	 */
	public static Vector<String> getStyleTestRoundRefSONameDisplay(Context context, String[] args)throws Exception
	{
		Map params = (Map)JPO.unpackArgs(args);
		MapList objectList = (MapList)params.get("objectList");
		String[] ids = new String[objectList.size()];
		
		for(int i = 0; i< ids.length; i++)
		{
			Map map = (Map)objectList.get(i);
			String id = (String)map.get(DomainConstants.SELECT_ID);
			ids[i] = id;
		}
		
		Vector vecResult = new Vector();
		String keySOName = new ExpressionBuilder().to(StyleTestingConstants.REL_SO_LINE_STYLE_TESTING).from().to(StyleTestingConstants.REL_SAMPLE_ORDER_LINE_ITEM).from().name().toString();
		String keySOId = new ExpressionBuilder().to(StyleTestingConstants.REL_SO_LINE_STYLE_TESTING).from().to(StyleTestingConstants.REL_SAMPLE_ORDER_LINE_ITEM).from().id().toString();
		
		List itemMapList = getMultiObjData(context,ids,keySOName,keySOId);
		
		boolean isSOAccessible = false;
		Iterator itr = itemMapList.iterator();
		while(itr.hasNext())
		{
			Map map = (Map)itr.next();
			String soName = (String)map.get(keySOName);
			if(soName != null && soName.length() > 0)
			{
				isSOAccessible = true;
				String soId = (String)map.get(keySOId);
				String href = "../common/emxTree.jsp?objectId=".concat(soId);
				TableLinkSnippet sampleOrderTableSnippet = new TableLinkSnippet(href,soName,null,"");
				soName = sampleOrderTableSnippet.getResultElement().toString();
			}
			vecResult.add(soName);
		}
		
		// When no row yielded a name under the user's access, the names are read again with a
		// pushed context and shown as plain text. popContext in finally restores the user even on
		// failure.
		if(!isSOAccessible)
		{
			vecResult.clear();
			
			SecurityHelper.pushContext(context);
			try
			{
				List v = getMultiObjData(context,ids,keySOName);
				 
				Iterator itrClone = v.iterator();
				while(itrClone.hasNext())
				{
					Map map = (Map)itrClone.next();
					String soName = (String)map.get(keySOName);
					vecResult.add(soName);
				}
			}
			catch(Exception ex)
			{
				LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
				throw ex;
			}
			finally
			{
				SecurityHelper.popContext(context);
			}
		}
		
		return vecResult;
	}
	
	
	/**
	 * Bulk-reads the given selects for all ids in one getInfo call. A null result gives an empty
	 * list, and errors are logged and rethrown.
	 */
	public static List<Map<String, String>> getMultiObjData(Context context, String[] objectIds, String ... selectables)throws Exception
	{
		List list = new ArrayList<Map<String, String>>();
		StringList slSelect = new StringList();
		for (String select : selectables) {
			slSelect.add(select);
		}
		try{
			MapList ml = DomainObject.getInfo(context, objectIds, slSelect);
			if (ml != null) {
				list = ml;
			}
		}catch(Exception e){
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, e.toString(), e);
			throw e;
		}	
		return list;
	}
	
	/**
	 * For a Test Round, answers Stop with the localized alert when its Style Testing is Cancelled,
	 * and Continue with an empty message otherwise, under the keys Action and TYPE_MESSAGE. On
	 * error, the map may be empty.
	 */
	public static HashMap getStyleTestingAccessControl(Context context, String[] args)throws Exception
	{
		
		Map programMap = (HashMap) JPO.unpackArgs(args);
		String objectId = (String) ((HashMap)programMap.get("paramMap")).get(OBJECT_ID);
		HashMap map = new HashMap(2);
		
		
		try
		{
			
		    String sTestObjId = objectId;
			String strSelectable = "";
			String strKey = "";
			StringList slobjectSelect = new StringList(1);
			slobjectSelect.addElement(DomainObject.SELECT_ID);
			// The object where current==Cancelled restricts the search to a cancelled parent, so
			// any match means Stop.
			MapList mlRelatedStyle = new DomainObject(sTestObjId).getRelatedObjects(context,
					StyleTestingConstants.REL_STYLE_TESTING_RESULT,
					StyleTestingConstants.TYPE_STYLE_TESTING,
					true,
					false,
					1,
					slobjectSelect,
					null,
					"current==Cancelled",
					"",
					null,
					null,
					null);

			if ((mlRelatedStyle != null)&&(mlRelatedStyle.size() > 0))
			{
				strKey = "Stop";
				strSelectable = EnoviaResourceBundle.getProperty(context,"emxSourcingAcceleratorStringResource",context.getLocale(),"emxSourcingAccelerator.Alert.getstyleTestingAccess");
			}

			else
			{
				strKey = "Continue";
				strSelectable = "";
			}
			
			String Action = "Action";
			String MessageAlert = ApparelSourcingDomainConstants.TYPE_MESSAGE;
			map.put(Action, strKey);
			map.put(MessageAlert, strSelectable);
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			LogUtil.error(StyleTestingConstants.PACKAGE_NAME, ex.toString(), ex);
		}
		return map;
		
	}
	
	/**
	 * Get Style Factory Attributes in HTML format
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return Vector of cell HTML
	 * @throws Exception if operation fails
	 */
		
	public static Vector<String> getStyleFactoryAttributesHtml(Context context, String[] args)throws Exception
	{
		// The factory name select goes from the row up to its Style Testing, then to the facility
		// connected through Manufacturing Responsibility.
		String expression = new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().to(StyleTestingConstants.REL_MANUFACTURING_RESPONSIBILITY).from().name().toString();
		return getCommandStyleAttributesHtml(context,args,expression);
	}
	
	/**
	 * Get Test Supplier Attributes in HTML format
	 * 
	 * @param context matrix context
	 * @param args Packed Arguments
	 * @return Vector of cell HTML
	 * @throws Exception if operation fails
	 */
	public static Vector<String> getTestSupplierAttributesHtml(Context context, String[] args)throws Exception
	{
		// The test supplier name select goes from the row up to its Style Testing, then to the
		// company connected through Testing Responsibility.
		String expression = new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().to(StyleTestingConstants.REL_TESTING_RESPONSIBILITY).from().name().toString();
		return getCommandStyleAttributesHtml(context,args,expression);
	}
	
	/**
	 * Shared column builder. It reads one name per row in bulk and renders it with a company icon,
	 * as a div in indented view or as a one-row table otherwise. CSV gets the bare name, and an
	 * empty name gives an empty cell.
	 */
	public static Vector<String> getCommandStyleAttributesHtml(Context context, String[] args,String expression)throws Exception
	{
		Map programMap = (Map) JPO.unpackArgs(args);
		MapList objectList = (MapList)programMap.get("objectList");
		Map paramList = (HashMap) programMap.get("paramList");
		String hasIndentedView = (String)paramList.get("indentedTable");
		boolean isIndentedView = Boolean.parseBoolean(hasIndentedView);
		// The CSV switch here reads the exportFormat key of paramList, not the reportFormat key
		// read elsewhere in this class.
		String exportFormat = (String)paramList.get("exportFormat");
		
		Vector<String> vec = new Vector<String>();   	      
		
		String objectIds[] = new String[objectList.size()];
		String[] oids = Collections.valuesFromMaps(objectList, DomainConstants.SELECT_ID, new String[0]);
		// The bulk retrieval runs between RunningState.begin and RunningState.end on this context.
		RunningState.begin(context);
		List<Map<String, String>> objectMapList = new ObjectInfoRetriever(oids).getData(new String[]{expression});		
		RunningState.end();
		
		// One img element is shared by every cell, and each cell's HTML is turned into a string as
		// soon as it is built.
		img imgObj = new img();
       	imgObj.setSrc("images/iconSmallCompany.gif");
		String cName = "";
		if(isIndentedView)
		{
			for(Map<String, String> objectMap:objectMapList)
	 		{
	 			cName = objectMap.get(expression);
	 			if(cName != null && cName.length() > 0)
	 			{
	 				if("CSV".equals(exportFormat))
	 				{
	 					vec.add(cName);
	 				}
	 				else
	 				{
	 					
	 					div div = new div();
	 					div.addElement(imgObj);
	 					div.addElement(cName);
	 					
	 					vec.add(div.toString());
	 				}
	 			}
	 			else
	 			{
	 				vec.add("");
	 			}	         	
	 		}
		}			
		else
		{
			td tableImage = new td();
			td tableTxtField = new td();
			for(Map<String, String> objectMap:objectMapList)
	 		{
	 			cName = objectMap.get(expression);
	 			if(cName != null && cName.length() > 0)
	 			{
	 				if("CSV".equals(exportFormat))
	 				{
	 					vec.add(cName);
	 				}
	 				else
	 				{
	 					tableImage = new td();
	 					tableTxtField = new td();
	 					
	 					tableImage.addElement(imgObj);
	 					tableTxtField.addElement(cName);
	 					
	 					tr tr1=new tr();
	 					tr1.addElement(tableImage);
	 					tr1.addElement(tableTxtField);
	 					           		    		
	 					tbody tbody1=new tbody();
	 					tbody1.addElement(tr1);
	 					           		    		
	 					table tbl1=new table();
	 					tbl1.addElement(tbody1);
	 					
	 					vec.add(tbl1.toString());
	 				}
	 			}
	 			else
	 			{
	 				vec.add("");
	 			}
	         	
	 		}
		}
				
		
		return vec;
	}
}
