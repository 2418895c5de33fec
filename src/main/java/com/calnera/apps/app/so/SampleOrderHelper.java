/*
 * Static helpers behind the sample order screens and lifecycle triggers: table column programs,
 * form update programs, create programs and check/action triggers, all invoked with JPO-packed or
 * raw string arguments. Creation runs through createSampleOrder, addSampleOrderLineItemFromStyle
 * or the Sample Request variants, which build the order, connect its parties, add one line item
 * per chosen color and, through setMeasurements, generate lettered Sample Size objects tied to the
 * measurement chart's points. Column programs read that graph back (sample sizes sorted by size,
 * quantity attributes, testing flags) and return one Vector entry per table row, in row order.
 * Trigger methods return 0 to let an operation continue and 1 to block it, and cascade policy
 * changes down the containment chain order, line, allocation, delivery tracking.
 */
package com.calnera.apps.app.so;

import com.calnera.apps.app.common.util.AccessProgramHelper;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.HierarchyHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.config.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.smo.MPOHelper;
import com.calnera.apps.app.sr.Builds;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.app.sr.SampleRequestHelper;
import com.calnera.apps.app.st.StyleTesting;
import com.calnera.apps.app.st.StyleTestingColor;
import com.calnera.apps.app.st.StyleTestingConstants;
import com.calnera.apps.app.st.StyleTestingHelper;
import com.calnera.apps.app.st.StyleTestingResult;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.InputWithOldValueSnippet;
import com.calnera.apps.app.util.html.SearchDialogSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Vault;
import matrix.util.StringList;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

/**
 * Every member is static; callers reach it through JPO wrappers that pass the context and packed
 * argument arrays.
 */
public final class SampleOrderHelper {
	/**
	 * Name fragments used by getSampleOrderTypeName to derive a Sample Order type name from a
	 * Sample Request type name when no mapping property resolves.
	 */
	private static final String REQUEST_SUFFIX = "Request";
	private static final String SAMPLE_REQUEST_SUFFIX = "Sample Request";
	private static final String SAMPLE_ORDER_SUFFIX = "Sample Order";

	/**
	 * Open img tags whose title attribute is left open; getGreenImageAltText and
	 * getRedImageAltText append the localized text followed by the closing quote and the end tag.
	 */
	private static final String IMAGE_GREEN = "<img src=\"../common/images/iconStatusGreen.gif\" border=\"0\" title=\"";
	private static final String IMAGE_RED = "<img src=\"../common/images/iconStatusRed.gif\" border=\"0\" title=\"";

	/**
	 * Together with NUMBER_OF_CHARS this drives the letter suffixes of sample size names: 65 is
	 * the character code of 'A' and 26 is the count of letters A to Z.
	 */
	private static final int ASCII_VALUE_A = 65;
	private static final int NUMBER_OF_CHARS = 26;

	/**
	 * Form field names shared by getSampleOrderQuantityTextBoxHTML, which renders them, and
	 * addSampleOrderSampleSizes, which reads them back from the request map; renaming one side
	 * breaks the other.
	 */
	private static final String REQUESTMAP_QNT_VALUE = "txtQntValue";
	private static final String REQUESTMAP_SO_LINE_OID = "txtSampleOrderLineItemOID";
	/**
	 * Range value stored in the testing required attribute; some readers compare it exactly,
	 * others ignoring case.
	 */
	private static final String YES = "Yes";

	private static final String CONST_STR_CONTINUE = "Continue";
	private static final String CONST_STR_STOP = "Stop";
	private static final String CONST_STR_UNKNOWN = "Unknown";
	private static final String CONST_STR_ACTION = "Action";
	private static final String CONST_STR_MESSAGE = "Message";

	/**
	 * Fallbacks used when FrameworkUtil.lookupStateName returns null for the Completed or
	 * Cancelled state.
	 */
	private static final String STATE_DEFAULT_COMPLETED = "Completed";
	private static final String STATE_DEFAULT_CANCELLED = "Cancelled";
	private static final String MESSAGE_FORBID_EDIT_COMPLETED_CANCELLED = "Can not edit data when status is Cancelled or Completed !";

	/**
	 * Private constructor: the class holds only static members and is never instantiated.
	 */
	private SampleOrderHelper() {
	}

	/**
	 * Builds one quantity input per table row for choosing how many samples of each size to add.
	 * Each row gets a text box named txtQntValue plus the row's name (row name M gives
	 * txtQntValueM, default 0, width 2) and a hidden txtSampleOrderLineItemOID field holding the
	 * request's emxTableRowId, repeated with the same value on every row. The Vector holds one
	 * HTML string per objectList entry in the same order, which is what a table column program
	 * must return.
	 */
	public static Vector getSampleOrderQuantityTextBoxHTML(Context context,
			String[] args) throws Exception {
		Vector cellTextBoxes = null;
		HashMap requestMap = (HashMap) JPO.unpackArgs(args);
		MapList objectList = (MapList) requestMap.get("objectList");
		String strCellValue = "";
		HashMap paramList = (HashMap) requestMap.get("paramList");
		String strRowID = (String) paramList.get("emxTableRowId");

		int idx = 0; // Index counter
		int iSize = objectList.size();
		cellTextBoxes = new Vector(iSize);
		Map map = null;
		for (idx = 0; idx < iSize; idx++) {
			map = (Map) objectList.get(idx);
			strCellValue = (String) map.get(DomainConstants.SELECT_NAME);

			ElementContainer ec = new ElementContainer();

			input quantity = new input("text", REQUESTMAP_QNT_VALUE
					+ strCellValue, "0");
			quantity.setSize(2);

			input lineObjectId = new input("hidden", REQUESTMAP_SO_LINE_OID,
					strRowID);

			ec.addElement(quantity);
			ec.addElement(lineObjectId);

			cellTextBoxes.add(new HTMLSnippet(ec).toString());
		}

		return cellTextBoxes;
	}

	/**
	 * Adds sample sizes to one line from the quantity boxes rendered by
	 * getSampleOrderQuantityTextBoxHTML. For each posted size with quantity n it creates n Sample
	 * Size objects named size plus a letter, links each to every measurement of the line's Build
	 * Fit chart, promotes it, and finally raises the line's keep and total order quantities by the
	 * number requested. Nothing happens unless the order id, the line id and a chart are all
	 * present, and no size is created when no quantity field was posted.
	 */
	public static void addSampleOrderSampleSizes(Context context, String[] args)
			throws Exception {

		// Get parameter map, and then requestmap
		Map parameterMap = (Map) JPO.unpackArgs(args);
		Map requestMap = (Map) parameterMap.get("requestMap");
		String strSampleOrderOID = (String) requestMap.get("objectId");
		String strLineItemOID = (String) requestMap.get(REQUESTMAP_SO_LINE_OID);

		// Find the measurement chart connected to the line item through "Build Fit"
		DomainObject bh = DomainObject.newInstance(context, strLineItemOID);
		bh.open(context);
		String SEL_MEASUREMENT_CHART = "to["
				+ PropertyUtil.getSchemaProperty(context,
						"relationship_BuildFit") + "].from.id";
		String strChart = bh.getInfo(context, SEL_MEASUREMENT_CHART);
		bh.close(context);
		int iq = 0;

		// All three ids are required; a line without a Build Fit chart returns with no change and
		// no error.
		if (strSampleOrderOID != null && strChart != null
				&& strLineItemOID != null) {
			String strRevision = "";
			String strVaultOID = "";
			try {
				StringList slANames = new StringList();
				// Size names are taken from request keys containing txtQntValue: everything after
				// "Value" is the size, so the key txtQntValueXL yields XL.
				Iterator i = requestMap.entrySet().iterator();
				while (i.hasNext()) {
					String strKey = ((Map.Entry) i.next()).getKey().toString();
					if (strKey.indexOf(REQUESTMAP_QNT_VALUE) != -1) {
						slANames.add(strKey.substring(strKey.indexOf("Value")
								+ "Value".length()));
					}
				}
				if (slANames.size() > 0) {
					String strSampleSizePolicy = PropertyUtil.getSchemaProperty(context,
								"policy_SampleSize");
					// Default vault of the current user; every created sample size is placed
					// there.
					strVaultOID = PersonUtil.getDefaultVault(context);

					// Measurement points of the chart; each map carries an id, TOLERANCE_UPPER,
					// TOLERANCE_LOWER, measurementDescription and a target value keyed by each
					// size name, as read in the loop below.
					MapList measPt = (MapList) JPO.invoke(context,
							"zymMeasurementChart", args,
							"getMeasurementsWarpper", new String[]{
									strChart, Boolean.toString(true)},
							MapList.class);

					// Existing sample sizes of the line item, used to skip duplicate names
					MapList mlSampleSizes = getSampleOrderLineItemSampleSizes(
							context, strLineItemOID);
					StringList slSampleSizes = new StringList();
					int mlSize = mlSampleSizes.size();
					for (int mli = 0; mli < mlSize; mli++) {
						slSampleSizes.add(((Map) mlSampleSizes.get(mli)).get(DomainConstants.SELECT_NAME));
					}
					int iSize = slANames.size();
					for (int z = 0; z < iSize; z++) {
						String strSizeName = ((String) slANames.get(z)).trim();
						// The posted quantity must be an integer string; an empty or non-numeric
						// field throws NumberFormatException, which the outer catch rewraps with
						// its message.
						int iQuantity = Integer.parseInt((String) requestMap
								.get(REQUESTMAP_QNT_VALUE + strSizeName));
						// iq sums the requested counts over all sizes and later feeds the keep and
						// total quantity update, independent of how many letters were skipped.
						iq += iQuantity;
						// Suffix letters restart at 'A' for every size, so size M with quantity 3
						// on a line with no M samples yields MA, MB and MC.
						int iCharCode = ASCII_VALUE_A;
						for (int zz = 0; zz < iQuantity; zz++, iCharCode++) {
							String strId = String.valueOf((char) iCharCode);
							String strSizeId = strSizeName + strId;
							// Current time in milliseconds, passed to create directly after the
							// name argument.
							String strNewName = String.valueOf(System.currentTimeMillis());
							// duplicate name: try the next letter
							if (slSampleSizes.contains(strSizeId)) {
								// The decrement cancels the loop's increment while iCharCode still
								// advances, so an existing name costs a letter but not a sample:
								// with MA already present, quantity 2 yields MB and MC.
								zz--;
								continue;
							}
							ProductLineCommon plCommon = new ProductLineCommon();
							String strSizeRevision = "-";
							String strSizeFields = "*";
							RunningState.begin(context);
		
							List orgList = null;
							// Looks up the Size catalog object with this size name and revision
							// "-" to copy its sort order; when none exists the Sort Order
							// attribute is stored as null.
							FindObject findObject = new FindObject(
									SampleOrderConstants.TYPE_SIZE, strSizeName,
									strSizeRevision, strSizeFields, "",
									new String[]{SampleOrderConstants.SELECT_SORT_ORDER});
							orgList = findObject.getSelectableResults();
		
							String attsSortOrder = null;
							if (orgList.size() > 0) {
								Map orgMap = (Map) orgList.get(0);
								attsSortOrder = (String) orgMap.get(SampleOrderConstants.SELECT_SORT_ORDER);
							}
		
							Map baseAtts = new HashMap();
		
							String attrSortOrder = SampleOrderConstants.ATTRIBUTE_SORT_ORDER;
							String attrSize = SampleOrderConstants.ATTRIBUTE_SIZE;
							baseAtts.put(attrSortOrder, attsSortOrder);
							baseAtts.put(attrSize, strSizeName);
	
							// Now create Sample Size
							String strSampleSizeOID = plCommon.create(context,
									SampleOrderConstants.TYPE_SAMPLE_SIZE, strSizeId, strNewName,
									strRevision, strSampleSizePolicy, strVaultOID,
									(HashMap) baseAtts, "", strLineItemOID,
									SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS, true);
		
							String strDescription = "";
							String strComments = "";
							
							// Now connect to measurement chart
							// measurements
							
							int iPtSize = measPt.size();
							for (int x = 0; x < iPtSize; x++) {
								Map measPtMap = (Map) measPt.get(x);
								
								String strUpperTolerance = (String)measPtMap.get("TOLERANCE_UPPER");
								String strLowerTolerance = (String)measPtMap.get("TOLERANCE_LOWER");
								
								// Missing, empty or literal "null" tolerances are stored as 0 so
								// every Build Measurements connection gets a numeric value.
								if (strUpperTolerance == null
										|| strUpperTolerance.length() == 0
										|| "null".equals(strUpperTolerance)) {
									strUpperTolerance = "0";
								}
								
								if (strLowerTolerance == null
										|| strLowerTolerance.length() == 0
										|| "null".equals(strLowerTolerance)) {
									strLowerTolerance = "0";
								}
								
								// One Build Measurements connection per measurement point, from
								// the new sample size to the point, carrying the target for this
								// size (the point map's value under the size key, e.g. key M),
								// both tolerances and the description.
								DomainObject doMeas = DomainObject.newInstance(
										context, (String)measPtMap.get(DomainConstants.SELECT_ID));
								DomainObject doSampleSize = DomainObject
										.newInstance(context, strSampleSizeOID);
								DomainRelationship drRel = doSampleSize
										.connectTo(
												context,
												SampleOrderConstants.RELATIONSHIP_BUILD_MEASUREMENTS,
												doMeas);
								
								Map attributesMap = new HashMap();
								attributesMap.put(
										SampleOrderConstants.ATTRIBUTE_TARGET_MEASUREMENT,
										(String)measPtMap.get(strSizeName));
								attributesMap.put(
										SampleOrderConstants.ATTRIBUTE_TOLERANCE_UPPER,
										strUpperTolerance);
								attributesMap.put(
										SampleOrderConstants.ATTRIBUTE_TOLERANCE_LOWER,
										strLowerTolerance);
								attributesMap.put(
										SampleOrderConstants.ATTRIBUTE_DESCRIPTION,
										(String)measPtMap.get("measurementDescription"));
							
								drRel.setAttributeValues(context,
										attributesMap);
							}
							
							// promote to Active state
							 MqlUtil.mqlCommand(context, "promote  bus $1", new
							 String[] {strSampleSizeOID});
						}
					}

					// Update keep quantity and total order quantity
					String attHKeepQuantity = bh.getAttributeValue(context,SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY);
					String attHOrderQuantity = bh.getAttributeValue(context,SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY);
					// Empty quantities count as 0. Example: keep 2, order 1 and 3 new samples give
					// keep 5 and total 6, because the total is the order quantity plus the new
					// keep.
					int iKeep = 0;
					if (attHKeepQuantity != null && !attHKeepQuantity.equals("")) {
						iKeep = Integer.parseInt(attHKeepQuantity);
					}

					int iOrder = 0;
					if (attHOrderQuantity != null && !attHOrderQuantity.equals("")) {
						iOrder = Integer.parseInt(attHOrderQuantity);
					}
					bh.setAttributeValue(context, SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY,Integer.toString(iKeep + iq));
					bh.setAttributeValue(context, SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,Integer.toString(iOrder + iKeep + iq));
				}
			} catch (Exception ex) {
				// Any failure, including an unparsable quantity, is rethrown with this prefix and
				// the original exception as cause.
				throw new Exception(
						"Could not connect points of measure to sample request: "
								+ ex.toString(), ex);
			} finally {
				RunningState.end();
			}
		}
	}

	/**
	 * Returns the Active sample sizes one level outward from a line over either Sample
	 * Measurements or Sample Order Measurements, each map with id, name, sort order, the size
	 * attribute and the connection id and type. Sorting is by size attribute then name, both as
	 * text, so all samples of one size are adjacent; getOrderLineSizesString and
	 * getOrderLineSampleSizesBySize depend on that adjacency to group by size.
	 */
	public static MapList getSampleOrderLineItemSampleSizes(Context context,
			String strOID) throws Exception {
		String SEL_BUILD_FIT = "attribute[" + SampleOrderConstants.ATTRIBUTE_SIZE + "]";
		StringList busSelects = new StringList();
		busSelects.add(DomainConstants.SELECT_ID);
		busSelects.add(DomainConstants.SELECT_NAME);
		busSelects.add(SampleOrderConstants.SELECT_SORT_ORDER);
		busSelects.add(SEL_BUILD_FIT);

		StringList relSelects = new StringList();
		// type[connection] tells callers which of the two relationships reached the size;
		// getOrderLineSampleSizesBySize counts the two kinds separately.
		relSelects.add("id[connection]");
		relSelects.add("type[connection]");

		DomainObject domObj = DomainObject.newInstance(context, strOID);
		// only active sample sizes
		MapList ml = domObj
				.getRelatedObjects(
						context,
						SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS + ","
								+ SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS,
						SampleOrderConstants.TYPE_SAMPLE_SIZE, busSelects, relSelects,
						false, true, (short) 1, "current=='Active'", null, 0);
		if (null != ml) {
			// Text sort: sizes order alphabetically (L before M before S), not by their catalog
			// sort order.
			ml.addSortKey(SEL_BUILD_FIT, "ascending", "String");
			ml.addSortKey(DomainConstants.SELECT_NAME, "ascending", "String");
			ml.sort();
		}
		return ml;
	}

	/**
	 * Lists the catalog sizes current on the measurement charts feeding a line. The line id
	 * arrives as emxTableRowId; each chart linked by Build Fit is searched two levels outward over
	 * Product Sizes and Defined Sizes for Size objects, and only sizes named in the chart's
	 * pipe-separated current sizes are kept. Several charts can contribute the same size twice.
	 * The result is sorted by sort order as a number, then by name.
	 */
	public static Object getSampleOrderCurrentSizes(Context context,
			String[] args) throws Exception {

		Map programMap = (Map) JPO.unpackArgs(args);
		String strOID = (String) programMap.get("emxTableRowId");

		// Measurement charts connected through Build Fit
		StringList slMeasChartOIDs = new StringList();
		// getInfoList returns every chart id when several charts are connected; a null result
		// leaves the list empty and the method returns an empty list.
		StringList slOIDs = DomainObject.newInstance(context, strOID)
				.getInfoList(
						context,
						"to["
								+ PropertyUtil.getSchemaProperty(context,
										"relationship_BuildFit") + "].from.id");
		if (slOIDs != null) {
			slMeasChartOIDs.addAll(slOIDs);
		}

		MapList mlReturn = new MapList();

		mlReturn = new MapList();
		Map currSizes = null;
		MapList relatedSizes = new MapList();

		int iSize = slMeasChartOIDs.size();
		for (int i = 0; i < iSize; i++) {
			strOID = (String) slMeasChartOIDs.get(i);
			DomainObject domMC = DomainObject.newInstance(context, strOID);

			StringList busSelects = new StringList(2);
			busSelects.add(DomainConstants.SELECT_NAME);
			busSelects.add(SampleOrderConstants.SELECT_SORT_ORDER);

			StringList relSelects = new StringList(1);
			relSelects.add("id[connection]");

			relatedSizes = domMC.getRelatedObjects(context,
					PropertyUtil.getSchemaProperty(context,
							"relationship_ProductSizes")
							+ ","
							+ PropertyUtil.getSchemaProperty(context,
									"relationship_DefinedSizes"), "*", // object
																		// pattern
					false, // to direction
					true, // from direction
					(short) 2, // recursionLevel
					busSelects, // object selects
					relSelects, // relationship selects
					"", // object where clause
					"", // relationship where clause
					null, // postRelPattern
					PropertyUtil.getSchemaProperty(context, "type_Size"), null);

			// find measurement chart current sizes
			String sCurrentSize = domMC.getInfo(context, SampleOrderConstants.SELECT_CURRENT_SIZES);
			// A chart with no current sizes contributes nothing, even when sizes are connected to
			// it. Example: current sizes S|M keep connected S and M and drop a connected L.
			if (sCurrentSize != null && !sCurrentSize.equals("")) {
				StringList slCurrentSize = FrameworkUtil.split(sCurrentSize, "|");

				currSizes = null;

				int iRelatedSize = relatedSizes.size();
				for (int rs = 0; rs < iRelatedSize; rs++) {
					currSizes = (Map) relatedSizes.get(rs);
					if (slCurrentSize.contains((String) currSizes.get(DomainConstants.SELECT_NAME))) {
						mlReturn.add(currSizes);
					}
				}
			}
		}
		if (mlReturn != null) {
			mlReturn.addSortKey(SampleOrderConstants.SELECT_SORT_ORDER,
					"ascending", "real");
			mlReturn.addSortKey(DomainConstants.SELECT_NAME, "ascending",
					"String");
			mlReturn.sort();
		}
		return mlReturn;
	}

	/**
	 * Collects Active sample sizes from every line of an order and tags each with the line's color
	 * marketing name, the line type as SampleType and whether the user may modify the line. flag
	 * true follows both sample relationships, false only Sample Order Measurements. byte0 is an
	 * access mask passed to checkAccess: a negative value skips the check, otherwise lines failing
	 * it contribute nothing.
	 */
	public static MapList getSampleOrderSampleSizes(Context context,
			String strOrderOID, boolean flag, short byte0) throws Exception {
		StringList selectStmts = new StringList(1);
		selectStmts.add(DomainConstants.SELECT_ID);
		selectStmts.add(DomainConstants.SELECT_TYPE);
		// Marketing name of the customer choice connected to the line; lines without one get an
		// empty string.
		selectStmts.add("to["
				+ SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE
				+ "].from.attribute["
				+ SampleOrderConstants.ATTRIBUTE_MARKETING_NAME + "]");

		// dummy
		StringList selectRelStmts = new StringList(1);

		SampleOrder so = new SampleOrder(context, strOrderOID);
		MapList mlDetail = so.getRelatedDetailLines(context, selectStmts,
				selectRelStmts);

		MapList mlReturn = new MapList();
		if (mlDetail != null && mlDetail.size() > 0) {
			int iSize = mlDetail.size();
			StringList strList = new StringList(1);
			strList.add(DomainConstants.SELECT_ID);
			strList.add(DomainConstants.SELECT_NAME);
			strList.add(SampleOrderConstants.SELECT_SORT_ORDER);

			StringList stringlist1 = new StringList(1);
			stringlist1.add("id[connection]");
			String strWhere = "current=='Active'";
			String strRelType = "";
			if (flag) {
				strRelType = SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS + ","
						+ SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS;
			} else {
				strRelType = SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS;
			}

			for (int i = 0; i < iSize; i++) {
				Map map = (Map) mlDetail.get(i);
				String strLineItemOID = (String) map
						.get(DomainConstants.SELECT_ID);

				String strColor = (String) map.get("to["
						+ SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE
						+ "].from.attribute["
						+ SampleOrderConstants.ATTRIBUTE_MARKETING_NAME + "]");
				if (strColor == null) {
					strColor = "";
				}
				String strSampleType = (String) map
						.get(DomainConstants.SELECT_TYPE);
				DomainObject shObj = DomainObject.newInstance(context,
						strLineItemOID);
				if (byte0 < 0 || shObj.checkAccess(context, byte0)) {
					// Access check 1 decides OrderLineEditable, stored as the text true or false
					// on every size of that line.
					boolean flag1 = shObj.checkAccess(context, (short) 1);
					MapList mlin = shObj.getRelatedObjects(context, strRelType,
							SampleOrderConstants.TYPE_SAMPLE_SIZE, strList, stringlist1,
							false, true, (short) 1, strWhere, null, 0);
					Iterator itSizes = mlin.iterator();
					while (itSizes.hasNext()) {
						Map mInfo = (Map) itSizes.next();
						mInfo.put(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME, strColor);
						mInfo.put("SampleType", strSampleType);
						mInfo.put("OrderLineEditable", Boolean.toString(flag1));
					}
					mlReturn.addAll(mlin);
				}
			}
		}
		if (null != mlReturn) {
			// Sizes of all lines are merged and sorted by numeric sort order, then name, so sizes
			// from different lines interleave.
			mlReturn.addSortKey(SampleOrderConstants.SELECT_SORT_ORDER, "ascending", "real");
			mlReturn.addSortKey(DomainConstants.SELECT_NAME, "ascending",
					"String");
			mlReturn.sort();
		}
		return mlReturn;
	}

