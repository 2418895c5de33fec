package com.calnera.apps.framework.ui.rest;

import com.lanvebex.enovia.bps.structure_browser.constants.ENXSBComponentConstants;
import com.lanvebex.enovia.bps.structure_browser.util.ENXSBUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.List;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

public class GridViewService implements ServiceConstants, ENXSBComponentConstants {

	private static final String  GRIDVIEW="gridview";
	private static final String  GRID_TYPE="gridType";

	/**
	 * The first call on a context builds the GridView from that call's parameters and caches it on
	 * the context under GRIDVIEW. Later calls on the same context reuse that instance and ignore
	 * their own parameters, although the args are still unpacked every time.
	 */
	private static GridView getGridView(Context context , String[] args) throws FoundationException {

		ServiceParameters serviceParam = (ServiceParameters) JPOUtil.unpackArgs(args);
		GridView gridview = (GridView)ContextUtil.getAttribute(context, GRIDVIEW);
		if (gridview == null) {
				long startTime = System.currentTimeMillis();
				gridview = new GridView(context , serviceParam );
				FoundationUtil.debug("Total time spent on Instantiating the GridView Object service:" + (System.currentTimeMillis() - startTime));
				ContextUtil.setAttribute(context, GRIDVIEW, gridview);
		}
		return gridview;
	}

	/**
	 * Returns the data collection passed in the request
	 * @param context
	 * @param args
	 * @return
	 */
	public static Datacollection getTableView(Context context , String[] args) throws FoundationException {
		// The collection from the request is returned as is, without touching any GridView.
		ServiceParameters serviceParam = (ServiceParameters) JPOUtil.unpackArgs(args);
		return serviceParam.getDatacollection();
	}

	public static Datacollection getView(Context context , String[] args) throws FoundationException {

	        long startTime= System.currentTimeMillis();
	        String activateGridView = "false";
        	GridView gridview = null;
		try{
			// A FrameworkException while reading the property counts as disabled. Only "true", in
			// any case, enables the grid view.
			activateGridView = EnoviaResourceBundle.getProperty(context, "emxFramework.Activate.GridView");
		}catch(FrameworkException FE){
			activateGridView = "false";
		}
		if("true".equalsIgnoreCase(activateGridView)){
			gridview = getGridView(context, args);
		}else{
		     // When the grid view is disabled, the call fails with this localized message and no
		     // GridView is created or cached.
		     String pleaseCheck = EnoviaResourceBundle.getProperty(context, "Framework",
		            "emxFramework.GridView.Not.Allowed", context.getLocale());
		    throw new FoundationException(pleaseCheck);
		}
        	Datacollection dc = new Datacollection();
        	dc.getDataobjects().add(gridview.getViewObject());
        	//store the gridview in the context
        	ContextUtil.setAttribute(context, GRIDVIEW, gridview);
        	FoundationUtil.debug("Total time spent on getView service:" +
        			(System.currentTimeMillis()-startTime));
		return dc;
	}

	public static Datacollections getTableColumns(Context context , String[] args) throws FoundationException {

		long startTime= System.currentTimeMillis();
		GridView gridview = getGridView(context , args);
		// Column details are recomputed on every call, even when the GridView came from the
		// context cache.
		gridview.setColumnDetails();
		Datacollections dcs = new Datacollections();
		dcs.getDatacollections().add(gridview.getColumnDetails());
        	FoundationUtil.debug("Total time spent on getTableColumns service:" + (System.currentTimeMillis()-startTime));
		return dcs;
	}

	public static Datacollections getRows(Context context , String[] args) throws FoundationException, MatrixException {

		long startTime= System.currentTimeMillis();
		GridView gridview = getGridView(context , args);
		// This always rebuilds the rows, unlike getRowData, which builds them only when none exist
		// yet.
		gridview.setRows();
		Datacollections dcs = new Datacollections();
		dcs.getDatacollections().add(gridview.getRows());
		FoundationUtil.debug("Total time spent on getRows service:"
				+ (System.currentTimeMillis() - startTime));
		return dcs;
	}


	/** This service sets the Header of the Grid View on the passed data objects
	 * Method : GET
	 * Content-Type: GRID
	 * Body :
	 * <datacollection>
	 * <dataobjects>
 	 * <dataobject typeId="1">
	 * <dataelements>
	 * <string name="objectId">84025.23376.24512.32735</string>
	 * </dataelements>
	 * </dataobject>
	 * </dataobjects>
	 * </datacollection>
	 * @param context
	 * @param args - Request
	 */
	public static void getHeader(Context context , String[] args) throws Exception
	{
	
		long startTime= System.currentTimeMillis();

		ServiceParameters param = (ServiceParameters)JPO.unpackArgs(args);
		ArgMap jpoArgs = param.getJpoArgs();
		String fieldName = (String)jpoArgs.get("FieldName");
		// When isSubHeader is absent, parseBoolean yields false and the main header is used.
		Boolean isSubHeader = Boolean.parseBoolean((String)jpoArgs.get("isSubHeader"));
		GridView gridview= getGridView(context , args);
		String header =gridview.getHeader(isSubHeader);
		// The header is written under the caller-supplied FieldName on every data object of the
		// unpacked request, and nothing is returned. An empty collection leaves nothing written.
		List<Dataobject> data= param.getDatacollection().getDataobjects();
		for(Dataobject dataObj : data){
			DataelementMapAdapter.setDataelementValue(dataObj, fieldName, header);
		}
		FoundationUtil.debug("Total time spent on getHeader service:"
				+ (System.currentTimeMillis() - startTime));
	}

