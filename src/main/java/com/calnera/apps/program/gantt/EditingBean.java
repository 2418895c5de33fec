/*
 * Builds the Gantt chart for a project. It reads the request parameters, loads a view
 * implementation by name, fills a new model with the work breakdown and its dependencies, and
 * replaces the table's default columns with the view's localized ones. A GanttActivityAction is
 * attached to the model so that date edits made on the chart are written back. When the request
 * asks for filtering, the criteria, the per-label checkbox state kept in the session under
 * "ganttFilterMap" and any stored coloring are applied; otherwise the tasks are only marked
 * read-only. The selected view and the loaded flag stay on the bean between calls.
 */
package com.calnera.apps.program.gantt;

import com.calnera.apps.program.ProgramCentralUtil;
import com.calnera.servlet.Framework;

import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.faces.dhtml.component.IlvFacesGanttPropertyAccessor;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.property.IlvActivityUserDefinedProperty;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvStringColumn;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;

public class EditingBean {

	/**
	 * Created once per bean and returned as is by getPropertyAccessor.
	 */
	private IlvFacesGanttPropertyAccessor propertyAccessor = new PropertyAccessor();
	private IlvGanttChart ganttChart;
	private String selectedView;	
	/**
	 * Toggled by getGantt: true means the chart was just built, so the next call returns it
	 * without rebuilding.
	 */
	private boolean isGanttChartLoaded = false;
	
	/**
	 * Get Gantt Chart and set on UI.  
	 * @return ganttChart
	 */	
	public IlvGanttChart getGantt() {    	
		// Calls alternate: one builds a new chart and sets the flag, the next clears the flag and
		// returns that same chart, and the third builds again.
		if(isGanttChartLoaded) {
			isGanttChartLoaded = false;
		} else {
			try {			
				Context context = null;		
				HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest(); 
				HttpSession session = request.getSession();				
				context = (Context) Framework.getFrameContext(session);	
				String colorLabel    = (String)session.getAttribute("colorLabel");	
				
				Map requestMap = populateRequestMap(request, context);	    		
				
				String ganttTabClicked = (String)requestMap.get("isGanttTabClicked");	 
				// A click on the Gantt tab overrides any view selected earlier with the WBS view.
				if(ProgramCentralUtil.isNotNullString(ganttTabClicked) && "TRUE".equalsIgnoreCase(ganttTabClicked)){    		
					selectedView = "WBSView";
				}	
				
				GanttViews ganttViews 	     = getGanttTableView(selectedView);
				
				ganttChart = new IlvGanttChart();  
				
				// Only these two views get taller rows and the custom renderer factory; every
				// other view keeps the chart defaults.
				if(selectedView.equals("PlannedVsActualView") || selectedView.equals("BaselineVsCurrentBaselineView")) {		
					ganttChart.setRowHeight(30);			
					ganttChart.setActivityRendererFactory(new CustomActivityRendererFactory(ganttChart));	
				}
				
				IlvGanttModel ganttModel = new IlvDefaultGanttModel();
				createGanttWBS(context,ganttViews,ganttModel, requestMap);					
				// The model must be on the chart before the columns are prepared, because
				// prepareGanttTableColumns reads the root activity from the chart's model.
				ganttChart.setGanttModel(ganttModel);

				List<String> headers = new ArrayList(ganttViews.getColumnHeaderKeyList());
				Map<String, String> columnKeyValue = ganttViews.getColumnHeaderKeyValueMap();				
				prepareGanttTableColumns(context, ganttChart, headers, columnKeyValue);								

				// The listener gets the same view and column key map, so it finds the state and
				// date columns by the same keys when it writes edits back.
				GanttActivityAction activityAction = new GanttActivityAction(context, ganttChart, selectedView, columnKeyValue);	
				activityAction.setGanttChartColored(ProgramCentralUtil.isNotNullString(colorLabel));
				ganttModel.addActivityListener(activityAction);  
				
				ganttChart.expandAllRows();
				
				String isShowFilter = (String)requestMap.get("isShowFilter");	
				if(ProgramCentralUtil.isNotNullString(isShowFilter) && "TRUE".equalsIgnoreCase(isShowFilter)){    		
					// The filtering path builds its own task lists and does its own read-only
					// marking and coloring, so the else branch only needs the read-only pass.
					applyGanttchartFiltering(context, requestMap, headers, columnKeyValue, session, activityAction);
				} else {
					List<IlvGeneralActivity> allTaskList = new ArrayList<IlvGeneralActivity>();
					IlvGeneralActivity rootActivity = (IlvGeneralActivity)ganttModel.getRootActivity();
					allTaskList.add(rootActivity);					
					// The root is added first and GanttUtility then collects everything below it,
					// so the list covers the whole tree.
					GanttUtility.populateAllTaskList(ganttModel, rootActivity, allTaskList);
					
					GanttUtility.makeTaskReadonly(context, ganttChart, rootActivity, selectedView, columnKeyValue, allTaskList);
				}								
			} catch(Exception ex) {
				// A failure is only printed, and the flag below is still set. The next call
				// therefore returns whatever ganttChart holds, which may be partly built or left
				// from an earlier call.
				ex.printStackTrace();
				System.err.println("Error in Gantt chart... "+ex);
			}					
			isGanttChartLoaded = true;
		}		
		
		return ganttChart;
	}
	