	/**
	 * Column program for the testing required flag of order lines. In edit table mode each row
	 * gets a checkbox named the column name plus the row index, checked when the attribute equals
	 * Yes; otherwise each cell is the localized Yes or No. A checkbox is made inert with onclick
	 * return false, not disabled, when testing was originally required or the line is cancelled or
	 * completed.
	 */
	public static Vector getSOTestingRequiredProgramHTMLOutput(Context context,
			String[] args) throws Exception {
		RunningState.begin(context);
		Map programMap = (Map) JPO.unpackArgs(args);
		MapList mlObjects = (MapList) programMap.get("objectList");
		HashMap fieldMap = (HashMap) programMap.get("columnMap");
		String strFieldName = (String) fieldMap.get("name");
		HashMap paramList = (HashMap) programMap.get("paramList"); // Get the
																	// paramList
		boolean bIsCboardMode = (Boolean.valueOf(
				(String) paramList.get("editTableMode")).booleanValue()); // Use
																					// editTableMode

		boolean portalMode = (Boolean.valueOf(
				(String) paramList.get("portalMode")).booleanValue());
		boolean bIsEdit = ("edit"
				.equalsIgnoreCase((String) paramList.get("mode")));
		
		// portalMode turns editing off, but the mode check below runs afterwards, so mode=edit
		// wins even in a portal.
		if (portalMode) {
			bIsCboardMode = false;
		}

		if (bIsEdit) {
			bIsCboardMode = true;
		}

		Vector cellTextBoxes = null;
		cellTextBoxes = new Vector(mlObjects.size());

		if (bIsCboardMode) {
			for (int i = 0; i < mlObjects.size(); i++) {
				Map objectMap = (Map) mlObjects.get(i);
				String strOID = (String) objectMap
						.get(DomainConstants.SELECT_ID);

				DomainObject domObjColor = DomainObject.newInstance(context,
						strOID);
				String strValue = domObjColor
						.getAttributeValue(
								context,
								SampleOrderConstants.ATTR_IS_TESTING_REQUIRED);

				String strOriginalValue = domObjColor
						.getAttributeValue(
								context,
								SampleOrderConstants.ATTR_ORIGINAL_TESTING_REQUIRED);
				// Both branches share the original-testing test; the first adds the cancelled line
				// policy, the second the literal Completed state.
				boolean bIsDisable = false;
				if (Boolean
						.valueOf(strOriginalValue)
						.booleanValue()
						|| domObjColor
								.getInfo(context, "policy")
								.equals(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM))
					bIsDisable = true;
				else if (Boolean
						.valueOf(strOriginalValue)
						.booleanValue()
						|| domObjColor
								.getInfo(context, "current")
								.equals(SampleOrderHelper.STATE_DEFAULT_COMPLETED))
					bIsDisable = true;

				if (bIsDisable == false) {

					// When neither check fired, the state names are looked up from the policies
					// and compared ignoring case, falling back to Completed and Cancelled when a
					// lookup returns null.
					String strCompletedStateName = FrameworkUtil.lookupStateName(
							context, SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
							"state_Completed");
					String strCanceledStateName = FrameworkUtil.lookupStateName(
							context,
							SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
							"state_Cancelled");

					if (strCompletedStateName == null)
						strCompletedStateName = SampleOrderHelper.STATE_DEFAULT_COMPLETED;
					if (strCanceledStateName == null)
						strCanceledStateName = SampleOrderHelper.STATE_DEFAULT_CANCELLED;
					String strCurrent = domObjColor
							.getInfo(
									context,
									"current");
					if (strCurrent.equalsIgnoreCase(strCompletedStateName)
							|| strCurrent.equalsIgnoreCase(strCanceledStateName))
						bIsDisable = true;
				}

				boolean bIsRequired = strValue
						.equals(SampleOrderHelper.YES);
				String strName = strFieldName + i;

				// The submitted value when checked is Yes; updateSOTestingRequired turns an empty
				// new value into No.
				InputWithOldValueSnippet inputBoolean = new InputWithOldValueSnippet(
						"checkbox", strName, YES, strValue, false);
				input input = (org.apache.ecs.xhtml.input) inputBoolean
						.getInput();
				input.setChecked(bIsRequired);
				if (bIsDisable)
					input.setOnClick("return false;");
				cellTextBoxes.add(inputBoolean.toString());
			}
		} else {
			// The language comes from the request arguments first and from the session otherwise;
			// it selects the localized Yes and No labels.
			String strlanguagestr = ArgsExtractHelper.getLanguageStr(context);

			if (strlanguagestr == null || strlanguagestr.length() == 0)
				strlanguagestr = context.getSession().getLanguage();

			for (int i = 0; i < mlObjects.size(); i++) {
				Map objectMap = (Map) mlObjects.get(i);
				String strOID = (String) objectMap
						.get(DomainConstants.SELECT_ID);

				DomainObject domObjColor = DomainObject.newInstance(context,
						strOID);
				String strValue = domObjColor
						.getAttributeValue(
								context,
								SampleOrderConstants.ATTR_IS_TESTING_REQUIRED);

				String strYes = UtilHelper
						.getI18nFrameworkStringResource("emxFramework.Range.Regression.Yes", strlanguagestr);
				String strNO = UtilHelper
						.getI18nFrameworkStringResource("emxFramework.Range.Regression.No", strlanguagestr);

				if (strValue
						.equalsIgnoreCase(SampleOrderHelper.YES))
					cellTextBoxes.add(strYes);
				else
					cellTextBoxes.add(strNO);

			}
		}

		return cellTextBoxes;
	}

	/**
	 * Update program for the testing required column. An empty new value, as from an unchecked
	 * box, becomes No; the attribute is written only when the value differs from the old one.
	 * Always returns 0, and a null New Value throws on the length call.
	 */
	public static int updateSOTestingRequired(Context context, String[] args)
			throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");

		String strOID = (String) paramMap.get("objectId");
		String strOldVal = (String) paramMap.get("Old value");
		String strNewValue = (String) paramMap.get("New Value");

		if (strNewValue.length() == 0)
			strNewValue = "No";

		if (strNewValue.length() > 0 && !strNewValue.equals(strOldVal)) {
			DomainObject object = DomainObject.newInstance(context, strOID);
			object.setAttributeValue(
					context,
					SampleOrderConstants.ATTR_IS_TESTING_REQUIRED,
					strNewValue);
		}

