package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;

import matrix.db.Context;
import matrix.db.Format;
import matrix.db.FormatItr;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class contains various utility methods to manage format preferences
 */
public class FormatUtil extends DomainObject {

    private String _symbolicFormatName = null;

    private static Map _FormatViewerMap = Collections.synchronizedMap(new HashMap());
    private static Object _lock = new Object();

    /**
    *Constructor
    * This constructor can be used only if formatName has been set using setFormatName() method.
    */
    public FormatUtil() throws FrameworkException {
        _symbolicFormatName = null;
    }

    /**
    *Constructor
    * @param formatName symbolic name of the format whose Properties to manage
    */
    public FormatUtil(String formatName) throws FrameworkException {
        _symbolicFormatName = formatName;
    }

    /**
    *  This method formats a String containg the numeric value
    *       according to locale.
    * @param value The value to be formated
    * @param langsym Language character separator
    * @param sing True if locale is set, false if not
    * @return String containing the formatted numeric value
    */
    public static String formatNumber(String value, char langsym, boolean sing) {
        if ((value != null) && sing) {
            DecimalFormat df = new DecimalFormat();
            DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols();
            if (langsym == '.'){
                dfSymbols.setGroupingSeparator(',');
                df.setDecimalFormatSymbols(dfSymbols);
            }else {
                value = FormatUtil.setDefaultDecimalSymbol(value, langsym);
                dfSymbols.setGroupingSeparator('.');
                dfSymbols.setDecimalSeparator(',');
                df.setDecimalFormatSymbols(dfSymbols);
            }
            value = df.format(Double.valueOf(value).doubleValue());
        }
        return value;
    }

    /**
    * This method returns symbolic name of the format this FormatUtil object points to.
    *
    * @return String containing symbolic name of a format
    * @throws FrameworkException if the operation fails
    */
    public String getFormatName() throws FrameworkException {
        return _symbolicFormatName;
    }

    /**
    * This method sets the symbolic name of format this FormatUtil object points to.
    *
    * @param symbolicFormatName a String containing name of the format
    * @throws FrameworkException if the operation fails
    */
    public void setFormatName(String symbolicFormatName) throws FrameworkException {
        _symbolicFormatName = symbolicFormatName;
    }

    /**
    * This method returns the viewer preference of a person for the format.
    *
    * @param context the eMatrix Context object for the request
    * @param personName a String containing name of a person
    * @return String containing viewer preference
    * @exception FrameworkException if the operation fails
    */
    public String getViewerPreference(Context context, String personName) throws FrameworkException{
        String viewerPreference;
        try {
            if(_symbolicFormatName == null)
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            if(personName == null) personName = context.getUser();
            String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String propertyName = new StringBuffer().append(ActualFormatName).append("-ViewerPreference").toString();
            
            Map mapFormatViewers = (Map) getViewerCache(context).get(ActualFormatName);            
            viewerPreference = PropertyUtil.getAdminProperty(context, "person", personName, propertyName);
            //make sure that viewerPreference is valid

            if (viewerPreference!=null && viewerPreference.length()>0 && !mapFormatViewers.containsKey(viewerPreference))
                viewerPreference = DomainConstants.EMPTY_STRING;
        }catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        return viewerPreference;
    }

