/*
 * Maps default tag names to entries holding a category code, a type code, descriptions, an actual
 * output tag, up to three attribute strings and a special flag. Entries live in a hash map keyed
 * by default tag, while a parallel list records default tags in insertion order so entries can
 * also be reached by position. The add overloads fill both structures, the getters look entries up
 * by tag or index and fall back to fixed values for unknown tags, and the setters change existing
 * entries in place and ignore unknown tags. Nested tables convert category and type codes to and
 * from short names.
 */
package com.calnera.apps.requirements.convertor.engine.majix.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
* Mapping of default tags to their actual tags and attributes.
*/
public class XmlTagMap implements Cloneable {
    
    //----- Fields ---------------------------------------------------------------
    private HashMap<String, XmlTagMapEntry>  _map;
    /**
     * Default tags in the order they were added, kept parallel to _map; a tag added twice appears
     * twice here but once in _map, so both positions resolve to the latest entry.
     */
    private ArrayList<String> _ArrayList;
    
    //----- Constants --------------------------------------------------------------
    
    // categories:
    public static final int TC_DEFAULT      = 0;
    /**
     * Category codes run densely from 0 and double as indexes into CategoryMap.categoryNames, so a
     * new category needs a name at the same position and a raised TC_LAST_CODE.
     */
    public static final int TC_ROOT         = 1;
    public static final int TC_INFO         = 2;
    public static final int TC_SECTION      = 3;
    public static final int TC_BODY         = 4;
    public static final int TC_TABLE        = 5;
    public static final int TC_INLINE       = 6;
    public static final int TC_COLOR        = 7;
    public static final int TC_CHARPROP     = 8;
    public static final int TC_ENTITIES     = 9;
    public static final int TC_SPECIAL      = 10;
    public static final int TC_MISC         = 11;
    
    /**
     * Upper bound for category codes; CategoryMap clamps larger codes to TC_DEFAULT and scans
     * names only up to this code.
     */
    public static final int TC_LAST_CODE    = TC_MISC;
     
    // types:
    public static final int TC_TYPE_UNDEF       = 0;
    /**
     * Type codes follow the same dense scheme and index TypeMap.typeNames.
     */
    public static final int TC_TYPE_TAG         = 1;
    public static final int TC_TYPE_TAG2        = 2;
    public static final int TC_TYPE_TAG3        = 3;
    public static final int TC_TYPE_ATTR        = 4;
    public static final int TC_TYPE_BOOL        = 5;
    public static final int TC_TYPE_ENT         = 6;
    public static final int TC_TYPE_SPECIAL     = 7;
    
    /**
     * Upper bound for type codes, used by TypeMap the way TC_LAST_CODE is used for categories.
     */
    public static final int TC_LAST_TYPE    = TC_TYPE_SPECIAL;
    
    //-----------------------------------------------------------------------------
    public XmlTagMap() {
        // Both collections start empty; every add overload writes to both so they stay in step.
        _map = new HashMap<String, XmlTagMapEntry> ();
        _ArrayList = new ArrayList<String> ();
    }
    
    //-----------------------------------------------------------------------------
    protected Object clone() 
    {
        // The map and list are copied into new collections, but the entry objects are shared, so
        // setActualTag, setAttributes or Clear on either map changes entries seen by both; adding
        // or replacing tags in one leaves the other's collections unchanged.
        XmlTagMap r = new XmlTagMap();
        r._map = new HashMap<String, XmlTagMapEntry> (_map);
        r._ArrayList = new ArrayList<String> (_ArrayList);
        
        return r;
    }       
    