	/**
	 * @param context
	 * @param requestMap
	 * @param headers
	 * @param columnKeyValue
	 * @param session
	 * @param activityAction
	 * @throws Exception
	 */
	private void applyGanttchartFiltering(Context context, Map requestMap, List<String> headers, Map<String, String> columnKeyValue, HttpSession session, GanttActivityAction activityAction) throws Exception {
		// allTaskList is filled before the criteria are applied, so it holds every task;
		// allTaskList1 is filled afterwards from the filtered model. The union step needs both
		// lists.
		IlvGanttModel ganttModel = ganttChart.getGanttModel();		
		List<IlvGeneralActivity> allTaskList  = new ArrayList<IlvGeneralActivity>();
		List<IlvGeneralActivity> allTaskList1 = new ArrayList<IlvGeneralActivity>();
		
		IlvGeneralActivity rootActivity = (IlvGeneralActivity)ganttModel.getRootActivity();
		allTaskList.add(rootActivity);					
		GanttUtility.populateAllTaskList(ganttModel, rootActivity, allTaskList);	
		
		Map<String, List<String>> selectedCriteriaMap = GanttUtility.applySelectedCriteriaOnGanttChart(context, ganttChart, requestMap);
		
		// The model is read again after the criteria are applied; a null root is treated as
		// nothing matching.
		ganttModel = ganttChart.getGanttModel();		
		IlvGeneralActivity filteredRootActivity = (IlvGeneralActivity)ganttModel.getRootActivity();
		
		if(filteredRootActivity != null)	{
			ganttChart.expandAllRows();
			allTaskList1.add(filteredRootActivity);					
			GanttUtility.populateAllTaskList(ganttModel, filteredRootActivity, allTaskList1);									
			
			Map<String, Map<String, String>> ganttFilterMap = (Map)session.getAttribute("ganttFilterMap");
			Map<String, Map<String, String>> underlyingGanttFilterMap = GanttUtility.createGanttChartFilter(session, context, selectedView, ganttChart, selectedCriteriaMap, headers, allTaskList1);
			
			GanttUtility.doGanttChartFilterUnion(context, ganttChart, selectedCriteriaMap, underlyingGanttFilterMap, ganttFilterMap, allTaskList, allTaskList1);			
			
			// For the WBS view, deviation filter entries are merged in after the sort call.
			GanttUtility.doSortGanttChartFilter(context, selectedView, headers, underlyingGanttFilterMap);
			if(selectedView.equalsIgnoreCase("WBSView")) {
				underlyingGanttFilterMap.putAll(GanttUtility.getDeviationFilterMap(context, selectedView, ganttChart, selectedCriteriaMap, ganttFilterMap, allTaskList1));
			}						
			
			GanttUtility.makeTaskReadonly(context, ganttChart, rootActivity, selectedView, columnKeyValue, allTaskList1);									
			applyGanttchartColoring(context, underlyingGanttFilterMap, session, requestMap, columnKeyValue, allTaskList1, activityAction);
			// The rebuilt filter map replaces the stored one, so the next request reads it as
			// ganttFilterMap.
			session.setAttribute("ganttFilterMap", underlyingGanttFilterMap);
		} else {
			// When nothing matched, the stored map is kept and only its checked marks are reset
			// from the criteria; the map must already be in the session here. Example: criteria
			// {"State": ["Active"]} and a stored {"State": {"Active": "", "Complete": "checked"}}
			// become {"Active": "checked", "Complete": ""}.
			Map<String, Map<String, String>> ganttFilterMap = (Map)session.getAttribute("ganttFilterMap");
			for(String filterLabel: ganttFilterMap.keySet()) {
				List<String> cretriaList = selectedCriteriaMap.get(filterLabel);
				Map<String, String> attrFilterMap = ganttFilterMap.get(filterLabel);
				
				for(String key: attrFilterMap.keySet()) {					
					// A label with no criteria list gets every key cleared.
					if(cretriaList != null && cretriaList.contains(key)) {						
						attrFilterMap.put(key, "checked");
					} else {
						attrFilterMap.put(key, "");
					}					
				}				
			}						
		}				
	}

