package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import matrix.db.Context;
import matrix.db.Format;
import matrix.db.FormatItr;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>FormatUtil</code> class contains implementation code for the
 * emxFormat JSP pages.
 */
public class FormatUtil extends DomainObject
{
    /**
     * Symbolic format name. Every lookup first resolves it with PropertyUtil.getSchemaProperty.
     * The instance methods below throw when it is null, and that exception reaches the caller
     * wrapped in a FrameworkException.
     */
    private String _symbolicFormatName = null;
 	/** Map of viewers for all formats. */
    private static Map _FormatViewerMap = Collections.synchronizedMap(new HashMap());

    /**
     * Loading, reading and clearing the cache synchronize on this lock.
     */
    private static final Object _lock = new Object();

    /**
     * Constructor
     */
    public FormatUtil() throws FrameworkException {
    	_symbolicFormatName = null;
    }
    
    /**
     *
     * @param name symbolic name of the Format
     * @throws FrameworkException
     */
    public FormatUtil(String name) throws FrameworkException {
        _symbolicFormatName = name;
    }

    /**
     * Formats a number using the given decimal symbol.
     *
     * @param args the number to format
     * @param index the decimal symbol
     * @param isFormatted whether the number should be formatted with separators
     * @return the formatted number, or the input unchanged if not formatted
     */
    public static String formatNumber(String args, char index,boolean isFormatted) {
		// When args is null or isFormatted is false, the input is returned untouched, so no
		// parsing takes place.
		String numberWithoutSeparator = args;

    	if (args != null && isFormatted) {
    		DecimalFormat f = new DecimalFormat();
    		DecimalFormatSymbols d = new DecimalFormatSymbols();
    		// For '.', only the grouping separator is changed. The decimal separator stays the
    		// default locale's, so with a '.' locale "1234.5" becomes "1,234.5".
    		if(index == '.'){
    			d.setGroupingSeparator(',');
        		f.setDecimalFormatSymbols(d);
    		}
    		else{
    			// Other symbols are first turned into '.' so Double.valueOf can parse the text.
    			// The output then uses '.' for grouping and ',' for decimals: "1234,5" with ','
    			// gives "1.234,5".
    			args = setDefaultDecimalSymbol(args, index);
    			d.setGroupingSeparator('.');
        		d.setDecimalSeparator(',');
        		f.setDecimalFormatSymbols(d);
    		}
    		// The default DecimalFormat pattern keeps at most three fraction digits, so 1234.5678
    		// prints as "1,234.568" in the '.' branch. Text that is not a plain number, including
    		// text that already has grouping separators, throws NumberFormatException. For
    		// example, "1.234,5" with ',' becomes "1.234.5".
    		numberWithoutSeparator = f.format(Double.valueOf(args).doubleValue());
    	}

    	return numberWithoutSeparator;
    }

    /**
     * Returns the Format name.
     *
     * @throws FrameworkException if the operation fails
     */
    public String getFormatName() throws FrameworkException
    {

        return _symbolicFormatName;

    }

    /**
     * Sets the Format name
     *
     * @param name the symbolic Format name
     * @throws FrameworkException if the operation fails
     */
    public void setFormatName(String name) throws FrameworkException
    {

        _symbolicFormatName = name;

    }