    //-----------------------------------------------------------------------------
    /**
    * Clear the mapping.
    */
    public void Clear() 
    {
        // Entries, categories, types, descriptions and tag order all survive. Because the actual
        // tag becomes an empty string rather than null, getActualTag afterwards returns "" instead
        // of falling back to the default tag.
        for (XmlTagMapEntry entry : _map.values()) 
        {
            entry._actual_tag = ""; //$NON-NLS-1$
            entry._attribute = ""; //$NON-NLS-1$
        }
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param category
    * @param type
    * @param default_tag
    * @param description
    * @param actual_tag
    * @param attributes
    * @param special
    */
    public void add(int category, int type, String default_tag, 
                    String description, String actual_tag, String attributes, boolean special) 
    {
        // This is the only add overload that sets the special flag; the others leave it false.
        // Re-adding an existing default tag replaces its entry and appends the tag to the list
        // again.
        _map.put(default_tag, 
                 new XmlTagMapEntry(category, type, default_tag, description, actual_tag, attributes,special)); 
        _ArrayList.add(default_tag);
    }

    //-----------------------------------------------------------------------------
    /**
    * @param category
    * @param type
    * @param default_tag
    * @param description
    * @param actual_tag
    * @param attributes
    */
    public void add(int category, int type, String default_tag, 
                    String description, String actual_tag, String attributes) 
    {
        // The secondary and tertiary descriptions and attributes start as empty strings, not null.
        _map.put(default_tag, 
                 new XmlTagMapEntry(category, type, default_tag, description, actual_tag, attributes)); 
        _ArrayList.add(default_tag);
    }

    //-----------------------------------------------------------------------------
    /**
    * @param category
    * @param type
    * @param default_tag
    * @param description
    * @param actual_tag
    * @param attributes
    * @param description2
    * @param attributes2
    */
    public void add(int category, int type, String default_tag, 
                    String description, String actual_tag, String attributes,
                    String description2, String attributes2)   {
        // The tertiary description and attribute start as empty strings.
        _map.put(default_tag,  
                 new XmlTagMapEntry(category, type, default_tag, description, actual_tag, attributes, description2, attributes2)
                  );
                     
          _ArrayList.add(default_tag);
    }

    //-----------------------------------------------------------------------------
    /**
    * @param category
    * @param type
    * @param default_tag
    * @param description
    * @param actual_tag
    * @param attributes
    * @param description2
    * @param attributes2
    * @param description3
    * @param attributes3
    */
    public void add(int category, int type, String default_tag, 
                    String description, String actual_tag, String attributes,
                    String description2, String attributes2, String description3, String attributes3)   
                    
    {
        // A null description3 selects the eight-field entry, so attributes3 is dropped and both
        // tertiary fields become empty strings even when attributes3 was given.
        if (description3 != null)
        {
            _map.put(default_tag,  
                     new XmlTagMapEntry(category, type, default_tag, description, actual_tag, attributes, description2, 
                                        attributes2, description3, attributes3));

        }
        else
        {
            _map.put(default_tag,  
                     new XmlTagMapEntry(category, type, default_tag, description, actual_tag, attributes, description2, 
                                        attributes2));
        }
        
        _ArrayList.add(default_tag);
        
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param category
    * @param type
    * @param default_tag
    * @param description
    * @param actual_tag
    */
    public void add(int category, int type, String default_tag, String description, String actual_tag)  {
        // Passes null attributes, so getActualTag appends nothing for this entry until
        // setAttributes supplies some.
        add(category, type, default_tag, description, actual_tag, null); 
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param category
    * @param type
    * @param default_tag
    * @param description
    */
    public void add(int category, int type, String default_tag, String description)   {
        // Passes a null actual tag, so getActualTag returns the default tag itself until
        // setActualTag supplies one.
        add(category, type, default_tag, description, null);
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param default_tag
    * @return boolean
    */
    public boolean isDefined(String default_tag) 
    {
        // True only for tags added through add; Clear keeps entries, so a cleared tag still counts
        // as defined.
        return getEntry(default_tag) != null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Set actual tag for default tag.
    * @param default_tag
    * @param actual_tag
    */
    public void setActualTag(String default_tag, String actual_tag) 
    {
        // The entry is changed in place, so any clone made earlier sees the new tag as well.
        XmlTagMapEntry entry = getEntry(default_tag);
        // An unknown default tag is ignored; no entry is created.
        if (entry != null) entry._actual_tag = actual_tag;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve actual tag for default tag.
    * @param default_tag
    * @param add_attributes
    * @return String
    */
    public String getActualTag(String default_tag, boolean add_attributes) 
    {
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) 
        {
            String actual_tag = entry._actual_tag;
            // Only a null actual tag falls back to the default tag; an empty one, as Clear leaves
            // it, is returned unchanged.
            if (actual_tag == null) actual_tag = default_tag;
            // Attributes are appended after one space only when requested and non-empty: actual
            // tag "p" with attribute "class='x'" gives "p class='x'", and with add_attributes
            // false it gives "p".
            if (add_attributes && entry._attribute != null && !entry._attribute.equals("")) //$NON-NLS-1$
            {
                actual_tag += (" " + entry._attribute); //$NON-NLS-1$
            }
            return actual_tag;
        }
        // An unknown tag maps to the name the caller passed in.
        return default_tag;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve description for default tag.
    * @param default_tag
    * @return String
    */
    public String getDescription(String default_tag) 
    {
        // Null for unknown tags, and also for entries added with a null description.
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) return entry._description;
        return null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param iIndex
    * @return String
    */
    public String getDescription(int iIndex)
    {
         // Index lookup goes through getEntry(int): -1 yields null, and any other index outside
         // the list throws IndexOutOfBoundsException.
         XmlTagMapEntry entry = getEntry(iIndex);
         if (entry != null) return entry._description;
         return null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve category .
    * @param default_tag
    * @return int
    */
    public int getCategory(String default_tag) 
    {
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) return entry._category;
        // An unknown tag reports TC_SPECIAL, not TC_DEFAULT, so this value alone cannot tell it
        // apart from a tag registered in the special category.
        return TC_SPECIAL;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param iIndex
    * @return int
    */
    public int getCategory(int iIndex)
    {
        
         // Same fallback as the tag-based lookup: an index of -1 gives TC_SPECIAL.
         XmlTagMapEntry entry = getEntry(iIndex);
         if (entry != null) return entry._category;
         return TC_SPECIAL;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve type .
    * @param default_tag
    * @return int
    */
    public int getType(String default_tag) 
    {
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) return entry._type;
        // Unknown tags report TC_TYPE_UNDEF, the same code as an entry added with an undefined
        // type.
        return TC_TYPE_UNDEF;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve special flag
    * @param default_tag
    * @return boolean
    */
    public boolean getSpecial(String default_tag) 
    {
        // False for unknown tags and for every entry not created by the seven-argument add.
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) return entry.getSpecial();
        return false;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve attributes
    * @param default_tag
    * @return String
    */
    public String getAttributes(String default_tag) 
    {
        XmlTagMapEntry entry = getEntry(default_tag);
        // Null comes back both for unknown tags and for entries whose attribute was never set, so
        // a null result does not prove the tag is missing; isDefined does.
        if (entry != null) return entry.getAttribute();
        return null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve secondary attributes
    * @param default_tag
    * @return String
    */
    public String getAttribute2(String default_tag) 
    {
        // Entries built by add hold empty strings here unless a value was given, while the
        // two-argument setAttributes sets null, so the result for an entry without secondary
        // attributes may be either.
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) return entry.getAttribute2();
        return null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve description2 
    * @param default_tag
    * @return String
    */
    public String getDescription2(String default_tag) 
    {
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) return entry.getDescription2();
        return null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param default_tag
    * @return String
    */
    public String getAttribute3(String default_tag)
    {
         // The tertiary fields follow the same rule as the secondary ones: an empty string from
         // most add overloads, null after the two- or four-argument setAttributes.
         XmlTagMapEntry entry = getEntry(default_tag);
         if (entry != null) return entry.getAttribute3();
         return null;
    }

    //-----------------------------------------------------------------------------
    /**
    * @param default_tag
    * @return String
    */
    public String getDescription3(String default_tag)
    {
         XmlTagMapEntry entry = getEntry(default_tag);
         if (entry != null) return entry.getDescription3();
         return null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Set attributes
    * @param default_tag
    * @param attributes
    */
    public void setAttributes(String default_tag, String attributes) 
    {
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) 
        {
            entry._attribute = attributes;
            // Setting only the primary attributes resets the secondary and tertiary pairs to null,
            // discarding earlier values.
            entry._description2 = null;
            entry._attribute2 = null;

            entry._description3 = null;
            entry._attribute3 = null;
        }
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Set attributes
    * @param default_tag
    * @param attributes
    * @param description2
    * @param attributes2
    */
    public void setAttributes(String default_tag, String attributes, 
                               String description2, String attributes2) 
    {
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) 
        {
            entry._attribute = attributes;
            entry._description2 = description2;
            entry._attribute2 = attributes2;

            // The tertiary pair is reset to null; only the six-argument overload sets it.
            entry._description3 = null;
            entry._attribute3 = null;
        }
    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param default_tag
    * @param attributes
    * @param description2
    * @param attributes2
    * @param description3
    * @param attributes3
    */
    public void setAttributes(String default_tag, String attributes, 
                              String description2, String attributes2,
                              String description3, String attributes3) 
    {
        // Replaces all three attribute pairs at once; as with the other setters, an unknown tag
        // changes nothing.
        XmlTagMapEntry entry = getEntry(default_tag);
        if (entry != null) 
        {
            entry._attribute = attributes;
            entry._description2 = description2;
            entry._attribute2 = attributes2;

            entry._description3 = description3;
            entry._attribute3 = attributes3;
        }
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve tag entry
    * @param default_tag
    * @return XmlTagMapEntry
    */
    private XmlTagMapEntry getEntry(String default_tag) 
    {
        // Plain hash lookup; a null default tag is treated like any other key, since HashMap
        // allows a null key.
        return _map.get(default_tag);

    }
    
    //-----------------------------------------------------------------------------
    /**
    * @param iIndex
    * @return XmlTagMapEntry
    */
    private XmlTagMapEntry getEntry(int iIndex)
    {
        XmlTagMapEntry entry = null;
        String s ;
        // -1 is the only index treated as absent; otherwise the default tag at that position is
        // resolved through _map, so duplicate positions share the latest entry.
        if (iIndex != -1)
        {
            s = _ArrayList.get(iIndex);
            entry = _map.get(s);
            return entry;
        }
        return null;
    }
    
    //-----------------------------------------------------------------------------
    /**
    * Retrieve tags
    * @return ArrayList<String> 
    */
    public ArrayList<String> getTags()
    {
        // Returns the live list rather than a copy, so caller changes alter the order and indexes
        // used by the index-based getters.
        return _ArrayList;
    }
    
    //---- Tag Entries -------------------------------------------------------------------
    
    static class XmlTagMapEntry 
    {
        //---- Fields --------------------------------------------------------------------
        
        int _category;
        int _type;
        String _default_tag;
        String _description;
        String _actual_tag;
        String _attribute;
        String _description2;
        String _attribute2;
        String _description3;
        String _attribute3;
        
        boolean _special;
        
        //-----------------------------------------------------------------------------
        /**
        * Creates new entry
        */
        XmlTagMapEntry() 
        {
            // Every text field is left null, with the default category, undefined type and special
            // flag false.
            _category       = TC_DEFAULT; 
            _type           = TC_TYPE_UNDEF; 
            _default_tag    = null; 
            _description    = null;
            _actual_tag     = null;
            _attribute      = null;
            _description2   = null;
            _attribute2     = null;
            _description3   = null;
            _attribute3     = null;
            _special =  false;

        }
        
        //-----------------------------------------------------------------------------
        /**
        * @param category
        * @param type
        * @param default_tag
        * @param description
        * @param actual_tag
        * @param attribute
        * @param description2
        * @param attribute2
        * @param description3
        * @param attribute3
        */
        XmlTagMapEntry(int category, int type, String default_tag, 
                       String description, String actual_tag, String attribute,
                       String description2, String attribute2,
                       String description3, String attribute3) 
        {
            // The ten-field entry keeps whatever the caller passes, nulls included, for all three
            // pairs, and this constructor always leaves the special flag false.
            _category       = category; 
            _type           = type; 
            _default_tag    = default_tag; 
            _description    = description; 
            _actual_tag     = actual_tag;
            _attribute      = attribute;
            _description2   = description2;
            _attribute2     = attribute2;
            _description3   = description3;
            _attribute3     = attribute3;
            
            _special        = false;
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @param category
        * @param type
        * @param default_tag
        * @param description
        * @param actual_tag
        * @param attribute
        * @param description2
        * @param attribute2
        */
        XmlTagMapEntry(int category, int type, String default_tag, 
                       String description, String actual_tag, String attribute,
                       String description2, String attribute2) 
        {
            _category       = category; 
            _type           = type; 
            _default_tag    = default_tag; 
            _description    = description; 
            _actual_tag     = actual_tag;
            _attribute      = attribute;
            _description2   = description2;
            _attribute2     = attribute2;
            // The omitted tertiary fields become empty strings rather than null.
            _description3   = ""; //$NON-NLS-1$
            _attribute3     = ""; //$NON-NLS-1$
            
            _special = false;
        }
        
        //---------------------------------------------------------------------------
        /**
        * @param category
        * @param type
        * @param default_tag
        * @param description
        * @param actual_tag
        * @param attribute
        */
        XmlTagMapEntry(int category, int type, String default_tag, 
                       String description, String actual_tag, String attribute) 
        {
            _category       = category; 
            _type           = type; 
            _default_tag    = default_tag; 
            _description    = description; 
            _actual_tag     = actual_tag;
            _attribute      = attribute;
            // The omitted secondary and tertiary fields become empty strings rather than null.
            _description2   = ""; //$NON-NLS-1$
            _attribute2     = ""; //$NON-NLS-1$
            _description3   = ""; //$NON-NLS-1$
            _attribute3     = ""; //$NON-NLS-1$
            _special = false;
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @param category
        * @param type
        * @param default_tag
        * @param description
        * @param actual_tag
        * @param attribute
        * @param special
        */
        XmlTagMapEntry(int category, int type, String default_tag, 
                       String description, String actual_tag, String attribute, boolean special) 
        {
            _category       = category; 
            _type           = type; 
            _default_tag    = default_tag; 
            _description    = description; 
            _actual_tag     = actual_tag;
            _attribute      = attribute;
            _description2   = ""; //$NON-NLS-1$
            _attribute2     = ""; //$NON-NLS-1$
            _description3   = ""; //$NON-NLS-1$
            _attribute3     = ""; //$NON-NLS-1$
            // This is the only constructor that takes the special flag; the other fields are set
            // as in the six-field entry.
            _special        = special;
            
            
        }
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getDefaultTag() 
        { 
            return _default_tag; 
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getActualTag() 
        { 
            return _actual_tag; 
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getAttribute() 
        { 
            return _attribute; 
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getDescription() 
        { 
            return _description; 
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getAttribute2() 
        { 
            return _attribute2; 
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getDescription2() 
        { 
            return _description2; 
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getAttribute3()
        {
            return _attribute3; 
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @return String
        */
        String getDescription3()
        { 
            return _description3; 
        }

        //-----------------------------------------------------------------------------
        boolean getSpecial()
        {
            return _special;
        }
 
    }
    
    //---- Code -> Name tables ------------------------------------------------------
    
    static class CategoryMap
    {
    
        /**
         * Names indexed by category code, so their order must match TC_DEFAULT through TC_MISC.
         */
        static final String[] categoryNames =
        {
            "default",  //$NON-NLS-1$
            "root",  //$NON-NLS-1$
            "info",  //$NON-NLS-1$
            "section",  //$NON-NLS-1$
            "body",  //$NON-NLS-1$
            "table",  //$NON-NLS-1$
            "inlline",  //$NON-NLS-1$
            "color",  //$NON-NLS-1$
            "charprop",  //$NON-NLS-1$
            "entities",  //$NON-NLS-1$
            "special",  //$NON-NLS-1$
            "misc",  //$NON-NLS-1$
        };
        
        //-----------------------------------------------------------------------------
        /**
        * @param code
        * @return String
        */
        static String getCategoryName(int code)
        {
            // Codes above TC_LAST_CODE fall back to the first name; negative codes are not clamped
            // and throw ArrayIndexOutOfBoundsException.
            if (code > TC_LAST_CODE) code = TC_DEFAULT;
            return categoryNames[code];
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @param name
        * @return int
        */
        static int getCategoryCode(String name)
        {
            int i;
            // Linear, case-sensitive search over the names; an unknown name gives TC_DEFAULT, and
            // a null name throws NullPointerException at equals.
            for (i=0;i<=TC_LAST_CODE;i++)
            {
                if (name.equals(categoryNames[i])) return i;
            }
            return TC_DEFAULT;
        }
    }
    
    /**
     * Same scheme as CategoryMap, applied to type codes and names.
     */
    static class TypeMap
    {
    
        /**
         * The order must match TC_TYPE_UNDEF through TC_TYPE_SPECIAL.
         */
        static final String[] typeNames =
        {
            "undef",  //$NON-NLS-1$
            "tag",  //$NON-NLS-1$
            "tag2",  //$NON-NLS-1$
            "tag3",  //$NON-NLS-1$
            "attr",  //$NON-NLS-1$
            "bool",  //$NON-NLS-1$
            "ent",  //$NON-NLS-1$
            "special",  //$NON-NLS-1$
        };
        
        //-----------------------------------------------------------------------------
        /**
        * @param code
        * @return String
        */
        static String getTypeName(int code)
        {
            // Codes above TC_LAST_TYPE map to the first name; negative codes are not clamped.
            if (code > TC_LAST_TYPE) code = TC_TYPE_UNDEF;
            return typeNames[code];
        }
        
        //-----------------------------------------------------------------------------
        /**
        * @param name
        * @return int
        */
        static int getTypeCode(String name)
        {
            int i;
            // An unknown name gives TC_TYPE_UNDEF, so an unrecognised name and the first name read
            // back the same; a null name throws at equals.
            for (i=0;i<=TC_LAST_TYPE;i++)
            {
                if (name.equals(typeNames[i])) return i;
            }
            return TC_TYPE_UNDEF;
        }
    }
    
}
