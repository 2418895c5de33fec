/*
 * Base class for type-ahead tags that reads type-ahead settings from the resource properties and
 * caches each one as a page-scoped attribute. Each settings method checks its page attribute first
 * and reads the property only on a miss. If the lookup throws, it substitutes a fixed default,
 * then stores the result so that later calls on the same page reuse it. getFieldValueStore shares
 * one FieldValueStore per page in the same way.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.servlet.Framework;

import javax.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;

public class TypeAheadTagSupport extends TagSupport 
{
    /**
     * Reached only through its accessors; the settings methods open their own Context from the
     * session instead.
     */
    private Context _context = null;

    public TypeAheadTagSupport() 
    {
        super();
    }

    public void setContext(Context context) 
    {
        _context = context;
    }

    public Context getContext() 
    {
        return _context;
    }

    public void release() 
    {
        super.release();
        _context = null;
    }

    public boolean isTypeAheadAllowed() 
    {
        // A Context is opened from the session and closed when the block ends, even when the
        // cached value is found and the context goes unused.
        try (Context context = Framework.getContext(pageContext.getSession()))
        {
            String typeAheadAllowed = (String) pageContext.getAttribute("typeAheadAllowed");
            if(typeAheadAllowed == null)
            {
                try
                {
                    typeAheadAllowed = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead");
                }
                catch(Exception e)
                {
                    // A failed lookup leaves type-ahead enabled.
                    typeAheadAllowed = "true";
                }
                pageContext.setAttribute("typeAheadAllowed", typeAheadAllowed);
            }
            // Case-insensitive, so "TRUE" counts as enabled, while any other text, or null, counts
            // as disabled.
            return "true".equalsIgnoreCase(typeAheadAllowed);
        }
    }

    public boolean runProgramAllowed()
    {
        try (Context context = Framework.getContext(pageContext.getSession()))
        {
            String cacheRunProgram = (String) pageContext.getAttribute("typeAheadRunProgramAllowed");
            if(cacheRunProgram == null)
            {
                try
                {
                    cacheRunProgram = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead.RunProgram");
                }
                catch(Exception e)
                {
                    // A failed lookup allows running programs by default.
                    cacheRunProgram = "true";
                }
                pageContext.setAttribute("typeAheadRunProgramAllowed", cacheRunProgram);
            }
            return "true".equalsIgnoreCase(cacheRunProgram);
        }
    }

    public String getDefaultCharacterCount()
    {
        try (Context context = Framework.getContext(pageContext.getSession()))
        {
            String defaultCharacterCount = (String) pageContext.getAttribute("typeAheadCharacterCount");
            if(defaultCharacterCount == null)
            {
                try
                {
                    defaultCharacterCount = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead.RunProgram.CharacterCount");

                }
                catch(Exception e)
                {
                    // Kept as text without parsing, so whatever the property holds is returned as
                    // it is; the fallback is "2".
                    defaultCharacterCount = "2";
                }
                pageContext.setAttribute("typeAheadCharacterCount", defaultCharacterCount);
            }
            return defaultCharacterCount;
        }
    }

    public String getDefaultSavedValuesLimit() 
    {
        try (Context context = Framework.getContext(pageContext.getSession()))
        {
            String defaultSavedValuesLimit = (String) pageContext.getAttribute("typeAheadSavedValuesLimit");
            
            if(defaultSavedValuesLimit == null) 
            {
                try
                {
                    defaultSavedValuesLimit = EnoviaResourceBundle.getProperty(context, "emxFramework.TypeAhead.SavedValuesLimit");

                }
                catch (Exception e)
                {
                    // The fallback limit is "10", also returned as text.
                    defaultSavedValuesLimit = "10";
                }
                pageContext.setAttribute("typeAheadSavedValuesLimit", defaultSavedValuesLimit);
            }
            return defaultSavedValuesLimit;
        }
    }

    /**
     * Only the first call on a page uses name; every later call on that page returns the same
     * store, whatever name it passes.
     */
    public FieldValueStore getFieldValueStore(String name) 
    {
        FieldValueStore fvs = (FieldValueStore) pageContext.getAttribute("typeAheadFVS");
        if(fvs == null) 
        {
            fvs = new FieldValueStore(name);
            pageContext.setAttribute("typeAheadFVS", fvs);
        }

        return fvs;
    }
}
