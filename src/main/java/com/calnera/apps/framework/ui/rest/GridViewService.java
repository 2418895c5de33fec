package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelateddataMapAdapter;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Grid view services in JPO style. Each operation has a String[] entry that unpacks packed
 * ServiceParameters and delegates to a typed overload with the same name, so both must keep
 * matching signatures.
 */
public class GridViewService implements ServiceConstants, ENXSBComponentConstants {
	
	private static final String GRID_TYPE = "gridType";
	
	

	/**
	 * Each call builds a fresh GridView from the given parameters, so no rows or column details
	 * carry over between service calls.
	 */
	private static GridView getGridView(Context context, ServiceParameters serviceParams) throws FoundationException {
		return new GridView(context, serviceParams);
	}
 
	/**getTableView method returns the datacollection passed in the service parameters
	 *
	 * @param context: user credential 
	 * @param args: (ServiceParameters) JPOUtil.unpackArgs(args)
	 * @return Datacollection 
	 * @throws FoundationException
	 */
	public static Datacollection getTableView(Context context, String[] args) throws FoundationException {
		return getTableView(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}
	
	/**getTableView method returns the datacollection passed in the service parameters
	 *
	 * @param context: user credential 
	 * @param serviceParams: serviceParams object 
	 * @return Datacollection 
	 */

	public static Datacollection getTableView(Context context, ServiceParameters serviceParams) {
		// Returns the incoming collection as is. No GridView is built and nothing is queried.
		return serviceParams.getDatacollection();
	}


	/* getView method returns a Datacollection that contains the view object
	 * of the table, if the grid view is activated.*/
	/**
	 * @param context 	user credential
	 * @param args 		packed ServiceParameters
	 * @return Datacollection which contains the list of objects to be displayed
	 * @throws Exception
	 * 
	 */
	public static Datacollection getView(Context context, String[] args) throws Exception { 
		return getView(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * @param context 		user credential
	 * @param serviceParams which contains the Datacollection and input parameters from 
	 * 						client/source
	 * @return Datacollection which contains the list of objects to be displayed
	 * @throws Exception
	 * 
	 */
	public static Datacollection getView(Context context, ServiceParameters serviceParams) throws Exception { 
		long startTime = System.currentTimeMillis(); 
		String GRIDVIEW_ALLOWED = "false";
		try{
			// A missing property throws FrameworkException, which is treated as "false". Only
			// "true", in any case, enables the grid view.
			GRIDVIEW_ALLOWED = EnoviaResourceBundle.getProperty(context, "emxFramework.Activate.GridView");
		} catch(FrameworkException fe) {
			GRIDVIEW_ALLOWED = "false";
		}
		
		if("true".equalsIgnoreCase(GRIDVIEW_ALLOWED)) {

		GridView gridView = getGridView(context, serviceParams);

		//The DataCollection object contains a collection of data objects.
		Datacollection datacollection = new Datacollection();
		datacollection.getDataobjects().add(gridView.getViewObject());

		FoundationUtil.debug("Total time spent on getView service" + ":" + (System.currentTimeMillis() - startTime));
		return datacollection;
		
		} else { 
			// With the grid view disabled, the call always fails, using the localized "not
			// allowed" text as the message.
			String notAllowed = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.GridView.Not.Allowed", context.getLocale());
			throw new FoundationException(notAllowed);
		}
	}

	/**
	 * Gets the values related to table columns and returns a DataCollections
	 * object containing these values
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            array of string arguments.
	 * @return DataCollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections getTableColumns(matrix.db.Context context, String[] args)
			throws Exception {
		return getTableColumns(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}


	/**
	 * Gets the values related to table columns and returns a DataCollections
	 * object containing these values
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param serviceParams
	 *            holds the ServiceParameter object with parameters passed from
	 *            client/source
	 * @return DataCollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections getTableColumns(matrix.db.Context context, ServiceParameters serviceParams)
			throws Exception {
		long startTime = System.currentTimeMillis();

		GridView gridView = getGridView(context, serviceParams);
		gridView.setColumnDetails();
		Datacollections gridViewCollections = new Datacollections();
		gridViewCollections.getDatacollections().add(gridView.getColumnDetails());

		FoundationUtil.debug("Total time spent on getTableColumns service" + ":" + (System.currentTimeMillis() - startTime));
		return gridViewCollections;
	}

	/**
	 * Gets the datacollection object containing selectable details and returns
	 * a Datacollections object
	 * 
	 * @param context
	 *            matrix.db.Context
	 * @param args
	 *            array of string arguments.
	 * @return Datacollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections getRows(matrix.db.Context context, String[] args)
			throws Exception {
		return getRows(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * Gets the datacollection object containing selectable details and returns
	 * a Datacollections object
	 * 
	 * @param context
	 *            matrix.db.Context
	 * @param serviceParams
	 *            holds the ServiceParameter object with parameters passed from
	 *            client/source
	 * @return Datacollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections getRows(matrix.db.Context context, ServiceParameters serviceParams)
			throws Exception {
		long startTime = System.currentTimeMillis();
 
		GridView gridView = getGridView(context, serviceParams);
		gridView.setRows();
		Datacollections gridViewRows = new Datacollections();
		gridViewRows.getDatacollections().add(gridView.getRows());
		
		FoundationUtil.debug("Total time spent on getRows service" + ":" + (System.currentTimeMillis() - startTime));
		return gridViewRows;
	}
	
	
	/**
	 * Gets the table header and sets it on every data object under the
	 * field name passed in the arguments
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            array of string arguments.
	 * @throws Exception
	 *             if the operation fails
	 */
	public static void getHeader(matrix.db.Context context, String[] args)
			throws Exception {
		getHeader(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * Gets the table header and sets it on every data object under the
	 * field name passed in the arguments
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param serviceParams
	 *            holds the ServiceParameter object with parameters passed from
	 *            client/source
	 * @throws Exception
	 *             if the operation fails
	 */
	public static void getHeader(matrix.db.Context context, ServiceParameters serviceParams)
			throws Exception {
		long startTime = System.currentTimeMillis();

		ArgMap args = serviceParams.getJpoArgs();
		String fieldName = (String) args.get("FieldName");
		// A missing or non-"true" isSubHeader parses to false.
		Boolean isSubHeader = Boolean.parseBoolean((String) args.get("isSubHeader"));
		
		GridView gridView = getGridView(context, serviceParams);
		String header = gridView.getHeader(isSubHeader);
		
		Datacollection dc = serviceParams.getDatacollection();
		// The same header is written into every input object under FieldName. An empty collection
		// leaves nothing to write, and the result travels back only in the passed collection.
		for (Dataobject dataObject : dc.getDataobjects()) {
			DataelementMapAdapter.setDataelementValue(dataObject, fieldName, header);
		}

		FoundationUtil.debug("Total time spent on getHeader service" + ":"
				+ (System.currentTimeMillis() - startTime));
	}
	
	
	public static void getSubmitLabel(matrix.db.Context context, String[] args)
			throws Exception {
		getSubmitLabel(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}
 
	/**
	 * Same pattern as getHeader: one label is written to every input object under FieldName, and
	 * nothing is returned.
	 */
	public static void getSubmitLabel(matrix.db.Context context, ServiceParameters serviceParams)
			throws Exception {
		long startTime = System.currentTimeMillis();

		ArgMap args = serviceParams.getJpoArgs();
		String fieldName = (String) args.get("FieldName");

		GridView gridView = getGridView(context, serviceParams);
		String header = gridView.getSubmitLabel();

		Datacollection dc = serviceParams.getDatacollection();
		for (Dataobject dataObject : dc.getDataobjects()) {
			DataelementMapAdapter.setDataelementValue(dataObject, fieldName, header);
		}

		FoundationUtil.debug("Total time spent on getSubmitLabel service" + ":"
				+ (System.currentTimeMillis() - startTime));
	}
	
	public static void getCancelLabel(matrix.db.Context context, String[] args)
			throws Exception {
		getCancelLabel(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	public static void getCancelLabel(matrix.db.Context context, ServiceParameters serviceParams)
			throws Exception {
		long startTime = System.currentTimeMillis();

		ArgMap args = serviceParams.getJpoArgs();
		String fieldName = (String) args.get("FieldName");

		GridView gridView = getGridView(context, serviceParams);
		String header = gridView.getCancelLabel();

		Datacollection dc = serviceParams.getDatacollection();
		for (Dataobject dataObject : dc.getDataobjects()) {
			DataelementMapAdapter.setDataelementValue(dataObject, fieldName, header);
		}

		FoundationUtil.debug("Total time spent on getCancelLabel service" + ":"
				+ (System.currentTimeMillis() - startTime));
	}
	
	
	public static void getGridType(matrix.db.Context context, String[] args)
			throws Exception {
		getGridType(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}
	
	/**
	 * The grid type is stored on every input object under the gridType key, not under a
	 * caller-supplied field name.
	 */
	public static void getGridType(matrix.db.Context context, ServiceParameters serviceParams)
			throws Exception {

		long startTime = System.currentTimeMillis();
		
		GridView gridView = getGridView(context, serviceParams);
		String gridType = gridView.getGridType(); 
		Datacollection dc = serviceParams.getDatacollection();
		
		for (Dataobject dataObject : dc.getDataobjects()) {
			DataelementMapAdapter.setDataelementValue(dataObject, GRID_TYPE, gridType);
		}

		FoundationUtil.debug("Total time spent on getGridType service" + ":"
				+ (System.currentTimeMillis() - startTime));
	}
	
	/**
	 * Gets the datacollection object containing selectable details and returns
	 * a Datacollections object
	 * 
	 * @param context
	 *            matrix.db.Context
	 * @param args array of string arguments.
	 * @return Datacollections object containing the data objects
	 * @throws Exception if the operation fails
	 */
	public static Datacollections getRowData(matrix.db.Context context, String[] args)
			throws Exception {
		return getRowData(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * Gets the datacollection object containing selectable details and returns
	 * a Datacollections object
	 * 
	 * @param context
	 *            matrix.db.Context
	 * @param serviceParams holds the ServiceParameter object with parameters passed from client/source
	 * @return Datacollections object containing the data objects
	 * @throws MatrixException if the operation fails
	 */
	public static Datacollections getRowData(matrix.db.Context context, ServiceParameters serviceParams)
			throws FoundationException, MatrixException, Exception {
		long startTime = System.currentTimeMillis();

		GridView gridView = getGridView(context, serviceParams);

		// Rows are built only when missing. setRowData runs after they exist.
		if (gridView.getRows() == null)
			gridView.setRows();

		gridView.setRowData();
		Datacollections gridViewRows = new Datacollections();
		gridViewRows.getDatacollections().add(gridView.getRowData());
		FoundationUtil.debug("Total time spent on getRowData service" + ":" + (System.currentTimeMillis() - startTime));
		return gridViewRows;
	}

	/**
	 * Preprocesses the grid data through the grid view and returns the result
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param args
	 *            packed ServiceParameters
	 * @return Datacollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections preProcessData(matrix.db.Context context, String[] args)
			throws Exception {
		return preProcessData(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * Preprocesses the grid data through the grid view and returns the result
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param serviceParams
	 *            holds the ServiceParameter object with parameters passed from
	 *            client/source
	 * @return Datacollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections preProcessData(matrix.db.Context context, ServiceParameters serviceParams)
			throws FoundationException, Exception {
		GridView gridView = getGridView(context, serviceParams);
		Datacollections gridViewcoll = new Datacollections();
		gridViewcoll.getDatacollections().add(gridView.preProcessData());
		return gridViewcoll;
	}

	/**
	 * This method is used to fetch the datatype of the attributes
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param args
	 *            packed ServiceParameters
	 * @return Datacollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections getTypeRepresentations(matrix.db.Context context, String [] args)
			throws Exception {
		return getTypeRepresentations(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * This method is used to fetch the datatype of the attributes; the column
	 * details are loaded first if they are not yet available
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param serviceParams
	 *            holds the ServiceParameter object with parameters passed from
	 *            client/source
	 * @return Datacollections object containing the data objects
	 * @throws MatrixException
	 *             if the operation fails
	 */
	public static Datacollections getTypeRepresentations(matrix.db.Context context, ServiceParameters serviceParams)
			throws FoundationException, MatrixException, Exception {
		GridView gridView = getGridView(context, serviceParams);
		// Column details are computed only when no type representations are available yet.
		if (gridView.getTypeRepresentations() == null) {
			gridView.setColumnDetails();
		}
		Datacollections gridViewCollections = new Datacollections();
		gridViewCollections.getDatacollections().add(gridView.getTypeRepresentations());
		return gridViewCollections;
	}

	public static Datacollection updateGridData(matrix.db.Context context, String[] args)
			throws Exception {
		return updateGridData(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * Updates the grid objects from the input, runs the post processing and
	 * returns the resulting data objects, each linked to its updated object.
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param serviceParams
	 *            holds the ServiceParameter object with parameters passed from
	 *            client/source
	 * @return Datacollection object containing the data objects
	 * @throws FoundationException
	 *             if the post processing reports an error or a stop
	 */
	public static Datacollection updateGridData(matrix.db.Context context, ServiceParameters serviceParams)
			throws FoundationException, FrameworkException, Exception {
		// Column details are set on this instance before the update, and updateGridObjects runs
		// with them in place.
		GridView gridView = getGridView(context, serviceParams);
		gridView.setColumnDetails();
		Datacollection dc1 = gridView.updateGridObjects(serviceParams);

		String action = "";
		// The action is read only from the first updated object. A null or empty list leaves it as
		// "", which counts as neither ERROR nor STOP, so post processing still runs.
		if (dc1.getDataobjects() != null && dc1.getDataobjects().size() > 0)
			action = DataelementMapAdapter.getDataelementValue(dc1.getDataobjects().get(0), "action");

		Datacollection dc = new Datacollection();
		// ERROR is matched case-sensitively here but STOP ignores case. On either, post processing
		// is skipped and no exception is thrown at this point.
		if (!"ERROR".equals(action) && !"STOP".equalsIgnoreCase(action)) {
			dc = gridView.postProcessData(serviceParams);
			// The updated objects go after the post-processed ones. The check below therefore
			// reads the first post-processed object, or the first updated object when post
			// processing returned none.
			if (!dc1.getDataobjects().isEmpty())
				dc.getDataobjects().addAll(dc1.getDataobjects());
			action = DataelementMapAdapter.getDataelementValue(dc.getDataobjects().get(0), "action");
			// After post processing, both ERROR and STOP ignore case. The first object's "message"
			// element becomes the exception text, and nothing is returned.
			if (ENXSBUtil.isNotNullAndNotEmpty(action) && ("ERROR".equalsIgnoreCase(action) || "STOP".equalsIgnoreCase(action))) {
				String errorMessage = DataelementMapAdapter.getDataelementValue(dc.getDataobjects().get(0), "message");
				throw new FoundationException(errorMessage);
			}
		}

		// The i-th object of dc is linked to the i-th updated object under "key". Example: post
		// processing returns 2 objects and the update 3. Then dc holds 5, and objects 0 to 2 of dc
		// get links to updated objects 0 to 2. Linking stops when either collection runs out.
		for (int i = 0; i < dc1.getDataobjects().size() && i < dc.getDataobjects().size(); i++)
			RelateddataMapAdapter.addRelatedData(dc.getDataobjects().get(i), "key", dc1.getDataobjects().get(i));
		return dc;
	}

	/**
	 * Returns the performance logs of the grid view
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param args
	 *            packed ServiceParameters
	 * @return Datacollections object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollections getDGPerformanceLogs(matrix.db.Context context, String[] args)
			throws Exception {
		return getDGPerformanceLogs(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * Returns the performance logs of the grid view
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param serviceParams
	 *            holds parameters passed from client/source
	 * @return Datacollections object containing the data objects
	 * @throws FoundationException
	 *             if the operation fails
	 */
	public static Datacollections getDGPerformanceLogs(matrix.db.Context context, ServiceParameters serviceParams)
			throws FoundationException {
		GridView gridView = getGridView(context, serviceParams);
		Datacollections gridViewLogs = new Datacollections();
		gridViewLogs.getDatacollections().add(gridView.getPerformanceLogs());
		return gridViewLogs;
	}

	/**
	 * Returns the rows for the passed datacollection, with the basic
	 * selectables added
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param args
	 *            packed ServiceParameters
	 * @return Datacollection object containing the data objects
	 * @throws Exception
	 *             if the operation fails
	 */
	public static Datacollection getColumnValues(matrix.db.Context context, String[] args)
			throws Exception {
		return getColumnValues(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	/**
	 * Returns the rows for the passed datacollection, with the basic
	 * selectables added
	 * 
	 * @param context
	 *            The ematrix context object.
	 * @param serviceParams
	 *            holds parameters passed from client/source
	 * @return Datacollection object containing the data objects
	 * @throws FoundationException
	 *             if the operation fails
	 */
	public static Datacollection getColumnValues(matrix.db.Context context, ServiceParameters serviceParams)
			throws FoundationException {
		// This empty collection is replaced by the result of getRows(dc). Basic selectables are
		// added first, so the rows include them.
		Datacollection gridView = new Datacollection();
		Datacollection dc = serviceParams.getDatacollection();
		GridView gridViews = getGridView(context, serviceParams);
		gridViews.addBasicsToSelectables();
		gridView = gridViews.getRows(dc);
		return gridView;
	}

	public static Datacollection getBusOrRelInfo(matrix.db.Context context, String[] args) throws Exception {
		return getBusOrRelInfo(context, (ServiceParameters) JPOUtil.unpackArgs(args));
	}

	public static Datacollection getBusOrRelInfo(matrix.db.Context context, ServiceParameters serviceParams)
			throws FoundationException {
		GridView gridViews = getGridView(context, serviceParams);
		Datacollection gridView = new Datacollection();
		gridView = gridViews.getBusOrRelInfo();
		return gridView;
	}

	/**
	 * returns the CustomCSS string on the program dsecUIType-Custom.css.
	 * 
	 * @param context
	 * @return String
	 * @throws Exception
	 */
	public static String getCssStyle(Context context) throws Exception {
		String cssStyle = null;
		try {
			// Returns the raw dump of the program's code. A FrameworkException is rethrown wrapped
			// in a plain Exception.
			cssStyle =	MqlUtil.mqlCommand(context, "print program $1 select $2 dump", new String[] { "dsecUIType-Custom.css", "code" });
		} catch (FrameworkException e) {
			throw new Exception(e);
		}
		return cssStyle;
	}

	/**
	 * Returns the list of objects to be displayed in the TypeAhead list
	 * @param context the eMatrix <code>Context</code> object
	 * @param programName name of the jpo to be invoked
	 * @param functionName name of the function to be invoked
	 * @param metaData Parameter 1
	 * @param requestMap Map containing the request parameters
	 * @param fieldViewMap JSON string containing the field map and its settings
	 * @return The list of objects to be displayed in the TypeAhead list
	 * @throws Exception if an exception is encountered
	 */
	public static String getTypeAheadList(Context context, String programName, String functionName, String metaData,
			HashMap requestMap, String fieldViewMap) throws Exception {
		 
		JsonObject fieldJSON = null;
		JsonObject settings = null;
		// fieldViewMap must be a JSON object holding a "settings" array whose first element is an
		// object, plus a "fieldMap" object. These reads are outside the try block, so a missing
		// key or wrong type fails the whole call.
		JsonReader jsonReader = Json.createReader(new StringReader(fieldViewMap));
		fieldJSON = jsonReader.readObject();
		settings = fieldJSON.getJsonArray("settings").getJsonObject(0);
		fieldJSON = fieldJSON.getJsonObject("fieldMap");
		
		Map newFieldMap = new HashMap();
		Map setting = new HashMap();
		HashMap fieldValues = new HashMap();
		fieldValues.put("aa", "aa");
		Map paramMap = new HashMap();
		newFieldMap.put("hidden", fieldJSON.getString("hidden"));
		newFieldMap.put("sorttype",  fieldJSON.getString("sorttype"));
		newFieldMap.put("hasAccess",  fieldJSON.getString("hasAccess"));
		newFieldMap.put("name",  fieldJSON.getString("name"));
		newFieldMap.put("expression_businessobject",  fieldJSON.getString("expression_businessobject"));
		newFieldMap.put("label",  fieldJSON.getString("label"));
		newFieldMap.put("field",  fieldJSON.getString("field"));
		
		Map reqMap= new HashMap();
		reqMap.put("rowObjectId","rowObjectId");
		
		try {

			// Everything in this try block only prints its failure, a missing "range" included.
			// The field map then lacks "range" and may lack the type-ahead settings, while the
			// call goes on.
			String rangeField = fieldJSON.getString("range");
			// Type-ahead is switched on for both full-search and type-chooser ranges, but only a
			// full-search range is rewritten.
			if (rangeField.indexOf("emxFullSearch.jsp") > -1 || rangeField.indexOf("emxTypeChooser.jsp") > -1) {
				if (rangeField.indexOf("emxFullSearch.jsp") > -1) {
					// The text after the first "?" becomes the query. Example:
					// "emxFullSearch.jsp?a=1" gives "a=1".
					String urlPath = (String) FrameworkUtil.split(rangeField, "?").get(1);
					try {
						// A third "?" segment is appended twice: once encoded after "%3F" and once
						// raw after "&". Example: "x.jsp?x=1?y=2&z=3" gives
						// "x=1%3Fy%3D2%26z%3D3&y=2&z=3". Without that segment the lookup throws
						// and urlPath stays unchanged.
						String appendval = (String) FrameworkUtil.split(rangeField, "?").get(2);
						urlPath += "%3F"
								+ FrameworkUtil.findAndReplace(
										FrameworkUtil.findAndReplace(
												(String) FrameworkUtil.split(rangeField, "?").get(2), "&", "%26"),
										"=", "%3D") + "&" + appendval;
					} catch (Exception e) {
						// no op
					}
					paramMap = UIUtil.toQueryMap(urlPath);

					// Defaults the selection to single.
					if (UIUtil.isNullOrEmpty((String) paramMap.get("selection")))
						paramMap.put("selection", "single");

					String field = (String) paramMap.get("field");
					// A field-program value such as "a:b" moves from "field" to "fieldProgram".
					if (isFieldProgram(field)) {
						paramMap.put("fieldProgram", field);
						paramMap.remove("field");
					}

					String chooserType = (String) paramMap.get("type");
					String propertyFileAppendURL = null;

					// A non-empty appendURL takes precedence over the "type" parameter as the
					// chooser type.
					if (!UIUtil.isNullOrEmpty((String) paramMap.get("appendURL"))) {
						chooserType = "appendURL";
						propertyFileAppendURL = ((String) paramMap.get("appendURL")).trim();
					}

					StringList urlParamList = null;

					// Keeps the range up to and including its first "?".
					String rangeURL1 = rangeField.substring(0, rangeField.indexOf("?") + 1);

					if (!UIUtil.isNullOrEmpty(chooserType)) {
						urlParamList = getURLParamsForChooser(context, chooserType, propertyFileAppendURL);
						String fieldVal = (String) urlParamList.get(0);
						// Example: a chooser field "X" with a range field "Y=1" gives "X:Y=1", and
						// an empty range field gives "X". For a field program, only the chooser
						// field is used.
						if (!isFieldProgram(field))
							paramMap.put("field", !UIUtil.isNullOrEmpty(field) ? fieldVal + ":" + field : fieldVal);
						else
							paramMap.put("field", fieldVal);

						// setting has no entries yet at this point, so PERSON_CHOOSER always gets
						// this default mapping. The comparison here is case-sensitive, while
						// getURLParamsForChooser ignores case.
						if ("PERSON_CHOOSER".equals(chooserType)
								&& UIUtil.isNullOrEmpty(UIUtil.getValue(setting, "Type Ahead Mapping")))
							setting.put("Type Ahead Mapping", "FIRSTNAME,LASTNAME,NAME");
						
						
					}
					// The result has the form "page?<params>&<chooser params>&" and keeps its
					// trailing "&".
					rangeURL1 += UIUtil.toQueryString((HashMap) paramMap) + "&";
					if (!UIUtil.isNullOrEmpty(chooserType) && !UIUtil.isNullOrEmpty((String) urlParamList.get(1)))
						rangeURL1 += (String) urlParamList.get(1) + "&";	
					
					rangeField = rangeURL1;
				}
				setting.put("TypeAhead", "true");
				// No earlier step sets "Type Ahead Validate", so it is always "true" whenever
				// type-ahead is on.
				if (UIUtil.isNullOrEmpty(UIUtil.getValue(setting, "Type Ahead Validate")))
					setting.put("Type Ahead Validate", "true");
			}

			newFieldMap.put("range",rangeField);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// These settings keys are read outside the try block. A missing key fails the call even
		// when the range handling succeeded.
		setting.put("Input Type",settings.getString("Input Type"));
		setting.put("Admin Type", settings.getString("Admin Type") );
		setting.put("Registered Suite",settings.getString("Registered Suite") );
		
		
		newFieldMap.put("settings",setting);
		String rowObjectId ="";
		
		if(fieldJSON.containsKey("rowObjectId")) {
			rowObjectId = fieldJSON.getString("rowObjectId");
		}
		// The caller's requestMap is modified. objectId is overwritten, with "" when fieldMap has
		// no rowObjectId, and ImageData is added below.
		requestMap.put("objectId", rowObjectId);
		
		
		String tableName = (String)requestMap.get("table");
		
		
		Map doSearchMap = new HashMap();
		doSearchMap.put("form", fieldJSON.getString("form"));
		doSearchMap.put("field", fieldJSON.getString("field"));
	 
			doSearchMap.put("ImageData", "ImageData");
			requestMap.put("ImageData", "ImageData");
		 
		doSearchMap.put("language", fieldJSON.getString("language"));
		doSearchMap.put("typeAheadMap", reqMap);
		doSearchMap.put("requestMap", requestMap);
		doSearchMap.put("fieldMap", newFieldMap);
		doSearchMap.put("fieldValuesMap", fieldValues);
		doSearchMap.put("paramMap", paramMap);
		
		String returnObj = "";
		try {
			// Any failure from the invoked program is rethrown wrapped in a plain Exception.
			returnObj = (String) JPO.invoke(context, programName, JPO.packArgs(doSearchMap), functionName, JPO.packArgs(metaData), String.class);
		} catch (Exception e) {
			throw new Exception(e);
		}
		return returnObj;
	}

	/**
	 * Method used to check range variable is a field program 
	 * @param fieldName parameter value from range fieldName
	 * @return true if the value has exactly one ':' and no '='
	 */
	public static boolean isFieldProgram(String fieldName){
		// Needs exactly one ':' and no '='. Example: "a:b" is true, "a:b:c" is false, "a=b:c" is
		// false, and null is false.
		return  (fieldName != null && fieldName.indexOf("=") == -1 && fieldName.indexOf(":") > -1 && fieldName.lastIndexOf(":") == fieldName.indexOf(":")) ? true : false;
	}

	/**
	 * method used to return URL parameters based on chooser type
	 * @param context
	 * @param chooserType
	 * @param appendUrlValue
	 * @return the field value followed by the remaining query string
	 */
	private static StringList getURLParamsForChooser(Context context, String chooserType, String appendUrlValue) {
		// Always returns two entries: the property URL's "field" value first, then the rest of its
		// query.
		StringList urlParamList = new StringList();
		String propertyValue = "";

		if ("ORGANIZATION_CHOOSER".equalsIgnoreCase(chooserType)) {
			propertyValue = getProperty(context, "emxFramework.FullTextSearch.Organization.Chooser.URL");
		}
		if ("PERSON_CHOOSER".equalsIgnoreCase(chooserType)) {
			propertyValue = getProperty(context, "emxFramework.FullTextSearch.Person.Chooser.URL");
		}
		// appendURL has the form "key|prefix", with the prefix defaulting to Framework. Example:
		// "Foo|Bar" reads "emxBar.FullTextSearch.Foo".
		if ("appendURL".equalsIgnoreCase(chooserType)) {
			StringList appendURLStringList = FrameworkUtil.split(appendUrlValue, "|");
			String prefix = "Framework";
			String propertyKey = (String) appendURLStringList.get(0);
			if (appendURLStringList.size() >= 2) {
				prefix = (String) appendURLStringList.get(1);
			}
			propertyValue = getProperty(context, ("emx" + prefix + ".FullTextSearch." + propertyKey));
		}

		// An unrecognized chooser type leaves propertyValue as "", so both entries come from an
		// empty query.
		Map propertyMap = UIUtil.toQueryMap(propertyValue);
		String field = "";
		String query = "";

		urlParamList.add((String) propertyMap.get("field"));
		propertyMap.remove("field");
		urlParamList.add(UIUtil.toQueryString((HashMap) propertyMap));
		return urlParamList;
	}

	/**
	 * Reads the value for property
	 * @param context
	 * @param propertyKey
	 * @return property value
	 */
	protected static String getProperty(Context context, String propertyKey) {

		String value = "";
		try {
			// Any failure, a missing key included, yields "", so callers cannot tell a missing
			// property from an empty one.
			value = EnoviaResourceBundle.getProperty(context, propertyKey);
		} catch (Exception e) {
			// no op
		}
		return value;
	}

}