	/** This service sets the Submit label of the Grid View on the passed data objects
	 * Method : GET
	 * Content-Type: GRID
	 * Body :
	 * <datacollection>
	 * <dataobjects>
 	 * <dataobject typeId="1">
	 * <dataelements>
	 * <string name="objectId">84025.23376.24512.32735</string>
	 * </dataelements>
	 * </dataobject>
	 * </dataobjects>
	 * </datacollection>
	 * @param context
	 * @param args - Request
	 */

	public static void getSubmitLabel(Context context , String[] args) throws Exception
	{
		long startTime= System.currentTimeMillis();
		ServiceParameters param = (ServiceParameters)JPO.unpackArgs(args);
		ArgMap jpoArgs = param.getJpoArgs();
		String fieldName = (String)jpoArgs.get("FieldName");		
		GridView gridview = getGridView(context , args);
		// The same label is written to every data object under FieldName.
		String acutalSubmitLabel = gridview.getSubmitLabel();
		List<Dataobject> data= param.getDatacollection().getDataobjects();
		
		for(Dataobject dataObj : data){
			DataelementMapAdapter.setDataelementValue	(dataObj, fieldName, acutalSubmitLabel);
		}
		FoundationUtil.debug("Total time spent on getSubmitLabel service:"
				+ (System.currentTimeMillis() - startTime));
	}

	/** This service sets the Cancel label of the Grid View on the passed data objects
	 * Method : GET
	 * Content-Type: GRID
	 * Body :
	 * <datacollection>
	 * <dataobjects>
 	 * <dataobject typeId="1">
	 * <dataelements>
	 * <string name="objectId">84025.23376.24512.32735</string>
	 * </dataelements>
	 * </dataobject>
	 * </dataobjects>
	 * </datacollection>
	 * @param context
	 * @param args - Request
	 */
	public static void getCancelLabel(Context context , String[] args) throws Exception
	{
		long startTime= System.currentTimeMillis();
		ServiceParameters param = (ServiceParameters)JPO.unpackArgs(args);
		ArgMap jpoArgs = param.getJpoArgs();
		String fieldName = (String)jpoArgs.get("FieldName");				
		GridView gridview = getGridView(context , args);
		String acutalCancelLabel = gridview.getCancelLabel();
				List<Dataobject> data= param.getDatacollection().getDataobjects();
		
				for(Dataobject dataObj : data){
					DataelementMapAdapter.setDataelementValue(dataObj, fieldName, acutalCancelLabel);
				}
		FoundationUtil.debug("Total time spent on getCancelLabel service:"
				+ (System.currentTimeMillis() - startTime));
	}

	/**
	 * This service sets the Grid type on the passed data objects
	 * Method: GET
	 * Content-Type: GRID
	 * Body : request body will be a Data collection with type and respective Ids
	 * <datacollection>
	 * <dataobjects>
	 * <dataobject typeId="1">
	 * <dataelements>
	 * <string name="objectId">44441.111.222.333</string>
	 * </dataelements>
	 * </dataobject>
	 * </dataobjects>
	 * </datacollection>
	 * @param context
	 * @param args
	 */
	public static void getGridType(Context context , String[] args) throws Exception
	{
		long startTime= System.currentTimeMillis();
		GridView gridview = getGridView(context , args);
		String gridType = gridview.getGridType();
		ServiceParameters param = (ServiceParameters)JPO.unpackArgs(args);
		List<Dataobject> data= param.getDatacollection().getDataobjects();
		// Unlike the label services, the element name is fixed to GRID_TYPE rather than taken from
		// FieldName.
		for(Dataobject dataObj : data){
	 	DataelementMapAdapter.setDataelementValue(dataObj,GRID_TYPE, gridType);
		}
	    FoundationUtil.debug("Total time spent on getGridType service:"+ (System.currentTimeMillis() - startTime)); 
	}

	/**
	 * This service provides the complete row data of the grid view.
	 * @param context
	 * @param args
	 * @return
	 * @throws FoundationException
	 */

