/*
 * Builds the Gantt chart a servlet serves and caches it in the HTTP session, one chart per
 * objectId request parameter. On the first request for an id, getChart picks a table view class by
 * name and stores it in a static field shared by all instances. It then builds a project data
 * model from the Matrix context and every request parameter, and has createChart wrap that model
 * in a chart with sized columns and expanded top-level rows. Later requests for the same id read
 * the cached chart back. getAdditionalCapabilities reports the first selected activity's name, ID
 * and dates to the client.
 */
package com.calnera.apps.program.gantt;

import com.calnera.servlet.Framework;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.servlet.IlvGanttServletSupport;
import ilog.views.gantt.servlet.IlvServletRequestParameters;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.util.text.IlvUnicodeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import matrix.db.Context;

public class BasicServletSupport extends IlvGanttServletSupport {

    /**
     * Holds the most recently built chart for this instance; callers get charts from the session
     * instead.
     */
    private IlvHierarchyChart chart;
    private DateFormat dateFormat;
    
    public BasicServletSupport() {
	 	// Formats the start and end dates in getAdditionalCapabilities, in medium style for the
	 	// default locale.
	 	dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    protected IlvHierarchyChart createChart(IlvGanttModel model) throws Exception {
        // Use the system look and feel - Windows on windows, Gtk on Linux, etc.
        try {
            // Sets the look and feel for the whole JVM; any failure is ignored and the chart keeps
            // the current look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException ex1) {
        } catch (ClassNotFoundException ex2) {
        } catch (InstantiationException ex3) {
        } catch (IllegalAccessException ex4) {
        }


	      // This local shadows the chart field; only getChart assigns the field, from the returned
	      // value.
	      IlvHierarchyChart chart = new IlvGanttChart();
	
	      // Show the vertical scroll bar only when needed
	      chart.setVerticalScrollBarPolicy(20);
	
	      // Fill it with the Gantt model
	      chart.setGanttModel(model);
	
	      // Show the root expand icon on the tree column and size the columns
	      chart.getGanttSheet();
	     IlvJTable table = chart.getTable();
	      // These lookups rely on the table having columns named "Name", "Start" and "End".
	      table.getTreeColumn("Name").setRootExpandIconVisible(true);
	      table.getColumn("Name").setPreferredWidth(200);
	      table.getColumn("Start").setPreferredWidth(90);
	      table.getColumn("End").setPreferredWidth(90);
	
	      // Expand the children of the root activity
	      IlvActivity rootActivity = model.getRootActivity();
	      // An empty model has no root, so expansion is skipped. Only the root's direct children
	      // are expanded; deeper levels stay collapsed.
	      if(rootActivity!=null) {
		      Iterator iterator = model.childActivityIterator(rootActivity);
		      while (iterator.hasNext()) {
		          chart.expandRow((IlvActivity) iterator.next());
		      }
	      }
      return chart;
    }

    public IlvHierarchyChart getChart(HttpServletRequest request,IlvServletRequestParameters params) throws ServletException {
        // Locks on this instance, so the session check and chart creation run one at a time across
        // all sessions. The lock also guards the shared context, chart and static view.
        synchronized(this) {
            // See if the user has never seen this page before. If he has, then his session
            // object must have a chart attribute defined.
	          // No, this is the first time, so create one and save it in the HttpSession
            if (request.getSession().getAttribute(request.getParameter("objectId")) == null) {
              if (isVerbose(params))
                  System.out.println("Creating Gantt chart");
            	
            	try {
            		// The context is taken from the first session that reaches this point and is
            		// then reused for every later chart, unless setContext replaces it. A failure
            		// is only printed, and the context stays null.
            		if(null == context){
                      context = Framework.getFrameContext(request.getSession());
            		}                     
            	}catch(Exception e){
            		e.printStackTrace();
            	}
            	// Copies each parameter name with its first value only, since getParameter returns
            	// one value.
            	Map reqParameters = new HashMap();
            	Enumeration ezz = request.getParameterNames();
            	if (null != ezz) {
        			while (ezz.hasMoreElements()) {
        				String paramName = (String) ezz.nextElement();
        				reqParameters.put(paramName , request.getParameter(paramName));
        			}
            	}

            	// With no selectedView, the default "WBSView" resolves to the class
            	// GanttWBSViewImpl in this package.
            	String selectedView = request.getParameter("selectedView");
            	if(null == selectedView)
            		selectedView = "WBSView";
    			// Replaces the static view for all instances. It must run before the data model
    			// reads it on the next line.
    			setGanttTableView(selectedView);
            	PMCSimpleProjectDataModel dataModel = new PMCSimpleProjectDataModel(context, reqParameters);
            	dataModel.setGanttTableView(getGanttTableView());
            
            	// A failure is rethrown before anything is cached, so the next request for this id
            	// tries again.
            	try{
                // Construct the chart for the project data model
          		  chart = createChart(dataModel);
            	} catch (Exception ex) {
            		ex.printStackTrace();
            		throw new ServletException(ex);
            	}
            	// Runs on the model after the chart has been built from it.
            	dataModel.createActivity();
                // Cache the chart in the session under the object id.
                request.getSession().setAttribute(request.getParameter("objectId"), chart);
                this.setSelectionEnabled(true);
            }
        }
        // On a first request this returns the chart that was just stored.
        return (IlvHierarchyChart) request.getSession().getAttribute(request.getParameter("objectId"));
    }

    /**
     * A file found relative to the working directory wins over the classpath. Backslashes become
     * slashes first, so "images\logo.png" becomes "images/logo.png".
     */
    public String getResourceURL(String filename) throws IOException {
        filename = filename.replace('\\', '/');
        URL url = getClass().getResource(filename);
        File f = new File(filename);
        if (f.exists())
            url = f.toURI().toURL();
        else {
            // A leading slash makes getResource search from the classpath root instead of this
            // class's package.
            if (filename.charAt(0) != '/')
                filename = '/' + filename;
            url = getClass().getResource(filename);
        }
        if (url == null) {
            throw new FileNotFoundException(filename);
        }
        // Opening the stream makes an unreadable resource fail here with an IOException.
        url.openStream().close();
        return url.toString();
    }
    private static String ganttTableViewImpl ="WBSView";
    /**
     * Static, so one view is shared by every instance and session until a successful
     * setGanttTableView replaces it.
     */
    private static GanttViews ganttTableView = new GanttWBSViewImpl();

    protected void setGanttTableView(String selectedViewName) {
    	try {
    		// For name X this loads "Gantt" + X + "Impl" from this package, which needs a
    		// no-argument constructor. If any step fails, the error is printed and the previous
    		// view stays in place.
    		ganttTableView = (GanttViews) Class.forName(getClass().getPackage().getName() + ".Gantt" + selectedViewName + "Impl").newInstance();
    	} catch(ClassNotFoundException cnfe) {
    		System.out.println("Class Not Found");
	    	cnfe.printStackTrace();
    	} catch(InstantiationException icee) {
    		System.out.println("Can not instantiate class of type GanttViews");
	    	icee.printStackTrace();
    	} catch(Exception e) {
    		System.out.println("Not an instance of GanttViews");
	    	e.printStackTrace();
    	}
    }
    protected GanttViews getGanttTableView() {
      return ganttTableView;
    }
    private Context context = null;
    public void setContext(Context context) {
      this.context = context;
    }

    protected Map getAdditionalCapabilities(IlvHierarchyChart chart, IlvServletRequestParameters params) throws ServletException {
        Map capabilities = new HashMap();
        
        // The cast relies on createChart building an IlvGanttChart.
        IlvActivity[] activities = ((IlvGanttChart) chart).getSelectedActivities();
        IlvActivity selectedActivity = null;
	
	      // Only the first selected activity is reported.
	      if (activities.length > 0)
	          selectedActivity = activities[0];
        
        if (selectedActivity != null) {
            capabilities.put("selectedActivityName", IlvUnicodeUtil.escape(selectedActivity.getName()));
            capabilities.put("selectedActivityID", IlvUnicodeUtil.escape(selectedActivity.getID()));
            capabilities.put("selectedActivityStart", dateFormat.format(selectedActivity.getStartTime()));
            capabilities.put("selectedActivityEnd", dateFormat.format(selectedActivity.getEndTime()));
        } else {
            // With nothing selected, only the name key is present, and it maps to null.
            capabilities.put("selectedActivityName", null);
        }
        return capabilities;
    }

}
