/*
 * Static helpers that work only through the Context they are given, by issuing MQL commands and
 * JPO calls. One clears the VPLM catalogue cache when the dictionary program exists, and one
 * reports whether an interface is visible. One turns a "prefix:text" predicate into display text
 * by trying resource bundle keys and then OntoLiteral objects. The last adds the classification
 * usage interface to an object and sets a usage value.
 */
package com.calnera.apps.library;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class LibraryUtil {

	/**
     * This method will invalidate the VPLM Catalogue cache.
     *
     * @param ctx
     * @throws FrameworkException
     */
	public static  void invalidateVPLMCatalogueCache(Context ctx) throws FrameworkException {

		// Any failure, from the listing or the invocation, is rethrown as a FrameworkException
		// wrapping a MatrixException.
		try {
			
			// Checking if the program emxPLMDictionaryProgram is available on the environment.
			String sPLMDictionaryProgramExists = MqlUtil.mqlCommand(ctx, "list program $1", new String[]{"emxPLMDictionaryProgram"});

			// Empty output from the listing means there is no such program, so the invocation is
			// skipped instead of failing.
			if (UIUtil.isNotNullAndNotEmpty(sPLMDictionaryProgramExists)) {
				
				// Invalidating the VPLM Catalogue cache.
				Map<String, Map<String, String>> PLMDictionaryProgramArgs = new HashMap<String, Map<String, String>>();
				// An empty argument map is packed, and the Integer result is not used.
				JPO.invoke(ctx, "emxPLMDictionaryProgram", null, "invalidateCache", JPO.packArgs(PLMDictionaryProgramArgs), Integer.class);
			}
		}
		catch (Exception ex) {

            throw new FrameworkException(new MatrixException(ex));
		}
	}


	// Returns true when the interface is not hidden.
	public static boolean isInterfaceVisible(Context context,String interfaceName) throws FrameworkException {
		boolean isHiddenInterface=false;
        StringBuffer sbHiddenResult = new StringBuffer();
		sbHiddenResult.append("print interface $1 select hidden dump");
        try { 
            String  sHiddenResult= MqlUtil.mqlCommand(context, sbHiddenResult.toString(),true,new String[ ]{interfaceName}).trim();
            // Only a dump of FALSE, in any case, gives true; TRUE, empty or other text gives
            // false.
            isHiddenInterface = "FALSE".equalsIgnoreCase(sHiddenResult);
        }catch(Exception e){
            throw new FrameworkException(e);
        }
		return isHiddenInterface;
	}    

	public static String fetchPredicateDisplayValue(Context context, String predicateValueUsed, Locale originalLocale) {

		// Splits at the first colon only, so "abc:Net Weight" gives the prefix "abc" and the
		// default "Net Weight". Input without a colon makes tab[1] throw.
		String[] tab = predicateValueUsed.split(":", 2);
		if("ds6wg".equals(tab[0])) {
			return "";
		}
		String bundleKey = "PLMVocabulary_" + tab[0].trim();
		String defaultTxt = tab[1].trim();

		String customizedValue = EnoviaResourceBundle.getProperty (context, bundleKey + "_Custom", originalLocale, defaultTxt);
		String returnValue = customizedValue;

		// An empty value, or one equal to the default, counts as no customization, so the plain
		// key is tried next.
		if (customizedValue.isEmpty() || 0 == customizedValue.compareTo(defaultTxt )) {

			returnValue = EnoviaResourceBundle.getProperty (context, bundleKey , originalLocale, defaultTxt);
		}

		// Passes a marked default, so that getting the marker back shows the key gave no value.
		if (returnValue.isEmpty() || 0 == returnValue.compareTo(defaultTxt )) {
			returnValue = EnoviaResourceBundle.getProperty (context, bundleKey , originalLocale, "predicate."+ defaultTxt);
		}
		
		if (returnValue.equals("predicate."+defaultTxt)) {
			returnValue = EnoviaResourceBundle.getProperty (context, "x3DSpaceNlsResources" , originalLocale, "x3DSpaceNlsResources.Attribute."+ defaultTxt);
		}
		
		if(returnValue.equals("x3DSpaceNlsResources.Attribute."+defaultTxt)) {
			returnValue =defaultTxt;
			try {
			String select= "attribute[OntoLiteralValue].value";
			// Looks for one OntoLiteral named prefix_default_language, using the first two
			// characters of the locale, so en_US gives en. Only an exact single match is used;
			// otherwise the en name is tried.
			MapList literalfetchList = DomainObject.findObjects(
					context,
					"OntoLiteral", // Type pattern
					tab[0]+"_"+defaultTxt+"_"+originalLocale.toString().substring(0, 2), 
					"_",
					"*",
					"*",
					null,
					false, // expand types
					new StringList(select)); // object select
			if(literalfetchList.size()==1) {
				Iterator i=literalfetchList.iterator();
				while(i.hasNext()) {
					returnValue = (String)((Map) i.next()).get(select);
				}
			}else {
				literalfetchList = DomainObject.findObjects(
						context,
						"OntoLiteral", // Type pattern
						tab[0]+"_"+defaultTxt+"_en", 
						"_",
						"*",
						"*",
						null,
						false, // expand types
						new StringList(select)); // object select
				if(literalfetchList.size()==1) {
					Iterator i=literalfetchList.iterator();
					while(i.hasNext()) {
						returnValue = (String)((Map) i.next()).get(select);
					}
					
				}
			}
			}catch(FrameworkException e) {
				// A failed search keeps the default text.
				e.printStackTrace();
				returnValue=defaultTxt;
			}
		}
		// A match whose value select is missing yields null, which falls back to the default.
		if(null==returnValue) {
			returnValue= defaultTxt;
		}
		return returnValue;

	}

	/**
	 * Adds the classification usage interface to the object and sets its usage. An empty usage
	 * takes the usage of the parent, when a parent id is given.
	 */
	public static void addUsageInterface(Context context, String objectId, String usage, String parentId) throws FrameworkException {
		if (UIUtil.isNullOrEmpty(usage) && UIUtil.isNotNullAndNotEmpty(parentId)) {
			usage = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", true,
					new String[] { parentId, "attribute[" + LibraryCentralConstants.ATTRIBUTE_ClassificationUsage + "]" });
		}
		// The interface is added before the usage attribute is written, and it is added even when
		// no usage is found.
		MqlUtil.mqlCommand(context, "modify bus $1 add interface $2", true,
				new String[] { objectId, LibraryCentralConstants.USAGE_INTERFACE_NAME });
		if (UIUtil.isNotNullAndNotEmpty(usage)) {
			MqlUtil.mqlCommand(context, "modify bus $1 $2 $3", true,
					new String[] { objectId, LibraryCentralConstants.ATTRIBUTE_ClassificationUsage, usage });
		}
	}
}
