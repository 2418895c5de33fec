/*
 * Static helpers for material pages. They unpack JPO program arguments, query related or matching
 * business objects through DomainObject and ConnectionHelper, and turn the results into HTML
 * fragments for table columns. searchTrimSizesForYardageRequest first resolves the raw material
 * linked to a yardage request, then builds a where clause step by step that limits trim sizes to
 * that material. The cell renderers walk the table's objectList in order and return one string per
 * row, so each output Vector lines up index for index with the input rows. All image markup goes
 * through primaryImageURL, which yields null unless image data is passed in.
 */
package com.calnera.apps.app.material;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Image;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Provides a set of helper functions to support the Material application
 */
public class MaterialHelper {

	private static final int INDEX_OBJECT_ID = 0;

	private static final int INDEX_TYPE = 1;

	private static final int INDEX_NAME = 2;

	private static final int INDEX_VAULT = 3;

	private static final int INDEX_WHERE_EXP = 4;

	private static final int INDEX_FILTERED_EXPRESSION = 5;

	/**
	 * Gets a list of objects that are approved colors
	 *
	 * @param context
	 * @param material
	 *            the material object to expand
	 * @return a MapList object having the list of existing objects.
	 * @throws Exception
	 *             if the operation fails
	 */
	public static MapList getApprovedColors(Context context,
			DomainObject material, StringList objectSelects,
			StringList relSelects) throws Exception {
		// Passes the type and relationship names to ConnectionHelper as written, together with the
		// flag and both select lists, so what each row map holds depends only on the caller's
		// selects.
		MapList list = ConnectionHelper.getRelatedObjects(context, material,
				"type_Color",
				"relationship_ApprovedColors", true, objectSelects,
				relSelects);

		return (list);
	}

	/**
	 * Returns the id of a raw material whose yardage-request relationship leads to the given
	 * request, or an empty string when none is found.
	 */
	private static String getConnectedRawMaterialFromYardageRequest(
			Context context, String yardageRequestId) throws Exception {
		String objectPattern = "*";
		String vaultPattern = "*";
		String whereExpression = "";
		// build selects
		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);

		// The where clause keeps only raw materials with a yardage-request connection whose far
		// end has exactly the given id.
		String ynReq_RawMaterial = "relationship[" + MaterialConstants.REL_MATERIAL_YARDAGE_REQUESTED +"].to.id == \"" + yardageRequestId + "\"";
		// find
		MapList list = DomainObject.findObjects(context,
				MaterialConstants.TYPE_RAW_MATERIAL, // type pattern
				objectPattern, // name pattern
				"*", // revision pattern
				"*", // owner pattern
				vaultPattern, // vault pattern
				ynReq_RawMaterial, // where expression
				"", // query name
				true, // expand type
				objectSelects, // object selects
				(short) 32767); // limit

		// Only the first match is used, so when several raw materials link to the same request the
		// result is whichever one findObjects lists first. No match returns an empty string, which
		// the caller then places in its own where clause.
		if (list.size() > 0) {
			Map map = (Map) list.get(0);
			return ((String) map.get(DomainConstants.SELECT_ID));
		}