    /**
     * Returns the person's preferred viewer.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personName the name of the person; the context user if null
     * @throws FrameworkException if the operation fails
     */
    public String getViewerPreference(Context context, String personName) throws FrameworkException
    {
    	String viewerPreference = "";
        try
        {
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            if(personName == null)
            {
                personName = context.getUser();
            }
            // The person property is named after the schema name, not the symbolic one, for
            // example "<schema>-ViewerPreference". The viewer cache is keyed by the same schema
            // name.
            String schemaFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
			String attName = schemaFormatName + "-ViewerPreference";
			Map viewerMap = (Map) getViewerCache(context).get(schemaFormatName);

			// Discard a stored preference that is not among the format's cached viewers
			viewerPreference = PropertyUtil.getAdminProperty(context, "person", personName, attName);
	            if (viewerPreference != null &&  viewerPreference.length() > 0 && !viewerMap.containsKey(viewerPreference))
	            {
	            	viewerPreference = "";
	            }
        }
        catch (Exception ex)
        {
        	// Every failure, including a missing format name, is printed and then rethrown as a
        	// FrameworkException.
        	ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return viewerPreference;
    }

    /**
     * Returns the person's preferred viewer.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param application the servlet <code>ServletContext</code> object
     * @param personName the name of the person; the context user if null
     * @throws FrameworkException if the operation fails
     */
    public String getViewer(Context context, ServletContext application, String personName) throws FrameworkException
    {
        String viewer = null;

        try
        {
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            if(personName == null)
            {
                personName = context.getUser();
            }

            String schemaFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
			String attName = schemaFormatName + "-ViewerPreference";

            // The dump line holds the property name followed by " value <program>".
            String personProps = MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3", new String[]{personName, "property[" + attName + "]","|"} );
            StringList formatOptions = getViewerOptions(context);

	        if (personProps != null && personProps.length() > 0)
	        {
	            // The offset 7 is the length of " value ". "property[X-ViewerPreference] value
	            // emxView" yields "emxView".
	            viewer = personProps.substring(personProps.indexOf(" value ") + 7);
	            // A stored preference that is not among the format's supportedViewer programs
	            // leaves viewer null. This branch does not fall back to the first option. This
	            // check uses the live format properties, while getViewerPreference checks the
	            // cached viewer map.
	            if (!(formatOptions.contains(viewer)))
	            {
	                viewer = null;
	            }
	        }
	        else
	        {
	        	// With no stored preference, the first supported viewer is returned only when the
	        	// symbolic name (not the schema name) is absent from
	        	// emxFramework.FormatsWithViewerPreference. Formats listed there return null.
	        	String formatsWithPref = FormatUtil.getSystemProperty(application, "emxFramework.FormatsWithViewerPreference");
	        	StringList slSysFormats = FrameworkUtil.split(formatsWithPref, ",");
	        	if(formatOptions != null && slSysFormats != null && !slSysFormats.contains(_symbolicFormatName))
	        	{
	        		Iterator itrOptions = formatOptions.iterator();
	        		if(itrOptions.hasNext())
	        		{
	        			viewer =  (String)itrOptions.next();
	        		}
	        	}
	        }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        return viewer;
    }

    /**
     * Returns the display name of a viewer program.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param viewerURL the viewer program
     * @throws FrameworkException if the operation fails
     */
    public String getViewerName(Context context, String viewerURL) throws FrameworkException
    {
    	String viewer = null;
        try
        {
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException("Format Name is not set");
            }

            if(viewerURL == null)
            {
                throw new IllegalArgumentException(" ViewerURL is null");
            }
            // Reads the program's viewerTip property. The display name is the text after " value
            // ", as in getViewer.
            String result =  MqlUtil.mqlCommand(context, "print program $1 select $2 dump $3", new String[] {viewerURL, "property[viewerTip]", "|"} );

            int start = -1;

	        if (result == null || result.length() == 0 )
	        {
		    // With no viewerTip property, the program name itself serves as the display name.
		    viewer = viewerURL;  // Return the same value if viewerTip property is not returned
	        }
	        else
	        {
	        	start = result.indexOf(" value ");
	           	viewer = result.substring(start+7);
	        }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        return viewer;
    }

    /**
     * Sets the person's preferred viewer.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personObjectId the name of the person
     * @param viewerPreference the viewer
     * @throws FrameworkException if the operation fails
     */
    public void setViewerPreference (Context context, String personObjectId, String viewerPreference) throws FrameworkException
    {
        try
        {
        	// The context is pushed before validation. The finally block pops it on every exit,
        	// including the argument checks that throw.
        	ContextUtil.pushContext(context);
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException("Format Name is not set");
            }
            if(personObjectId == null)
            {
                throw new IllegalArgumentException(" PersonName is null");
            }
            if(viewerPreference == null)
            {
                throw new IllegalArgumentException(" Viewer Name is null");
            }
            String schemaFormatName = PropertyUtil.getSchemaProperty(context, _symbolicFormatName);
            Map viewerOptions = null;
            String language = context.getSession().getLanguage();
            viewerOptions = (Map) getViewerCache(context).get(schemaFormatName);
            String attName = schemaFormatName + "-ViewerPreference";

            // Only keys of the cached viewer map for this format are accepted. The localized error
            // is wrapped once more by the catch below.
            if (!viewerOptions.containsKey(viewerPreference)) {
            	String Errmsg = UINavigatorUtil.getI18nString("emxFramework.FormatUtil.Error_ViewerOption", "emxFrameworkStringResource", language);	
                throw new FrameworkException(Errmsg);

            }
            
            // Written under the same "<schema>-ViewerPreference" name that getViewerPreference and
            // removeViewerPreference use.
            PropertyUtil.setAdminProperty(context, "person", personObjectId, attName, viewerPreference);

        }

        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
        	ContextUtil.popContext(context);
        }
    }