	/**
	 * @param context
	 * @param filterMap
	 * @param session
	 * @param requestMap
	 * @param columnKeyValue
	 * @param allTaskList1
	 * @param activityAction
	 * @throws Exception
	 */
	private void applyGanttchartColoring(Context context, Map<String, Map<String, String>> filterMap, HttpSession session, Map requestMap, Map<String, String> columnKeyValue, List<IlvGeneralActivity> allTaskList1, GanttActivityAction activityAction) throws Exception {		
		Map<String, String> hexColorMap = new LinkedHashMap<String, String>();     	   	
    	String colorLabel = (String) session.getAttribute("colorLabel");	
    	
    	// A fresh tab click drops any stored coloring. Otherwise coloring is applied again only
    	// when the stored label is still one of the filter labels.
    	String ganttTabClicked = (String)requestMap.get("isGanttTabClicked");
    	if(ganttTabClicked != null && "TRUE".equalsIgnoreCase(ganttTabClicked)) {
    		session.removeAttribute("colorLabel");
    		session.removeAttribute("hexColorMap");
    	} else if(ProgramCentralUtil.isNotNullString(colorLabel) && filterMap.containsKey(colorLabel)) {
    		  activityAction.setGanttChartColored(true);
    		  // The label is put in the request map so that doGanttchartColoring receives it with
    		  // the other parameters.
    		  requestMap.put("colorLabel", colorLabel);
    		  hexColorMap = GanttUtility.doGanttchartColoring(context, filterMap, ganttChart, requestMap, columnKeyValue, allTaskList1); 
    		  session.setAttribute("colorLabel", colorLabel);
    		  session.setAttribute("hexColorMap", hexColorMap);
    	}
	}
	
	/**
	 * @param selectedView
	 * @return
	 * @throws Exception
	 */
	private GanttViews getGanttTableView(String selectedView) throws Exception{
		// Example: "WBSView" loads com.calnera.apps.program.gantt.GanttWBSViewImpl, which needs
		// a public no-argument constructor.
		return (GanttViews)Class.forName(this.getClass().getPackage().getName()+".Gantt"+selectedView+"Impl").newInstance();
	}	
	
	/**
	 * @param request
	 * @param context
	 * @return
	 */
	private Map populateRequestMap(HttpServletRequest request, Context context){
		Map requestMap = new HashMap();
		Enumeration enumParametersList = request.getParameterNames();
		if(enumParametersList!=null){			
			while(enumParametersList.hasMoreElements()){
				String sParamName = (String) enumParametersList.nextElement();
				// getParameter returns only the first value of a repeated parameter, so a
				// multi-valued parameter keeps just that value.
				requestMap.put(sParamName, request.getParameter(sParamName));	
				}			
		}		
		return requestMap;
	}
	

	/**
	 * @param context
	 * @param ganttViews
	 * @param ganttModel
	 * @param requestMap
	 * @throws Exception
	 */
	private void createGanttWBS(Context context,GanttViews ganttViews,IlvGanttModel ganttModel, Map requestMap) throws Exception{		
		// With no request parameters the model stays empty. Dependencies are created after the
		// activities they connect.
		if(null != requestMap && requestMap.size() > 0 ){
			ganttViews.createGanttWBS(context, (String)requestMap.get("objectId"), ganttModel);					
			ganttViews.createDependencies(ganttModel);			
		}		
	}	
   