		return "";
	}

	/**
	 * Search handler for trim sizes. It merges the caller's where expression, filtered expression,
	 * optional status and the raw material link into one clause and returns the ids that match.
	 * For example, where "a", filter "b", state "Open" and raw material R give: a && (b) &&
	 * attribute[status] == "Open" && to[size record].from.id == "R".
	 */
	public static MapList searchTrimSizesForYardageRequest(Context context,
			String[] args) throws Exception {
		// get passed in parameters

		HashMap programMap = (HashMap) JPO.unpackArgs(args);

		String yardageRequestId = (String) programMap.get("objectId");
		String searchType = (String) programMap.get("searchType");
		String namePattern = (String) programMap.get("name");
		String statePattern = (String) programMap.get("searchState");
		String vaultPattern = (String) programMap.get("Vault");
		String whereExpression = (String) programMap.get("Where Exp");
		String filteredExpression = (String) programMap.get("Filtered Expression");

		MapList returnList = new MapList();

		try {
			// The filtered expression is wrapped in parentheses only when it is appended, so an OR
			// inside it cannot bind to the earlier terms.
			if (filteredExpression != null) {
				if( whereExpression != null &&  whereExpression.length() > 0) {
					whereExpression += " && (" + filteredExpression + ")";
				} else {
					whereExpression = filteredExpression;
				}
			}
			// build selects
			StringList objectSelects = new StringList();
			objectSelects.addElement(DomainConstants.SELECT_ID);

			// get related raw material Id
			String rawMaterialId = getConnectedRawMaterialFromYardageRequest(context,
					yardageRequestId);

			// A non-empty searchType is treated as a schema property and resolved to the real type
			// name; a null or empty value reaches findObjects unchanged.
			if (searchType != null && searchType.length() > 0) {
				searchType = PropertyUtil.getSchemaProperty(context, searchType);
			}

			// The state pattern is matched against the trim size status attribute, not against a
			// lifecycle state.
			if(statePattern != null && statePattern.length() > 0) {
				// only add where condition on attribute currently
				if( whereExpression != null &&  whereExpression.length() > 0) {
					whereExpression += " && attribute[" + MaterialConstants.ATTR_TRIM_SIZE_STATUS + "] == \"" + statePattern +"\"";
				} else {
					whereExpression = "attribute[" + MaterialConstants.ATTR_TRIM_SIZE_STATUS + "] == \"" + statePattern +"\"";
				}
			}

			// appends the to side condition
			if( whereExpression != null &&  whereExpression.length() > 0) {
				// The raw material condition is always appended last, so every search is limited
				// to sizes connected to that material. When no raw material was found, the id
				// compared against is the empty string.
				whereExpression += " && to[" + FabricConstants.REL_SIZE_RECORD +"].from.id == \"" + rawMaterialId + "\"";
			} else {
				whereExpression = "to[" + FabricConstants.REL_SIZE_RECORD +"].from.id == \"" + rawMaterialId + "\"";
			}

			// set up names
			if(namePattern == null || namePattern.length() == 0) {
				// An empty or missing name or vault falls back to the "*" wildcard.
				namePattern = "*";
			}

			if(vaultPattern == null || vaultPattern.length() == 0) {
				vaultPattern = "*";
			}

			// find
			MapList list = DomainObject.findObjects(context, searchType, // type pattern
					namePattern, // name pattern
					"*", // revision pattern
					"*", // owner pattern
					vaultPattern, // vault pattern
					whereExpression, // where expression
					"", // query name
					true, // expand type
					objectSelects, // object selects
					(short) 32767);

			returnList = list;
		} catch (FrameworkException e) {
			// The FrameworkException is rethrown unchanged; any other exception leaves the method
			// without passing through this block.
			throw e;
		}
		return returnList;

	}

	/**
	 * Gets a list of material color costs
	 *
	 * @param context
	 * @param material
	 *            the material object to expand
	 * @return a MapList object having the list of existing objects.
	 * @throws Exception
	 *             if the operation fails
	 */
	public static MapList getMaterialColorCost(Context context,
			DomainObject material, StringList objectSelects,
			StringList relSelects) throws Exception {
		// Same expansion as getApprovedColors, but over the material colour cost relationship.
		MapList list = ConnectionHelper.getRelatedObjects(context, material,
				"type_Color",
				"relationship_MaterialColorCost", true, objectSelects,
				relSelects);

		return (list);
	}

	/**
	 * Gets a list of objects that are approved colors
	 *
	 * @param context
	 * @param String []
	 *            args, object:Material Object, Relationship Name.
	 * @return a MapList object having the list of existing objects with all
	 *         businessobject field selected.
	 * @throws Exception
	 */
	public static MapList getApprovedColorsObj(Context context, String[] args)
			throws Exception {

		// Expands one level from the material given as objectId over the approved colours
		// relationship to Color objects. It selects each object's id and the id of the connection
		// that links it.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String parentId = (String) programMap.get("objectId");

		MapList returnMaplist = new MapList();

		try {
			DomainObject domMatObject = DomainObject.newInstance(context,
					parentId);
			StringList objectSelect = new StringList(1);
			StringList relSelect = new StringList(1);
			objectSelect.addElement(DomainConstants.SELECT_ID);
			relSelect.addElement(DomainConstants.SELECT_ID + "[connection]");
			// The object is opened before the expansion and closed afterwards with true. If the
			// expansion throws, the close is skipped and the catch block aborts the transaction
			// instead.
			domMatObject.openObject(context);
			returnMaplist = domMatObject.getRelatedObjects(context,
					MaterialConstants.REL_APPROVED_COLORS,
					MaterialConstants.TYPE_COLOR, false, true, (short) 1,
					objectSelect, relSelect, "", "", null, null, null);
			domMatObject.closeObject(context, true);
		} catch (Exception e) {

			// Aborts the transaction, logs the error and then rethrows, so the caller still
			// receives the original exception.
			ContextUtil.abortTransaction(context);
			LogUtil.error(MaterialConstants.PACKAGE_NAME, e.toString(), e);
			throw e;

		}
		return returnMaplist;
	}

	/**
	 * Gets a list of objects that are approved print
	 *
	 * @param context
	 * @param String []
	 *            args, object:Material Object, Relationship Name.
	 * @return a MapList object having the list of existing objects with all
	 *         businessobject field selected.
	 * @throws Exception
	 */
	public static MapList getApprovedPrintObj(Context context, String[] args)
			throws Exception {

		// get passed in parameters
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		// Same flow as getApprovedColorsObj with the same relationship; only the type pattern
		// differs, selecting Print objects instead of Color.
		String parentId = (String) programMap.get("objectId");

		MapList returnMaplist = new MapList();

		try {
			DomainObject domMatObject = DomainObject.newInstance(context,
					parentId);
			StringList objectSelect = new StringList(1);
			StringList relSelect = new StringList(1);
			objectSelect.addElement(DomainConstants.SELECT_ID);
			relSelect.addElement(DomainConstants.SELECT_ID + "[connection]");
			domMatObject.openObject(context);
			returnMaplist = domMatObject.getRelatedObjects(context,
					MaterialConstants.REL_APPROVED_COLORS,
					ApparelDomainConstants.TYPE_PRINT, false, true, (short) 1,
					objectSelect, relSelect, "", "", null, null, null);
			domMatObject.closeObject(context, true);
		} catch (Exception e) {

			ContextUtil.abortTransaction(context);
			LogUtil.error(MaterialConstants.PACKAGE_NAME, e.toString(), e);
			throw e;

		}
		return returnMaplist;
	}

	/**
	 * this method is called in the Approved Color table of Material to
	 * customize the Color Swatch field of Approved Color table
	 *
	 * @param context
	 * @param args
	 *            String array which contains objectList
	 * @return a vector containing color swatches pictures or print images
	 *         pictures
	 * @throws Exception
	 */
	public static Vector getColorSwatchesOrPrintPrictureForIndentedTable(
			Context context, String[] args) throws Exception {

		// get passed in parameters
		Map programMap = (Map) JPO.unpackArgs(args);
		// Every row of objectList must carry an id entry, because each row is opened as a
		// DomainObject.
		MapList relBOList = (MapList) programMap.get("objectList");

		DomainObject object = null;
		Vector colorSwatches = new Vector();
		String id;
		int bolistSize = relBOList.size();
		Image image = null;
		String imageURL = null;
		HashMap mapIconHelper = null;

		// One entry is added per row, in order. Color kinds get a 20 by 20 swatch, other objects
		// get their image icon, and an object with no image gets an empty string.
		for (int i = 0; i < bolistSize; i++) {
			Map mapBus = (Map) relBOList.get(i);
			id = (String) mapBus.get(DomainConstants.SELECT_ID);
			object = DomainObject.newInstance(context, id);
			if (object.isKindOf(context, MaterialConstants.TYPE_COLOR)) {
				colorSwatches.add(getColorSwatchBySize(context, object, 20, 20));
			} else {
				image = object.getImageObject(context);

				if (image != null) {
					// The value passed on is the image object's id, which primaryImageURL wraps in
					// an Image to look up the thumbnail.
					imageURL = image.getInfo(context,
							DomainObject.SELECT_ID);

					// Image data comes from requestMap under "imageData", or otherwise from
					// paramList under "ImageData". Without either, primaryImageURL returns null
					// and the cell is empty.
					if (programMap.get("requestMap") != null) {
						mapIconHelper = (HashMap) ((Map) programMap.get("requestMap"))
								.get("imageData");
					} else if (programMap.get("paramList") != null) {
						mapIconHelper = (HashMap) ((Map) programMap.get("paramList"))
								.get("ImageData");
					}
					if (imageURL != null && imageURL.length() > 0) {
						// Uses no icon alignment, centre alignment for the whole tag, and a 20 by
						// 20 size.
						imageURL = getImageIconBySize(context, imageURL, null,
								"center", 20, 20, mapIconHelper);
					} else {
						imageURL = "";
					}
					colorSwatches.add(imageURL);
				} else {
					colorSwatches.add("");
				}
			}

		}

		return colorSwatches;
	}

	/**
	 * this method triggered by the Color Swatch field in tables and returns a
	 * picture of the Color Swatch of a color in a String
	 *
	 * @param context
	 * @param object
	 *            a color object
	 * @param String
	 *            width
	 *            the width of the picture
	 * @param String
	 *            height
	 *            the height of the picture
	 * @return a string containing the images of Color Swatch.
	 * @throws Exception
	 */
	public static String getColorSwatchBySize(Context context,
			DomainObject object, int width, int height) throws Exception {
		// Reads the red, green and blue attributes in one getInfo call and treats a missing value
		// as 0. For example, 255, 0, 0 at width 20 and height 20 gives a div with background
		// RGB(255,0,0) containing a 20 by 20 spacer image.
		String strRed;
		String strGreen;
		String strBlue;
		StringList values = new StringList();

		values.add("attribute[" + FabricConstants.ATTR_RED_COLOR_VALUE + "]");
		values.add("attribute[" + FabricConstants.ATTR_GREEN_COLOR_VALUE + "]");
		values.add("attribute[" + FabricConstants.ATTR_BLUE_COLOR_VALUE + "]");

		Map objectInfo = object.getInfo(context, values);

		strRed = (String) objectInfo.get("attribute[" + FabricConstants.ATTR_RED_COLOR_VALUE + "]");
		strGreen = (String) objectInfo.get("attribute[" + FabricConstants.ATTR_GREEN_COLOR_VALUE + "]");
		strBlue = (String) objectInfo.get("attribute[" + FabricConstants.ATTR_BLUE_COLOR_VALUE + "]");
		if (strRed == null) {
			strRed = "0";
		}

		if (strGreen == null) {
			strGreen = "0";
		}

		if (strBlue == null) {
			strBlue = "0";
		}
		// Integer.parseInt throws NumberFormatException if an attribute holds an empty or
		// non-integer string.
		int valueRed = Integer.parseInt(strRed);
		int valueGreen = Integer.parseInt(strGreen);
		int valueBlue = Integer.parseInt(strBlue);
		StringBuffer colorString = new StringBuffer();

		colorString.append("<div style=\"background: RGB(" + valueRed + ","
				+ valueGreen + "," + valueBlue + ")" + "; width: " + width
				+ "; position:relative; align:center \">");

		// The spacer image gives the div its height, because the style only sets a width.
		colorString.append("<img src=\"../common/images/utilSpacer.gif\" width=\""
				+ width + "\" height=\"" + height + "\" alt=\"\"/>");
		colorString.append("</div>");
		return colorString.toString();
	}

	/**
	 * Gets the image tag of an object.
	 *
	 * @param context
	 * @param id
	 *            the id of the object whose image is to be found
	 * @return a string containing the image tag syntax.
	 * @throws Exception
	 */
	public static String getImageIcon(Context context, String id,
			String alignIcon, String alignAll, HashMap mapIconHelper)
			throws Exception {
		// Delegates to the overload with showLabel set to false.
		return getImageIcon(context, id, alignIcon, alignAll, false,
				mapIconHelper);
	}

	/**
	 * Gets the image tag of an object.
	 *
	 * @param context
	 * @param id
	 *            the id of the object whose image is to be found
	 * @return a string containing the image tag syntax.
	 * @throws Exception
	 */
	public static String getImageIconBySize(Context context, String id,
			String alignIcon, String alignAll, int width, int height,
			HashMap mapIconHelper) throws Exception {
		// Delegates to the sized overload with showLabel set to false.
		return getImageIconBySize(context, id, alignIcon, alignAll, false,
				width, height, mapIconHelper);
	}

	/**
	 * Gets the image tag of an object.
	 *
	 * @param context
	 * @param id
	 *            the id of the object whose image is to be found
	 * @return a string containing the image tag syntax.
	 * @throws Exception
	 */
	public static String getImageIconBySize(Context context, String id,
			String alignIcon, String alignAll, boolean showLabel, int width,
			int height, HashMap mapIconHelper) throws Exception {
		// Builds an img tag of the given size, wrapped in a div when alignAll is non-empty. A null
		// URL gives an empty string; alignIcon and showLabel do not affect the result.
		String imageURL = "";
		String result = "";

		imageURL = primaryImageURL(context, id, mapIconHelper);
		if (imageURL == null) {
			result = "";
		} else {
			result = "<img src=\"" + imageURL + "\" width=\"" + Integer.toString(width) + "\" "
					+ "height=\"" + Integer.toString(height) + "\"/>";
			if (alignAll != null && alignAll.length() != 0) {

				result = "<div align=\"" + alignAll + "\">" + result
						+ "</div>";
			}
		}

		// Every ampersand is escaped, including those in the URL's query string. For example,
		// "a?x=1&y=2" becomes "a?x=1&amp;y=2".
		return result.replaceAll("&", "&amp;");
	}

	/**
	 * Gets the image tag of an object.
	 *
	 * @param context
	 * @param id
	 *            the id of the object whose image is to be found
	 * @return a string containing the image tag syntax.
	 * @throws Exception
	 */
	public static String getImageIcon(Context context, String id,
			String alignIcon, String alignAll, boolean showLabel,
			HashMap mapIconHelper) throws Exception {
		// Same as the sized variant, but with a fixed 55 by 55 size.
		String imageURL = "";
		String result = "";

		imageURL = primaryImageURL(context, id, mapIconHelper);
		if (imageURL == null) {
			result = "";
		} else {
			result = "<img src=\"" + imageURL
					+ "\" width=\"55\" height=\"55\"/>";
			if (alignAll != null && alignAll.length() != 0) {

				result = "<div align=\"" + alignAll + "\">" + result
						+ "</div>";
			}
		}

		return result.replaceAll("&", "&amp;");
	}

	/**
	 * gets the primary image URL.
	 *
	 * @param context
	 * @param id
	 *            the id of the object whose URL is to be found
	 * @return a string value
	 * @throws Exception
	 */
	public static String primaryImageURL(Context context, String id,
			HashMap mapIconHelper) throws Exception {
		// Returns null whenever mapIconHelper is null, without touching the database. Otherwise it
		// asks an Image built from the id for the URL of its thumbnail format.
		String primaryImageURL = null;
		if (mapIconHelper != null) {
			Image ic = new Image(id);
			if (ic != null) {
				primaryImageURL = ic.getPrimaryImageURL(context,
						ApparelDomainConstants.FORMAT_MXTHUMBNAIL_IMAGE,
						mapIconHelper);
			}
		}
		return primaryImageURL;
	}

	/**
	 * gets the text for the red image title and closes the image tag.
	 *
	 * @param context
	 * @return a string value
	 * @throws Exception
	 */
	private static String getRedImageAltText(Context context) throws Exception {
		// Builds only the tail of a title attribute: the localized "False" text, then the closing
		// quote and "/>". The caller supplies the opening part of the img tag.
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer = tempBuffer.append(EnoviaResourceBundle.getProperty(context,
				"emxSourcingAcceleratorStringResource", context.getLocale(),
				"emxSourcingAccelerator.Common.False"));
		tempBuffer = tempBuffer.append("\"/>");

		return tempBuffer.toString();
	}

	/**
	 * gets the text for the green image title and closes the image tag.
	 *
	 * @param context
	 * @return a string value
	 * @throws Exception
	 */
	private static String getGreenImageAltText(Context context) throws Exception {
		// Counterpart of getRedImageAltText, using the localized "True" text.
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer = tempBuffer.append(EnoviaResourceBundle.getProperty(context,
				"emxSourcingAcceleratorStringResource", context.getLocale(),
				"emxSourcingAccelerator.Common.True"));
		tempBuffer = tempBuffer.append("\"/>");

		return tempBuffer.toString();
	}

	/***
	 * get the icon which shows if an object exists or not in a table column
	 *
	 * @param context
	 * @param args
	 *            String array which contains parameters with object list
	 * @return a Vector containing the icons, red or green
	 * @throws Exception
	 */
	public static Vector<String> getIconToShowHasExistedObject(Context versionedEnv,
			String[] args, String relationship, boolean isToSide,
			String objectType) throws Exception {
		// Returns one icon per table row. A green icon means the object has the given relationship
		// on the chosen side, a red icon means it does not, and an empty string means the object
		// is not of objectType. For example, isToSide true with relationship X reads "to[X]" for
		// every row in one batch call.
		Vector<String> iconList = new Vector<String>();
		try {
			// resolve parameters
			Map paramMap = (HashMap) JPO.unpackArgs(args);
			MapList objectList = (MapList) paramMap.get("objectList");

			// get all the object ids and prepare for batch processing
			int iter = 0;
			String icon = null;
			String strRelationship = null;

			// Ids are collected in objectList order; a row without an id puts null into the array.
			String objectIds[] = new String[objectList.size()];
			// The loop body is empty, because the update clause both reads the next row and fills
			// the array.
			for (Iterator it = objectList.iterator(); it.hasNext(); objectIds[iter++] = (String) ((Map) it
					.next()).get(DomainConstants.SELECT_ID))
				;

			StringList objList = new StringList(1);
			// The to or from select returns a true or false string, which is trimmed and compared
			// case-insensitively below.
			strRelationship = isToSide ? "to" : "from";
			strRelationship += "[" + relationship + "]";
			objList.add(strRelationship);
			objList.add(DomainConstants.SELECT_ID);

			// get the relationship information for those objects
			MapList results = DomainObject.getInfo(versionedEnv, objectIds,
					objList);

			// build the output
			int iterMax = 0;
			// A null result from getInfo leaves the Vector empty.
			if (results != null)
				iterMax = results.size();
			for (iter = 0; iter < iterMax; iter++) {
				icon = "";
				Map objMap = (Map) results.get(iter);

				String strHasObject = (String) objMap
						.get(strRelationship);
				DomainObject dom = DomainObject.newInstance(versionedEnv,
						(String) objMap.get(DomainConstants.SELECT_ID));
				// The type check decides whether any icon is shown; objects not of objectType get
				// an empty string whatever their relationship value.
				boolean show = dom.isKindOf(versionedEnv, objectType);
				if (show && strHasObject != null
						&& strHasObject.trim().equalsIgnoreCase("true"))
					icon = "<img src=\"../common/images/iconStatusGreen.gif\" border=\"0\" title=\""
							+ getGreenImageAltText(versionedEnv) + "";
				else if (show)
					icon = "<img src=\"../common/images/iconStatusRed.gif\" border=\"0\" title=\""
							+ getRedImageAltText(versionedEnv) + "";
				else
					icon = "";

				iconList.add(icon);
			}
		} catch (Exception ex) {
			// Rethrows the exception unchanged.
			throw ex;
		}

		return iconList;

	}

	/**
	 * verifies if it's allowed to connect size to the trim. A size may be
	 * connected to a trim whose type is one of the from types of the size
	 * record relationship.
	 *
	 * @param context
	 * @param id
	 *            the id of the trim object
	 * @return true if sizes may be connected to the trim
	 * @throws Exception
	 */
	public static boolean isTrimAllowedToConnectSize(Context versionedEnv,
			String id) throws Exception {
		// A non-trim object returns false before any further lookup.
		DomainObject trimObj = DomainObject.newInstance(versionedEnv, id);
		if (!trimObj.isKindOf(versionedEnv, MaterialConstants.TYPE_TRIM)) {
			return false;
		}

		// get trim type
		String sType = trimObj.getInfo(versionedEnv, DomainConstants.SELECT_TYPE);

		// gets allowed trim types for trim-to-size relationship
		BusinessTypeList typeList = new RelationshipType(FabricConstants.REL_SIZE_RECORD)
				.getFromTypes(versionedEnv, true);
		// The trim's exact type name is compared, ignoring case, with each allowed from type of
		// the size record relationship; the first match returns true.
		int num = typeList.size();

		for (int i = 0; i < num; i++) {
			BusinessType type = (BusinessType) typeList.get(i);
			String typeName = type.getName();
			if (typeName.equalsIgnoreCase(sType)) {
				return true;
			}
		}
		return false;
	}
}