    /**
    *This method returns the viewer for a person. If the viewer preference is set and valid it returns that value.
    * If the viewer preference is not set and the format is not listed in
    * emxFramework.FormatsWithViewerPreference, the first supported viewer of the format is returned.
    * Otherwise null is returned, which will result in no viewer option bar.
    * @param context the eMatrix Context object
    * @param application for accessing global variables and methods(eg. getSystemProperty)
    * @param personName name of a person
    * @return String containing viewer
    * @exception FrameworkException if the operation fails
    */
    public String getViewer(Context context, ServletContext application, String personName) throws FrameworkException{
        String viewer;
        try {
            if(_symbolicFormatName == null)
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            if(personName == null) personName = context.getUser();
            String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String propertyName = new StringBuffer().append(ActualFormatName).append("-ViewerPreference").toString();
            //get the viewer for the person
            String mqlCmd = new StringBuffer("print person $1 select property[").append(propertyName).append("] dump |").toString();
            viewer = MqlUtil.mqlCommand(context, mqlCmd, personName);
            StringList viewers = getViewerOptions(context);
            if (viewer!=null && viewer.length()>0){
                viewer = viewer.substring(viewer.indexOf(" value ")+7);
                //make sure that viewerPreference is valid
                if(!viewers.contains(viewer))
                    viewer = null;
            }else{ //if viewer is not set for the user.
                String formatsWithViewers = getSystemProperty(application, "emxFramework.FormatsWithViewerPreference");
                Vector formatWithViewersV = FrameworkUtil.split(formatsWithViewers,",");

                if(viewers != null && formatWithViewersV != null && !formatWithViewersV.contains(_symbolicFormatName)) {
                    Iterator itr = viewers.iterator();
                    if(itr.hasNext()) {
                        viewer = (String) itr.next();
                    }
                }
            }
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
        return viewer;
    }

    /**
    * This method returns the name of the viewer for the program name
    * @param context the eMatrix Context object for the request
    * @param viewerURL a String containing viewerURL on which to operate
    * @return String containing viewer name
    * @exception FrameworkException if the operation fails
    */
    public String getViewerName(Context context, String viewerURL) throws FrameworkException{
        String viewerName;
        try {
            if(_symbolicFormatName == null)
                throw new IllegalArgumentException("Format Name is not set");            
            if(viewerURL == null)
                throw new IllegalArgumentException(" ViewerURL is null");
            String mqlCmd = "print program $1 select property[viewerTip] dump |";
            viewerName = MqlUtil.mqlCommand(context, mqlCmd, viewerURL);
            if(viewerName != null && viewerName.length() != 0)
                viewerName = viewerName.substring(viewerName.indexOf(" value ")+7);
            else
                viewerName = viewerURL;
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
        return viewerName;
    }

    /**
    *Sets the viewer preference of a person for the format
    * This method is accessed with context of SuperUser
    * @param context the eMatrix Context object
    * @param personName a String containing person name
    * @param viewerName a String containing viewer name
    * @exception FrameworkException if the operation fails
    */
    public void setViewerPreference(Context context, String personName, String viewerName) throws FrameworkException{
        try {
            ContextUtil.pushContext(context);
            if(_symbolicFormatName == null)
                throw new IllegalArgumentException("Format Name is not set");
            if(personName == null)
                throw new IllegalArgumentException(" PersonName is null");
            if(viewerName == null)
                throw new IllegalArgumentException(" Viewer Name is null");
            String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            
            Map mapFormatViewers = (Map) getViewerCache(context).get(ActualFormatName);
            String propertyName = new StringBuffer().append(ActualFormatName).append("-ViewerPreference").toString();
            //make sure that viewerPreference is valid
            if(!mapFormatViewers.containsKey(viewerName))
                throw new FrameworkException("Error: Person does not have Viewer Option set");
            PropertyUtil.setAdminProperty(context, "person", personName, propertyName, viewerName);
        }catch(Exception e) {
            throw new FrameworkException(e);
        } finally{
            ContextUtil.popContext(context);
        }
    }

    /**
    *Removes the viewer preference of a person for the format
    * @param context the eMatrix Context object
    * @param personName a String containing person name
    * @exception FrameworkException if the operation fails
    */
    public void removeViewerPreference(Context context, String personName) throws FrameworkException{
        try {
            ContextUtil.pushContext(context);
            if(_symbolicFormatName == null)
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String propertyName = new StringBuffer().append(ActualFormatName).append("-ViewerPreference").toString();
            PropertyUtil.removeAdminProperty(context, "person", personName, propertyName);
        }catch(Exception e) {
            throw new FrameworkException(e);
        } finally{
            ContextUtil.popContext(context);
        }
    }

    /**
    *Removes the viewer options of a person for the format
    * @param context the eMatrix Context object
    * @param personName a String containing person name
    * @exception FrameworkException if the operation fails
    */
    public void removeViewerOptions(Context context, String personName) throws FrameworkException{
        try {
            ContextUtil.pushContext(context);
            if(_symbolicFormatName == null)
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String propertyName = new StringBuffer().append(ActualFormatName).append("-ViewerOption").toString();
            
            StringList viewers = getViewerOptions(context, personName);
            Iterator itr = viewers.iterator();
            String mqlCmd = new StringBuffer("modify person $1 remove property ").append(propertyName).append(" to program $2").toString();
            while(itr.hasNext()) {
                String viewer = (String) itr.next();
                MqlUtil.mqlCommand(context, mqlCmd, personName, viewer);
            }
        }catch(Exception e) {
            throw new FrameworkException(e);
        } finally{
            ContextUtil.popContext(context);
        }
    }

    /**
    *Returns StringList of viewer options of a person for the format
    * @param context the eMatrix Context object
    * @param personName a String containing person name
    * @return a StringList containing viewer options
    * @exception FrameworkException if the operation fails
    */
    public StringList getViewerOptions(Context context, String personName) throws FrameworkException{
        try {
            if(_symbolicFormatName == null)
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            if(personName == null)
                personName = context.getUser();
            String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            String propertyName = new StringBuffer().append(ActualFormatName).append("-ViewerOption").toString();
            String mqlCmd = new StringBuffer("print person $1 select property[").append(propertyName).append("] dump |").toString();
            String viewers = MqlUtil.mqlCommand(context, mqlCmd, personName);
            StringList viewerProgramsList = new StringList();
            if(viewers != null && viewers.length() > 0) {
                String tag = new StringBuffer(propertyName).append(" to ").append("program ").toString();
                int tokenLength = tag.length();
                StringTokenizer strtokens = new StringTokenizer(viewers, "|", false);
                while(strtokens.hasMoreTokens()) {
                    String token = (String) strtokens.nextToken();
                    int tokenIndex = token.indexOf(tag);
                    viewerProgramsList.addElement(token.substring(tokenIndex+tokenLength));
                }
            }
            return viewerProgramsList;
        }catch(Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     *Returns StringList of viewer options of the format
     * @param context the eMatrix Context object
     * @return a StringList containing viewer options
     * @exception FrameworkException if the operation fails
     */
     public StringList getViewerOptions(Context context) throws FrameworkException{
         try {
             if(_symbolicFormatName == null)
                 throw new IllegalArgumentException(" Symbolic Format Name is not set");
             String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
             String baseProperty = "supportedViewer";
             String mqlCmd = new StringBuffer("print format \"").append(ActualFormatName).append("\" select property[").append(baseProperty).append("] dump |").toString();
             String viewers = MqlUtil.mqlCommand(context, null, mqlCmd);
             StringList viewerProgramsList = new StringList();
             if(viewers != null && viewers.length() > 0) {
                 String tag = new StringBuffer(baseProperty).append(" to ").append("program ").toString();
                 int tokenLength = tag.length();
                 StringTokenizer strtokens = new StringTokenizer(viewers, "|", false);
                 while(strtokens.hasMoreTokens()) {
                     String token = (String) strtokens.nextToken();
                     int tokenIndex = token.indexOf(tag);
                     viewerProgramsList.addElement(token.substring(tokenIndex+tokenLength));
                 }
             }
             return viewerProgramsList;
         }catch(Exception e) {
             throw new FrameworkException(e);
         }
     }

    /**
    * This method sets the viewer options of a person for the format
    * The context of SuperUser is pushed while doing this.
    * @param context the eMatrix Context object
    * @param personName a String containing person name
    * @param viewers a StringList containing viewer options
    * @exception FrameworkException if the operation fails
    */
    public void setViewerOptions(Context context, String personName, StringList viewers) throws FrameworkException{
        try {
            ContextUtil.pushContext(context);
            if(personName == null)
                throw new IllegalArgumentException(" PersonName is null");
            // set viewer options using the MQL command
           if(_symbolicFormatName == null)
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            String ActualFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            // remove the existing viewer options
            removeViewerOptions(context, personName);
            String mqlCmd = new StringBuffer("modify person $1 add property ").append(ActualFormatName)
                            .append("-ViewerOption").append(" to program $2").toString();
            Iterator itr = viewers.iterator();
            while(itr.hasNext()) {
                String viewer = (String) itr.next();
                //check if the program exists before setting it
                String str = MqlUtil.mqlCommand(context, "list program $1", viewer);
                if(str != null && str.length() > 0) {
                //  check if the program is not already exists
                    if(!getViewerOptions(context, personName).contains(viewer)) {
                        MqlUtil.mqlCommand(context, mqlCmd, personName, viewer);
                    }
                }
            }
        }catch(Exception e) {
            throw new FrameworkException(e);
        } finally{
            ContextUtil.popContext(context);
        }
    }

    /**
    * Returns the system property value for the key.
    */
    public static String getSystemProperty(ServletContext application, String property) {
        Properties globalEmatrixProperties = (Properties) application.getAttribute("eMatrixProperties");
        if(globalEmatrixProperties == null)
            return null;
        else
            return globalEmatrixProperties.getProperty(property);
    }

    /**
    * Parses a String containing numerical data into a float
    *
    * @param value String containing the numeric data
    * @param langsym a char delimiter of the format digit as separator
    * @return float containing float value of the number
    */
    public static float parseFloat(String value , char langsym) {
        float floatvalue;
        value = FormatUtil.setDefaultDecimalSymbol(value , langsym);
        floatvalue = Float.parseFloat(value);
        return(floatvalue);
    }

    /**
    * This method sets the digits separator value to a default value
    * @param value Numeric value containing digits separator
    * @param langsym a char delimiter of the format digit as separator
    * @return String containing parsed value with '.' as delimiter
    */
    public static String setDefaultDecimalSymbol(String value , char langsym) {
        value = value.replace(langsym , '.');
        return(value);
    }

    /**
     *This method loads the global map of preferred
     *viewers for each format
     * @param context the eMatrix Context object
     * @throws FrameworkException if the operation fails
     */
    public static void loadViewerCache(Context context) throws FrameworkException
    {
        try
        {
            String args[] = new String[1];
            synchronized (_lock)
            {
                _FormatViewerMap = null;
                JPO.invoke( context, "emxFormatUtil", null,
                            "cacheFormatViewers", args);

                // If for some reason the map was not restored by JPO.invoke,
                // then re-cache it here.
                if (_FormatViewerMap == null)
                    cacheFormatViewers(context);
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Invokes a tcl program that gets all the viewers for all formats
     * @param context the eMatrix Context object
     * @throws FrameworkException if the operation fails
     */
    public static void cacheFormatViewers(Context context) throws FrameworkException
    {
        try
        {
            _FormatViewerMap = new HashMap();
            FormatItr fmtItr = new FormatItr(Format.getFormats(context));
            while(fmtItr.next())
            {
                String formatName = fmtItr.obj().toString();
                String viewers = MqlUtil.mqlCommand(context, "execute program $1 $2", "eServicecommonGetViewers.tcl", formatName);
                StringTokenizer strtok = new StringTokenizer(viewers,"|",false);
                String status = strtok.nextToken().trim();
                String defaultURL = "emxCommonDocumentPreCheckout.jsp";
                String defaultTip = "Default";

                Map viewerMap = new HashMap();
                _FormatViewerMap.put(formatName, viewerMap);
                //check to see if there are any supported viewers
                if(! strtok.hasMoreTokens())
                {
                    // If there are no supported viewers defined, at least
                    // supply the default viewer.
                    viewerMap.put(defaultURL, defaultTip);
                }
                if(status.equals("0"))
                    while(strtok.hasMoreTokens())
                    {
                        viewerMap.put(strtok.nextToken().trim(), strtok.nextToken().trim());
                    }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Retrieves the Map that contains all the Formats and
     * the preferred viewers for each one of them.
     * @param context ,the eMatrix <code>Context</code> object
     * @returns Map A Map of all the formats and preferred viewers
     * @throws Exception if the operation fails
     */
    public static Map getViewerCache(Context context) throws FrameworkException
    {
        try
        {
            synchronized (_lock)
            {
                if (_FormatViewerMap == null || _FormatViewerMap.size() == 0)
                {
                    loadViewerCache(context);
                }
                return _FormatViewerMap;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Clears the map
     * @param context ,the eMatrix <code>Context</code>
     * @throws Exception if the operation fails
     */
    public static void clearViewerCache(Context context) throws FrameworkException
    {
        synchronized(_lock)
        {
            try
            {
                if (_FormatViewerMap != null)
                {
                    _FormatViewerMap.clear();
                }
            }catch (Exception ex)
            {
                throw new FrameworkException("Error: Unable to reset Viewer cache.");
            }
        }
    }
}