	public static Datacollections getRowData(Context context , String[] args) throws FoundationException, MatrixException, Exception {
		long startTime= System.currentTimeMillis();
		GridView gridview = getGridView(context , args);
		// Rows are built only once per cached GridView, so row data is computed from rows an
		// earlier call may have set.
		if (gridview.getRows() == null) {
			gridview.setRows();
		}
		gridview.setRowData();
		Datacollections dcs = new Datacollections();
		dcs.getDatacollections().add(gridview.getRowData());
		FoundationUtil.debug("Total time spent on getRowData service:" + (System.currentTimeMillis() - startTime));

		return dcs;
	}

	/**
	 * This service provides pre-processed data before row data is calculated.
	 * @param context
	 * @param args
	 * @return
	 * @throws FoundationException
	 */

	public static Datacollections preProcessData(Context context , String[] args) throws FoundationException, Exception{
		GridView gridview = getGridView(context , args);
		Datacollections dcs = new Datacollections();
		dcs.getDatacollections().add(gridview.preProcessData());
		return dcs;
	}

	/**
	 * This method will return all the list of type representations of the bus objects subjected to Grid view
	 * @param context
	 * @param args
	 * @return
	 * @throws FoundationException
	 */
	public static Datacollections getTypeRepresentations(Context context , String[] args)
			throws FoundationException, MatrixException, Exception {
		GridView gridview = getGridView(context , args);
		// Type representations are filled in as a side effect of setColumnDetails, which runs only
		// when none are present.
		if (gridview.getTypeRepresentations() == null) {
			gridview.setColumnDetails();
		}
		Datacollections dcs = new Datacollections();
		dcs.getDatacollections().add(gridview.getTypeRepresentations());
		return dcs;
	}

	/*
	 * Updates the grid objects and, unless the update reports an error or stop, runs the post processing
	 */
	public static Datacollection  updateGridData(Context context , String[] args)  throws FoundationException, FrameworkException, Exception {

		GridView gridview = getGridView(context, args);

		// Column details must be set before updateGridObjects runs, and they are recomputed on
		// every update.
		gridview.setColumnDetails();

		ServiceParameters serviceParam = (ServiceParameters) JPOUtil.unpackArgs(args);

		Datacollection dc = gridview.updateGridObjects(serviceParam);

		// The update's outcome is read only from the "action" element of the first returned
		// object. A null or empty result gives "", and post processing then runs.
		String errorStatus=(dc.getDataobjects() != null && dc.getDataobjects().size() > 0 )? DataelementMapAdapter.getDataelementValue(dc.getDataobjects().get(0) , "action") : "";
	
		Datacollection dcolResp = new Datacollection();
		// "ERROR" must match exactly, but "STOP" matches in any case. On either status the
		// update's objects are dropped and an empty collection is returned, with no exception.
		if (!"ERROR".equals(errorStatus) && !"STOP".equalsIgnoreCase(errorStatus)) {
			  dcolResp = gridview.postProcessData(serviceParam);
			  // Post-processing objects come first and update objects are appended after them. The
			  // check below therefore reads the first post-processing object, or the first update
			  // object if post processing returned none. If both are empty, get(0) throws.
			  if (!dc.getDataobjects().isEmpty()){
			    dcolResp.getDataobjects().addAll(dc.getDataobjects());
			  }
			  String errStatus = DataelementMapAdapter.getDataelementValue(dcolResp.getDataobjects().get(0) , "action");
			  // Here both statuses match in any case, and the "message" element becomes the
			  // exception text.
			  if (ENXSBUtil.isNotNullAndNotEmpty(errStatus) && ("ERROR".equalsIgnoreCase(errStatus) || "STOP".equalsIgnoreCase(errStatus))){
			    String errMsg = DataelementMapAdapter.getDataelementValue(dcolResp.getDataobjects().get(0) , "message");		    
			    throw new FoundationException(errMsg);
			  }
		  }
		  return dcolResp;
	}
	
	public static Datacollections getDGPerformanceLogs(Context context , String[] args) throws FoundationException
	{
		GridView gridview= getGridView(context , args);
		Datacollections dcs = new Datacollections();
		dcs.getDatacollections().add(gridview.getPerformanceLogs());
		return dcs;
	}

	/**
	 * This service returns column values for the rows passed through the body content
	 * @param context
	 * @param args
	 * @return
	 * @throws FoundationException
	 */
	public static Datacollection getColumnValues(Context context , String[] args)
			throws FoundationException {

		Datacollection dcColResp = new Datacollection();
		ServiceParameters serviceParam = (ServiceParameters) JPOUtil.unpackArgs(args);
		// extract the column request data from body
		dcColResp = serviceParam.getDatacollection();
		GridView gridViewTable = getGridView(context, args);
		// Basic selectables must be added before rows are evaluated for the requested ids.
		gridViewTable.addBasicsToSelectables();
		dcColResp = gridViewTable.getRows(dcColResp);
		return dcColResp;
	}
	public static Datacollection getBusOrRelInfo(Context context, String[] args) throws FoundationException{
	        GridView gridView = getGridView(context, args);
	        Datacollection dc = gridView.getBusOrRelInfo();
	        return dc;
	}
}
