/*
 * Base for the type-ahead tags. It holds an optional Context and reads framework properties
 * through the session's context, caching each answer in page scope so every tag on a page sees the
 * same value and each lookup runs once per page. The page-scope keys are typeAheadAllowed,
 * typeAheadRunProgramAllowed, typeAheadCharacterCount, typeAheadSavedValuesLimit and typeAheadFVS;
 * the last holds a FieldValueStore built for the first form name requested. When a property lookup
 * throws, a built-in default is cached instead: true, true, "2" and "10" respectively.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.servlet.Framework;

import javax.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;

/**
 * This class is extended by all type ahead tags.  This class holds common variables and methods to all 
 * 
 **/
public class TypeAheadTagSupport extends TagSupport {
    
    /**
     * Set by callers and handed by TypeAheadDisplayTag to generateTypeAheadEdit; the property
     * methods below ignore it and use the session's context instead.
     */
    private Context _context = null;
    
    public TypeAheadTagSupport() {
    }

    /**
     * Sets the context.
     * 
     * @param context
     */
    public void setContext(Context context) {
        _context = context;
    }
    /**
     * Gets the context.
     * 
     * @return Context
     */
    public Context getContext() {
        return _context;
    }
        
	/**
	 * Releases any resources the tag may have (usually none)
	 * and releases they jsp context.  After this is called no
	 * other method will be called on this tag.
	 */
    public void release() {
    	super.release();
        // Subclasses reach this through super.release(), so the context is cleared for every
        // type-ahead tag.
        _context = null;
    }

    /**
     * This returns a true or false.  A true is returned if type ahead is allowed.  
     * Otherwise, false is returned.
     * 
     * @return boolean
     */
    public boolean isTypeAheadAllowed() {
    	//Get the context
    	Context context = Framework.getContext(pageContext.getSession());
    	
        //Check to see if type ahead is allowed.
        String typeAheadAllowed = (String) pageContext.getAttribute("typeAheadAllowed");
        // Only a thrown exception selects the default "true"; a value that is read is cached
        // exactly as returned.
        if (typeAheadAllowed == null) {
            try {
                typeAheadAllowed = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead");
            } catch (Exception e) {
                typeAheadAllowed = "true";
            }
            //typeAheadAllowed is set so that each tag does not call the getProperty method each time it is used.
            pageContext.setAttribute("typeAheadAllowed", typeAheadAllowed);
        }
        // The comparison ignores case, so TRUE or True enable type ahead and any other text
        // disables it.
        return ("true".equalsIgnoreCase(typeAheadAllowed));
    }
    
    /**
     * This returns a true or false.  A true is returned if type ahead is allowed to run a program.
     * Otherwise, false is returned.
     * 
     * @return boolean
     */
    public boolean runProgramAllowed() {
    	//Get the context
    	Context context = Framework.getContext(pageContext.getSession());
                
        //Check to see if type ahead is allowed to run a program.    	
        String runProgramAllowed = (String) pageContext.getAttribute("typeAheadRunProgramAllowed");
        if (runProgramAllowed == null) {
            try {
                // Cached separately from typeAheadAllowed so both switches can differ on one page.
                runProgramAllowed = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead.RunProgram");
            } catch (Exception e) {
                runProgramAllowed = "true";
            }
            //runProgramAllowed is set so that each tag does not call the getProperty method each time it is used.
            pageContext.setAttribute("typeAheadRunProgramAllowed", runProgramAllowed);
        }
        // The program switch is checked both before building the script and again before writing
        // the program URL.
        return ("true".equalsIgnoreCase(runProgramAllowed));
    }
        
    /**
     * This methods returns a default character count attribute.  If this attribute 
     * is not set then "2" is set for this default value.  If the default is set 
     * it is set to the pageContext so that the next call to this method does not 
     * need to find and determine the value of this property again.
     * 
     * @return String 
     */
    public String getDefaultCharacterCount() {
        //Get the context
    	Context context = Framework.getContext(pageContext.getSession());
                
        //Check for a cached character count.    	
        String characterCount = (String) pageContext.getAttribute("typeAheadCharacterCount");
        if (characterCount == null) {
            try {
            	// Returned as text without a numeric check; a default that is not a number reaches
            	// the script as is.
            	characterCount = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead.RunProgram.CharacterCount");
            } catch (Exception e) {
            	characterCount = "2";
            }
            //characterCount is set so that each tag does not call the getProperty method each time it is used.
            pageContext.setAttribute("typeAheadCharacterCount", characterCount);
        }
        // This result also replaces a missing or non-numeric character-count attribute in
        // TypeAheadDisplayTag.
        return characterCount;
    }    
    
    /**
     * This methods returns a limit attribute that determines the number of user 
     * entries that are saved when a user selects a value from the drop down list.
     *  If this attribute is not set then "10" is set for this default value.  If 
     *  the default is set it is set to the pageContext so that the next call to 
     *  this method does not  need to find and determine the value of this property again.
     * 
     * @return String 
     */
    public String getDefaultSavedValuesLimit() {
       //get the context
    	Context context = Framework.getContext(pageContext.getSession());
        //Check for a cached saved values limit.    	
        String savedValuesLimit = (String) pageContext.getAttribute("typeAheadSavedValuesLimit");
        if (savedValuesLimit == null) {
            try{
            	// Returned as text like the character count, with "10" used only when the lookup
            	// throws.
            	savedValuesLimit = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead.SavedValuesLimit");
            } catch (Exception e) {
            	savedValuesLimit = "10";
            }
            //savedValuesLimit is set so that each tag does not call the getProperty method each time it is used.
            pageContext.setAttribute("typeAheadSavedValuesLimit", savedValuesLimit);
        }
        return savedValuesLimit;
    }
    
    /**
     * This gets the FieldValueStore from the context if it has
     * previously been set or if not sets it on the context and then returns it.
     * 
     * @param form
     * @return FieldValueStore
     */
    public FieldValueStore getFieldValueStore(String form) {
    	// The store is cached per page, not per form: once one exists, the form argument is
    	// ignored and a second form receives the store built for the first form's name.
    	FieldValueStore fieldValues = (FieldValueStore) pageContext.getAttribute("typeAheadFVS");
    	if(fieldValues == null) {
    		fieldValues = new FieldValueStore(form);
	    	pageContext.setAttribute("typeAheadFVS", fieldValues);
    	}
    	return fieldValues;
    }
}