    /**
     * Removes the default columns and adds the view's columns to the Gantt table.
     * @throws Exception 
     */
    private void prepareGanttTableColumns(Context context, IlvGanttChart ganttChart, List<String> headers, Map<String, String> columnKeyValue) throws Exception {    	    	
    	Locale locale = context.getLocale();    	
    	ganttChart.getTimeScale().setLocale(locale);    	
    	// These are the table's default columns. The Name tree column is kept and reused as the
    	// first column.
    	String[] columnNames = {"ID", "Resources", "Start", "End"};
		IlvGeneralActivity rootActivity = (IlvGeneralActivity)ganttChart.getGanttModel().getRootActivity();		
		String type = (String)rootActivity.getProperty(columnKeyValue.get("emxProgramCentral.Common.Type"));
    	
    	IlvJTable table = ganttChart.getTable();  
  	    
    	for(String columnName : columnNames){
    		try{	            	
        		// A column that is not present surfaces as IllegalArgumentException, which is
        		// ignored so the remaining names are still tried.
        		if(table.getColumn(columnName) != null){
        			table.removeColumn(columnName);            			
        		}            			
        	}catch(IllegalArgumentException ex){}


    	}    	

    	table.getTreeColumn("Name").setRootExpandIconVisible(true);
    	table.getColumn("Name").setPreferredWidth(150);
    	
    	createGanttTableColumns(context, table, headers, type);    	
    }     
    
	/**
	 * @param context
	 * @param table
	 * @param headers
	 * @param type
	 * @throws Exception 
	 */
	private void createGanttTableColumns(Context context, IlvJTable table, List<String> headers, String type) throws Exception {
		String columnName = "";    			
		
		columnName = "emxProgramCentral.Common.Name";
		String language = context.getSession().getLanguage();
		String nameHeader = ProgramCentralUtil.getPMCI18nString(context, columnName, language);								
		// Column 0 is the Name tree column kept by prepareGanttTableColumns; only its header text
		// is localized here.
		table.getColumnModel().getColumn(0).setHeaderValue(nameHeader);
		
		columnName   = "";
		
		String columnHeader = "";
		for(int i = 0; i < headers.size() ; i++) {
			columnName 	 = headers.get(i);				
			// Name is skipped because it already exists as column 0.
			if(!"emxProgramCentral.Common.Name".equalsIgnoreCase(columnName)){
				columnHeader = ProgramCentralUtil.getPMCI18nString(context, columnName, language);
				// The localized header is used as the column name, the identifier and the activity
				// property name. Cell values are therefore stored on each activity under that
				// header text, and the column is later found by it.
				table.addColumn(new IlvStringColumn(columnHeader, new IlvActivityUserDefinedProperty(columnHeader),columnHeader));
				table.getColumn(columnHeader).setResizable(true);
			}				
		}
	}
	   
    /**
     * Return the property accessor
     * @return the property accessor.
     */
    public IlvFacesGanttPropertyAccessor getPropertyAccessor() {
        return propertyAccessor;
    }
    
    /**
     * Set the Gantt chart.
     */
    public void setGantt(IlvGanttChart ganttChart) {
        this.ganttChart = ganttChart; 
    }

    /**
     * @return the selectedView
     */
    public String getSelectedView() {
		HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest(); 
		// This is the same tab-click override as in getGantt, read directly from the request
		// parameters.
		String ganttTabClicked = request.getParameter("isGanttTabClicked");
		 
		if(ProgramCentralUtil.isNotNullString(ganttTabClicked) && "TRUE".equalsIgnoreCase(ganttTabClicked)){
			selectedView = "WBSView";
		}
		
		return selectedView;
	}
    
    /**
     * @param selectedView the selectedView to set
     */
    public void setSelectedView(String selectedView) {
    	this.selectedView = selectedView;
	}
    
    
    /**
     * @param event
     */
    public void onValueChanged(ValueChangeEvent event) {
    	// The new value is only logged. selectedView changes only through setSelectedView or the
    	// tab-click override.
    	String selectedView = (String)event.getNewValue();
    	System.out.println("EditingBean:onValueChanged:newValue = "+selectedView);		
	}

}