		return 0;
	}

	/**
	 * Column program giving each line its distinct sizes as a comma list. It relies on
	 * getSampleOrderLineItemSampleSizes sorting by size so equal sizes are adjacent; only changes
	 * from the previous value are appended. Example: samples MA, MB and SA have sizes M, M, S and
	 * give the cell M,S. Lines without Active samples get an empty cell.
	 */
	public static Vector getOrderLineSizesString(Context context, String[] args)
			throws Exception {
		Map programMap = (HashMap) JPO.unpackArgs(args);
		Vector resSizes = new Vector();
		MapList mlObjects = (MapList) programMap.get("objectList");
		Map objectMap = null;
		Iterator it = mlObjects.iterator();
		while (it.hasNext()) {
			objectMap = (Map) it.next();
			String strOID = (String) objectMap.get(DomainConstants.SELECT_ID);
			MapList ml = getSampleOrderLineItemSampleSizes(context, strOID);
			int iSize = ml.size();
			if (iSize > 0) {
				StringBuffer buf = new StringBuffer();
				String SEL_BUILD_FIT = "attribute["
						+ SampleOrderConstants.ATTRIBUTE_SIZE + "]";
				String prevValue = (String) ((Map) ml.get(0))
						.get(SEL_BUILD_FIT);
				buf.append(prevValue);
				for (int i = 1; i < iSize; i++) {
					String s = (String) ((Map) ml.get(i)).get(SEL_BUILD_FIT);
					if (!prevValue.equals(s)) {
						buf.append(",").append(s);
						prevValue = s;
					}
				}
				resSizes.add(buf.toString());
			} else {
				resSizes.add("");
			}
		}
		return resSizes;
	}

	/**
	 * Column program showing a status icon, or YES/NO text in CSV export, for whether testing is
	 * required. All row ids go into one bulk getInfo call whose select reads the testing attribute
	 * across Sample Order Line from each row object. A value counts as yes when its trimmed,
	 * upper-cased text contains YES; anything else, including null, counts as no.
	 */
	public static Vector getSOTestingRequiredStatusIcon(Context context,
			String[] args) throws Exception {
		Vector vReturn = new Vector();
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		MapList mlObjects = (MapList) programMap.get("objectList");
		Map paramList = (Map) programMap.get("paramList");
		boolean bIsCSVFormat = "CSV".equals((String) paramList
				.get("reportFormat"));

		int i = 0;
		// Ids are collected in objectList order so the bulk result can be read back entry by entry
		// for the table rows.
		String[] all = new String[mlObjects.size()];

		for (Iterator it3 = mlObjects.iterator(); it3.hasNext();) {
			Map objMap = (Map) it3.next();
			all[i++] = (String) objMap.get(DomainConstants.SELECT_ID);
		}

		String SEL_SO_LINE_IS_REGRESSION = "from["
				+ SampleOrderConstants.REL_SAMPLE_ORDER_LINE + "].to.attribute["
				+ SampleOrderConstants.ATTR_IS_TESTING_REQUIRED + "]";

		StringList slSelect = new StringList(1);
		slSelect.add(SEL_SO_LINE_IS_REGRESSION);
		MapList mlInfo = DomainObject.getInfo(context, all,
				slSelect);
		int iSize = 0;
		if (mlInfo != null) {
			iSize = mlInfo.size();
		}

		String strResult = null;
		String strData = "";
		for (int x = 0; x < iSize; x++) {
			Map map = (Map) mlInfo.get(x);
			strData = (String) map.get(SEL_SO_LINE_IS_REGRESSION);
			if (bIsCSVFormat) {

				if (strData != null
						&& strData.trim().toUpperCase().indexOf("YES") >= 0) {
					vReturn.add("YES");
				} else {
					vReturn.add("NO");
				}
			} else {
				// The cell is the open img tag plus the localized True or False text, which also
				// closes the title attribute and the element.
				if (strData != null
						&& strData.trim().toUpperCase().indexOf("YES") >= 0)
					strResult = (new StringBuilder(IMAGE_GREEN)).append(getGreenImageAltText(context)).toString();
				else
					strResult = (new StringBuilder(IMAGE_RED)).append(getRedImageAltText(context)).toString();
				vReturn.add(strResult);
			}
		}

		return vReturn;
	}

	/**
	 * Reads emxApparel.Common.True from the apparel string resources in the context locale and
	 * appends the characters that close the title attribute and the img element opened by
	 * IMAGE_GREEN.
	 */
	private static String getGreenImageAltText(Context context) throws Exception {
		return (new StringBuilder(EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(),
				"emxApparel.Common.True"))).append("\"></img>").toString();
	}

	/**
	 * Same as getGreenImageAltText but with emxApparel.Common.False, used after IMAGE_RED.
	 */
	private static String getRedImageAltText(Context context) throws Exception {
		return (new StringBuilder(EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(),
				"emxApparel.Common.False"))).append("\"></img>").toString();
	}

	/**
	 * Range program listing the direct child types of Sample Order Line Item in the default vault.
	 * field_choices holds the type names and field_display_choices their localized labels, index
	 * for index; getSampleOrderCreateRequestTypeDisplay relies on that alignment to map a name to
	 * its label.
	 */
	public static HashMap getSampleOrderTypes(Context context, String[] args)
			throws Exception {
		StringList choices = new StringList();
		StringList display_choices = new StringList();
		BusinessType businessType = new BusinessType(PropertyUtil.getSchemaProperty(context,
						"type_SampleOrderLineItem"),
						new Vault(PersonUtil.getDefaultVault(context)));
		BusinessTypeItr bti = new BusinessTypeItr(businessType.getChildren(context));
		String strDCName = "";
		// The for-update adds the name after each body run, so each name lands in choices right
		// after its label was added to display_choices.
		for (; bti.next(); choices.addElement(strDCName)) {
			businessType = bti.obj();
			strDCName = businessType.getName();
			display_choices.addElement(i18nNow.getAdminI18NString("Type",
					strDCName, context.getSession().getLanguage()));
		}

		HashMap types = new HashMap();
		types.put("field_choices", choices);
		types.put("field_display_choices", display_choices);

		return types;
	}

	/**
	 * Creation program for the create form: for each userInput row it creates a Sample Order under
	 * the product, connects supplier, product team, facility, production office and sourcing
	 * member, adds material attribute groups for the product's base BOM, then line items with
	 * their sample sizes. All rows share one transaction; any failure aborts it, logs the user and
	 * rethrows as FrameworkException. Returns the id of the last order created, or null when every
	 * row had a zero or empty quantity.
	 */
	public static String createSampleOrder(Context context, String[] args)
			throws Exception {

		Map programMap = null;
		String sReturn = null;
		programMap = (HashMap) JPO.unpackArgs(args);
		MapList argList = (MapList) programMap.get("userInput");

		try {
			String newSampleOrderType = PropertyUtil.getSchemaProperty(context,
					"type_SampleOrder");

			ContextUtil.startTransaction(context, true);

			Iterator itr = argList.iterator();
			while (itr.hasNext()) {
				HashMap mapArgs = null;
				mapArgs = (HashMap) itr.next();

				String strProduct = (String) mapArgs.get("ProductId");

				String strSupplier = (String) mapArgs.get("Supplier");
				String strMeasurementChart = (String) mapArgs.get("MCId");
				String strPolicy = PropertyUtil.getSchemaProperty(context,
						"policy_SampleOrder");
				String strSampleType = (String) mapArgs.get("Sample_Type");
				String strQuantity = (String) mapArgs.get("Quantity");

				String strColor = (String) mapArgs.get("Color");
				String strSampleSize = (String) mapArgs.get("Sample_Size");

				String strFacility = (String) mapArgs.get("Facility");
				String strSourcingMemberOID = (String) mapArgs
						.get("SourcingMemberOID");

				String strCountryOfOrigin = (String) mapArgs
						.get("CountryofOrigin");

				// With no supplier chosen, the organization reached from the product's
				// Manufacturing Responsibility connection through Organization Location is used;
				// when nothing is found the supplier stays empty and no Design Responsibility link
				// is made.
				if (strSupplier == null || strSupplier.equals("")) {
					DomainObject domObject = DomainObject.newInstance(context,
							strProduct);
					StringList slSupplierSelects = new StringList();
					StringList slSupplierRelSelects = new StringList();
					slSupplierSelects.add(DomainObject.SELECT_ID);
					slSupplierRelSelects.add("id[connection]");
					strSupplier = domObject
							.getInfo(context,
									"to["
											+ PropertyUtil.getSchemaProperty(context,
													"relationship_ManufacturingResponsibility")
											+ "].businessobject.to["
											+ PropertyUtil.getSchemaProperty(context,
													"relationship_OrganizationLocation")
											+ "].from.id");
					if (strSupplier == null)
						strSupplier = "";
				}

				// Initial line attributes shared by every line of this row: order quantity 0, keep
				// and total equal to the entered quantity, testing not required. Lines with sizes
				// later overwrite keep and total.
				HashMap attributes = new HashMap();
				attributes.put(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, "0");
				attributes.put(SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY,
						strQuantity);
				attributes.put(
						SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
						strQuantity);
				attributes
						.put(SampleOrderConstants.ATTR_ORIGINAL_TESTING_REQUIRED,
								"FALSE");
				attributes.put(SampleOrderConstants.ATTR_IS_TESTING_REQUIRED,
						"No");

				ProductLineCommon plcommon = new ProductLineCommon();
				// Colors come from a named selection such as All Active through getSelectedColors,
				// or else from the ColorSelected list posted by the form, whose maps must carry an
				// id.
				MapList mlColors = null;
				// get Colors based on checkbox selection
				if (strColor != null && !strColor.equals(""))
					mlColors = getSelectedColors(context, strProduct, strColor);
				else
					mlColors = (MapList) mapArgs.get("ColorSelected");

				// Sizes likewise come from a named selection (Base Size or All Sizes) when a chart
				// id is present, or else from the SizeSelected list.
				MapList mlSizes = null;
				// get Sizes based on checkbox selection
				if (strSampleSize != null && !strSampleSize.equals("")
						&& strMeasurementChart != null) {
					mlSizes = getSelectedSizes(context, strMeasurementChart,
							strSampleSize);
				} else {
					mlSizes = (MapList) mapArgs.get("SizeSelected");
				}

				// Rows with quantity 0, 0.0, blank or missing create no order at all; the
				// Integer.parseInt calls further down need a whole number here.
				if (strQuantity != null && !strQuantity.equals("0")
						&& !strQuantity.equals("0.0") && !"".equals(strQuantity.trim())) {
					// Now create new sample order object
					sReturn = plcommon.create(context, newSampleOrderType, "",
							"", "", strPolicy, PersonUtil.getDefaultVault(context), null,
							context.getUser(), strProduct,
							SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER, true);

					// strSupplier cannot be null here: the fallback above turns a missing supplier
					// into an empty string.
					if (!strSupplier.equals(""))
						DomainRelationship
								.connect(
										context,
										strSupplier,
										ProductLineConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,
										sReturn, true);
					SampleOrder so = new SampleOrder(context, sReturn);
					// The order date is stamped from the server clock.
					String strOrderDate = UtilHelper.getServerCurrentTime();

					so.setAttributeValue(context,
							SampleOrderConstants.ATTR_ORDER_DATE, strOrderDate);

					// Connected Product team to the Sample Order
					String strSpecialityOID = (String) mapArgs
							.get("ProductTeam");
					String strRelPattern = PropertyUtil.getSchemaProperty(context,
							"relationship_ResponsibleDepartment");
					DomainObject newOrderObj1 = DomainObject.newInstance(
							context, strProduct);
					// Without an explicit ProductTeam the first Department linked to the product
					// by Responsible Department is used; the connect is skipped when none is
					// found.
					if (strSpecialityOID == null
							|| strSpecialityOID.equals("null")
							|| strSpecialityOID.equals("")) {
						MapList mlFGSpecialty = newOrderObj1
								.getRelatedObjects(
										context,
										strRelPattern,
										PropertyUtil.getSchemaProperty(context,
												"type_Department"),
										true,
										true,
										(short) 1,
										null,
										null,
										null,
										null, // post pattern
										null,
										null,
										null);

						if (null != mlFGSpecialty && mlFGSpecialty.size() > 0) {
							Map map2 = (Map) mlFGSpecialty.get(0);
							strSpecialityOID = (String) map2.get("id");
						}

					}
					if (strSpecialityOID != null
							&& !strSpecialityOID.equals("null")
							&& !strSpecialityOID.equals("")) {
						// Connected through MQL with the team as from side and the new order as to
						// side.
						MqlUtil.mqlCommand(context,
								"connect bus $1 relationship \"$2\" to $3",
								new String[]{strSpecialityOID, strRelPattern, sReturn});
					}
					if (strFacility != null && strFacility.length() > 0)
						DomainRelationship
								.connect(
										context,
										strFacility,
										ProductLineConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
										sReturn, true);

					// The Location field carries the production office; unlike the other links,
					// the order is the from side here.
					String strFGPOAOID = (String) mapArgs.get("Location");
					if (strFGPOAOID != null && strFGPOAOID.length() > 0)
						DomainRelationship
								.connect(context, sReturn,
										SampleOrderConstants.REL_FG_PRODUCTION_OFFICE,
										strFGPOAOID, true);

					if (strSourcingMemberOID != null && strSourcingMemberOID.length() > 0)
						DomainRelationship
								.connect(
										context,
										strSourcingMemberOID,
										PropertyUtil.getSchemaProperty(context, "relationship_SourcingMember"),
										sReturn, true);

					String strComponentListRel = PropertyUtil.getSchemaProperty(context, "relationship_ComponentList");
					StringList slComponentListselects = new StringList(DomainConstants.SELECT_ID);
					StringList slComponentListObjselects = new StringList();
					MapList mlComponentObjs = new MapList();
					HashMap programMap1 = new HashMap();
					programMap1.put("objectId", newOrderObj1.getObjectId());
					programMap1.put("mode", "read");
					// The product's base BOM comes from the zymStyle program; each component
					// connection id gets its own material attribute group on the order, which
					// getSOProductComponentSMO reads later.
					mlComponentObjs = (MapList) JPO.invoke(context,
							"zymStyle", null, "getBaseBOMDetails",
							JPO.packArgs(programMap1), MapList.class);
					if (mlComponentObjs.size() > 0) {
						for (Iterator iterator = mlComponentObjs.iterator(); iterator
								.hasNext();) {
							Map mapComponentRelInfo = (Map) iterator.next();
							so.createSampleOrderMaterialAttrGroup(context,
									(String) mapComponentRelInfo.get("id[connection]"));
						}
					}

					// If colors are not selected, no need for running for loop.
					if (mlColors != null && mlColors.size() > 0) {
						// One line item per selected color; each is connected to the order and to
						// its color, then passed to
						// SampleOrderTaskManager.updateNewSampleOrderLine with the color id.
						Iterator itrColors = mlColors.iterator();
						while (itrColors.hasNext()) {
							Map mapLineItems = (Map) itrColors.next();

							String strColorId = (String) mapLineItems
									.get(DomainConstants.SELECT_ID);
							// strSampleType is the type chosen on the form, translated by
							// getAliasForAdmin before create.
							String strSampleOrderLineItemType = FrameworkUtil
									.getAliasForAdmin(context, "type", strSampleType,
											true);

							SampleOrderLineItem soLine = new SampleOrderLineItem(context);
							String strSOLineObjectId = null;
							strSOLineObjectId = soLine.create(context,
									strSampleOrderLineItemType, "", "", "",
									attributes);
							if (strSOLineObjectId != null
									&& strSOLineObjectId.length() > 0) {
								DomainRelationship
										.connect(context,
												sReturn,
												SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
												strSOLineObjectId, true);
							}

							DomainRelationship
									.connect(context,
											strColorId,
											SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE,
											strSOLineObjectId, true);
							SampleOrderTaskManager.updateNewSampleOrderLine(
									context, strSOLineObjectId, strColorId);

							if (strMeasurementChart != null
									&& !"".equals(strMeasurementChart)) {
								// Links the chart by Build Fit and creates quantity samples per
								// size; see setMeasurements for naming and connections.
								setMeasurements(context, strSOLineObjectId,
										strMeasurementChart, strQuantity,
										mlSizes);

								if (mlSizes != null && mlSizes.size() > 0) {
									// With sizes, keep and total become sizes times quantity,
									// replacing the entered quantity. Example: sizes S, M, L with
									// quantity 2 give 6 samples and keep = total = 6.
									int total = mlSizes.size()
											* Integer.parseInt(strQuantity);
									String strTotal = Integer.toString(total);
									soLine.setAttributeValue(
											context,
											SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY,
											strTotal);
									soLine.setAttributeValue(
											context,
											SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
											strTotal);
								}
							}
						}

					} else {
						// Without colors a single line item is created, with no color connection
						// and no task manager update.
						String strSampleOrderLineItemType = FrameworkUtil
								.getAliasForAdmin(context, "type", strSampleType,
										true);

						SampleOrderLineItem soLine = new SampleOrderLineItem(context);
						String strSOLineObjectId = null;
						strSOLineObjectId = soLine.create(context,
								strSampleOrderLineItemType, "", "", "",
								attributes);
						if (strSOLineObjectId != null
								&& strSOLineObjectId.length() > 0) {
							DomainRelationship.connect(context, sReturn,
									SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
									strSOLineObjectId, true);
						}

						if (strMeasurementChart != null
								&& !"".equals(strMeasurementChart)) {
							setMeasurements(context, strSOLineObjectId,
									strMeasurementChart, strQuantity, mlSizes);

							if (mlSizes != null && mlSizes.size() > 0) {
								int total = mlSizes.size()
										* Integer.parseInt(strQuantity);
								String strTotal = Integer.toString(total);
								soLine
										.setAttributeValue(
												context,
												SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY,
												strTotal);
								soLine.setAttributeValue(
										context,
										SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
										strTotal);
							}
						}
					}

					// Now we have an object, update country of origin
					if (strCountryOfOrigin != null
							&& strCountryOfOrigin.length() != 0
							&& !strCountryOfOrigin.equals("null")) {
						plcommon.setAttributeValue(context,
								SampleOrderConstants.ATTRIBUTE_COUNTRY_OF_ORIGIN,
								strCountryOfOrigin);
					}
				
					// Pack and set information is refreshed from the product once the order and
					// its lines exist.
					so.updatePackAndSetInfo(context, strProduct);
				}
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			// The user name is prefixed to the logged error.
			String strErrorPrefix = "current user == "
					+ context.getUser() + "\n";
			if (context.isTransactionActive()) {
				ContextUtil.abortTransaction(context);
			}
			LogUtil.error(SampleOrderConstants.PACKAGE_NAME,
					strErrorPrefix + ex.toString(), ex);
			throw new FrameworkException(ex);
		}

		return sReturn;
	}

	/**
	 * Resolves a named color selection to the product's customer choices over Product Choices. All
	 * Concept keeps choices in the Customer Choice policy's Development state, All Adopted those
	 * in Production, All Active and any other value keep all. No Color still runs the query but
	 * returns null, which makes callers create one colorless line.
	 */
	private static MapList getSelectedColors(Context context, String strProductOID,
			String strColor) throws Exception {
		DomainObject domProductObj = DomainObject.newInstance(context,
				strProductOID);
		String strDevelopmentState = FrameworkUtil.lookupStateName(context,
				PropertyUtil.getSchemaProperty(context, "policy_CustomerChoice"),
				"state_Development");
		String strProductionState = FrameworkUtil.lookupStateName(context,
				PropertyUtil.getSchemaProperty(context, "policy_CustomerChoice"),
				"state_Production");
		String strWhere = "";

		MapList mlColorsReturn = null;
		StringList slSelects = new StringList(2);
		slSelects.add(DomainObject.SELECT_ID);
		slSelects.add("current");
		String strRelPattern = "";
		StringList relSelects = new StringList(1);
		relSelects.add("id[connection]");
		if (strColor.equals("All Concept")) {
			strWhere = "current == \"" + strDevelopmentState + "\"";
		}
		if (strColor.equals("All Adopted")) {
			strWhere = "current == \"" + strProductionState + "\"";
		}
		if (strColor.equals("All Active")) {
			strWhere = "";
		}

		strRelPattern = PropertyUtil.getSchemaProperty(context,
				"relationship_ProductChoices");
		mlColorsReturn = domProductObj.getRelatedObjects(
				context,
				strRelPattern,
				PropertyUtil.getSchemaProperty(context, "type_CustomerChoice"), // object
																				// pattern
				slSelects, // object selects
				relSelects, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				strWhere, // object where clause
				"", 0);
		if (strColor.equals("No Color")) {
			mlColorsReturn = null;
		}
		return mlColorsReturn;
	}

	/**
	 * Resolves a named size selection against a measurement chart. Base Size gives one entry for
	 * the chart's base size; All Sizes splits the pipe-separated current sizes, so S|M|L gives
	 * three entries; any other value gives an empty list. Each entry is a map with the key size,
	 * the shape setMeasurements reads.
	 */
	private static MapList getSelectedSizes(Context context,
			String strMeasurementChartOID, String strSize) throws Exception {
		MapList mlSizesReturn = new MapList();

		BusinessObject boNew = new BusinessObject(strMeasurementChartOID);
		boNew.open(context);
		String strBaseSize = boNew.getAttributeValues(context,
				SampleOrderConstants.ATTRIBUTE_BASE_SIZE).getValue();
		String strCurrentSize = boNew.getAttributeValues(context,
				SampleOrderConstants.ATTRIBUTE_CURRENT_SIZES).getValue();
		if (strSize.equals("Base Size")) {
			Map mapSize = new HashMap();
			mapSize.put("size", strBaseSize);
			mlSizesReturn.add(mapSize);
		}
		if (strSize.equals("All Sizes")) {
			StringTokenizer stk = new StringTokenizer(strCurrentSize, "|");
			Map mapSize = null;
			while (stk.hasMoreTokens()) {
				mapSize = new HashMap();
				mapSize.put("size", stk.nextToken());
				mlSizesReturn.add(mapSize);
			}
		}

		return mlSizesReturn;
	}

	/**
	 * Connects the measurement chart to a line by Build Fit and creates the line's samples: for
	 * every size and every copy up to quantity, a Sample Size named size plus a letter suffix,
	 * promoted and connected to every measurement point with its target and tolerances. Both
	 * phases run under a pushed context and each failure is rethrown with a localized prefix. An
	 * empty or null size list still connects the chart but creates no samples.
	 */
	private static void setMeasurements(Context context, String strSOLineObjectId,
			String strMeasurementChart, String strQuantity, MapList mlSizes)
			throws Exception {
		String strPolicy = PropertyUtil.getSchemaProperty(context,
				"policy_SampleSize");
		boolean bPushed = false;
		try {
			MessageBuffer message = new MessageBuffer();
			message.append(context,
					"emxSourcingAccelerator.Alert.FailConnectMeasurementChartSR");
			String strExMessage1 = message.toString();

			// The Build Fit connect runs in a pushed context that the inner finally always pops,
			// before the second push below.
			SecurityHelper.pushContext(context);

			// Connect measurement chart to the sample work order
			try {
				DomainRelationship.connect(context, strMeasurementChart,
						PropertyUtil.getSchemaProperty(context, "relationship_BuildFit"), strSOLineObjectId,
						true);
			} catch (Exception ex) {
				throw new Exception(strExMessage1 + ex.toString(), ex);
			} finally {
				SecurityHelper.popContext(context);
			}

			MessageBuffer message2 = new MessageBuffer();
			message2.append(context,
					"emxSourcingAccelerator.Alert.FailConnectMeasureSR");
			String strExMessage2 = message2.toString();

			MapList measPt = new MapList();
			try {
				measPt = (MapList) JPO.invoke(context, "zymMeasurementChart",
						new String[]{strMeasurementChart},
						"getMeasurementsWarpper", new String[]{
								strMeasurementChart, Boolean.toString(true)},
						MapList.class);

				// Quantity must parse as an integer; it is the number of samples created per size.
				int iQuantity = Integer.parseInt(strQuantity);

				// Create sample size for a sample work order
				SecurityHelper.pushContext(context);
				// bPushed records the second push so the outer finally pops it exactly once,
				// whether creation succeeds or throws.
				bPushed = true;

				if (mlSizes != null && mlSizes.size() > 0) {

					for (int i = 0; i < mlSizes.size(); i++) {
						for (int x = 0; x < iQuantity; x++) {
							// x is split base 26 for getFormattedStringValue: x=0 gives A, x=27
							// gives iDiv 1, iMod 1 and AB. Sizes S and M with quantity 2 yield SA,
							// SB, MA, MB.
							int iMod = x % NUMBER_OF_CHARS;
							int iDiv = x / NUMBER_OF_CHARS;
							String strSizeName = (String) ((Map) mlSizes.get(i))
									.get("size");
							String strFormattedId = getFormattedStringValue(
									iDiv, iMod);
							String strSizeId = strSizeName + strFormattedId;
							String strNewName = String.valueOf(System
									.currentTimeMillis());
							ProductLineCommon plCommon = new ProductLineCommon();
							String strDescription = "";
							String strComments = context.getUser();

							HashMap baseAtts = new HashMap();
							String attrSortOrder = SampleOrderConstants.ATTRIBUTE_SORT_ORDER;
	
							// The sort order comes from the Size catalog object with this name and
							// revision -, printed with dump; the raw output is stored as the Sort
							// Order attribute.
							String strSortOrder = MqlUtil
									.mqlCommand(
											context,
											"print bus \"$1\" \"$2\" $3 select $4 dump ",
											new String[]{
													SampleOrderConstants.TYPE_SIZE,
													strSizeName, "-",
													SampleOrderConstants.SELECT_SORT_ORDER});
	
							baseAtts.put(attrSortOrder, strSortOrder);
	
							String attrSize = SampleOrderConstants.ATTRIBUTE_SIZE;
							baseAtts.put(attrSize, strSizeName);
	
							String strBuildOID = strSOLineObjectId;
	
							// Now create Sample Size
							String strSampleSizeOID = plCommon.create(
									context,
									SampleOrderConstants.TYPE_SAMPLE_SIZE,
									strSizeId,
									strNewName,
									strDescription,
									strPolicy,
									PersonUtil.getDefaultVault(context),
									baseAtts,
									strComments,
									strBuildOID,
									SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS,
									true);

							// promote to Active state
							MqlUtil.mqlCommand(context, "promote bus $1",
									new String[]{strSampleSizeOID});

							String strMesureTol = "";
							String strSizeTarget = "";

							// Now connect to measurement chart measurements
							for (int o = 0; o < measPt.size(); o++) {
								Map measPtMap = (Map) measPt.get(o);

								String strUpperTolerance = (String)measPtMap.get("TOLERANCE_UPPER");
								if (strUpperTolerance == null
										|| "".equals(strUpperTolerance)
										|| "null".equals(strUpperTolerance)) {
									strUpperTolerance = "0";
								}
								
								String strLowerTolerance = (String)measPtMap.get("TOLERANCE_LOWER");
								if (strLowerTolerance == null
										|| "".equals(strLowerTolerance)
										|| "null".equals(strLowerTolerance)) {
									strLowerTolerance = "0";
								}

								// A single MQL connect sets all four attributes on the new Build
								// Measurements connection; preserve is the MQL option that leaves
								// the connected objects' modification dates unchanged.
								MqlUtil
										.mqlCommand(
												context,
												"connect bus $1 rel \"$2\" to $3 preserve \"$4\" \"$5\" \"$6\" \"$7\" \"$8\" \"$9\" \"$10\" \"$11\"",
												new String[]{
														strSampleSizeOID,
														SampleOrderConstants.RELATIONSHIP_BUILD_MEASUREMENTS,
														(String)measPtMap.get(DomainConstants.SELECT_ID),
														SampleOrderConstants.ATTRIBUTE_TARGET_MEASUREMENT,
														(String)measPtMap.get(strSizeName),
														SampleOrderConstants.ATTRIBUTE_TOLERANCE_UPPER,
														strUpperTolerance,
														SampleOrderConstants.ATTRIBUTE_TOLERANCE_LOWER,
														strLowerTolerance,
														SampleOrderConstants.ATTRIBUTE_DESCRIPTION,
														(String)measPtMap.get("measurementDescription")});
							}
						}
					}
				}
			} catch (Exception ex) {
				throw new Exception(strExMessage2 + ex.toString(), ex);
			}
		} finally {
			if (bPushed)
				SecurityHelper.popContext(context);
		}
	}

	/**
	 * Turns the base-26 split of a sample index into a letter suffix. iDiv 0 gives the letter for
	 * iMod: 0 is A, 25 is Z. For iDiv from 1 to 25 the prefix is the letter for iDiv - 1: iDiv 1,
	 * iMod 0 gives AA; iDiv 2, iMod 0 gives BA. From iDiv 26 on, iDiv is split again into a
	 * two-letter prefix: iDiv 26, iMod 0 gives AAA.
	 */
	private static String getFormattedStringValue(int iDiv, int iMod) {

		String strRaw = "";
		String strId;

		if (iDiv > 0) {
			if (iDiv < NUMBER_OF_CHARS) {
				strId = getFormattedStringValue(0, iDiv - 1) + String.valueOf((char) (ASCII_VALUE_A + iMod));
			} else {
				int iNewMod = iDiv % NUMBER_OF_CHARS;
				int iNewDiv = iDiv / NUMBER_OF_CHARS;
				strId = getFormattedStringValue(0, iNewDiv - 1) + getFormattedStringValue(0, iNewMod) + String.valueOf((char) (ASCII_VALUE_A + iMod));
			}
		} else {
			strId = String.valueOf((char) (ASCII_VALUE_A + iMod));
		}
		return strId;
	} 

	/*
	 * Creates the style testing header, round, color details and connects
	 * them to the Sample Order and its lines. Only done if at least one order
	 * line is designated for testing.
	 */
	public static void postPromoteSampleOrderToIssuedProcess(Context context,
			String strSOOID) throws Exception {
		// An empty order id, like an order without a product below, does nothing.
		if (strSOOID == null || strSOOID.length() == 0)
			return;

		SampleOrder soSampleOrder = new SampleOrder(context, strSOOID);
		String strProductOID = soSampleOrder.getInfo(context,
				"to[" + SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.id");
		// The product revision serves as the season of the testing header.
		String strSeason = soSampleOrder.getInfo(context,
				"to[" + SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER + "].from.revision");
		String strProductType = soSampleOrder
				.getInfo(context, "to["
						+ SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER
						+ "].from.type");

		StringList slBusSelects = new StringList(DomainConstants.SELECT_ID);
		StringList slRelSelects = new StringList();

		// check if product is null or not
		if (strProductOID == null || strProductOID.length() == 0)
			return;

		// where-clause. Only lines designated for testing that are not
		// cancelled and not yet connected to style testing
		String strWhereClause = "attribute["
				+ SampleOrderConstants.ATTR_IS_TESTING_REQUIRED + "] == Yes"
				+ " && current != "
				+ FrameworkUtil.lookupStateName(
						context,
						SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
						"state_Cancelled")
				+ " && from["
				+ SampleOrderConstants.REL_SOLINE_STYLE_TESTING + "] == False";
		int iLineCnt = 0;		
		// Only lines matching the where clause are used; when none qualify nothing is created, so
		// a repeated call after all lines are linked creates nothing.
		MapList mlLineItems = soSampleOrder.getRelatedDetailLines(context,
				slBusSelects, slRelSelects, strWhereClause);
		iLineCnt = mlLineItems.size();
		if (iLineCnt == 0)
			return;
		
		// mAdvanceSMO and mTesting carry season, country of origin, supplier, production office,
		// facility and sourcing member into createStyleTestingHeader.
		Map mAdvanceSMO = new HashMap();
		mAdvanceSMO.put(StyleTestingConstants.ATTR_SEASON, strSeason);
		String SO_COUNTRY_OF_ORIGIN = soSampleOrder.getAttributeValue(context,
				SampleOrderConstants.ATTRIBUTE_COUNTRY_OF_ORIGIN);
		mAdvanceSMO.put(StyleTestingConstants.ATTR_COUNTRY_OF_ORIGIN, SO_COUNTRY_OF_ORIGIN);

		String FGSupplierOID = soSampleOrder.getSelectedSupplierOID(context);
		String FGPOAOID = soSampleOrder.getSelectedFGPOAOID(context);
		String FacilityOID = soSampleOrder.getSelectedFacilityOID(context);
		String sma=SelectsStringListHelper.getOID(HierarchyHelper.getSourcingMember(context, strSOOID));
		
		Map mTesting = new HashMap();
		mTesting.put("FGSupplier", FGSupplierOID);
		mTesting.put("FGPOA", FGPOAOID);
		mTesting.put("Facility", FacilityOID);
		mTesting.put("SourcingMemberOID",sma);

		// Ordinary products get one testing header for the product; packs and sets get one header
		// per material in the else branch.
		if (!(SampleOrderConstants.TYPE_PRODUCT_PACK.equals(strProductType) || SampleOrderConstants.TYPE_PRODUCT_SET.equals(strProductType))) {
			try {
				// Header, round one, color details and all links commit together; a failure aborts
				// them all, is logged and is rethrown unchanged.
				ContextUtil.startTransaction(context, true);

				// create header/round/round detail and round detail for color
				// object
				StyleTesting objStAgent = new StyleTesting(context);
				String strTestingOID = StyleTestingHelper
						.createStyleTestingHeader(context, strProductOID, mAdvanceSMO, mTesting);
				// setId must run before setState and the connects, which act on the object it
				// identifies.
				objStAgent.setId(strTestingOID);

				// promote to submitted to agent
				objStAgent.setState(context, FrameworkUtil.lookupStateName(
						context, StyleTestingConstants.POLICY_STYLE_TESTING,
						"state_SubmittedtoAgent"));

				// Round one hangs off the header; every qualifying line gets a color detail in
				// this round.
				String strRoundOIDOne = StyleTestingHelper
						.createTestRoundOne(context, objStAgent);
				StyleTestingResult objRoundOne = new StyleTestingResult(
						context, strRoundOIDOne);

				// connect order to style testing
				ConnectionHelper.connect(context, "relationship_SOStyleTesting",
						soSampleOrder.getDomainObject(), objStAgent.getDomainObject(), null);

				// Connect FG PO and ST
				String strFgProductionOfficeOID = soSampleOrder.getInfo(context, "from[" + SampleOrderConstants.REL_FG_PRODUCTION_OFFICE + "].to.id");
				// The production office link is copied from the order to the header when the order
				// has one.
				if (strFgProductionOfficeOID != null
						&& !strFgProductionOfficeOID.equals("")) {
					ConnectionHelper.updateConnection(context, strTestingOID,
							"relationship_FinishedGoodProductionOffice",
							strFgProductionOfficeOID, true);
				}

				for (int i = 0; i < iLineCnt; i++) {
					Map mapOrderLine = (Map) mlLineItems.get(i);
					String strOrderLine = SelectsStringListHelper
							.getOID(mapOrderLine);
					SampleOrderLineItem soLine = new SampleOrderLineItem(
							context, strOrderLine);

					// create Round detail
					String strColorOID = SelectsStringListHelper.getOID(soLine.getSelectedChoice(context,
							slBusSelects, slRelSelects));

					// Each line's selected customer choice becomes the color of its round detail;
					// the detail is linked back to the line by SO Line Style Testing, which the
					// where clause uses to exclude the line from later runs.
					String strColorDetailOID = StyleTestingHelper
							.createTestRoundColorDetail(context, objRoundOne,
									strColorOID, null);

					StyleTestingColor objDetail = new StyleTestingColor(
							context, strColorDetailOID);

					// connect style testing detail and order line
					ConnectionHelper.connect(context, "relationship_SOLineStyleTesting", soLine
							.getDomainObject(), objDetail.getDomainObject(), null);

				}
				ContextUtil.commitTransaction(context);
			} catch (Exception ex) {
				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);
				LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex
						.toString(), ex);
				throw ex;
			}
		} // if product type is pack or set
		else {
			// Pack or set: materials come from the product's component list; each material gets
			// its own header in its own transaction, so headers committed for earlier materials
			// stay when a later one fails.
			RunningState.begin(context);
			try {
				SurrogateObject soProduct = new SurrogateObject(strProductOID);
				List slProductObjectSelects = new ArrayList();

				slProductObjectSelects.add("id");
				slProductObjectSelects
						.add((new ExpressionBuilder())
								.from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL)
								.to().id().toString());
				List slProductRelSelects = new ArrayList();
				slProductRelSelects.add("id[connection]");
				List mlProductComponent = soProduct.getRelatedObjects(
						StyleConstants.RELATIONSHIP_COMPONENT_LIST,
						SampleOrderConstants.TYPE_1_PRODUCTD_COMPONENT, false,
						true, 1, slProductObjectSelects,
						slProductRelSelects, "", "", "", "", null);
				List alMaterial = new ArrayList();
				if (mlProductComponent != null
						&& mlProductComponent.size() > 0) {

					// A pack contributes only the first component's selected material; a set
					// contributes the selected material of every component.
					if (soProduct.isKindOf(SampleOrderConstants.TYPE_PRODUCT_PACK)) {
						alMaterial
								.add((String) ((Map) mlProductComponent.get(0))
										.get((new ExpressionBuilder())
												.from(
														StyleConstants.RELATIONSHIP_SELECTED_MATERIAL)
												.to().id().toString()));
					} else {
						Map mapComponentRelInfo;
						String strRelID;
						for (Iterator iterator = mlProductComponent
								.iterator(); iterator.hasNext(); alMaterial
								.add(strRelID)) {
							mapComponentRelInfo = (Map) iterator.next();
							strRelID = (String) mapComponentRelInfo.get((new ExpressionBuilder())
											.from(
													StyleConstants.RELATIONSHIP_SELECTED_MATERIAL)
											.to().id().toString());
						}
					}
				}
				for (Iterator iterator1 = alMaterial.iterator(); iterator1
						.hasNext();) {
					String strMaterialOID = (String) iterator1.next();
					try {
						ContextUtil.startTransaction(context, true);

						// create header/round/round detail and round detail for
						// color object
						StyleTesting objStAgent = new StyleTesting(context);
						String strTestingOID = StyleTestingHelper
								.createStyleTestingHeader(context,
										strMaterialOID, mAdvanceSMO, mTesting);
						objStAgent.setId(strTestingOID);

						// promote to submitted to agent
						objStAgent
								.setState(
										context,
										FrameworkUtil
												.lookupStateName(
														context,
														StyleTestingConstants.POLICY_STYLE_TESTING,
														"state_SubmittedtoAgent"));

						String strRoundOIDOne = StyleTestingHelper
								.createTestRoundOne(context, objStAgent);
						StyleTestingResult objRoundOne = new StyleTestingResult(
								context, strRoundOIDOne);

						// connect order to style testing
						ConnectionHelper.connect(context, "relationship_SOStyleTesting",
								soSampleOrder.getDomainObject(), objStAgent
										.getDomainObject(), null);

						// Connect FG PO and ST
						String strFgProductionOfficeOID = soSampleOrder.getInfo(context, "from["
										+ SampleOrderConstants.REL_FG_PRODUCTION_OFFICE
										+ "].to.id");
						if (strFgProductionOfficeOID != null
								&& !strFgProductionOfficeOID.equals("")) {
							ConnectionHelper.updateConnection(context,
									strTestingOID, "relationship_FinishedGoodProductionOffice",
									strFgProductionOfficeOID, true);
						}

						for (int i = 0; i < iLineCnt; i++) {
							Map mapOrderLine = (Map) mlLineItems.get(i);
							String strOrderLine = SelectsStringListHelper
									.getOID(mapOrderLine);
							SampleOrderLineItem soLine = new SampleOrderLineItem(
									context, strOrderLine);
							soLine.getSelectedChoice(
									context, slBusSelects, slRelSelects);

							// create Round detail
							String strColorOID = null;
							// Round details here carry no color; every qualifying line is linked
							// to a detail under each material's header, so one line can receive
							// several details.
							String strColorDetailOID = StyleTestingHelper
									.createTestRoundColorDetail(context,
											objRoundOne, strColorOID, null);
							StyleTestingColor objDetail = new StyleTestingColor(
									context, strColorDetailOID);

							// connect style testing detail and order line
							ConnectionHelper.connect(context, "relationship_SOLineStyleTesting",
									soLine.getDomainObject(), objDetail.getDomainObject(), null);
						}
						ContextUtil.commitTransaction(context);
					} catch (Exception ex) {
						if (context.isTransactionActive())
							ContextUtil.abortTransaction(context);
						LogUtil.error(SampleOrderConstants.PACKAGE_NAME,
								ex.toString(), ex);
						throw ex;
					}
				}
			} finally {
				RunningState.end();
			}
		}
	}

	// get the size / finish text of each row
	public static Vector<String> getSizeFinishVector1(Context context, String[] args)
			throws Exception {
		// Reads the SizeFinish value that searchAlternateSourceSMO puts in each result map; rows
		// without one show an empty cell.
		Map programMap = (HashMap) JPO.unpackArgs(args);
		MapList mlObjects = (MapList) programMap.get("objectList");

		Vector vColumnValues = new Vector();
		for (int iRow = 0; iRow < mlObjects.size(); iRow++) {
			Map mapRelated = (Map) mlObjects.get(iRow);
			String sSizeFinish = (String) mapRelated
					.get("SizeFinish");
			if (sSizeFinish == null)
				sSizeFinish = "";
			vColumnValues.add(sSizeFinish);
		}

		return vColumnValues;
	}

	/**
	 * Update program for the supplier field: when a non-empty new value differs from the old one,
	 * the order's Design Responsibility connection is redirected to the new supplier through
	 * ConnectionHelper.updateConnection. Always returns 0.
	 */
	public static int updateSOSupplier(Context context, String[] args)
			throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");

		String strSOOID = (String) paramMap.get("objectId");
		String strOldVal = (String) paramMap.get("Old value");
		String strNewValue = (String) paramMap.get("New Value");

		if (strNewValue.length() > 0 && !strNewValue.equals(strOldVal)) {
			String strRel = "relationship_DesignResponsibility";

			ConnectionHelper.updateConnection(context, strSOOID, strRel, strNewValue,
					false);
		}
		return 0;
	}

	/**
	 * Builds the product and measurement chart rows of a create form: one row per chart linked to
	 * the order's product by Product Measurement, with the chart id, its marketing name and
	 * checkbox HTML for the chart's current sizes. When the product has no chart, a single row
	 * holding only the product id is returned.
	 */
	public static MapList getProductDetailWithMC(Context context, String[] args)
			throws Exception {

			Map programMap = (HashMap) JPO.unpackArgs(args);
			MapList mlReturn = new MapList();
			String sampleOID = (String)programMap.get("objectId");
			SampleOrder so = new SampleOrder(context, sampleOID);
			String strProductOID = so.getSelectedProductOID(context);
			Map mapInfo = new HashMap();
			mapInfo.put(DomainConstants.SELECT_ID, strProductOID);

			DomainObject domProductObj = DomainObject.newInstance(context, strProductOID);

			String strType = PropertyUtil.getSchemaProperty(context, 
					"type_MeasurementChart");
			String strRel = PropertyUtil.getSchemaProperty(context,
					"relationship_ProductMeasurement");

			StringList slBusSelects = new StringList();
			slBusSelects.add(DomainConstants.SELECT_ID);
			slBusSelects.add(DomainConstants.SELECT_NAME);
			slBusSelects.add(SampleOrderConstants.SELECT_MARKETING_NAME);
			slBusSelects.add(SampleOrderConstants.SELECT_CURRENT_SIZES);
			slBusSelects.add(SampleOrderConstants.SELECT_BASE_SIZE);

			StringList slRelSelects = new StringList(1);
			slRelSelects.add("id[connection]");

			MapList mlMeasurementChart = domProductObj.getRelatedObjects(context,
					strRel,// Product Measurement relationship
					strType, // object pattern
					slBusSelects, // object selects
					slRelSelects, // relationship selects
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					"", // object where clause
					"", 0);

			int iMeasureChartCnt = mlMeasurementChart.size();
			if (mlMeasurementChart != null && iMeasureChartCnt > 0) {

				for (int i = 0; i < iMeasureChartCnt; i++) {
					Map map = (Map) mlMeasurementChart.get(i);
					String strMCID = (String) map
							.get(DomainConstants.SELECT_ID);
					String strCurrentSizes = (String) map
							.get(SampleOrderConstants.SELECT_CURRENT_SIZES);
					String strBaseSize = (String) map
							.get(SampleOrderConstants.SELECT_BASE_SIZE);

					StringBuffer sbTemp = new StringBuffer();
					StringTokenizer stk = null;
					String strTemp = "";
					MapList mlSize = new MapList();

					// Checkbox names encode the row index and the size, checkSize_0_M for M on the
					// first chart, each followed by a hidden input 0_M holding the trimmed size;
					// the base size, compared ignoring case, is pre-checked. Example: current
					// S|M|L with base M gives three boxes with M checked.
					if (!strCurrentSizes.equals("")) {
						stk = new StringTokenizer(strCurrentSizes, "|");
						strTemp = "";
						while (stk.hasMoreTokens()) {
							Map mapSize = new HashMap();
							strTemp = stk.nextToken();
							mapSize.put("size", strTemp);
							mlSize.add(mapSize);
						}

						for (int x = 0; x < mlSize.size(); x++) {
							strTemp = (String) ((Map) mlSize.get(x)).get("size");
							String sChecked = "";
							if (strTemp.equalsIgnoreCase(strBaseSize))
								sChecked = "checked";
							sbTemp.append("<input type=checkbox name=checkSize_"
											+ i
											+ "_"
											+ strTemp
											+ " align=center "
											+ sChecked
											+ ">"
											+ strTemp.trim() + "<br>");
							sbTemp.append("<input type=hidden name=" + i + "_"
											+ strTemp + " value="
											+ strTemp.trim() + "><br>");
						}
					}
					Map mapData = new HashMap();
					mapData.put(DomainConstants.SELECT_ID, strProductOID);
					mapData.put(DomainConstants.SELECT_ID
							+ "[connection]", null);
					mapData.put("MeasurementChartID", strMCID);
					mapData
							.put("MeasurementChart",
									(String) map.get(SampleOrderConstants.SELECT_MARKETING_NAME));
					mapData.put("SampleSize", sbTemp.toString());
					mlReturn.add(mapData);
				}
			} else {
				mlReturn.add(mapInfo);
			}
			return mlReturn;
		
	}

	/**
	 * Adds line items to an existing order from the same userInput rows as createSampleOrder,
	 * using parentOID as the order. Colors, sizes, quantities and measurements follow the same
	 * rules, but no order is created, no parties are connected and country of origin is not used.
	 * Zero or empty quantities are skipped; all rows share one transaction that is aborted and
	 * rethrown as FrameworkException on failure. Returns true when no exception occurred.
	 */
	public static boolean addSampleOrderLineItemFromStyle(Context context, String[] args)
			throws Exception {
			
		Map programMap = null;
		String strSampleOrderLineItemType = "";
		programMap = (HashMap) JPO.unpackArgs(args);
		String strSampleOrderOID = (String) programMap.get("parentOID");

		MapList argList = (MapList) programMap.get("userInput");

		try {
			ContextUtil.startTransaction(context, true);

			Iterator itr = argList.iterator();
			while (itr.hasNext()) {
				Map mapArgs = (HashMap) itr.next();

				String strProduct = (String) mapArgs.get("ProductId");

				String strMeasurementChart = (String) mapArgs.get("MCId");
				String strSampleType = (String) mapArgs.get("Sample_Type");
				String strQuantity = (String) mapArgs.get("Quantity");

				String strColor = (String) mapArgs.get("Color");
				String strSampleSize = (String) mapArgs.get("Sample_Size");

				// Same initial attributes as createSampleOrder; lines with sizes overwrite keep
				// and total with sizes times quantity.
				HashMap attributes = new HashMap();
				attributes.put(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, "0");
				attributes.put(SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY, strQuantity);
				attributes.put(SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY, strQuantity);
				attributes
						.put(SampleOrderConstants.ATTR_ORIGINAL_TESTING_REQUIRED, "FALSE");
				attributes.put(SampleOrderConstants.ATTR_IS_TESTING_REQUIRED, "No");

				MapList mlColors = null;
				// get Colors based on checkbox selection
				if (strColor != null && !strColor.equals(""))
					mlColors = getSelectedColors(context, strProduct, strColor);
				else
					mlColors = (MapList) mapArgs.get("ColorSelected");

				MapList mlSizes = null;
				// get Sizes based on checkbox selection
				if (strSampleSize != null && !strSampleSize.equals("")
						&& strMeasurementChart != null) {
					mlSizes = getSelectedSizes(context, strMeasurementChart,
							strSampleSize);
				} else {
					mlSizes = (MapList) mapArgs.get("SizeSelected");
				}

				if (strQuantity != null && !strQuantity.equals("0")
						&& !strQuantity.equals("0.0") && !"".equals(strQuantity.trim())) {

					// If colors are not selected, no need for running for loop.
					if (mlColors != null && mlColors.size() > 0) {
						// One line per color, connected to the order and to its color; without
						// colors one colorless line is made in the else branch.
						Iterator itrColors = mlColors.iterator();
						while (itrColors.hasNext()) {
							Map mapLineItems = (Map) itrColors.next();

							String strColorId = (String) mapLineItems
									.get(DomainConstants.SELECT_ID);
							strSampleOrderLineItemType = FrameworkUtil
									.getAliasForAdmin(context, "type", strSampleType,
											true);

							SampleOrderLineItem soLine = new SampleOrderLineItem(context);
							String strSOLineObjectId = null;
							strSOLineObjectId = soLine.create(context,
									strSampleOrderLineItemType, "", "", "",
									attributes);
							if (strSOLineObjectId != null
									&& strSOLineObjectId.length() > 0) {
								DomainRelationship
										.connect(context,
												strSampleOrderOID,
												SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
												strSOLineObjectId, true);
							}

							DomainRelationship
									.connect(context,
											strColorId,
											SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE,
											strSOLineObjectId, true);
							SampleOrderTaskManager.updateNewSampleOrderLine(
									context, strSOLineObjectId, strColorId);

							if (strMeasurementChart != null
									&& !"".equals(strMeasurementChart)) {
								setMeasurements(context, strSOLineObjectId,
										strMeasurementChart, strQuantity,
										mlSizes);

								if (mlSizes != null && mlSizes.size() > 0) {
									int total = mlSizes.size()
											* Integer.parseInt(strQuantity);
									String strTotal = Integer.toString(total);
									soLine.setAttributeValue(
											context,
											SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY,
											strTotal);
									soLine.setAttributeValue(
											context,
											SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
											strTotal);
								}
							}
						}

					} else {
						strSampleOrderLineItemType = FrameworkUtil.getAliasForAdmin(
								context, "type", strSampleType, true);

						SampleOrderLineItem soLine = new SampleOrderLineItem(context);
						String strSOLineObjectId = null;
						strSOLineObjectId = soLine.create(context,
								strSampleOrderLineItemType, "", "", "",
								attributes);
						if (strSOLineObjectId != null
								&& strSOLineObjectId.length() > 0) {
							DomainRelationship.connect(context, strSampleOrderOID,
									SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
									strSOLineObjectId, true);
						}

						if (strMeasurementChart != null
								&& !"".equals(strMeasurementChart)) {
							setMeasurements(context, strSOLineObjectId,
									strMeasurementChart, strQuantity, mlSizes);

							if (mlSizes != null && mlSizes.size() > 0) {
								int total = mlSizes.size()
										* Integer.parseInt(strQuantity);
								String strTotal = Integer.toString(total);
								soLine
										.setAttributeValue(
												context,
												SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY,
												strTotal);
								soLine.setAttributeValue(
										context,
										SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
										strTotal);
							}
						}
					}

				}
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception Ex) {

			if (context.isTransactionActive()) {
				ContextUtil.abortTransaction(context);
			}

			throw new FrameworkException(Ex);
		}

		return true;
	}

	/*
	 * Groups the sample sizes of an order line by size and counts the
	 * requested and total quantity of each size.
	 */
	public static MapList getOrderLineSampleSizesBySize(Context context, String[] args)
			throws Exception {
		Map programMap = (HashMap) JPO.unpackArgs(args);
		String strOrderLineOID = (String) programMap
				.get("objectId");

		MapList mlReturn = new MapList();
		MapList sampleSizes = getSampleOrderLineItemSampleSizes(context, strOrderLineOID);
		Map mapTemp = null;
		String SEL_SAMPLE_SIZE = "attribute["
				+ SampleOrderConstants.ATTRIBUTE_SIZE + "]";

		int iSize = sampleSizes.size();
		if (iSize > 0)
		{
			// Counts restart at each new size: a Sample Measurements connection counts as ordered,
			// any other as kept. Example: M by Sample Measurements, M by Sample Order
			// Measurements, S by Sample Order Measurements give M with order 1 and total 2, then S
			// with order 0 and total 1.
			int iOrder = 0;
			int iCount = 0;
			mapTemp = (Map) sampleSizes.get(0);
			String sz = (String) mapTemp.get(SEL_SAMPLE_SIZE);
			String curSz = sz;
			String type = (String) mapTemp.get("type[connection]");
			if (SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS
					.equals(type))
				iOrder = 1;
			else
				iCount = 1;
			for (int j = 1; j < iSize; j++) {
				Map map = (Map) sampleSizes.get(j);
				sz = (String) map.get(SEL_SAMPLE_SIZE);
				type = (String) map.get("type[connection]");
				// Relies on the size-then-name sort so a size never reappears after its group
				// closes; the group's first map receives the Integer counts and is the one
				// returned.
				if (!curSz.equals(sz)) {
					mapTemp
							.put(
									SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY,
									iOrder);
					mapTemp.put(
							SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
							iCount + iOrder);
					mlReturn.add(mapTemp);
					curSz = sz;
					mapTemp = map;
					if (SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS
							.equals(type)) {
						iCount = 0;
						iOrder = 1;
					} else {
						iCount = 1;
						iOrder = 0;
					}
				} else if (SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS
						.equals(type))
					++iOrder;
				else
					++iCount;
			}

			// The last group is flushed after the loop; a line without Active samples returns no
			// rows.
			mapTemp.put(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, iOrder);
			mapTemp.put(
					SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY, iCount
							+ iOrder);
			mlReturn.add(mapTemp);
		}
		return mlReturn;
	}

	/**
	 * Column program showing the size attribute of each grouped row from
	 * getOrderLineSampleSizesBySize.
	 */
	public static Vector getSampleSizeBySize(Context context, String args[])
			throws Exception {
		MapList objectList = (MapList) ((HashMap) JPO.unpackArgs(args))
				.get("objectList");
		Vector cellTextBoxes = new Vector();
		String SEL_SAMPLE_SIZE = "attribute["
				+ SampleOrderConstants.ATTRIBUTE_SIZE + "]";
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			cellTextBoxes.add((String) map.get(SEL_SAMPLE_SIZE));
		}

		return cellTextBoxes;
	}

	/**
	 * Shows the ordered count per size; the entry must be the Integer put by
	 * getOrderLineSampleSizesBySize, a String or missing entry throws on the cast or unboxing.
	 */
	public static Vector getRequestQtyBySize(Context context, String args[])
			throws Exception {
		MapList objectList = (MapList) ((HashMap) JPO.unpackArgs(args))
				.get("objectList");
		Vector cellTextBoxes = new Vector();
		String SEL_ORDER_QUANTITY = SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY;
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			cellTextBoxes.add(Integer.toString(((Integer) map
					.get(SEL_ORDER_QUANTITY)).intValue()));
		}
		return cellTextBoxes;
	}

	/**
	 * Shows the total order quantity per size, ordered plus kept samples as counted by
	 * getOrderLineSampleSizesBySize, under the same Integer requirement.
	 */
	public static Vector getKeepQtyBySize(Context context, String args[])
			throws Exception {
		MapList objectList = (MapList) ((HashMap) JPO.unpackArgs(args))
				.get("objectList");
		Vector cellTextBoxes = new Vector();
		String SEL_ORDER_QUANTITY = SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY;
		for (Iterator it = objectList.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			cellTextBoxes.add(Integer.toString(((Integer) map
					.get(SEL_ORDER_QUANTITY)).intValue()));
		}
		return cellTextBoxes;
	}

	/**
	 * Column program for a line's total quantity. In edit table mode each row gets a text input
	 * named the column name plus row index, holding the total order quantity and disabled when the
	 * line is completed or cancelled by state name or by cancelled policy. Otherwise each cell is
	 * order quantity plus keep quantity, recomputed from the attributes, which must both be
	 * integer strings.
	 */
	public static Vector getSOLineTotalQtyProgramHTMLOutput(Context context,
			String[] args) throws Exception {

		Map programMap = (Map) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap.get("objectList");
		Map columnMap = (Map) programMap.get("columnMap");
		String strFieldName = (String) columnMap.get("name");

		Map map = (Map) programMap.get("paramList");
		boolean bIsCboardMode = (Boolean.valueOf((String) map.get("editTableMode")).booleanValue());

		Vector vStatusOrImageColumnValues = new Vector(objectList.size());
		if (bIsCboardMode) {
			// State names are looked up once for all rows, with the default Completed and
			// Cancelled as fallbacks.
			String strCompletedStateName = FrameworkUtil
					.lookupStateName(context,
							SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
							"state_Completed");
			String strCanceledStateName = FrameworkUtil
					.lookupStateName(
							context,
							SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
							"state_Cancelled");

			if (strCompletedStateName == null)
				strCompletedStateName = SampleOrderHelper.STATE_DEFAULT_COMPLETED;
			if (strCanceledStateName == null)
				strCanceledStateName = SampleOrderHelper.STATE_DEFAULT_CANCELLED;

			int iLength = objectList.size();
			for (int x = 0; x < iLength; x++) {
				map = (Map) objectList.get(x);
				String strOID = (String) map.get(DomainConstants.SELECT_ID);
				DomainObject domObjColor = DomainObject.newInstance(context,
						strOID);
				String strValue = domObjColor.getAttributeValue(context,
						SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY);

				String strCurrent = domObjColor
						.getInfo(
								context,
								"current");
				boolean bIsDisable = false;
				if (strCurrent.equalsIgnoreCase(strCompletedStateName)
						|| strCurrent.equalsIgnoreCase(strCanceledStateName)) {
					bIsDisable = true;
				} else {
					String strIsBuildFitSOLine = domObjColor
							.getInfo(
									context,
									"to[" + SampleOrderConstants.RELATIONSHIP_BUILD_FIT + "]");
				}

				if (bIsDisable == false) {																		 
					if (domObjColor
							.getInfo(context, "policy")
							.equals(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM))
						bIsDisable = true;
				}

				if (bIsDisable == false) {
					if (domObjColor.getInfo(context, "current")
							.equals(SampleOrderHelper.STATE_DEFAULT_COMPLETED))
						bIsDisable = true;
				}

				String strName = strFieldName + x;

				InputWithOldValueSnippet inputString = new InputWithOldValueSnippet(
						strName, strValue, bIsDisable);
				vStatusOrImageColumnValues.add(inputString.toString());
			}
		} else {
			int iSize = objectList.size();
			Map mapRelated = null;

			String strOID = "";
			DomainObject domObj = null;
			String strOrderQuantity = "";
			String strKeepQuantity = "";
			StringBuffer sbReturn = new StringBuffer();

			for (int iRow = 0; iRow < iSize; iRow++) {
				mapRelated = (Map) objectList.get(iRow);
				strOID = (String) mapRelated.get(DomainConstants.SELECT_ID);

				domObj = DomainObject.newInstance(context, strOID);

				strOrderQuantity = domObj.getAttributeValue(context,
						SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY);
				strKeepQuantity = domObj.getAttributeValue(context,
						SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY);

				sbReturn = new StringBuffer();
				// Example: order 1 and keep 5 display 6.
				sbReturn.append(Integer.toString(Integer
						.parseInt(strOrderQuantity)
						+ Integer.parseInt(strKeepQuantity)));

				vStatusOrImageColumnValues.add(sbReturn.toString());
			}
		}
		return vStatusOrImageColumnValues;
	}

	/**
	 * Update program for the total quantity column: the order quantity stays fixed, so keep
	 * becomes the new total minus order. Example: new total 10 with order 3 stores keep 7 and
	 * total 10. Skipped when the new value is empty or unchanged; both values must parse as
	 * integers. Always returns 0.
	 */
	public static int updateSOLineTotalQty(Context context, String[] args)
			throws Exception {
		Map programMap = (Map) JPO.unpackArgs(args);
		Map paramMap = (Map) programMap.get("paramMap");

		String strOID = (String) paramMap.get("objectId");
		String strOldVal = (String) paramMap.get("Old value");
		String strNewValue = (String) paramMap.get("New Value");

		if (strNewValue.length() > 0 && !strNewValue.equals(strOldVal)) {
			DomainObject doSOLine = DomainObject.newInstance(context, strOID);

			String strSize = doSOLine
					.getAttributeValue(
							context,
							SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY);
			String strTotal = Integer
					.toString(Integer.parseInt(strNewValue)
							- Integer.parseInt(strSize));

			// Update keep quantity and total quantity
			doSOLine.setAttributeValue(context,
					SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY, strTotal);
			doSOLine
					.setAttributeValue(
							context,
							SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
							strNewValue);
		}

		return 0;
	}

	/**
	 * Column program summing the total order quantity of every line of each order row; blank
	 * values are skipped. Example: lines with totals 4, empty and 6 show 10.
	 */
	public static Vector<String> getSOTotalQty(Context context, String[] args)
			throws Exception {
		MapList mlObjects = (MapList) ((Map) JPO.unpackArgs(args))
				.get("objectList");
		int iSize = mlObjects.size();
		Vector totalSizesString = new Vector(iSize);
		for (int i = 0; i < iSize; i++) {
			SampleOrder so = new SampleOrder(context, (String) ((Map) mlObjects
					.get(i)).get(DomainConstants.SELECT_ID));
			StringList busSel = new StringList();
			busSel.add(DomainConstants.SELECT_ID);
			busSel.add("attribute["
					+ SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY
					+ "]");
			MapList mlInfo = so.getRelatedDetailLines(context, busSel,
					SelectsStringListHelper.getEmptySelectList());
			int total = 0;
			int iSizeDetails = mlInfo.size();
			for (int j = 0; j < iSizeDetails; j++) {
				String strVal = (String) ((Map) mlInfo.get(j))
						.get("attribute["
								+ SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY
								+ "]");
				if (strVal != null && strVal.length() > 0)
					total += Integer.parseInt(strVal);
			}
			totalSizesString.add(Integer.toString(total));
		}

		return totalSizesString;
	}

	/**
	 * Finds Sample Requests matching this order's product, facility, production office, supplier
	 * and sourcing member through SampleRequestHelper.getSampleRequests; an empty sourcing member
	 * is passed when none is connected.
	 */
	public static MapList getSampleRequestDetailFromCurrentSampleOrder(
			Context context, String args[]) throws Exception {

		MapList mlReturn = new MapList();

		Map programMap = (Map) JPO.unpackArgs(args);
		String strOID = (String) programMap.get("objectId");
		SampleOrder objSO = new SampleOrder(context, strOID);
		String strSelectedProductOID = objSO.getSelectedProductOID(context);
		String strSelectedFacilityOID = objSO.getSelectedFacilityOID(context);
		String strSelectedFGPOAOID = objSO.getSelectedFGPOAOID(context);
		String strSelectedSupplierOID = objSO.getSelectedSupplierOID(context);
		Map map = HierarchyHelper.getSourcingMember(context, strOID);
		String strSMO = map == null ? "" : SelectsStringListHelper.getOID(map);
		mlReturn = SampleRequestHelper.getSampleRequests(context,
				strSelectedProductOID, strSelectedFacilityOID, strSelectedFGPOAOID,
				strSelectedSupplierOID, strSMO);

		return mlReturn;
	}

	/**
	 * Column program for the material purchase order chosen for each BOM component of a line. Each
	 * row's connection id is queried across Sample Order Material, filtered to attribute groups
	 * connected to this line; exactly one hit means an order can be shown. Edit mode renders a
	 * search dialog per row; view mode shows the order name, as a link or as plain text in CSV
	 * export.
	 */
	public static Vector<String> getSOProductComponentSMO(Context context,
			String[] args) throws Exception {

		Map map = (Map) JPO.unpackArgs(args);

		RunningState.begin(context);
		MapList objectList = (MapList) map.get("objectList");
		Map param = (Map) map.get("paramList");
		String lineOID = (String) param.get("objectId");
		boolean exportFormat = "CSV".equals((String) param
				.get("reportFormat"));
		Vector vColumnValues = new Vector(objectList.size());

		String strRelName = PropertyUtil.getSchemaProperty(context,
				"relationship_SampleOrderMaterialAttributeGroup");
		ExpressionBuilder sampleMaterialOrderPointer1 = new ExpressionBuilder().from().to(
				strRelName).from().id();
		FilterCondition oFilterCondition = new FilterCondition(
				sampleMaterialOrderPointer1.toString(),
				ConditionOperator.EQUAL, lineOID);

		ExpressionBuilder sampleMaterialOrderPointer2 = new ExpressionBuilder()
				.from()
				.from(
						SampleOrderConstants.REL_SAMPLE_MATERIAL_ORDER)
				.to().name();
		ExpressionBuilder sampleMaterialOrderPointer3 = new ExpressionBuilder().from().from(
				SampleOrderConstants.REL_SAMPLE_MATERIAL_ORDER).to().id();
		ExpressionBuilder attributeGroupPointer = new ExpressionBuilder().torel().id();

		// One query object serves all rows; each result carries the attribute group id, the
		// connection id and the name and id of the material order behind it.
		QueryConnection qc = new QueryConnection(new String[]{
				attributeGroupPointer.toString(), "id[connection]",
				sampleMaterialOrderPointer2.toString(),
				sampleMaterialOrderPointer3.toString()});

		// In the structure browser edit mode depends only on mode=edit; other tables use
		// AccessProgramHelper.isEditingTable.
		boolean bIsEdit = AccessProgramHelper.isEditingTable(context, args);
		boolean isStructureBrowser = "structureBrowser".equalsIgnoreCase((String) param.get("uiType"));
		boolean isEdit = "edit".equalsIgnoreCase((String) param.get("mode"));
		if (isStructureBrowser) {
			if (isEdit)
				bIsEdit = true;
			else
				bIsEdit = false;
		}
		String strUrl = null;

		if (bIsEdit)
			strUrl = "../components/emxCommonSearch.jsp?formName=editDataForm&frameName=formEditDisplay&searchmode=chooser&suiteKey=ApparelAccelerator&searchmenu=zymSearchAddExistingChooserMenu&searchcommand=zymSearchGenericCommand&searchType=type_MaterialPurchaseOrder&searchProgram=zymSampleOrder:searchAlternateSourceSMO";

		List result = null;
		Map mapData = null;
		Map mapInfo = null;
		String strRelID;
		int selectedSources = objectList.size();
		for (int i = 0, j = 0; i < selectedSources; i++) {
			mapData = (Map) objectList.get(i);
			strRelID = (String) mapData.get("id[connection]");
			DomainRelationship.newInstance(context, strRelID);

			RunningState.begin(context);
			result = qc.getRelationDetails(null, null, strRelID, null,
					SampleOrderConstants.REL_SAMPLE_ORDER_MATERIAL, oFilterCondition
							.toString());
			if (bIsEdit) { // Edit Mode

				// With an existing attribute group the dialog is prefilled: value is the material
				// order name, OID its id, object the attribute group and relID the connection.
				if (result.size() == 1) {

					mapInfo = (Map) result.get(0);
					String strObjectID = (String) mapInfo.get(attributeGroupPointer.toString());
					String strConnectionID = (String) mapInfo.get("id[connection]");
					String strValue = (String) mapInfo.get(sampleMaterialOrderPointer2.toString());
					String strText = (String) mapInfo.get(sampleMaterialOrderPointer3.toString());
					// construct the search dialog for each row
					SearchDialogSnippet dialog = new SearchDialogSnippet();

					// Dialogs are named SMO0, SMO1 and so on; j advances once per rendered dialog.
					dialog.setName((new StringBuilder("SMO")).append(
							Integer.toString(j++)).toString());
					dialog.setValue(strValue == null ? "" : strValue);
					dialog.setOID(strText == null ? "" : strText);
					dialog.setObjectID(strObjectID);
					dialog.setRelID(strConnectionID);
					dialog.setUrl(strUrl);

					vColumnValues.add(dialog.toString());
				} else {
					// With no attribute group yet, the dialog's object is the component connection
					// id itself and parentOID is the line; updateSOProductComponentSMO and
					// applySMOToSampleMaterial see that this id is not an attribute group and
					// create one before connecting.
					SearchDialogSnippet dialog = new SearchDialogSnippet();
					dialog.setName((new StringBuilder("SMO")).append(
							Integer.toString(j++)).toString());
					dialog.setObjectID(strRelID); // set connected relationship
					// ID
					dialog.setUrl(strUrl);
					dialog.getParam().put("parentOID", lineOID);

					vColumnValues.add(dialog.toString());
				}
			} else {
				// In view mode zero or several matches give an empty cell.
				if (result.size() == 1) {
					mapInfo = (Map) result.get(0);
					String strValue = (String) mapInfo
							.get(sampleMaterialOrderPointer2.toString());
					if (strValue == null)
						vColumnValues.add("");
					else {
						if (exportFormat)
							vColumnValues.add(strValue);
						else
							vColumnValues
									.add(new TableLinkSnippet(
											"../common/emxTree.jsp?jsTreeID=root&amp;objectId="
													+ (String) mapInfo
															.get(sampleMaterialOrderPointer3
																	.toString()),
											strValue, strValue).toString());
					}
				} else {
					vColumnValues.add("");
				}
			}
		}

		return vColumnValues;
	}

	/**
	 * Column program showing an alternate source: when the material ordered through the line's
	 * material purchase order differs from the component's selected material, the cell shows the
	 * ordered material as name - description; when they match, a value is missing or the lookup
	 * does not yield exactly one row, the cell is empty.
	 */
	public static Vector<String> getSOProductComponentSMOAlternateSource(
			Context context, String args[]) throws Exception {
		Map programMap = (Map) JPO.unpackArgs(args);
		MapList objectList = (MapList) programMap.get("objectList");
		Map param = (Map) programMap.get("paramList");
		String lineOID = (String) param.get("objectId"); // SO line item OID
		Vector vColumnValues = new Vector(objectList.size());
		List objResult1 = null;
		String ruleType = PropertyUtil.getSchemaProperty(context,
				"type_SampleOrderMaterialAttributeGroup");
		String ruleRelationship = PropertyUtil.getSchemaProperty(context,
				"relationship_SampleOrderMaterialAttributeGroup");

		ExpressionBuilder sampleMaterialOrderPointer1 = new ExpressionBuilder().to().to(
				ruleRelationship).from().id();
		FilterCondition oFilterCondition = new FilterCondition(
				sampleMaterialOrderPointer1.toString(),
				ConditionOperator.EQUAL, lineOID);

		ExpressionBuilder sampleMaterialOrderPointer2 = new ExpressionBuilder()
				.to()
				.from(
						SampleOrderConstants.REL_SAMPLE_ORDER_MATERIAL)
				.torel()
				.to().id();

		ExpressionBuilder sampleMaterialOrderPointer3 = new ExpressionBuilder()
				.to()
				.from(SampleOrderConstants.REL_SAMPLE_MATERIAL_ORDER)
				.to()
				.from(MPOConstants.REL_ORDERED_SAMPLE_MATERIAL)
				.to().name();

		ExpressionBuilder sampleMaterialOrderPointer4 = new ExpressionBuilder()
				.to()
				.from(SampleOrderConstants.REL_SAMPLE_MATERIAL_ORDER)
				.to()
				.from(MPOConstants.REL_ORDERED_SAMPLE_MATERIAL)
				.to().id();

		ExpressionBuilder sampleMaterialOrderPointer5 = new ExpressionBuilder()
				.to()
				.from(SampleOrderConstants.REL_SAMPLE_MATERIAL_ORDER)
				.to()
				.from(MPOConstants.REL_ORDERED_SAMPLE_MATERIAL)
				.to().description();

		ExpressionBuilder ObjectID = new ExpressionBuilder().to().id();

		// define select statements
		StringList busSelects = new StringList();
		StringList relSelects = new StringList(1);
		busSelects.add(DomainConstants.SELECT_ID);
		busSelects.add(sampleMaterialOrderPointer3.toString());
		busSelects.add(sampleMaterialOrderPointer4.toString());
		busSelects.add(sampleMaterialOrderPointer5.toString());
		busSelects.add(sampleMaterialOrderPointer2.toString());
		relSelects.add("id[connection]");

		int orderList = objectList.size();
		Map MlData = null;
		for (int i = 0; i < orderList; i++) {
			MlData = (Map) objectList.get(i);

			String strRelID = (String) MlData.get("id[connection]");

			DomainRelationship anRel = DomainRelationship.newInstance(context, strRelID);
			RunningState.begin(context);
			QueryConnection qc = new QueryConnection(new String[]{
					ObjectID.toString(), "id[connection]",
					sampleMaterialOrderPointer3.toString(),
					sampleMaterialOrderPointer4.toString(),
					sampleMaterialOrderPointer5.toString(),
					sampleMaterialOrderPointer2.toString()});
			objResult1 = qc.getRelationDetails(null, null, strRelID, null,
					SampleOrderConstants.REL_SAMPLE_ORDER_MATERIAL, oFilterCondition
							.toString());
			if (objResult1.size() == 1) {

				Map mapData = (Map) objResult1.get(0);
				String SrcMat = (String) mapData.get(sampleMaterialOrderPointer4.toString());
				String strSelectedMaterialOID = (String) mapData.get(sampleMaterialOrderPointer2.toString());
				// Example: selected material A but ordered material B named X with description Y
				// shows X - Y.
				if (SrcMat != null && strSelectedMaterialOID != null
						&& !strSelectedMaterialOID.equals(SrcMat))
					vColumnValues.add((String) mapData.get(sampleMaterialOrderPointer3.toString()) + " - "
							+ (String) mapData.get(sampleMaterialOrderPointer5.toString()));
				else
					vColumnValues.add("");
			} else {
				vColumnValues.add("");
			}
		}

		return vColumnValues;
	}

	/**
	 * Delete trigger for a Sample Order: removes its lines together with their allocations and
	 * delivery trackings, deepest first: each allocation's deliveries, then each line's
	 * allocations, then all lines. Runs with a pushed context, popped in the finally. Errors are
	 * logged, shown as a notice and answered with 1, which blocks the delete.
	 */
	public static int triggerDeleteSampleOrder(Context context, String args[])
			throws Exception {
		String strOID = args[0];
		StringList slSelect = new StringList(DomainConstants.SELECT_ID);
		StringList relselects = new StringList();
		// bContextPushed is true when a transaction was already active; only a transaction started
		// here is committed or aborted here.
		boolean bContextPushed = context.isTransactionActive();
		int iReturn = 0;
		try {
			SecurityHelper.pushContext(context);
			if (!bContextPushed)
				ContextUtil.startTransaction(context, true);
			SampleOrder so = new SampleOrder(context, strOID);
			MapList li = so.getRelatedDetailLines(context, slSelect, relselects);
			Map mInfo = null;
			String strLine = null;
			MapList mlAllocs = null;
			Map mapAlloc = null;
			MapList mlDeliveries = null;
			int iSizeLi = li.size();
			// Line ids are collected and deleted in one batch after all their allocations are
			// gone.
			String[] arrOIDToDelete = new String[iSizeLi];
			for (int i = 0; i < iSizeLi; i++) {
				mInfo = (Map) li.get(i);
				strLine = (String) mInfo.get(DomainConstants.SELECT_ID);
				arrOIDToDelete[i] = strLine;

				// Delete allocations
				SampleOrderLineItem soLine = new SampleOrderLineItem(context,
						strLine);
				mlAllocs = soLine.getRelatedAllocationDetails(context,
						slSelect, relselects);
				int iAllocsSize = mlAllocs.size();
				String[] alocs = new String[iAllocsSize];
				for (int x = 0; x < iAllocsSize; x++) {
					mapAlloc = (Map) mlAllocs.get(x);
					String strAllocOID = (String) mapAlloc
							.get(DomainConstants.SELECT_ID);
					alocs[x] = strAllocOID;
					SampleOrderAllocation soAlloc = new SampleOrderAllocation(
							context, strAllocOID);
					mlDeliveries = soAlloc.getRelatedDeliveryTrackings(context,
							slSelect, relselects);
					int iDeliveriesSize = mlDeliveries.size();
					String deliveries[] = new String[iDeliveriesSize];
					Map deliver;
					for (int y = 0; y < iDeliveriesSize; y++) {
						deliver = (Map) mlDeliveries.get(y);
						deliveries[y] = (String) deliver
								.get(DomainConstants.SELECT_ID);
					}

					// An allocation's deliveries are deleted before the allocations array holding
					// it is deleted after the loop.
					DomainObject.deleteObjects(context, deliveries);
				}

				DomainObject.deleteObjects(context, alocs);
			}

			DomainObject.deleteObjects(context, arrOIDToDelete);
			if (!bContextPushed)
				ContextUtil.commitTransaction(context);
		} catch (Exception exe) {
			if (!bContextPushed)
				ContextUtil.abortTransaction(context);
			LogUtil.error(Constants.PACKAGE_NAME,
					"Error in Helper.triggerDeleteSampleOrder()\n"
							+ exe);
			MqlHelper.mqlNotice(context, "Error deleting children : "
					+ exe.toString());
			return 1;
		} finally {
			SecurityHelper.popContext(context);
		}

		return iReturn;

	}

	/**
	 * Update program for the material order search dialog. The old value is parsed for query
	 * parameters: the text between &objectId= and the next & is the connection or attribute group
	 * id, the text after &parentOID= the parent id. Example: ...&objectId=1.2&parentOID=3.4&x
	 * gives 1.2 and 3.4; the parent offset adds the length of &objectId= plus 1, which equals the
	 * 11 characters of &parentOID=. A non-group id gets a new attribute group first, then Sample
	 * Material Order is pointed at the new value. Returns true only when something changed.
	 */
	public static boolean updateSOProductComponentSMO(Context context,
			String[] args) throws Exception {
		Map paramMap = (Map) ((Map) JPO.unpackArgs(args))
				.get("paramMap");
		String strNewVal = (String) paramMap.get("New Value");
		String strOldVal = (String) paramMap.get("Old value");

		if (strNewVal != null) {
			int iConnOff = strOldVal.indexOf("&objectId=");
			int iConnCut = strOldVal.indexOf("&", iConnOff + 1);
			String strConnectionID = strOldVal.substring(iConnOff
					+ "&objectId=".length(), iConnCut);

			if (!strNewVal.equals(strConnectionID)) {
				DomainObject domObj = DomainObject.newInstance(context,
						strConnectionID);
				if (!domObj.isKindOf(context, SampleOrder.TYPE_ATTRIBUTE_GROUP)) {
					// Create a new Attribute Group
					int iParentOIDOff = strOldVal.indexOf("&parentOID=");
					String strParentOID = strOldVal.substring(iParentOIDOff
							+ "&objectId=".length() + 1, strOldVal.indexOf("&", iParentOIDOff + 1));
					SampleOrder so = new SampleOrder(context, strParentOID);
					strConnectionID = so.createSampleOrderMaterialAttrGroup(
							context, strConnectionID);
				}
				ConnectionHelper.updateConnection(context, strConnectionID,
						"relationship_SampleMaterialOrder", strNewVal, true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Search program for the material order chooser. Arguments are positional: [0] the component
	 * or attribute group id, [2] the name pattern, [4] a where clause, [5] a component filter, [6]
	 * the order id; [1] and [3] are skipped. Name, filter and season (the product revision) are
	 * ANDed into the where clause for MPOHelper.getMaterialAlternateSourceSMO, and each found
	 * order is returned with a SizeFinish text for getSizeFinishVector1.
	 */
	public static MapList searchAlternateSourceSMO(Context context,
			String args[]) throws Exception {
		int i = 0;
		String strOID = args[i++];
		i++;
		String strValue = args[i++];
		i++;

		String strWhere = args[i++];
		// * means no name filter; any other pattern is matched with ~~ after quoting. Example:
		// pattern M* with where a==1 gives a==1 && (name ~~ "M*").
		if (!strValue.equals("*")) // no need for wildcard
		{
			if (strWhere != null && strWhere.length() > 0)
				strWhere += " && (name ~~ " + quoteWhereValue(strValue) + ")";
			else
				strWhere = "(name ~~ " + quoteWhereValue(strValue) + ")";
		}

		String strComponentFilter = args[i++];
		if (strComponentFilter != null && strComponentFilter.length() > 0) {
			if (strWhere != null && strWhere.length() > 0)
				strWhere += " && (" + strComponentFilter + ")";
			else
				strWhere = strComponentFilter;
		}

		String strSOOID = args[i++];
		if (strSOOID != null && strSOOID.length() > 0) {
			DomainObject domObj = DomainObject.newInstance(context, strSOOID);
			String strSeason = domObj
					.getInfo(
							context,
							"to["
									+ SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER
									+ "].from.revision");
			if (strWhere != null && strWhere.length() > 0)
				strWhere += " && (attribute["
						+ MPOConstants.ATTR_SEASON + "] == "
						+ quoteWhereValue(strSeason) + ")";
			else
				strWhere = "(attribute["
						+ MPOConstants.ATTR_SEASON + "] == "
						+ quoteWhereValue(strSeason) + ")";
		}

		StringList objectSelects = new StringList();
		objectSelects.addElement(DomainConstants.SELECT_ID);

		MapList mlMPO = MPOHelper.getMaterialAlternateSourceSMO(context,
				strOID, objectSelects, strWhere);

		if (mlMPO == null || mlMPO.size() == 0)
			return mlMPO;

		String sSortSizeFinish = "";
		String sSizeFinish = "";
		String sTrimSize = "";
		String sTrimFinish = "";

		// The trim size of the object in args[0] is read either across Sample Order Material or
		// directly, then turned into a size name by UtilHelper.getTrimSizename; material orders
		// are matched on that name.
		DomainObject parentSMO = DomainObject.newInstance(context, args[0]);
		String sFlagSortOrder = "";

		if (parentSMO.getInfo(context, DomainConstants.SELECT_TYPE)
				.equalsIgnoreCase(
						PropertyUtil
								.getSchemaProperty("relationship_SampleOrderMaterialAttributeGroup"))) {
			sFlagSortOrder = parentSMO
					.getInfo(
							context,
							new ExpressionBuilder()
									.from(
											SampleOrderConstants.REL_SAMPLE_ORDER_MATERIAL)
									.torel().attribute(
											TrimConstants.ATTR_TRIM_SIZE));

		} else
			sFlagSortOrder = parentSMO.getInfo(context,
					new ExpressionBuilder().attribute(TrimConstants.ATTR_TRIM_SIZE));
		if (!UIUtil.isNullOrEmpty(sFlagSortOrder)) {
			sSortSizeFinish = UtilHelper.getTrimSizename(context, sFlagSortOrder);
		}
		
		StringList objectSelects1 = SelectsStringListHelper
				.getOIDObjectSelectList();
		StringList relationshipSelects = SelectsStringListHelper
				.getEmptySelectList();

		MapList mapTrimSizeList = new MapList();

		for (Iterator it = mlMPO.iterator(); it.hasNext();) {
			Map m = (Map) it.next();
			String strMSTOID = (String) m.get("id");
			DomainObject domMaterial = DomainObject.newInstance(context,
					strMSTOID);
			// get purchase details
			String sPurchaseQty = "";
			String locale = "";
			String sFinalValue = "";
			// The default SizeFinish is the size name alone; each purchase detail whose selected
			// trim size equals it adds an entry with size / finish, e.g. 10 / Gold, so one order
			// can appear several times, and with no match it appears once with the default.
			sSizeFinish = String.format("%s", sSortSizeFinish);
			boolean bFound = false;
			String sRelPatter = "Sample Material Order Detail";

			String sObjPattern = "MPO Purchase Line Detail";

			MapList mlPurchaseDetails = domMaterial.getRelatedObjects(context,
					sRelPatter, sObjPattern, objectSelects1,
					relationshipSelects, false, true, (short) 1, "", "", 0);

			for (int j = 0; j < mlPurchaseDetails.size(); j++) {
				Map mapData = (Map) mlPurchaseDetails.get(j);
				DomainObject dObject = DomainObject.newInstance(context, (String) mapData
						.get(DomainConstants.SELECT_ID));

				sTrimSize = dObject.getInfo(context, "from["
						+ MPOConstants.REL_SELECTED_TRIM_SIZE
						+ "].to.attribute["
						+ MPOConstants.ATTR_TRIM_SIZE + "]");

				if (sTrimSize != null && sTrimSize.length() != 0
						&& sTrimSize.equals(sSortSizeFinish)) {
					sTrimFinish = dObject.getInfo(context, "from["
							+ MPOConstants.REL_SELECTED_TRIM_SIZE
							+ "].to.attribute["
							+ MPOConstants.ATTR_TRIM_FINISH + "]");

					sSizeFinish = String.format("%s / %s", sTrimSize,
							sTrimFinish);

					Map map2 = new HashMap();
					map2.put("id", strMSTOID);
					map2.put("SizeFinish", sSizeFinish);
					mapTrimSizeList.add(map2);
					bFound = true;

				}
			}
			if (!bFound) {
				Map map2 = new HashMap();
				map2.put("id", strMSTOID);
				map2.put("SizeFinish", sSizeFinish);
				mapTrimSizeList.add(map2);
			}
		}
		return mapTrimSizeList;
	}

	/**
	 * Escapes backslashes first, then double quotes, and wraps the result in double quotes so it
	 * forms one where-clause literal. Example: the text a"b becomes "a\"b" including the outer
	 * quotes; null becomes a pair of quotes.
	 */
	private static String quoteWhereValue(String value) {
		String strValue = value == null ? "" : value;
		return "\"" + strValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * Table program listing the lines to edit: the selected rows from selectedObjects or
	 * emxTableRowId, or every line of the order when none are selected. Each selected string is
	 * split on | and commas and every token becomes its own row, so a|b,c gives three rows. Rows
	 * whose state matches the order policy's Completed or Cancelled name, ignoring case, get
	 * RowEditable readonly; all others get show.
	 */
	public static MapList getSampleOrderLinesDetail(Context context,
			String[] args) throws Exception {
		Map mapParams = (Map) JPO.unpackArgs(args);
		MapList mlOrders = new MapList();
		Map mapRequest = (Map) mapParams.get("RequestValuesMap");
		String strObjectId[];

		if (mapRequest.containsKey("selectedObjects"))
			strObjectId = (String[]) mapRequest
					.get("selectedObjects");
		else
			strObjectId = (String[]) mapRequest
					.get("emxTableRowId");

		if (strObjectId == null) {
			String strOID = (String) mapParams.get("objectId");
			SampleOrder so = new SampleOrder(context, strOID);
			MapList mlIDs = so.getRelatedDetailLines(context,
					SelectsStringListHelper.getOIDObjectSelectList(),
					SelectsStringListHelper.getEmptySelectList());
			for (int i = 0, iCnt = mlIDs.size(); i < iCnt; i++) {
				Map mapIDs = (Map) mlIDs.get(i);
				Map mapTemp = new HashMap();
				mapTemp.put(DomainConstants.SELECT_ID, (String) mapIDs
						.get(DomainConstants.SELECT_ID));
				mlOrders.add(mapTemp);
			}

		} else
			for (int i = 0, iCnt = strObjectId.length; i < iCnt; i++) {
				String[] strhz = strObjectId[i].replace('|', ',').split(",");
				{
					int b = strhz.length;
					for (int a = 0; a < b; a++) {
						Map mapTemp = new HashMap();
						mapTemp.put(DomainConstants.SELECT_ID, strhz[a]);
						mlOrders.add(mapTemp);
					}

				}
			}

		String strCompletedStateName = FrameworkUtil
				.lookupStateName(context,
						SampleOrderConstants.POLICY_SAMPLE_ORDER,
						"state_Completed");
		String strCanceledStateName = FrameworkUtil
				.lookupStateName(context,
						SampleOrderConstants.POLICY_SAMPLE_ORDER,
						"state_Cancelled");

		if (strCompletedStateName == null)
			strCompletedStateName = SampleOrderHelper.STATE_DEFAULT_COMPLETED;
		if (strCanceledStateName == null)
			strCanceledStateName = SampleOrderHelper.STATE_DEFAULT_CANCELLED;

		for (int i = 0; i < mlOrders.size(); i++) {
			Map mapData = (Map) mlOrders.get(i);
			DomainObject objLine = DomainObject.newInstance(context,
					(String) mapData.get(DomainConstants.SELECT_ID));
			String strCurrent = objLine
					.getInfo(
							context,
							"current");
			if (strCurrent.equalsIgnoreCase(strCompletedStateName)
					|| strCurrent.equalsIgnoreCase(strCanceledStateName))
				mapData.put("RowEditable", "readonly");
			else
				mapData.put("RowEditable", "show");
		}

		return mlOrders;
	}

	/**
	 * Applies a chosen material purchase order to a line's BOM component: when objectId is not yet
	 * an attribute group, one is created through a SampleOrder built on parentOID, then its Sample
	 * Material Order connection is pointed at emxTableRowId. Returns false when no row was chosen.
	 */
	public static boolean applySMOToSampleMaterial(Context context, String[] args)
			throws Exception {
		Map paramMap = (Map) ((Map) JPO.unpackArgs(args))
				.get("paramMap");
		// get parameters
		String strSOLine = (String) paramMap.get("parentOID");
		String strObject = (String) paramMap.get("objectId");
		String strRelArray = (String) paramMap.get("emxTableRowId");

		if (strRelArray != null) {
			DomainObject domObj = DomainObject.newInstance(context, strObject);
			String strType = SampleOrder.TYPE_ATTRIBUTE_GROUP;

			if (!domObj.isKindOf(context, strType)) {
				SampleOrder so = new SampleOrder(context, strSOLine);
				strObject = so.createSampleOrderMaterialAttrGroup(context,
						strObject);
			}

			ConnectionHelper.updateConnection(context, strObject,
					"relationship_SampleMaterialOrder", strRelArray, true);
			return true;
		}
		return false;
	}

	/**
	 * This method checks whether Sample Order having completed child Sample
	 * Order Line Item.If it has any , then Sample Order can't be canceled.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            String Object ID
	 * @return 0 to continue, 1 to block
	 */
	public static int triggerCancelSampleOrderCheck(Context context, String[] args)
			throws Exception {

		// Trigger args: [0] the order id, [2] a policy name; the cancelled order policy selects
		// the cancel checks, the normal order policy the checks for leaving cancellation.
		String strObjectID = args[0];
		String strSoPolicy = args[2];
		SampleOrder so = new SampleOrder(context, strObjectID);

		String strCurrent = so.getInfo(context,
				"current");

		String strCompletedState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER,
				"state_Completed");
		boolean bRequestOrder = Boolean.parseBoolean(so
				.getAttributeValue(context,
						SampleOrderConstants.ATTR_IS_CREATED_FROM_SR));
		boolean bNonreinObject = Boolean.parseBoolean(so
				.getInfo(
						context,
						new ExpressionBuilder()
								.interfacekindof(SampleOrderConstants.INTERFACE_NONREIN_STATABLE)));

		String strCanceledStateName = FrameworkUtil
				.lookupStateName(
						context,
						SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER,
						"state_Cancelled");

		// Check if any of the state of Sample order line item is completed or
		// not
		if (strSoPolicy
				.equals(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER)) {
			// An order already in the Completed state is never cancelled: reported as an MQL
			// error, then 1 blocks.
			if (strCurrent != null && strCurrent.equals(strCompletedState)) {
				MessageBuffer message = new MessageBuffer();
				HashMap messageValues = new HashMap();
				messageValues
						.put(
								"<Type>",
								ResourceManager
										.getI18nString(
												context,
												"emxSourcingAccelerator.Module.SOORLineItem"));
				messageValues
						.put(
								"<Status>",
									ResourceManager.getI18nString(context,
											"emxSourcingAccelerator.Common.Completed"));
				message.append(context,
						"emxSourcingAccelerator.Common.CannotCancelSampleOrderRecord",
						messageValues);
				MqlUtil.mqlCommand(context, "error \"$1\"",
						new String[]{message.toString()});
				return 1;
			}
			// Any line in the order policy's Completed state also blocks, reported as a notice.
			String sSOLCurrent = "current =='" + strCompletedState
					+ "'";
			MapList childlist = so.getRelatedDetailLines(context,
					SelectsStringListHelper.getOIDObjectSelectList(), null,
					sSOLCurrent);
			if (childlist != null && childlist.size() > 0) {
				MessageBuffer message = new MessageBuffer();
				HashMap messageValues = new HashMap();
				messageValues.put("<Module>", "Sample Order");
				messageValues.put("<Value 1>",
						"Cancelled");
				messageValues.put("<Value 2>", "Completed");
				message.append(context,
						"emxSourcingAccelerator.ErrorMessage.E0020", messageValues);
				if (message.size() > 0) {
					MqlHelper.mqlNotice(context, message.toString());
				}
				return 1;
			} else if (bRequestOrder) {
				if (strCurrent.equals(strCompletedState)
						|| childlist.size() > 0) {
					MessageBuffer message = new MessageBuffer();
					HashMap messageValues = new HashMap();
					messageValues
							.put(
									"<Type>",
									"Sample Order"
											+ " or " + "Sample Order Line Item");

					messageValues
							.put(
									"<Status>",
									strCompletedState);
					message
							.append(
									context,
									"emxSourcingAccelerator.Common.CannotCancelSampleOrderRecord",
									messageValues);
					MqlUtil.mqlCommand(context, "error \"$1\"",
							new String[]{message.toString()});
					return 1;
				}
			}
		}
		else if (strSoPolicy.equals(SampleOrderConstants.POLICY_SAMPLE_ORDER)) {
			// For orders created from Sample Requests, the request is reached across the order's
			// Sample Order connection, and any line pointing to that request whose order is not in
			// the cancelled state blocks with an error.
			if (bRequestOrder) {
				String strSampleOrderOid_Query = "from["
						+ SampleOrderConstants.REL_SAMPLE_ORDER + "].to.id";
		
				StringList objectSelects = new StringList();
				objectSelects.add(strSampleOrderOid_Query);
				StringList relationshipSelects = SelectsStringListHelper.getEmptySelectList();
				Map relationshipMap = so.getRelatedObject(context,
						SampleOrderConstants.REL_SAMPLE_ORDER_LINE, true, objectSelects,
						relationshipSelects);
				String strOrderOID = (String) relationshipMap
						.get(strSampleOrderOid_Query);
				if (strOrderOID == null) {
					String strSampleOrderNamed_Query = "from["
							+ SampleOrderConstants.REL_SAMPLE_ORDER_LINE + "].to.from["
							+ SampleOrderConstants.REL_SAMPLE_ORDER + "].to.id";
		
					StringList objectSelects1 = new StringList();
					objectSelects1.add(strSampleOrderNamed_Query);
		
					Map mapOrder = so.getInfo(context, objectSelects1);
					strOrderOID = (String) mapOrder.get(strSampleOrderNamed_Query);
				}
				DomainObject dom = DomainObject.newInstance(context, strOrderOID);

				StringList objectSelects2 = new StringList();
				objectSelects2.add("to[" + SampleOrderConstants.REL_SAMPLE_ORDER_LINE + "].from.id");
		
				String strWhereExpression1 = "to["
						+ SampleOrderConstants.REL_SAMPLE_ORDER_LINE + "].from.current" + " != '"
						+ strCanceledStateName + "'";
				MapList mlRealtedLis1 = dom.getRelatedObjects(context,
						SampleOrderConstants.REL_SAMPLE_ORDER,
						SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, objectSelects2,
						SelectsStringListHelper.getEmptySelectList(), true, false, (short) 1,
						strWhereExpression1, "", 0);

				int iSCount = mlRealtedLis1.size();
				if (iSCount > 0) {
					MessageBuffer message = new MessageBuffer();
					message.append(context,
							"emxSourcingAccelerator.ErrorMessage.ActivateMultipleSORecords",
							new HashMap());
					MqlUtil.mqlCommand(context, "error \"$1\"",
							new String[]{message.toString()});
					return 1;
				}
			}
			// non-reinstatable objects can not be un-cancelled
			if (bNonreinObject) {
				// Objects with the non-reinstatable interface can never leave cancellation;
				// reported through message E0115.
				RunningState.begin(context);

				Message machineMsg = new Message(
						"E0115", Message.MessageType.ERROR);

				ArrayList<Message> paramListMsg = new ArrayList<Message>();
				paramListMsg
						.add(new Message("emxSourcingAccelerator.Common.UnCancelLine"));
				paramListMsg.add(new Message(
						"emxSourcingAccelerator.Common.SO"));
				machineMsg.setParameters((ArrayList) paramListMsg);
				MqlUtil.mqlCommand(context, "error \"$1\"",
						new String[]{machineMsg.toString()});
				RunningState.end();
				return 1;
			}

		}
		return 0;

	}

	/**
	 * This method checks whether a Sample Order Line Item may be cancelled or
	 * un-cancelled, based on its own state and the state of its Sample Order.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            String Object ID
	 * @return 0 to continue, 1 to block
	 */
	public static int triggerCancelSOLineItemCheck(Context context, String[] args)
			throws Exception {

		// Trigger args: [0] the line id, [2] the policy name that picks the branch. Completed is
		// looked up in the line policy and Cancelled in the order policy, with Cancelled as
		// fallback.
		String strObjectID = args[0];
		String strSoLinePolicy = args[2];

		SampleOrderLineItem SOLine = new SampleOrderLineItem(context, strObjectID);
		String strCurrent = SOLine.getInfo(context,
				"current");

		String strParentOID = SOLine
				.getInfo(
						context,
						"to[" + SampleOrderConstants.REL_SAMPLE_ORDER_LINE
								+ "].from.id");
		SampleOrder objParent = new SampleOrder(context, strParentOID);
		String strSampleOrderCurrent = objParent.getInfo(context,
				"current");
		String strCompletedState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
				"state_Completed");
		String strCanceledState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER,
				"state_Cancelled");
		if (strCanceledState == null || strCanceledState.length() <= 0) {
			strCanceledState = "Cancelled";
		}
		String sCreatedFromSR = objParent.getAttributeValue(context,
				SampleOrderConstants.ATTR_IS_CREATED_FROM_SR);
		// Cancel branch: a completed line of an order created from a Sample Request is blocked
		// with an error, any other completed line with a notice, and an already cancelled line
		// under a cancelled or completed order silently.
		if (strSoLinePolicy
				.equals(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM)) {
			if (Boolean.parseBoolean(sCreatedFromSR)
					&& strCurrent.equals(strCompletedState)) {

				MessageBuffer message = new MessageBuffer();
				HashMap messageValues = new HashMap();
				messageValues.put("<Type>", "Sample Order Line Item");
				messageValues.put("<Status>", strCompletedState);
				message.append(context, "emxSourcingAccelerator.Common.CannotCancelSampleOrderRecord", messageValues);
				MqlUtil.mqlCommand(context, "error \"$1\"",
						new String[]{message.toString()});
				return 1;
			} else if (strCurrent.equals(strCompletedState)) {
				MessageBuffer message = new MessageBuffer();
				HashMap messageValues = new HashMap();
				messageValues.put("<Module>", "SO Line Item");
				messageValues.put("<Value 1>", "completed");
				message.append(context,
						"emxSourcingAccelerator.ErrorMessage.CancelledOrderLineFromCompleted", messageValues);
				if (message.size() > 0) {
					MqlHelper.mqlNotice(context, message.toString());
				}
				return 1;
			} else if (strCurrent.equals(strCanceledState)  && (strSampleOrderCurrent.equalsIgnoreCase(strCanceledState) || strSampleOrderCurrent.equalsIgnoreCase(strCompletedState))) {
				return 1;
			}
		} else if (strSoLinePolicy
				.equals(SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM)) {
		
			// Un-cancel branch: blocked whenever the parent order is cancelled or completed.
			if ((strSampleOrderCurrent.equalsIgnoreCase(strCanceledState) || strSampleOrderCurrent.equalsIgnoreCase(strCompletedState))) {
				MessageBuffer message = new MessageBuffer();
				HashMap messageValues = new HashMap();
				messageValues.put("<Module>", "SO Line Item");
				messageValues.put("<Value 1>", "un-cancelled");
				messageValues.put("<Value 2>", strSampleOrderCurrent);
				message.append(context, "emxSourcingAccelerator.ErrorMessage.DemoteCompletedLine",
						messageValues);
				if (message.size() > 0) {
					MqlHelper.mqlNotice(context, message.toString());
				}
				return 1;
			}
		}
		return 0;

	}

	/**
	 * When a Sample Order is moved to the cancelled policy, its line items,
	 * allocations and delivery trackings are moved to the cancelled line item
	 * policy as well.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            String Object ID
	 * @return 0 on success, 1 on error
	 */
	public static int triggerCancelSampleOrderAction(Context context, String[] args)
			throws Exception {

		// Trigger args: [0] the order id, [2] the policy name that picks the branch.
		String strObjectID = args[0];
		String strSoPolicy = args[2];
		SampleOrder objParent = new SampleOrder(context, strObjectID);

		StringList prefetchedList = SelectsStringListHelper.getOIDObjectSelectList();
		StringList oFields = SelectsStringListHelper.getEmptySelectList();

		String nextPolicy = "";
		if (strSoPolicy
				.equals(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER)) {
			// Lines, allocations and delivery trackings all move to the cancelled line item
			// policy, inside a transaction started here only when none is active.
			nextPolicy = SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM;
			
			boolean bContextPushed = context.isTransactionActive();
			try {
				if (!bContextPushed)
					ContextUtil.startTransaction(context, true);

				setSODetailesPolicy(context, objParent, nextPolicy, nextPolicy,
						nextPolicy, prefetchedList, oFields);

				if (!bContextPushed)
					ContextUtil.commitTransaction(context);
			} catch (Exception exe) {
				if (!bContextPushed)
					ContextUtil.abortTransaction(context);
				LogUtil.error(SampleOrderConstants.PACKAGE_NAME,
						"Error in Helper.triggerCancelSampleOrderAction()\n" + exe);
				MqlHelper.mqlNotice(context, "Error cancelling Sample Order : "
						+ exe.toString());
				return 1;
			}
		} else if (strSoPolicy.equals(SampleOrderConstants.POLICY_SAMPLE_ORDER)) {
			// The normal policy branch only opens and commits a transaction; child objects are not
			// moved back.
			boolean bContextPushed = context.isTransactionActive();
			try {
				if (!bContextPushed)
					ContextUtil.startTransaction(context, true);
				

				if (!bContextPushed)
					ContextUtil.commitTransaction(context);
			} catch (Exception exe) {
				if (!bContextPushed)
					ContextUtil.abortTransaction(context);
				LogUtil.error(Constants.PACKAGE_NAME,
						"Error in Helper.triggerCancelSampleOrderAction()\n" + exe);
				MqlHelper.mqlNotice(context, "Error cancelling Sample Order : "
						+ exe.toString());
				return 1;
			}
		}
		return 0;

	}

	/**
	 * Line-level counterpart. Cancelling moves the line's allocations and delivery trackings to
	 * the cancelled line policy and then rolls the result up to the order; un-cancelling returns
	 * allocations and trackings to their own policies. The line's own policy is not set here.
	 */
	public static int triggerCancelSampleOrderLineItemAction(Context context,
			String[] args) throws Exception {

		String strObjectID = args[0];
		String strSoLinePolicy = args[2];

		SampleOrderLineItem objLine = new SampleOrderLineItem(context, strObjectID);
		StringList prefetchedList = SelectsStringListHelper.getOIDObjectSelectList();
		StringList oFields = SelectsStringListHelper.getEmptySelectList();
		
		String strCompletedState = FrameworkUtil
				.lookupStateName(context, SampleOrderConstants.POLICY_SAMPLE_ORDER,
						"state_Completed");
		String strCanceledState = FrameworkUtil
				.lookupStateName(context, SampleOrderConstants.POLICY_SAMPLE_ORDER,
						"state_Cancelled");
		if (strCanceledState == null || strCanceledState.length() <= 0) {
			strCanceledState = "Cancelled";
		}
		String nextPolicy = "";

		if (strSoLinePolicy
				.equals(SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM)) {
			nextPolicy = SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM;
			boolean bContextPushed = context.isTransactionActive();
			try {
				if (!bContextPushed)
					ContextUtil.startTransaction(context, true);

				// Allocations and trackings both take the cancelled line item policy.
				setSOAllocationAndChildPolicy(context, objLine, nextPolicy, nextPolicy,
						prefetchedList, oFields);

				if (!bContextPushed)
					ContextUtil.commitTransaction(context);
				// The roll-up runs after the commit, outside the transaction started here; its
				// failures still return 1 with a notice.
				String objectId = DomainObject.newInstance(context, strObjectID)
						.getInfo(
						context,
						"to[" + SampleOrderConstants.REL_SAMPLE_ORDER_LINE
								+ "].from.id");
				
				DomainObject domObj_SO = DomainObject.newInstance(context,
						objectId);
				SampleOrder so = new SampleOrder(context, objectId);
				MapList allSOLines = so.getRelatedDetailLines(context,
						SelectsStringListHelper.getEmptySelectList(),
						SelectsStringListHelper.getEmptySelectList());
				MapList cancelledSOLines = so.getRelatedDetailLines(context,
						SelectsStringListHelper.getEmptySelectList(),
						SelectsStringListHelper.getEmptySelectList(), "current=="
								+ strCanceledState);
				MapList completedSOLines = so.getRelatedDetailLines(context,
						SelectsStringListHelper.getEmptySelectList(),
						SelectsStringListHelper.getEmptySelectList(), "current=="
								+ strCompletedState);
				if (allSOLines == null)
					return 0;
				int iRCount = 0, iCCount = 0, iACount = allSOLines.size();

				if (cancelledSOLines == null)
					return 0;
				int iCanceledSize = cancelledSOLines.size();

				// Example: 4 lines all cancelled move the order to the cancelled order policy; 2
				// cancelled and 2 completed set it to Completed.
				if (iCanceledSize == iACount) {
					// all lines cancelled: cancel the Sample Order
					domObj_SO.setPolicy(context,
							SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER);
				} else if (completedSOLines != null) {
					iCCount = completedSOLines.size();
					if (iCanceledSize + iCCount == iACount) {
						// all lines cancelled or completed: complete the Sample Order
						domObj_SO
								.setState(
										context,
										strCompletedState);
					}
				}
			} catch (Exception exe) {
				if (!bContextPushed)
					ContextUtil.abortTransaction(context);
				LogUtil.error(Constants.PACKAGE_NAME,
						"Error in Helper.triggerCancelSampleOrderAction()\n" + exe);
				MqlHelper.mqlNotice(context, "Error cancelling Sample Order : "
						+ exe.toString());
				return 1;
			}
			return 0;
		} else if (strSoLinePolicy
				.equals(SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM)) {
			// Un-cancel: allocations return to the Sample Order Allocation policy and their
			// trackings to the Delivery Tracking policy.
			String strPolicy = PropertyUtil.getSchemaProperty(context,
					"policy_SampleOrderAllocation");
			String deliveryPolicy = PropertyUtil.getSchemaProperty(context,
			"policy_DeliveryTracking");
			boolean bContextPushed = context.isTransactionActive();
			try {
				if (!bContextPushed)
					ContextUtil.startTransaction(context, true);

				setSOAllocationAndChildPolicy(context, objLine, strPolicy,
						deliveryPolicy, prefetchedList, oFields);
				if (!bContextPushed)
					ContextUtil.commitTransaction(context);
			} catch (Exception exe) {
				if (!bContextPushed)
					ContextUtil.abortTransaction(context);
				LogUtil.error(Constants.PACKAGE_NAME,
						"Error in Helper.triggerCancelSampleOrderAction()\n" + exe);
				MqlHelper.mqlNotice(context, "Error cancelling Sample Order : "
						+ exe.toString());
				return 1;
			}
		}

		return 0;

	}

	/* Set policy for all - Line Items, Allocations & DeliveryTracking */
	private static void setSODetailesPolicy(Context context, SampleOrder objParent,
			String strPolicy, String AllocStrPolicy, String deliveryPolicy,
			StringList prefetchedList, StringList oFields) throws Exception {
		// Walks order, lines, allocations and delivery trackings and sets each level's policy
		// bottom-up: trackings first, then their allocation, then the line.
		MapList allSOLines = objParent.getRelatedDetailLines(context,
				prefetchedList, oFields);
		Map mSOLine = null;
		Map mAlloc = null;
		int iACount = allSOLines.size();
		for (int i = 0; i < iACount; i++) {
			mSOLine = (Map) allSOLines.get(i);
			String objectId = (String) mSOLine.get(DomainConstants.SELECT_ID);

			SampleOrderLineItem objLine = new SampleOrderLineItem(context, objectId);
			MapList mlAllocations = objLine.getRelatedAllocationDetails(
					context, prefetchedList, oFields);
			int iASize = mlAllocations.size();
			for (int j = 0; j < iASize; j++) {
				mAlloc = (Map) mlAllocations.get(j);
				objectId = (String) mAlloc.get(DomainConstants.SELECT_ID);
				SampleOrderAllocation allocObj = new SampleOrderAllocation(
						context, objectId);

				// for Delivery Tracking - All allocations
				MapList mlDeliveryTracking = allocObj.getRelatedDeliveryTrackings(
						context, prefetchedList, oFields);
				int iSDSize = mlDeliveryTracking.size();
				for (int k = 0; k < iSDSize; k++)
					DomainObject.newInstance(context,
							SelectsStringListHelper.getOID((Map) mlDeliveryTracking.get(k)))
							.setPolicy(context, deliveryPolicy);

				// for Sample Order Allocation - All allocations
				allocObj.setPolicy(context, AllocStrPolicy);
			}
			objLine.setPolicy(context, strPolicy);
		}
	}

	/* Set policy for all - Allocations & DeliveryTracking */
	private static void setSOAllocationAndChildPolicy(Context context,
			SampleOrderLineItem objLine, String strPolicy,
			String strChildPolicy, StringList prefetchedList, StringList oFields)
			throws Exception {

		// The same walk from one line, leaving the line itself unchanged: trackings get
		// strChildPolicy, then their allocation gets strPolicy.
		MapList mlAllocations = objLine.getRelatedAllocationDetails(context,
				prefetchedList, oFields);
		int iASize = mlAllocations.size();
		for (int j = 0; j < iASize; j++) {
			Map mapData = (Map) mlAllocations.get(j);
			String objectId = (String) mapData.get(DomainConstants.SELECT_ID);
			SampleOrderAllocation allocObj = new SampleOrderAllocation(context,
					objectId);
			MapList mlDeliveryTracking = allocObj.getRelatedDeliveryTrackings(
					context, prefetchedList, oFields);
			int iSDSize = mlDeliveryTracking.size();
			for (int k = 0; k < iSDSize; k++) {
				mapData = (Map) mlDeliveryTracking.get(k);
				DomainObject std = DomainObject.newInstance(context,
						SelectsStringListHelper.getOID(mapData));
				
				std.setPolicy(context, strChildPolicy);
			}
			// Set policy for Sample Order Allocation
			allocObj.setPolicy(context, strPolicy);
		}
	}

	/*
	 * Display Supplier details. Used from SO Structure view
	 */

	public static Vector<String> getSupplierHTMLProgramOutput(Context context,
			String[] args) throws Exception {
		// Edit detection as in getSOProductComponentSMO; edit mode returns null, otherwise the
		// cells come from UtilHelper.getTableColumnLinkHTML.
		boolean bIsEdit = AccessProgramHelper.isEditingTable(context, args);
		// get request map from packaged args
		Map requestMap = (Map) JPO.unpackArgs(args);

		HashMap paramMap = (HashMap) requestMap.get("paramList");

		boolean isStructureBrowser = "structureBrowser".equalsIgnoreCase((String) paramMap.get("uiType"));
		boolean isEdit = "edit".equalsIgnoreCase((String) paramMap.get("mode"));

		if (isStructureBrowser == true) {
			if (isEdit)
				bIsEdit = true;
			else
				bIsEdit = false;

		}
		if (!bIsEdit) {
			return UtilHelper.getTableColumnLinkHTML(context, args);
		}

		return null;
	}

	/**
	 * 
	 * This method checks on promotion of a Sample Order whether its line items
	 * are all cancelled or any of them is still open; in both cases the
	 * promotion is blocked.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            String Object ID
	 * @return 0 to continue, 1 to block
	 */
	public static int triggerSampleOrderPolicyAcknowledgedPromoteActionCheck(
			Context context, String[] args) throws Exception {

		// get parameters
		String strFromState = args[0];
		// args[0] is used as the order id. strCompletedState holds the line policy's Open state
		// name and strParentState the order's Completed state name, which appears only in
		// messages.
		String strCompletedState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
				"state_Open");
		String strParentState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER,
				"state_Completed");

		String busWhere = "current == '" + strCompletedState + "'";
		StringList prefetchedList = SelectsStringListHelper.getOIDObjectSelectList();
		StringList oFields = SelectsStringListHelper.getEmptySelectList();
		DomainObject domain = DomainObject.newInstance(context, strFromState);
		MapList allmlFromRel = domain.getRelatedObjects(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
				SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, prefetchedList, oFields,
				false, true, (short) 1, busWhere, "", 0);

		// get cancelled state
		prefetchedList = SelectsStringListHelper.getOIDObjectSelectList();
		oFields = SelectsStringListHelper.getEmptySelectList();
		String strCancelledState = FrameworkUtil
				.lookupStateName(context,
						SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
						"state_Cancelled");

		busWhere = "current == '" + strCancelledState + "'";

		MapList allOrderLines = domain.getRelatedObjects(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
				SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, prefetchedList, oFields,
				false, true, (short) 1, "", "", 0);

		MapList cancelledOrderLines = domain.getRelatedObjects(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_LINE,
				SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE, prefetchedList, oFields,
				false, true, (short) 1, busWhere, "", 0);

		// Blocks when the order has lines and all are cancelled, or when any line is still Open;
		// the all-cancelled test runs first, and an order without lines passes.
		if ((allOrderLines != null && cancelledOrderLines != null)
				&& allOrderLines.size() > 0
				&& (cancelledOrderLines.size() == allOrderLines.size())) {
			MessageBuffer message = new MessageBuffer();
			HashMap messageValues = new HashMap();
			messageValues.put("<Module>", "Sample Order");
			messageValues.put("<Value 1>", strParentState);
			messageValues.put("<Value 2>", strCancelledState);
			message.append(context, "emxSourcingAccelerator.ErrorMessage.E0020", messageValues);
			if (message.size() > 0) {
				MqlHelper.mqlNotice(context, message.toString());
			}
			return 1;
		} else if (allmlFromRel.size() > 0) {
			MessageBuffer message = new MessageBuffer();
			HashMap messageValues = new HashMap();
			messageValues.put("<Module>", "Sample Order");
			messageValues.put("<Value 1>", strParentState);
			messageValues.put("<Value 2>", strCompletedState);
			message.append(context, "emxSourcingAccelerator.ErrorMessage.E0020", messageValues);
			if (message.size() > 0) {
				MqlHelper.mqlNotice(context, message.toString());
			}
			return 1;
		}
		return 0;
	}

	/**
	 * This method checks the state of the Sample Order Line Item an allocation
	 * or delivery tracking belongs to. If that line item is Completed or
	 * Cancelled, the allocation or delivery tracking can not be deleted.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            String Object ID
	 * @return int
	 */
	public static int triggerSampleOrderLineStatusCheck(Context context,
			String[] args) throws Exception {
		// Delete check for allocations and delivery trackings: the owning line's state is read one
		// hop back from an allocation or two hops back from a tracking; when it is the Completed
		// or Cancelled state name the delete is blocked. Other types read an empty state and pass.
		String strCompletedState = FrameworkUtil
				.lookupStateName(context, SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
						"state_Completed");
		String strCancelledState = FrameworkUtil
				.lookupStateName(
						context,
						SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
						"state_Cancelled");

		String strObjectID = args[0];
		DomainObject determineOrderType = DomainObject.newInstance(context, strObjectID);
		String strType = determineOrderType.getInfo(context, DomainConstants.SELECT_TYPE);
		String strCompleted = "";
		if (strType.equals(SampleOrderConstants.TYPE_SAMPLE_ORDER_ALLOCATION)) {
			strCompleted = determineOrderType.getInfo(context, "to["
					+ SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION + "].from."
					+ "current");
		} else if (strType.equals(SampleOrderConstants.TYPE_DELIVERY_TRACKING)) {
			strCompleted = determineOrderType.getInfo(context, "to["
					+ SampleOrderConstants.REL_DELIVERY_TRACKING + "].from.to["
					+ SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION + "].from."
					+ "current");
		}
		if (strCompleted.equals(strCompletedState)
				|| strCompleted.equals(strCancelledState)) {
			MessageBuffer message = new MessageBuffer();
			HashMap messageValues = new HashMap();
			messageValues.put("<Status>", strCompletedState + " or "
					+ strCancelledState);
			message.append(context, "emxSourcingAccelerator.Common.DeleteSOAllocationOrDeliveryTrackingErrorMessage",
					messageValues);
			if (message.size() > 0) {
				MqlHelper.mqlNotice(context, message.toString());
			}
			return 1;
		}
		return 0;

	}

	/**
	 * Column program for the localized state of each line. Edit table mode (turned off by
	 * portalMode, then forced on by mode=edit) gives plain text; otherwise the text links to the
	 * lifecycle page with height 600, unless the parent order is in the Completed or Cancelled
	 * state. Without an objectId the parent state is UNKNOWN, so links are shown.
	 */
	public static Vector getSOLineStatusProgramHTMLOutput(Context context,
			String args[]) throws Exception {
		Map programMap = (Map) JPO.unpackArgs(args);

		MapList mlReturnValues = (MapList) programMap.get("objectList"); // Get
		// the
		// objectList
		Map fieldRangeMap = (Map) programMap.get("paramList"); // Get the
		// paramList
		Map paramMap = (Map) fieldRangeMap.get("RequestValuesMap"); // Get the
		// RequestValuesMap
		boolean blnPortalMode = (Boolean.valueOf(
				(String) fieldRangeMap.get("portalMode")).booleanValue());
		boolean bIsEdit = ("edit"
				.equalsIgnoreCase((String) fieldRangeMap.get("mode")));

		String strParentState = "UNKNOWN";
		String strParentOID = (String) fieldRangeMap.get("objectId");

		if (strParentOID == null || strParentOID.length() <= 0) {
			strParentOID = "";
		} else {
			DomainObject domObj = DomainObject.newInstance(context,
					strParentOID);
			strParentState = domObj.getInfo(context,
					"current");
		}
		
		boolean bIsCboardMode = (Boolean.valueOf(
				(String) fieldRangeMap.get("editTableMode")).booleanValue());
		String strCompletedState = FrameworkUtil
				.lookupStateName(context,
						SampleOrderConstants.POLICY_SAMPLE_ORDER_LINE_ITEM,
						"state_Completed");
		String strCancelledState = FrameworkUtil
				.lookupStateName(
						context,
						SampleOrderConstants.POLICY_CANCELED_SAMPLE_ORDER_LINE_ITEM,
						"state_Cancelled");
		Vector vReturnVector = new Vector(mlReturnValues.size());
		String strlanguagestr = ArgsExtractHelper.getLanguageStr(context);

		if (strlanguagestr == null || strlanguagestr.length() == 0)
			strlanguagestr = context.getSession().getLanguage();

		if (blnPortalMode) {
			bIsCboardMode = false;
		}

		if (bIsEdit) {
			bIsCboardMode = true;
		}

		if (bIsCboardMode) {
			for (int i = 0, iAll = mlReturnValues.size(); i < iAll; i++) {
				Map mapBusinessObjectInfo = (Map) mlReturnValues.get(i);
				String strOID = (String) mapBusinessObjectInfo
						.get(DomainConstants.SELECT_ID);
				DomainObject domObj = DomainObject.newInstance(context, strOID);
				String strCurrent = domObj.getInfo(context,
						"current");
				String strPolicy = domObj.getInfo(context,
						"policy");
				String strVal = UtilHelper
						.getI18nPolicyStateStringResource(strPolicy, strCurrent,
								strlanguagestr);
				vReturnVector.add(strVal);
			}
		}
		else {

			for (int i = 0, iSize = mlReturnValues.size(); i < iSize; i++) {
				Map mapTemp = (Map) mlReturnValues.get(i);
				String strValue = (String) mapTemp
						.get(DomainConstants.SELECT_ID);

				DomainObject domObj = DomainObject.newInstance(context, strValue);
				String strCurrent = domObj.getInfo(context,
						"current");
				String strConnectionOID = domObj.getInfo(context,
						"id[connection]");
				String strPolicy = domObj.getInfo(context,
						"policy");
				String strVal = UtilHelper
						.getI18nPolicyStateStringResource(strPolicy, strCurrent,
								strlanguagestr);
				String sReturn = strVal;
				// lifecycle link only while the parent order is not cancelled or completed
				if (!strParentState.equalsIgnoreCase(strCancelledState)
						&& !strParentState.equalsIgnoreCase(strCompletedState)) {
					StringBuffer sbBuffer = new StringBuffer(
							"../common/emxLifecycle.jsp?toolbar=AEFLifecycleMenuToolBar");
					sbBuffer
							.append("&amp;header=emxFramework.Lifecycle.LifeCyclePageHeading&amp;export=false&amp;emxSuiteDirectory=zym&amp;relId=");
					sbBuffer.append(strConnectionOID).append("&amp;parentOID=");
					sbBuffer.append(strParentOID).append(
							"&amp;jsTreeID=root&amp;suiteKey=");
					sbBuffer.append("SourcingAccelerator&amp;objectId=")
							.append(strValue);

					TableLinkSnippet lifecycleLink = null;

					lifecycleLink = new com.calnera.apps.app.util.html.TableLinkSnippet(
							sbBuffer.toString(), strVal, strVal);
					lifecycleLink.setHeight(Integer.parseInt("600"));
					sReturn = lifecycleLink.toString();
				}
				vReturnVector.add(sReturn);
			}
		}
		return vReturnVector;
		
	}

	/**
	 * This method promotes the Sample Order to 'Completed' when all its line
	 * items are 'Completed', or 'Completed' and 'Cancelled'.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            String Object ID
	 * @return 0 on success, 1 on error
	 */
	public static int triggerChangeSOStateBaseOnLineItem(Context context, String[] args)
			throws Exception {
		// args[1] is the line id; its order is found across Sample Order Line.
		String objectId = "";
		DomainObject domObj = DomainObject.newInstance(context, args[1]);
		objectId = domObj.getInfo(
				context,
				"to[" + SampleOrderConstants.REL_SAMPLE_ORDER_LINE
						+ "].from.id");
		SampleOrder so = new SampleOrder(context, objectId);
		DomainObject domObj_SO = DomainObject.newInstance(context, objectId);

		String strCompletedState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER,
				"state_Completed");

		String strCanceledState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER,
				"state_Cancelled");
		if (strCanceledState == null || strCanceledState.length() <= 0) {
			strCanceledState = "Cancelled";
		}
		MapList allLines = so.getRelatedDetailLines(context,
				SelectsStringListHelper.getEmptySelectList(),
				SelectsStringListHelper.getEmptySelectList());
		MapList msCancelledLines = so.getRelatedDetailLines(context,
				SelectsStringListHelper.getEmptySelectList(),
				SelectsStringListHelper.getEmptySelectList(), "current=="
						+ strCanceledState);
		MapList msCompletedLines = so.getRelatedDetailLines(context,
				SelectsStringListHelper.getEmptySelectList(),
				SelectsStringListHelper.getEmptySelectList(), "current=="
						+ strCompletedState);
		try {
			// All lines Completed, or Cancelled plus Completed equal to all lines, sets the order
			// to Completed. Example: 3 lines, 1 cancelled and 2 completed. With zero lines the
			// completed count equals the total and the order is still set to Completed. Exceptions
			// return 1.
			if (allLines != null) {
				int iTotal = allLines.size();
				if (msCompletedLines != null) {
					if (msCompletedLines.size() == iTotal)
						domObj_SO.setState(context, strCompletedState);
					else if (msCancelledLines != null)
						if (msCancelledLines.size()
								+ msCompletedLines.size() == iTotal)
							domObj_SO
									.setState(context,
											strCompletedState);
				}
			} else
				return 0;

		} catch (Exception exe) {
			return 1;
		}
		return 0;

	}

	/**
	 * 
	 * This method checks Sample Order Line Item is in Completed status then it
	 * can not be demoted before demotion it is checked with Sample Order status
	 * whenever Sample Order status is Cancelled or completed then Sample Order
	 * Line Item can not be demoted.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            String Object ID
	 * @return 0 to continue, 1 to block
	 */
	public static int triggerSOLineCompletedStateDemoteCheck(Context context,
			String[] args) throws Exception {

		// args[1] is the line id; the demote is blocked with a notice when its order is in the
		// Completed or Cancelled state, compared ignoring case.
		String objectId = "";
		DomainObject domObj = DomainObject.newInstance(context, args[1]);
		objectId = domObj.getInfo(
				context,
				"to[" + SampleOrderConstants.REL_SAMPLE_ORDER_LINE
						+ "].from.id");

		SampleOrder so = new SampleOrder(context, objectId);

		String strCurrentState = so.getInfo(context,
				"current");
		String strCompletedState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER,
				"state_Completed");
		String strCanceledState = FrameworkUtil.lookupStateName(context,
				SampleOrderConstants.POLICY_SAMPLE_ORDER,
				"state_Cancelled");
		try {
			if (strCurrentState.equalsIgnoreCase(strCompletedState)
					|| strCurrentState.equalsIgnoreCase(strCanceledState)) {
				MessageBuffer message = new MessageBuffer();
				HashMap messageValues = new HashMap();
				messageValues.put("<Module>", "SO Line Item");
				messageValues.put("<Value 1>", "shipped");
				messageValues.put("<Value 2>", strCurrentState);
				message.append(context, "emxSourcingAccelerator.ErrorMessage.DemoteCompletedLine",
						messageValues);
				if (message.size() > 0) {
					MqlHelper.mqlNotice(context, message.toString());
				}
				return 1;
			}
		} catch (Exception exe) {
			return 1;
		}
		return 0;

	}

	/**
	 * Creates a Sample Order Line Item for a Sample Request and connects it to
	 * the Sample Order, the Sample Request, its colors, its measurement chart
	 * and its sample sizes.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 */
	private static void addSampleOrderLineItemLogicFromSelectedSampleRequest(Context context,String lineItem, String lineObject,
			MapList mlChoices, String choiceObject, String sampleType,
			String sPolicy, Builds bldBuild) throws Exception {
		try {
			String strSampleOrderLineItemType = FrameworkUtil
					.getAliasForAdmin(context, "type", sampleType, true);
			// Parameter roles follow the callers: lineItem is the order id, lineObject the Sample
			// Request (build) id, choiceObject the measurement chart id, and sPolicy receives the
			// vault name, which autoName takes after the policy.
			String strPolicy = "policy_SampleOrderLineItem";
			HashMap attributes = new HashMap();
			String strSOLineObjectId = FrameworkUtil.autoName(context,
					strSampleOrderLineItemType, "", strPolicy, sPolicy, "");
			// The new line is connected from the order.
			if (strSOLineObjectId != null && strSOLineObjectId.length() > 0) {
				DomainRelationship
						.connect(context, lineItem,
								SampleRequestConstants.RELATIONSHIP_SAMPLEORDER_LINEITEM,
								strSOLineObjectId, true);
			}

			if (mlChoices != null && mlChoices.size() > 0) {
				Iterator itrColors = mlChoices.iterator();
				while (itrColors.hasNext()) {
					Map mapColor = (Map) itrColors.next();
					String strColorOID = (String) mapColor
							.get(DomainConstants.SELECT_ID);
					String strSampleOrderChoiceRelationship = PropertyUtil
							.getSchemaProperty(context,
									"relationship_SampleOrderChoice");
					DomainRelationship
							.connect(context, strColorOID,
									strSampleOrderChoiceRelationship,
									strSOLineObjectId, true);

					SampleOrderTaskManager.updateNewSampleOrderLine(context,
							strSOLineObjectId, strColorOID);
				}
			}

			// Line-to-request link by Sample Order; getSampleOrders reads lines back across it.
			String strRel = PropertyUtil.getSchemaProperty(context,
					"relationship_SampleOrder");
			DomainRelationship.connect(context, strSOLineObjectId, strRel,
					lineObject, true);

			// The Build Fit and Sample Measurements connects run in a pushed context, popped in
			// the finally.
			try {
				SecurityHelper.pushContext(context);

				if (choiceObject != null && choiceObject.length() > 0) {
					DomainRelationship
							.connect(context, choiceObject,
									SampleRequestConstants.REL_BUILD_FIT,
									strSOLineObjectId, true);

					// The request's existing sample sizes are connected, not copied: each is
					// linked to the line by Sample Measurements, and order and total quantity
					// become their count. Example: 4 sizes give order 4 and total 4.
					MapList mlSizes = bldBuild.getSampleSizes(context);
					int iSize = mlSizes.size();
					for (int iCnt = 0; iCnt < iSize; iCnt++) {
						String strMat = (String) ((Map) mlSizes.get(iCnt))
								.get(DomainConstants.SELECT_ID);
						DomainRelationship
								.connect(context, strSOLineObjectId,
										SampleRequestConstants.REL_SAMPLE_MEASUREMENTS,
										strMat, true);
					}
					attributes.put(
							SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, String
									.valueOf(iSize));
					attributes.put(
							SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
							String.valueOf(iSize));

				}
			} finally {
				SecurityHelper.popContext(context);
			}

			// Setup Testing Required flag
			DomainObject domRequest = DomainObject.newInstance(context, lineObject);
			String strTestRequired = domRequest
					.getAttributeValue(
							context,
							SampleOrderConstants.ATTR_IS_TESTING_REQUIRED);
			// Original testing required is true or false by whether the request's flag equals Yes
			// ignoring case; the current flag is copied unchanged.
			attributes
					.put(
							SampleRequestConstants.ATTRIBUTE_ORIGINALTESTING_REQUIRED,
							Boolean.toString(SampleOrderHelper.YES
									.equalsIgnoreCase(strTestRequired)));
			attributes.put(SampleOrderConstants.ATTR_IS_TESTING_REQUIRED,
					strTestRequired);

			// Without a chart, order and total fall back to the request's order quantity.
			if (!attributes
					.containsKey(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY)) {
				attributes.put(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY,
						domRequest
								.getAttributeValue(
										context,
										SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY));
			}

			if (!attributes
					.containsKey(SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY)) {
				attributes
						.put(SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY,
								domRequest
										.getAttributeValue(
												context,
												SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY));
			}

			SampleOrderLineItem objSOLI = new SampleOrderLineItem(context,
					strSOLineObjectId);
			objSOLI.setAttributeValues(context, attributes);
			// updateSRStatus runs only after the attributes are written.
			objSOLI.updateSRStatus(context);
		} catch (Exception ex) {
			// The transaction is aborted before rethrowing, so the callers' own abort finds no
			// active transaction and skips it.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

	}

	/**
	 * Maps a Sample Request type name to a Sample Order type name. The property
	 * emxSourcingAccelerator.SRtoSOMap plus the type's alias wins when it resolves to a schema
	 * name; lookup errors are printed and ignored. Otherwise Sample Request in the name becomes
	 * Sample Order, or Request becomes Sample Order, so Fit Request gives Fit Sample Order. A name
	 * with neither throws FrameworkException; null or empty is returned unchanged.
	 */
	private static String getSampleOrderTypeName(Context context, String sampleRequestName)
			throws FrameworkException {
		String sampleOrderTypeName = sampleRequestName;

		if (sampleOrderTypeName != null && sampleOrderTypeName.length() > 0) {
			String strName = sampleRequestName;
			String strActualName = FrameworkUtil.getAliasForAdmin(context, "type",
					sampleRequestName, true);
			String strSRtoSOMapProperty = "emxSourcingAccelerator.SRtoSOMap."
					+ strActualName;
			String strSampleOrder = null;
			try {
				String strProperty = EnoviaResourceBundle.getProperty(context,
						strSRtoSOMapProperty);
				if (strProperty != null)
					strSampleOrder = PropertyUtil.getSchemaProperty(context, strProperty);
				if (strSampleOrder == null) {
					StringBuilder stb = new StringBuilder(strProperty);
					stb.append(" Sample Order Type does not exist");
					throw new FrameworkException(stb.toString());
				}

			} catch (Exception ex) {
				ex.printStackTrace();

			}

			if (strSampleOrder != null && !"null".equals(strSampleOrder) && strSampleOrder.trim().length()>0) {
				sampleOrderTypeName = strSampleOrder;
			}

			else if (strName.indexOf(SAMPLE_REQUEST_SUFFIX) != -1) {
				sampleOrderTypeName = strName.replaceAll(SAMPLE_REQUEST_SUFFIX,
						SAMPLE_ORDER_SUFFIX);
			} else {
				if (strName.indexOf(REQUEST_SUFFIX) != -1) {
					sampleOrderTypeName = strName.replaceAll(
							REQUEST_SUFFIX, SAMPLE_ORDER_SUFFIX);
				} else {
					StringBuilder stb = new StringBuilder(
							"Sample Order Type mapping for '");
					stb.append(strName);
					stb.append("' not found. Mapping entry(");
					stb.append(strSRtoSOMapProperty);
					stb
							.append("=type_NewSampleOrder) for the Sample Request to Sample order is required in");
					stb.append("emxSourcingAccelerator.properties");
					throw new FrameworkException(stb.toString());
				}
			}
		}
		return sampleOrderTypeName;
	}

	/**
	 * Creation program from Sample Requests (builds): each userInput row names a BuildId and an
	 * optional CountryOfOrigin. Builds in the cancelled or completed state are skipped; for the
	 * others an order is auto-named, linked to the build's supplier, product team, facility,
	 * production office, sourcing member and product, given material attribute groups for the base
	 * BOM and one line through addSampleOrderLineItemLogicFromSelectedSampleRequest. All of it
	 * runs in one transaction under a pushed context; returns the last order id.
	 */
	public static String createSampleOrderFromSR(Context context, String[] args)
			throws Exception {
		HashMap inputData = null;
		String strReturnOID = null;
		String sSampleOrderType = "";
		DomainObject newOrderObj_AttributeGroup = null;
		DomainObject newOrderObj = null;
		DomainObject productObj = null;
		String strSMOID = null;
		inputData = (HashMap) JPO.unpackArgs(args);
		String strType_SampleOrder = "type_SampleOrder";
		String sPolicy = "policy_SampleOrder";
		String sVault = "vault_eServiceProduction";
		String strContext = context.getUser();
		MapList userInput = (MapList) inputData.get("userInput");

		
		try{
			ContextUtil.startTransaction(context, true);
			SecurityHelper.pushContext(context);
			Iterator itr = userInput.iterator();
			while (itr.hasNext()) {
				
				HashMap mapLine = (HashMap) itr.next();
				String  strBuild =(String)mapLine.get("BuildId");
				String  strCOO = (String)mapLine.get("CountryOfOrigin");

				Builds bldBuild = new Builds(context,strBuild);
				String strCurrent = bldBuild.getInfo(context, DomainConstants.SELECT_CURRENT);
				String strCANCELLED = FrameworkUtil.lookupStateName(context,
						SampleRequestConstants.POLICY_CANCELLED_BUILDS,
						"state_Cancelled");
				String strCOMPLETED = FrameworkUtil.lookupStateName(context,
						SampleRequestConstants.DEFAULT_POLICY,
						"state_Completed");
					
				if (!(strCANCELLED.equals(strCurrent) || strCOMPLETED.equals(strCurrent))){
						
						// Create Sample Order Object
						
						String strSupplier = bldBuild.getSelectedSupplierOID(context);
						
						String strFacilityOID = bldBuild.getSelectedFacilityOID(context);
						
						
						// Without a given country, the facility's country attribute is used.
						if ( (strCOO == null || strCOO.length()==0)){
							if(strFacilityOID != null && strFacilityOID.length() > 0){
								DomainObject doFac = DomainObject.newInstance(context, strFacilityOID);
								String strFacilityCOO = doFac.getInfo(context, "attribute["+SampleRequestConstants.ATTRIBUTE_COUNTRY+"]");
								strCOO = strFacilityCOO;
								}								
						}
						
						strSMOID = bldBuild.getSelectedSourcingMemberOID(context);
						String strMCChart = bldBuild.getSelectedMeasurementChartOID(context);
						MapList mlChoices = bldBuild.getCustomerChoices(context);		
						sSampleOrderType = bldBuild.getSampleTypeName(context);
						// The build's sample type is mapped by getSampleOrderTypeName, which
						// throws when no mapping exists.
						sSampleOrderType = getSampleOrderTypeName(context, sSampleOrderType);
						String strProduct = bldBuild.getSelectedProductOID(context);						

						// Orders use the policy_SampleOrder and vault_eServiceProduction symbolic
						// names.
						strReturnOID = FrameworkUtil.autoName(context,
								strType_SampleOrder, "", sPolicy, sVault, "");

						if (!(strSupplier.equals(""))) {

							DomainRelationship.connect(context, strSupplier,
									ProductLineConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,
									strReturnOID, true);
						}

						// Connected Product team to the Sample Order
						String strSpecialityOID = (String) mapLine.get("ProductTeam");
						String strRelPattern1 = PropertyUtil.getSchemaProperty(context,
								"relationship_ResponsibleDepartment");
						if (strSpecialityOID == null
								|| strSpecialityOID.equals("null")
								|| strSpecialityOID.length() == 0) {
							MapList mlFGSpecialty = bldBuild.getRelatedObjects(
									context,
									strRelPattern1,
									PropertyUtil.getSchemaProperty(context,
											"type_Department"),
									true,
									true,
									(short) 1,
									null,
									null,
									null,
									null, 
									null,
									null,
									null);
							if (null != mlFGSpecialty && mlFGSpecialty.size() > 0) {
								Map mapSci = (Map) mlFGSpecialty.get(0);
								strSpecialityOID = (String) mapSci
										.get(DomainConstants.SELECT_ID);
							}

						}
						if (strSpecialityOID != null
								&& !strSpecialityOID.equals("null")
								&& strSpecialityOID.length() > 0) {
							MqlUtil.mqlCommand(context,
									"connect bus $1 relationship \"$2\" to $3",
									new String[]{strSpecialityOID,
											strRelPattern1, strReturnOID});
						}

						if ((strFacilityOID != null)
								&& strFacilityOID.length() > 0) {
							DomainRelationship
									.connect(
											context,
											strFacilityOID,
											ProductLineConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
											strReturnOID, true);

						}

						String strFGPOAOID = bldBuild.getSelectedFGPOAOID(context);
						if ((strFGPOAOID != null) && strFGPOAOID.length() > 0) {
							DomainRelationship
							.connect(
											context,
											strReturnOID,
											SampleRequestConstants.RELATIONSHIP_FINISHGOOD_PRODUCTIONOFFICE,
											strFGPOAOID, true);
						}

						if ((strSMOID != null) && strSMOID.length() > 0) {
							DomainRelationship
							.connect(
											context,
											strSMOID,
											SampleRequestConstants.RELATIONSHIP_SOURCINGMEMBER,
											strReturnOID, true);
						}

					if ((strProduct != null) && strProduct.length() > 0) {
					DomainRelationship
							.connect(
											context, strProduct,
											SampleRequestConstants.RELATIONSHIP_PRODUCTIONSAMPLEORDER,
											strReturnOID, true);
					}

					productObj = DomainObject.newInstance(context, strProduct);
					String strComponentListRel = PropertyUtil
							.getSchemaProperty(context,
									"relationship_ComponentList");
					StringList slPBSSelects = new StringList(
							DomainConstants.SELECT_ID);
					StringList slPBSObjSelects = new StringList();
					MapList mlPBS = new MapList();
					HashMap programMap = new HashMap();
					programMap.put("objectId", productObj.getObjectId());
					programMap.put("mode", "read");
					mlPBS = (MapList) JPO.invoke(context,
							"zymStyle", null, "getBaseBOMDetails",
							JPO.packArgs(programMap), MapList.class);

					if (mlPBS.size() > 0) {
						newOrderObj = DomainObject.newInstance(context,
								strReturnOID);
						for (Iterator iterator = mlPBS.iterator(); iterator
									.hasNext();) {
								Map mapPBS = (Map) iterator.next();
								String strConnectionID = (String) mapPBS
										.get("id[connection]");
								// Each BOM component connection gets a new attribute group, linked
								// from the order and, through Sample Order Material, to that
								// component connection.
								newOrderObj_AttributeGroup = ObjectHelper
										.create(
												context,
												"type_SampleOrderMaterialAttributeGroup",
												"policy_AttributeGroup",
												"", "", "", null);

								ConnectionHelper
										.connect(
												context,
												"relationship_SampleOrderMaterialAttributeGroup",
												newOrderObj,
												newOrderObj_AttributeGroup, null);

								ConnectionHelper
										.connect(
												context,
												newOrderObj_AttributeGroup
														.getObjectId(),
												strConnectionID,
												"relationship_SampleOrderMaterial",
												true, false, false, true);
						}

					}					
					
					// Marks the order as created from a Sample Request and stamps the server time
					// as its order date.
					SampleOrder soSampleOrder_NEW = new SampleOrder(context, strReturnOID);
					soSampleOrder_NEW
									.setAttributeValue(context,
											SampleRequestConstants.ATTRIBUTE_IS_CREATE_FROM_SAMPLE_REQUEST,
											"true");

					soSampleOrder_NEW.setAttributeValue(context,
							SampleRequestConstants.ATTR_ORDER_DATE,
							UtilHelper.getServerCurrentTime());

					if ((strCOO != null)
							&& (strCOO.length() != 0)
							&& (!strCOO.equals("null"))) {
						soSampleOrder_NEW.setAttributeValue(
								context,
								SampleRequestConstants.ATTRIBUTE_COUNTRY_OF_ORIGIN,
								strCOO);
					}
	
					// Creation runs under a pushed context, so ownership is set back to the
					// calling user, captured before the push.
					soSampleOrder_NEW.setOwner(context, strContext);
					addSampleOrderLineItemLogicFromSelectedSampleRequest(
								context,strReturnOID,strBuild,mlChoices,
								strMCChart, sSampleOrderType, sVault,
								bldBuild);

						soSampleOrder_NEW.updatePackAndSetInfo(context, strProduct);

					}
				}
	
				ContextUtil.commitTransaction(context);	
		
		}catch (Exception ex) {
			if(context.isTransactionActive()){
		
				ContextUtil.abortTransaction(context);
			}
			throw new FrameworkException(ex);
		} finally{
					SecurityHelper.popContext(context);
		}
		return strReturnOID;

	}

	/**
	 * Adds one line per selected build (emxTableRowId) to the order parentOID in one transaction,
	 * passing on each build's chart, colors and mapped type. Returns parentOID.
	 */
	public static String addSampleOrderLineFromSR(Context context, String[] args)
			throws Exception {
		HashMap inputData = null;

		String sSampleOrderType = "";

		String sVault = "";

		inputData = (HashMap) JPO.unpackArgs(args);
		sVault = "vault_eServiceProduction";
		String[] objArr = (String[]) inputData.get("emxTableRowId");
				
		String parentOID = (String) (inputData.get("parentOID"));
		
		try{
			ContextUtil.startTransaction(context, true);
					
			if(objArr != null){
				for (int i = 0; i < objArr.length; i++) {
					Builds bldBuild = new Builds(context,objArr[i]);
					String strMCChart = bldBuild.getSelectedMeasurementChartOID(context);
					MapList mlChoices = bldBuild.getCustomerChoices(context);		
					sSampleOrderType = bldBuild.getSampleTypeName(context);
					sSampleOrderType = getSampleOrderTypeName(context, sSampleOrderType);
					
					addSampleOrderLineItemLogicFromSelectedSampleRequest(
								context,parentOID,objArr[i],mlChoices,
								strMCChart, sSampleOrderType, sVault, bldBuild);
					
					}
				}
	
				ContextUtil.commitTransaction(context);	
		
		}catch (Exception ex) {
			if(context.isTransactionActive()){
		
				ContextUtil.abortTransaction(context);
			}
			throw new FrameworkException(ex);
		} 
		return parentOID;

	}

/**
   * This method will be used to get sample sizes for display
   * @param context
   * @param args
   * @throws Exception
   */
  public static Vector<String> getSampleRequestSampleSizesDisplay(Context context, String[] args)
          throws Exception
  {
      // Column program: comma-joined names of each row's Active sample sizes in sort order.
      // Example: sizes S and M give S,M.
      HashMap programMap = (HashMap)JPO.unpackArgs(args);
      MapList objectList = (MapList)programMap.get("objectList");
      String strColumnValue = null;
      int iSize = objectList.size();
      Vector vReturn = new Vector(iSize);
      MapList mlSizes = null;
      for( int i=0; i<iSize; i++)
      {
          Map mapTemp = (Map)objectList.get(i);
          strColumnValue = (String)mapTemp.get(DomainConstants.SELECT_ID); 
          mlSizes = getSampleRequestSampleSizes(context,strColumnValue);
          StringBuffer sbTemp = new StringBuffer();
          int iSize2  = mlSizes.size();
          for(int j=0;j<iSize2; j++) {
       	   strColumnValue = (String)((Map)mlSizes.get(j)).get(DomainConstants.SELECT_NAME);
       	   if(sbTemp.length()>0)
       		   sbTemp.append(",");
       	   sbTemp.append(strColumnValue);
          }
          vReturn.add(sbTemp.toString());
      }
      return vReturn;
  }
  

  /**
    * Get embedded sample sizes
    * @param context
    * @param strObjectID
    * @throws Exception
    */
  public static MapList getSampleRequestSampleSizes(Context context, String strObjectID) throws Exception {

	   	// Delegates to getConnectedSampleSizes, which follows Sample Measurements only, unlike
	   	// getSampleOrderLineItemSampleSizes, which also follows Sample Order Measurements.
	   	MapList mlSizes = getConnectedSampleSizes(context,strObjectID);
	   	return mlSizes;
   }

  private static MapList getConnectedSampleSizes(Context context, String strObjectID ) throws Exception{
       StringBuffer sbCondition = new StringBuffer();
       StringList busSelects = new StringList();
       busSelects.add(DomainConstants.SELECT_ID);
       busSelects.add(DomainConstants.SELECT_NAME);
       busSelects.add(SampleOrderConstants.SELECT_SORT_ORDER);
       StringList relSelects = new StringList();

       relSelects.add("id[connection]");

       sbCondition.append("current=='Active'");

       DomainObject domObj = DomainObject.newInstance(context, strObjectID);
       // only show sample size in active state
       MapList mlInfo = domObj.getRelatedObjects(context,
          SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS, //relationship pattern
          SampleOrderConstants.TYPE_SAMPLE_SIZE, //object pattern
          busSelects, //object selects
          relSelects, //relationship selects
          false, //to direction
          true, //from direction
          (short) 1, //recursion level
          sbCondition.toString(), //object where clause
          null,
          0
          );
      // Sorted by numeric sort order, then by name as text.
      if (null != mlInfo) {
         mlInfo.addSortKey(SampleOrderConstants.SELECT_SORT_ORDER,
                           "ascending",
                           "real");
         mlInfo.addSortKey(DomainConstants.SELECT_NAME, "ascending",
                           "String");
         mlInfo.sort();
      }
      return mlInfo;
   }

  /**
   * Column program showing, per build row, the localized label of the line type its sample type
   * maps to. The mapped name is searched in getSampleOrderTypes' choices and the label at the same
   * index returned; an unknown type gives an empty cell, as does a missing sample type.
   */
  public static Vector<String> getSampleOrderCreateRequestTypeDisplay(Context context, String args[])
	throws Exception
	{
	    HashMap programMap = (HashMap)JPO.unpackArgs(args);
	    MapList objectList = (MapList)programMap.get("objectList");
	    String strColumnValue = null;
	    int iSize = objectList.size();
	    Vector vReturn = new Vector(iSize);
	   
	    
	    HashMap typeRanges = getSampleOrderTypes(context,args);
	    StringList	StringChoices = (StringList)typeRanges.get("field_choices");
	    String strNull = "";
	    
	    for( int i=0; i<iSize; i++)
	    {
		Map mapTemp = (Map)objectList.get(i);
		strColumnValue = (String)mapTemp.get(DomainConstants.SELECT_ID); 
		Builds bldBuild = new Builds(context,strColumnValue);
		String sType = bldBuild.getSampleTypeName(context);
		
		if (sType!=null && sType.length() > 0) 
	    	{
	    		String sSOTypeName = getSampleOrderTypeName(context, sType);
			strColumnValue = "";
			StringList	StringDisplayChoices = (StringList)typeRanges.get("field_display_choices");
			if(StringChoices.contains(sSOTypeName))
			{
				int index = StringChoices.indexOf(sSOTypeName);
				strColumnValue = (String)StringDisplayChoices.get(index);
			}
			
			vReturn.add(strColumnValue);	
	    	}
		else
			vReturn.add(strNull);
	    }
	    return vReturn;
	}

	/**
	 * Returns, for a Sample Request, the orders of the lines pointing to it across Sample Order:
	 * one row per line with the line's parent order id, so an order with two such lines appears
	 * twice.
	 */
	public static MapList getSampleOrders(Context context, String args[])
			throws Exception {
	
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
	
		// Get the build object
		DomainObject domSR = DomainObject.newInstance(context, (String) programMap
				.get("objectId"));
	
		// Add all of the select statements we want
		StringList slObjectSelects = new StringList(DomainConstants.SELECT_ID);
		slObjectSelects.add("to[" + SampleOrderConstants.REL_SAMPLE_ORDER_LINE
				+ "].from.id");
		StringList slRelationshipSelects = new StringList(0);
	
		// Then construct a list of the related objects displayed
		MapList mlSampleOrders = domSR.getRelatedObjects(context,
				// relationship pattern that we want to get related objects
				// across
				SampleRequestConstants.REL_SAMPLE_ORDER,
				// type pattern of the related objects we want to get
				PropertyUtil.getSchemaProperty(context,
						"type_SampleOrderLineItem"), slObjectSelects,
				slRelationshipSelects,
				// to direction
				true,
				// from direction
				false,
				// recursion level.. 1 = just go out 1 level
				(short) 1,
				// object where clause - we want them all
				"",
				// relationship where clause to filter relationships across.
				// This one is empty so filter is ignored.
				"", 0);
	
		MapList returnValues = new MapList(mlSampleOrders.size());
		String strTemp = "";
	
		// loop through all of the related objects and extract out the specific
		// data
		for (Object objectMap : mlSampleOrders) {
			strTemp = (String) ((Map) objectMap).get("to["
					+ SampleOrderConstants.REL_SAMPLE_ORDER_LINE + "].from.id");
			Map map = new HashMap();
			map.put(DomainConstants.SELECT_ID, strTemp);
			returnValues.add(map);
		}
	
		return returnValues;
	}

	/**
	* Returns the product of the Sample Order.
	* @param context
	* @param args
	* @throws Exception
	*/

	public static MapList getProductDetail(Context context, String args[])
	throws Exception
	{
		// A single row holding the order's product id, for a table that shows only the product.
		MapList mlReturn = new MapList();
		HashMap programMap = (HashMap)JPO.unpackArgs(args);
		String strSampleOrderId = (String)programMap.get("objectId");
		SampleOrder so = new SampleOrder(context,strSampleOrderId);
		String strProductOID = so.getSelectedProductOID(context);
		
		Map mapInfo = new HashMap();

		mapInfo.put(DomainConstants.SELECT_ID,strProductOID);
		mlReturn.add(mapInfo);
		return mlReturn;
	}

}