    /**
     * Removes the person's preferred viewer.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personObjectId the name of the person
     * @throws FrameworkException if the operation fails
     */
    public void removeViewerPreference(Context context, String personObjectId) throws FrameworkException
    {
        try
        {
        	ContextUtil.pushContext(context);
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String formatName = _symbolicFormatName;
            formatName = PropertyUtil.getSchemaProperty(context, formatName);
            // Removes the property that setViewerPreference writes. personObjectId is passed
            // through without a null check.
            PropertyUtil.removeAdminProperty(context, "person", personObjectId, formatName + "-ViewerPreference");
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
        	ContextUtil.popContext(context);
        }
    }

    /**
     * Removes the person's viewer options for the format.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personObjectId the name of the person
     * @throws FrameworkException if the operation fails
     */
    public void removeViewerOptions(Context context, String personObjectId) throws FrameworkException
    {
        try
        {
        	ContextUtil.pushContext(context);
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String formatName = _symbolicFormatName;
            formatName = PropertyUtil.getSchemaProperty(context, formatName);
            String attName = formatName + "-ViewerOption";
            // Each option is removed by its own command. A failure part way through leaves the
            // earlier removals in place.
            StringList sl = getViewerOptions(context, personObjectId);
            for (Iterator iter = sl.iterator(); iter.hasNext();)
            {
                String viewerProg = (String) iter.next();
                MqlUtil.mqlCommand(context, "modify person $1 remove property $2 to program $3",new String[]{personObjectId, attName, viewerProg} );
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
        	ContextUtil.popContext(context);
        }
    }

    /**
     * Gets the available viewers for the person.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personObjectId the name of the person; the context user if null
     * @throws FrameworkException if the operation fails
     */
    public StringList getViewerOptions(Context context, String personObjectId) throws FrameworkException
    {
        StringList viewerList = null;
        String result = null;
        try
        {
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            if(personObjectId == null)
            {
                personObjectId = context.getUser();
            }
            String formatName = _symbolicFormatName;
			formatName = PropertyUtil.getSchemaProperty(context, formatName);
			String attName = formatName + "-ViewerOption";
            String EOL = "|";

            // Output is one "|"-separated entry per option, each of the form
            // "<schema>-ViewerOption to program <prog>".
            result =  MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3", new String[]{personObjectId, "property[" + attName + "]",EOL} );

            viewerList = new StringList();
            if (result != null && result.length() > 0)
            {
            	String propToken =  attName +" to program ";
            	int propTokenLength = propToken.length();

            	int value = -1;
	            for (StringTokenizer viewerTokens = new StringTokenizer(result, EOL, false); viewerTokens.hasMoreTokens();)
		    {
	        	String token = viewerTokens.nextToken();
		    	value = token.indexOf(propToken);
	            	// Keeps only the text after the "... to program " marker. "X-ViewerOption to
	            	// program emxA|X-ViewerOption to program emxB" yields [emxA, emxB]. An empty
	            	// result yields an empty list, not null.
	            	viewerList.addElement(token.substring(value + propTokenLength));
	            }
            }
        }
        catch (Exception ex)
        {
                throw new FrameworkException(ex);
        }
        return viewerList;

    }

    /**
     * Gets the available viewers for the Format.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    public StringList getViewerOptions(Context context) throws FrameworkException
    {
        StringList viewerList = null;
        String result = null;

        try
        {
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String formatName = _symbolicFormatName;
            formatName = PropertyUtil.getSchemaProperty(context, formatName);
            String attName = "supportedViewer";
            String EOL = "|";

        	// Same parsing as the per-person variant, but it reads the format's own
        	// "supportedViewer" properties.
        	result =  MqlUtil.mqlCommand(context,"print format $1 select $2 dump $3", new String[]{formatName, "property[" + attName + "]",EOL} );

            viewerList = new StringList();
	        if (result != null && result.length() > 0)
	        {
       	        	String propToken =  attName +" to program ";
	        	int propTokenLength = propToken.length();

	        	int value = -1;
		        for (StringTokenizer viewerTokens = new StringTokenizer(result, EOL, false); viewerTokens.hasMoreTokens();)
		        {
	        		String token = viewerTokens.nextToken();
		        	value = token.indexOf(propToken);
		            viewerList.addElement(token.substring(value + propTokenLength));
		        }
	        }
        }
        catch (Exception ex)
        {
                throw new FrameworkException(ex);
        }
        return viewerList;

    }

    /**
     * Sets the viewer options.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personObjectId the name of the person
     * @param viewerOptions the viewer programs
     * @throws FrameworkException if the operation fails
     */
    public void setViewerOptions(Context context, String personObjectId, StringList viewerOptions) throws FrameworkException
    {

        try
        {
        	ContextUtil.pushContext(context);
            if(personObjectId == null)
            {
                throw new IllegalArgumentException(" PersonName is null");
            }
            if(_symbolicFormatName == null)
            {
                throw new IllegalArgumentException(" Symbolic Format Name is not set");
            }
            String formatName = _symbolicFormatName;
            formatName = PropertyUtil.getSchemaProperty(context, formatName);

            // The person's options are replaced, not merged: all existing ones are removed first.
            // removeViewerOptions pushes and pops the context itself, nested inside this method's
            // push.
            removeViewerOptions(context, personObjectId);
	
            for (Iterator iter = viewerOptions.iterator(); iter.hasNext();)
            {

                String viewerProgram = (String) iter.next();

                // Names that "list program" does not find are skipped silently rather than
                // rejected.
                String returnValue = MqlUtil.mqlCommand(context, "list program $1",new String[]{viewerProgram});
                if (returnValue != null && returnValue.length() > 0) {
                    // The person's options are queried again for each entry so that duplicates in
                    // viewerOptions are added once. This costs one query per entry.
                    if (!(getViewerOptions(context, personObjectId)).contains(viewerProgram))
                    // don't add if it already exists
                    {

                         MqlUtil.mqlCommand(context, "modify person $1 add property $2 to program $3",new String[]{personObjectId,formatName + "-ViewerOption", viewerProgram});
                    }
                }
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
        	ContextUtil.popContext(context);
        }
    }

    /**
     * Helper method to get a property from the eMatrix properties stored in the servlet context.
     *
     * @param application the servlet <code>ServletContext</code> object
     * @param key the key to obtain value
     * @return The value of the key that was passed, or null if no properties are stored.
     */
    public static String getSystemProperty(ServletContext application, String key)
    {
       // Reads the Properties object stored in the servlet context under "eMatrixProperties".
       Properties prop = (Properties)application.getAttribute("eMatrixProperties");
       if(prop==null) {
           return null;
       }
       else return prop.getProperty(key);
    }

    // Replaces the given decimal symbol with '.'
    public static String setDefaultDecimalSymbol(String value,char decimalSymbol ){

    	// Every occurrence is replaced. "3,5" with ',' gives "3.5".
    	return (value.replace(decimalSymbol, '.'));
    }

    // Parses a float whose decimal symbol is the given character
    public static float parseFloat(String value ,char decimalSymbol){
    	// "2,75" with ',' parses to 2.75f. Text that is not a number throws NumberFormatException.
    	return Float.parseFloat(value.replace(decimalSymbol, '.'));
    }

    /**
     * Fills the static format-to-viewers cache, first through the emxFormatUtil program object and
     * then locally if that left the field null.
     */
    public static void loadViewerCache(Context context) throws FrameworkException {

            try
            {
                String[] jpoArgs = new String[1];
                // Setting the field to null first is what lets the check after JPO.invoke tell
                // whether the program filled the cache. The lock keeps getViewerCache callers
                // waiting until then.
                synchronized (_lock) {
                    _FormatViewerMap = null;
                    JPO.invoke(context, "emxFormatUtil", null, "cacheFormatViewers", jpoArgs);
                    // Build the cache locally if the JPO call did not fill it
                    if (_FormatViewerMap == null)
                      cacheFormatViewers(context);
                }
            }
            catch (Exception Ex)
            {
              throw new FrameworkException(Ex);
            }

    }

    /**
     * Builds a map from each format name to a map of viewer program to viewer tip.
     */
    public static void cacheFormatViewers(Context context) throws FrameworkException {

            try
            {
                _FormatViewerMap = new HashMap();
                Format fm = null;
                FormatItr fmIt  = new FormatItr(Format.getFormats(context));
                while (fmIt.next()) {
                     fm = fmIt.obj();
                     String thisFormatName = fm.toString();

                     // The script output is "|"-separated: a status token first, then program and
                     // tip pairs. Empty output makes the first nextToken throw, and that aborts
                     // the whole build.
                     String output = MqlUtil.mqlCommand(context, "execute program $1 $2", "eServicecommonGetViewers.tcl", thisFormatName);
                     StringTokenizer st = new StringTokenizer(output, "|", false);
                    String status = st.nextToken().trim();
                    String thisProgName = "emxCommonDocumentPreCheckout.jsp";
                    String thisProgNTip = "Default";
                    Map viewerMap = new HashMap();
                    // The per-format map is registered before it is filled.
                    _FormatViewerMap.put(thisFormatName, viewerMap);
                    // When the output is only the status token, the default checkout page is added
                    // with the tip "Default", whatever the status is.
                    if ( !st.hasMoreTokens() )
                    {
                      viewerMap.put( thisProgName, thisProgNTip );
                    }
                    // Viewer program and tip pairs are read only when the first token is "0"
                    if ( status.equals("0") )
                    {
                        while ( st.hasMoreTokens() )
                        {
                            thisProgName = st.nextToken().trim();
                            // Tokens are consumed in pairs. An odd count after the status throws
                            // NoSuchElementException, which is wrapped as a FrameworkException.
                            thisProgNTip = st.nextToken().trim();
                            viewerMap.put( thisProgName, thisProgNTip );
                        }
                    }
                }
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
               throw new FrameworkException(ex);
            }
    }

   public static Map getViewerCache(Context context) throws FrameworkException {
        try
        {
            // An empty map also triggers a reload. This is how clearViewerCache forces the next
            // access to rebuild the cache.
            synchronized (_lock) {
                if ((_FormatViewerMap == null) || (_FormatViewerMap.size() == 0) ) {
                    loadViewerCache(context);
                }
                return _FormatViewerMap;
            }
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
            throw new FrameworkException(Ex);
        }
    }

    public static void clearViewerCache(Context context) throws FrameworkException {
      synchronized (_lock) {
        try {
          // Clears in place instead of setting the field to null, so the next getViewerCache
          // reloads because the size is 0.
          if (_FormatViewerMap != null)
            _FormatViewerMap.clear();
        }
        catch (Exception ex) {
          throw new FrameworkException("Error: Unable to reset Viewer cache.");
        }
      }
    }

}
