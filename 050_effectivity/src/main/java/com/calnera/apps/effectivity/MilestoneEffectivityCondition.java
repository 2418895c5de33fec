/*
 * Models one milestone effectivity condition: a milestone track (the parent), its configuration
 * context, and an ordered list of single milestones or milestone ranges held in _SequenceValues.
 * The list is filled in one of two ways. setActualExpression parses a stored expression, and
 * setSelectedValues takes a UI JSON payload; both resolve the parent track and the configuration
 * context, then build entries through addSequenceValues. getActualExpression turns the list into a
 * keyword-tagged string of physical ids, getDisplayExpression turns it into object names, and
 * getUsageList returns the referenced milestone ids. The getters read _SequenceValues directly, so
 * one of the setters must run first. getCompleteMilestoneTrackElementMap is separate: it calls a
 * server program and builds nested XML elements for whole milestone tracks.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class is for combination of Milestone and AND,OR,NOT,(,) expression.
 *
 */
class MilestoneEffectivityCondition extends EffectivityCondition {

    /**
     * These static finals are resolved through PropertyUtil once, when the class is initialized,
     * so every instance shares the same attribute, relationship and type names.
     */
    public static final String ATTRIBUTE_MILESTONE_DISCIPLINE = PropertyUtil.getSchemaProperty( "attribute_MilestoneDiscipline" );
    public static final String ATTRIBUTE_MILESTONE_DATE       = PropertyUtil.getSchemaProperty( "attribute_MilestoneDate" );
    public static final String DESCRIPTION                    = "description";

    public static final String RELATIONSHIP_CONFIGURATION_CRITERIA = PropertyUtil.getSchemaProperty( "relationship_ConfigurationCriteria" );

    /**
     * Wrapping the resolved names as attribute[...] lets them be passed directly as getInfo
     * selectables and used as keys into the returned maps.
     */
    public static final String SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE = "attribute[" + ATTRIBUTE_MILESTONE_DISCIPLINE + "]";
    public static final String SELECT_ATTRIBUTE_MILESTONE_DATE       = "attribute[" + ATTRIBUTE_MILESTONE_DATE + "]";

    public static final String TYPE_MILESTONE_TRACK = PropertyUtil.getSchemaProperty( "type_MilestoneHolder" );

    /**
     * Holds EffectivityMilestoneRange entries in display and storage order; each entry is either a
     * single milestone (end null) or a start/end pair. It stays null until a setter or
     * addSequenceValues creates it.
     */
    private Vector _SequenceValues;
    /**
     * Physical id of the milestone track that owns the milestones; it comes either from the text
     * of the actual expression or from the from-side of the UI relationship.
     */
    private String _parentPhysId    = null;

    /**
     * Only setActualExpression fills this, from the parent track's discipline attribute; after a
     * JSON-based setup it stays empty.
     */
    private String _discipline      = "";
    
    /**
     * Marks every physical id in the actual expression; setActualExpression strips all occurrences
     * before splitting the item list.
     */
    public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
    public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";
   
    /**
     * setSelectedValues(String) reads contextId and relId from the UI payload under these keys.
     */
    public static final String UI_JSONKEY_CONTEXT_ID = "contextId";
    public static final String UI_JSONKEY_PARENT_ID = "parentId";
    public static final String UI_JSONKEY_REL_ID = "relId";
    
    public static final String SELECT_PHYSICALID =  "physicalid";
    /**
     * Relationship selectable giving the physical id of the relationship's from-side object;
     * setSelectedValues uses it to find the milestone track.
     */
    private static final String SELECT_FROM_PHYSID = "from.physicalid";
    
    private static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config";
  
    /**
     * Constructor Signature
     *
     * @param context Enovia context object
     * @param effName Name of the effectivity setting
     */
    MilestoneEffectivityCondition( Context context, String effName ) {
        super( context, effName );
    }

    /**
     * Computes & returns the actual expression for this condition. The actual
     * expression is the OID corresponding to the display values & uses symbols
     * like AND,OR,NOT,^
     *
     * @param context Enovia context object
     */
    String getActualExpression( Context context ) throws Exception {

        assert ( _configContextId != null && !_configContextId.trim().isEmpty() );

        // The effectivity setting must be of the milestone category for this condition type to
        // apply.
        String categoryType = EffectivitySettingsManager.getEffectivitySetting( context,
                "categoryType", _sEffName, null );
        assert ( categoryType.trim().equals( "milestone" ) );

        // The configured keyword becomes part of the leading @EF_ tag, so conditions of different
        // effectivity settings stay distinguishable in the stored text.
        String keyword = EffectivitySettingsManager.getEffectivitySetting( context, "keyword", _sEffName, null );

        // Example: keyword K, parent P1 and entries A, B-open and C-D give
        // "@EF_K(PHY@EF:P1[PHY@EF:A,PHY@EF:B-^,PHY@EF:C-PHY@EF:D])".
        String sExpr = "@EF_"+keyword +"(";
        String sExprTemp = sExpr + "PHY@EF:";
        sExpr = sExprTemp;
        sExprTemp = sExpr + _parentPhysId;
        sExpr = sExprTemp;
        sExprTemp = sExpr + "[";
        sExpr = sExprTemp;

        for ( int i = 0; i < _SequenceValues.size(); i++ ) {

            EffectivityMilestoneRange seqRange = (EffectivityMilestoneRange) _SequenceValues.elementAt( i );

            // A range's actual string is "start-end" or just "start", so splitting on "-" gives
            // one or two tokens; this relies on the ids themselves containing no hyphen.
            String[] tokens = seqRange.getActualString( context ).split( "-" );
            StringBuffer buffer = new StringBuffer(100);
            buffer.append("PHY@EF:");
            buffer.append( tokens[0] );

            if(tokens.length > 1) {
                buffer.append("-");
                // An open end ("inf" or "^") is written as a bare "^" without the id prefix, which
                // setActualExpression later recognises as infinite.
                if(!"inf".equalsIgnoreCase(tokens[1]) && !"^".equals(tokens[1])) {
                    buffer.append("PHY@EF:");
                    buffer.append( tokens[1] );
                }
                else buffer.append("^");
            }

            // A comma is put before each entry except the first, so the list has no leading or
            // trailing separator.
            sExprTemp = sExpr + ( i > 0 ? "," : "" ) + buffer.toString();
            sExpr = sExprTemp;

        }

        sExprTemp = sExpr + "]";
        sExpr = sExprTemp + ")";
        return sExpr;
    }

    /**
     * Computes & returns the display expression for this condition. The display
     * expression is done via the display values (Symbols like ,OR,AND,NOT,...
     * are not used)
     *
     * @param context Enovia context object
     */
    String getDisplayExpression( Context context )
            throws FrameworkException {

        assert ( _parentPhysId != null && !_parentPhysId.trim().isEmpty() );

        String categoryType = EffectivitySettingsManager.getEffectivitySetting( context,
                "categoryType", _sEffName, null );
        assert ( categoryType.trim().equals( "milestone" ) );

        String sExpr = "";

        // When the show-prefix setting is on, the whole text is wrapped as label(...); otherwise
        // it starts directly with the context name.
        boolean showPrefix = getShowPrefixSetting(context);
        if( showPrefix ) {
            String label = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
            String sExprTemp = sExpr + label;
            sExpr = sExprTemp;
            sExprTemp = sExpr + "(";
            sExpr = sExprTemp;
        }
        // The configuration context is shown by its formatted name, not its id, so
        // _configContextId must already be set.
        String sExprTemp = sExpr + getFormattedContextName( context );

        sExpr = sExprTemp;
        sExprTemp = sExpr + "[";
        sExpr = sExprTemp;

        for ( int i = 0; i < _SequenceValues.size(); i++ ) {

            EffectivityMilestoneRange seqRange = (EffectivityMilestoneRange) _SequenceValues.elementAt( i );

            // Entries use object names. For example, M1 alone and M2 to open end give M1, then the
            // value separator, then M2, the range separator and the infinity symbol.
            sExprTemp = sExpr + seqRange.getDisplayString( context );
            sExpr = sExprTemp;
            // The value separator goes only between entries, never after the last one.
            if ( i != _SequenceValues.size() - 1 ) {
                sExprTemp = sExpr + VALUE_SEPARATOR_DISPLAY;
                sExpr = sExprTemp;
            }
        }

        sExprTemp = sExpr + "]";
        sExpr = sExprTemp;
        if( showPrefix ) {
            sExprTemp = sExpr + ")";
            sExpr = sExprTemp;
        }
        return sExpr;
    }

    /**
     * Returns a flag indicating whether this condition represents an operator
     * or not.
     *
     * @param context Enovia context object
     */
    boolean isOperator( Context context ) {

        // Milestone conditions always hold data, never an operator; operator tokens are handled by
        // OperatorEffectivityCondition.
        return false;
    }

    /**
     * Function to set data for this condition based on the specified actual
     * expression. The actual expression is the part of the attribute value that
     * will contain only OIDs & symbols like AND,OR,NOT,^...
     *
     * @param context Enovia context object
     * @param sActualExpr The condition expression that needs to be used to
     *            initialize this object
     *@throws FrameworkException If an error occurs
     */
    void setActualExpression( Context context, String sActualExpr )
            throws FrameworkException {

        assert ( sActualExpr != null && !sActualExpr.trim().isEmpty() );
        
        // Starting a fresh list makes reparsing replace earlier entries, because addSequenceValues
        // otherwise appends.
        _SequenceValues = new Vector();

        int indexOfPhys = sActualExpr.indexOf(KEYWORD_PHYSID_PREFIX);
        int indexOfEndOfParentID = sActualExpr.indexOf("[");

        assert (indexOfPhys != -1 && indexOfEndOfParentID != -1);

        // The parent id is the text between the first PHY@EF: and the first "["; for
        // "@EF_K(PHY@EF:P1[...])" that is P1.
        this._parentPhysId = sActualExpr.substring(indexOfPhys + KEYWORD_PHYSID_PREFIX.length(), indexOfEndOfParentID);
        // The track's discipline and the physical id of the object pointing to it through the
        // configuration-criteria relationship are read in one getInfo call; that object becomes
        // the configuration context.
        DomainObject parentObj = DomainObject.newInstance(context, _parentPhysId);
        StringList selectables = new StringList(2);
        selectables.add(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);
        selectables.add("to[" + RELATIONSHIP_CONFIGURATION_CRITERIA + "].from.physicalid");

        Map parentDetailsMap = parentObj.getInfo(context, selectables); 
        this._configContextId = (String)parentDetailsMap.get("to[" + RELATIONSHIP_CONFIGURATION_CRITERIA + "].from.physicalid");
        this._discipline  = (String)parentDetailsMap.get(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);
        // The item list ends at the first "]", so it must contain no other bracket.
        int endIndex = sActualExpr.indexOf("]");

        assert (endIndex!= -1);
        
        // Example: "PHY@EF:A-PHY@EF:B,PHY@EF:C" loses its prefixes to give "A-B,C", which splits
        // into the range A-B and the single milestone C.
        String str = sActualExpr.substring(indexOfEndOfParentID + 1, endIndex);
        str = str.replaceAll(KEYWORD_PHYSID_PREFIX, "");
        String[] strArray = str.split(",");
        
        for( int i = 0; i < strArray.length; i++ ) {
            String[] temp = strArray[i].split("-");
            // One token means a single milestone; EFF_INVALID is passed on as a plain value like
            // any id.
            if ( temp.length == 1) {

                try {
                    String startValue="";
                    String endValue="";
                    if( temp[0].trim().equals("EFF_INVALID"))
                    {
                    	startValue="EFF_INVALID";
                    }
                    else 
	                	startValue= temp[0];

                    Vector sequenceValues = new Vector();
                    
                    sequenceValues.add( startValue );
                    addSequenceValues( context, sequenceValues, false );
                }
                catch ( NumberFormatException e ) {
                    throw new FrameworkException( e );
                }
            }
            else if ( temp.length == 2) {
                try {

                    String startValue = temp[0];
                    String endValue="";
                    if ( temp[1].trim().equals( "^" ) ) {
                        endValue = "^";
                    }
                    else {
                        endValue = temp[1];
                    }

                    Vector sequenceValues = new Vector();
                    sequenceValues.add( startValue );
                    sequenceValues.add( endValue );
                    addSequenceValues( context, sequenceValues, true );
                }
                catch ( NumberFormatException e ) {
                    throw new FrameworkException( e );
                }
            }

        }
    }
    
    /**
     * Gets the discipline of the milestone used in this condition.
     *
     * @param context Enovia context object
     */
    String getDiscipline( Context context) {
        
        // Returns the discipline captured by setActualExpression; it is empty if the condition was
        // built from JSON.
        return this._discipline;
    }
    
    /**
     * Gets the physicalid of the parent (milestone track) used in this condition.
     *
     * @param context Enovia context object
     */
    String getContextPhysicalId( Context context) {
        
        return this._parentPhysId;
    }
    
    /**
     * Gets the physicalid of the configuration context used in this condition.
     *
     * @param context Enovia context object
     */
    String getConfigContextPhysicalId( Context context) {
        
        return this._configContextId;
    }

    /**
     * Sets the milestones, from the list of milestones specified in the
     * JSONObject format, to be used in this condition object.
     *
     * @param context Enovia context object
     * @param milestoneList String representation of the list of milestones to be
     *            set in this object provided in a JSONObject format
     * @throws FrameworkException, If an error occurs
     */
    void setSelectedValues( Context context, String milestoneList)
            throws FrameworkException, MatrixException{
        
        // Expected keys: "insertAsRange", "values", "contextId", "relId"
        JSONObject jsonObject = new JSONObject(milestoneList);
        // The payload must carry insertAsRange as a boolean and values as an array, or the casts
        // throw.
        boolean isRange = (Boolean)jsonObject.get("insertAsRange");
        JSONArray milestoneArray = (JSONArray)jsonObject.get("values");

        // The configuration context is stored as the physical id of the object named by contextId,
        // whatever id form the payload used.
        DomainObject contextObj = DomainObject.newInstance(context, (String)jsonObject.get(UI_JSONKEY_CONTEXT_ID));
        String physIdOfContext = contextObj.getInfo(context, SELECT_PHYSICALID);
        this._configContextId = physIdOfContext;
        
        // The milestone track is found as the from-side of the relationship relId; only the first
        // row of the result is read.
        String sRelId = (String)jsonObject.get(UI_JSONKEY_REL_ID);
        String[] strArr = {sRelId};
        StringList strList = new StringList(1);
        strList.addElement(SELECT_FROM_PHYSID);
        MapList milestonetrackIDMap = DomainRelationship.getInfo(context, strArr, strList);
        String milestonetrackID = (String)((Map)milestonetrackIDMap.get(0)).get(SELECT_FROM_PHYSID);
        
        this._parentPhysId =  milestonetrackID;
        StringList stringList = new StringList();
        // Each array element is converted with toString, so ids may arrive as strings or other
        // JSON values.
        for(int i=0; i < milestoneArray.length(); i++)
        {
        	stringList.add( milestoneArray.get(i).toString());
        }

        // Delegates to the private overload, which replaces the list; in range mode the values
        // must number one or two, otherwise addSequenceValues throws.
        setSelectedValues(context, stringList, isRange);
    }

    /**
     * Returns a list of milestones referenced by this condition. The objects in
     * the list will be maintained in the non-formatted form, i.e. the physical
     * id of each milestone.
     *
     * @param context Enovia context object
     */
    StringList getUsageList( Context context ) {

        // Start ids are added as they come, while end ids are added only when finite and not
        // already present. For example, ranges A-B and C-open give [A, B, C].
        StringList usageList = new StringList();

        EffectivityMilestoneRange range = null;
        EffectivityMilestone milestone = null;

        for ( int i = 0; i < _SequenceValues.size(); i++ ) {

            range = (EffectivityMilestoneRange) _SequenceValues.elementAt( i );

            milestone = range.getStartMilestone( context );
            usageList.add(milestone.getActualString( context ));

            milestone = range.getEndMilestone( context );
            if ( milestone != null ) {
                String strEndMilestone = milestone.getActualString( context );

                if ( !strEndMilestone.equalsIgnoreCase("inf") && !strEndMilestone.equalsIgnoreCase("^") && !usageList.contains( strEndMilestone ) ) {
                    usageList.add( strEndMilestone );
                }
            }
        }
        return usageList;
    }

    /***************************************************************************
     * Convenience functions.
     **************************************************************************/

    private String getFormattedContextName( Context context )
            throws FrameworkException {

        assert ( _configContextId != null && !_configContextId.trim().isEmpty() );

        // The object's type is fetched so the inherited formatter can render the name according to
        // the kind of context.
        DomainObject dobj = DomainObject.newInstance( context, _configContextId );

        String contextType = dobj.getInfo( context, "type" );

        return getFormattedContextName( context, _configContextId, contextType );
    }

    private void setSelectedValues( Context context, StringList values,
            boolean bRange )
            throws FrameworkException {

        // All values go to a single addSequenceValues call, so in range mode they form one range
        // rather than several.
        Vector milestoneValues = new Vector();
        _SequenceValues = new Vector();

        for ( int i = 0; i < values.size(); i++ ) {
            milestoneValues.add( (String) values.get( i ) );
        }

        addSequenceValues( context, milestoneValues, bRange );
    }

    private void parseSelectedValueMixed( Context context, String values )
            throws FrameworkException {

        String sPartialExpr = "";

        // split takes a regular expression, so the display separators are read as patterns; each
        // part becomes its own entry, appended to the current list without resetting it.
        String[] partialExprs = values.split( VALUE_SEPARATOR_DISPLAY );

        String seqValue;
        Vector sequenceValues;

        for ( int i = 0; i < partialExprs.length; i++ ) {

            sequenceValues = new Vector();

            sPartialExpr = partialExprs[i];

            if ( sPartialExpr.indexOf( RANGE_SEPARATOR_DISPLAY ) >= 0 ) {
                String[] seqValues = sPartialExpr.split( RANGE_SEPARATOR_DISPLAY );

                for ( int j = 0; j < seqValues.length; j++ ) {
                    try {
                        seqValue = seqValues[j];
                        // An "inf" or "^" part, ignoring case and surrounding spaces, becomes the
                        // "^" marker that EffectivityMilestone treats as an open end.
                        if ( seqValue.trim().equals( "^" ) || seqValue.trim().equalsIgnoreCase("inf") ) {
                            seqValue = "^";
                        }

                        sequenceValues.add( seqValue );
                    }
                    catch ( NumberFormatException e ) {
                        throw new FrameworkException( e );
                    }
                }

                addSequenceValues( context, sequenceValues, true );
            }
            else {
                try {
                    sequenceValues.add( sPartialExpr );
                }
                catch ( NumberFormatException e ) {
                    throw new FrameworkException( e );
                }

                addSequenceValues( context, sequenceValues, false );
            }
        }
    }

    private void addSequenceValues( Context context, Vector sequenceValues,
            boolean isRange )
            throws FrameworkException {

        // Appends to the current list, creating it on first use, so repeated calls keep the
        // ranges built earlier.
        if ( _SequenceValues == null ) {
            _SequenceValues = new Vector();
        }

        try {

            if ( isRange ) {

                // A range takes at most two values; the localized error text is followed by the
                // number actually given.
                if ( sequenceValues.size() > 2 ) { 
                     String property_string = EnoviaResourceBundle.getProperty( context,
                        "Effectivity","Effectivity.Range.Error.SequenceValues",
                        context.getSession().getLanguage());
                    throw new FrameworkException( property_string +
                            sequenceValues.size() );
                }

                EffectivityMilestone startMilestone = null;
                EffectivityMilestone endMilestone = null;

                // A single value in range mode gives a range whose start and end are the same
                // milestone.
                if ( sequenceValues.size() == 1 ) {
                    startMilestone = new EffectivityMilestone( context,
                            (String) sequenceValues.elementAt( 0 ) );
                    endMilestone = new EffectivityMilestone( context,
                            (String) sequenceValues.elementAt( 0 ) );
                }
                else if ( sequenceValues.size() == 2 ) {
                    startMilestone = new EffectivityMilestone( context,
                            (String) sequenceValues.elementAt( 0 ) );
                    endMilestone = new EffectivityMilestone( context,
                            (String) sequenceValues.elementAt( 1 ) );

                }
                EffectivityMilestoneRange MilestoneRange = new EffectivityMilestoneRange( context,
                        startMilestone, endMilestone );

                _SequenceValues.add( MilestoneRange );
            }
            else {

                // In non-range mode each value becomes its own single-milestone entry, in input
                // order.
                for ( int i = 0; i < sequenceValues.size(); i++ ) {
                    EffectivityMilestone milestone = new EffectivityMilestone(
                            context, (String) sequenceValues.elementAt( i ) );

                    EffectivityMilestoneRange MilestoneRange = new EffectivityMilestoneRange( context,
                            milestone );
                    _SequenceValues.add( MilestoneRange );
                }
            }

        }
        catch ( Exception e ) {
            // Any failure, including a failed milestone lookup, is rethrown as a
            // FrameworkException carrying only the message text.
            throw new FrameworkException( e.getMessage() );
        }
    }

    /***************************************************************************
     * Inner Class for Milestone Value Definition.
     **************************************************************************/
    private class EffectivityMilestone {

        /**
         * _seqValue is the physical id and _seqDisplayValue the object name; _isInfinite marks an
         * open range end, which has neither.
         */
        String _seqValue;
        String _seqDisplayValue;
        boolean _isInfinite;

        EffectivityMilestone( Context context, String sValue ) throws Exception {

            // Open-end markers skip the database. Any other value is looked up, so _seqValue is
            // always the physical id even when the caller passed another id form.
            if ( sValue != null && (sValue.equalsIgnoreCase("inf") || sValue.equalsIgnoreCase("^")) ) {
                _seqValue = null;
                _isInfinite = true;
            }
            else {
                StringList busSelect = new StringList(2);
                busSelect.add(SELECT_PHYSICALID);
                busSelect.add("name");
                
                DomainObject milestoneObj = DomainObject.newInstance(context, sValue);
                Map milestoneDetailsMap = milestoneObj.getInfo(context, busSelect);
                _seqValue = (String)milestoneDetailsMap.get(SELECT_PHYSICALID);
                _seqDisplayValue =(String)milestoneDetailsMap.get("name"); 
                _isInfinite = false;
            }
        }

        /**
         * Builds an open-end milestone without a lookup, matching the "inf"/"^" branch above.
         */
        EffectivityMilestone( Context context ) {

            _seqValue = null;
            _seqDisplayValue = null;
            _isInfinite = true;
        }

        private String getActualString( Context context ) {
            // "^" is the open-end token written into actual expressions; an entry without an id
            // yields an empty string.
            if ( _isInfinite )
                return "^";

            else if ( _seqValue != null )
                return _seqValue.toString();

            return "";
        }

        private String getDisplayString( Context context ) {
            // Infinite ends show the inherited infinity symbol instead of a name.
            if ( _isInfinite )
                return INFINITY_SYMBOL_DISPLAY;

            else if ( _seqDisplayValue != null )
                return _seqDisplayValue.toString();

            return "";
        }
    }

    /***************************************************************************
     * Inner Class for Milestone Range Definition.
     **************************************************************************/
    // Each Element in a range object will be a Milestone Object.
    private class EffectivityMilestoneRange {

        /**
         * _startSeq is always the first milestone; _endSeq is null for a single milestone and
         * non-null for any range, even one whose two ends are equal.
         */
        EffectivityMilestone _startSeq;
        EffectivityMilestone _endSeq;

        EffectivityMilestoneRange( Context context,
                EffectivityMilestone startSeq, EffectivityMilestone endSeq ) {

            assert ( startSeq != null );
            _startSeq = startSeq;
            _endSeq = endSeq;
        }

        EffectivityMilestoneRange( Context context,
                EffectivityMilestone startSeq ) {
            _startSeq = startSeq;
            _endSeq = null;
        }

        EffectivityMilestone getStartMilestone( Context context ) {
            return _startSeq;
        }

        EffectivityMilestone getEndMilestone( Context context ) {
            return _endSeq;
        }

        private String getActualString( Context context ) {
            if ( _startSeq == null && _endSeq == null )
                return "";

            // Example: start A and end B give "A-B", start A with an open end gives "A-^", and
            // start A alone gives "A".
            String sString = _startSeq.getActualString( context );
            if ( _endSeq != null ) {
                String sTemp = sString + "-";
                sString = sTemp + _endSeq.getActualString( context );
            }

            return sString;
        }

        private String getDisplayString( Context context ) {
            if ( _startSeq == null && _endSeq == null )
                return "";

            String sString = _startSeq.getDisplayString( context );
            if ( _endSeq != null ) {
                // Uses the display range separator and names instead of "-" and ids, mirroring
                // getActualString.
                String sTemp = sString + RANGE_SEPARATOR_DISPLAY;
                sString = sTemp + _endSeq.getDisplayString( context );

            }
            return sString;
        }
    }
    
    private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DEFAULT_NAMESPACE);
    
    private static final String XML_NAME_ATTRIBUTE = "Name";
    
    private static final String XML_DICTIONARY_DEFAULT_NAMESPACE = "urn:com:lanvebex:config:dictionary";

    /**
     * Every element built by getCompleteMilestoneTrackElementMap uses this dictionary namespace
     * with the Cfg prefix.
     */
    private static final Namespace DICTIONARY_DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DICTIONARY_DEFAULT_NAMESPACE);
    
    private static final String XML_CFGKEY_ATTRIBUTE = "Uuid";
    
    private static final String XML_MILESTONESTRACK_ELEM = "MilestonesTrack";
    
    private static final String XML_MILESTONE_ELEM = "Milestone";
    
    private static final String XML_DISCIPLINE_ATTRIBUTE = "Discipline"; 
    
    private static final String XML_DESCRIPTION_ATTRIBUTE = "Description"; 
    
    private static final String XML_TREEEVALINDEX_ATTRIBUTE = "TreeEvalIndex"; 
    
    private static final String XML_DATE_ATTRIBUTE = "Date";  
    
    /**
     * The node index is written onto each milestone element as TreeEvalIndex.
     */
    public static final String ATTRIBUTE_NODE_INDEX = PropertyUtil.getSchemaProperty( "attribute_NodeIndex" );
    
    public static final String SELECT_ATTRIBUTE_NODE_INDEX = "attribute[" + ATTRIBUTE_NODE_INDEX + "]";
    
    public Map getCompleteMilestoneTrackElementMap(Context context, String sMilestoneTrackIDs, StringList attrList) throws Exception {
    	
    	// A null id, the literal text "null" or an empty string all yield null instead of a map.
    	if (sMilestoneTrackIDs == null || "null".equals(sMilestoneTrackIDs) || sMilestoneTrackIDs.length() < 1 ) 
            return null;
    	Map<String, Element> milestoneElementMap = null;
    	String jpoProgrmaName = "emxModel";
    	String jpoMethodName = "getModelMilestoneTracks";
    	String jpoPrgClassName = "classname";
    	
    	StringList milestoneObjSelect = new StringList(8);
    	milestoneObjSelect.add("id");
    	milestoneObjSelect.add(SELECT_PHYSICALID);
    	milestoneObjSelect.add("type");
    	milestoneObjSelect.add("name");
    	milestoneObjSelect.add(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);
    	milestoneObjSelect.add(SELECT_ATTRIBUTE_MILESTONE_DATE);
    	milestoneObjSelect.add(SELECT_ATTRIBUTE_NODE_INDEX);
    	milestoneObjSelect.add(DESCRIPTION);
    	
    	StringList milestoneRelSelect = new StringList();
    	
    	// The server method receives the track ids, the disciplines filter taken from attrList,
    	// the object selectables and flags asking for the track row and complete milestones.
    	Map paramMap = new HashMap();
    	paramMap.put("objectId", sMilestoneTrackIDs);
        paramMap.put("disciplinesList", attrList);
        paramMap.put("busSelectsList", milestoneObjSelect);
        paramMap.put("relSelectsList", milestoneRelSelect);
        paramMap.put("bIncludeMilestoneTrack", "true");
        paramMap.put("bIncludeCompleteMilestone", "true");
        
        String[] jpoArgs = (String[])JPO.packArgs(paramMap);
        
        MapList milestoneTrackDetails = null;
        
        try {
			// The program's class name is read with an MQL print command, and the method is then
			// invoked locally with the packed arguments, expecting a MapList.
			String mqlProgram = MqlUtil.mqlCommand(context, "print program $1 select $2 dump;", true, new String[]{jpoProgrmaName, jpoPrgClassName});
			milestoneTrackDetails = (MapList) JPO.invokeLocal(context, mqlProgram, null, jpoMethodName, jpoArgs, MapList.class);
		} catch (Throwable e) {
			// If the lookup or the call throws, the details stay null and the method returns null
			// below.
			e.printStackTrace();
		}
        
        if(milestoneTrackDetails == null || milestoneTrackDetails.size() <= 0)
        	return null;
        
        milestoneElementMap = new HashMap<String, Element>();

        for(int i=0; i<milestoneTrackDetails.size(); i++) {
        	Map milestoneTrackMap = (Map) milestoneTrackDetails.get(i);
        	// Each result row is a one-key map from a track id to that track's rows; only the
        	// first key is read.
        	String milestoneTrackID = (String)(milestoneTrackMap.keySet().iterator().next());
        	MapList milestoneTrackInfo = (MapList)milestoneTrackMap.get(milestoneTrackID);
        	Element milestoneElement = null;
        	Element parentElement = null;
        	      	
        	// The first entry is the track itself, the following ones are its milestones, each nested in the previous one
        	for(int j=0; j<milestoneTrackInfo.size(); j++) {
        		Map milestoneInfo = (Map) milestoneTrackInfo.get(j);
        		
    			if(j == 0) {

    				// Only the track element carries the discipline; milestone elements carry the
    				// tree evaluation index instead.
    				milestoneElement = new Element(XML_MILESTONESTRACK_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
    				milestoneElement.setAttribute(XML_NAME_ATTRIBUTE, (String)milestoneInfo.get("name"));
    				milestoneElement.setAttribute(XML_CFGKEY_ATTRIBUTE, (String)milestoneInfo.get(SELECT_PHYSICALID));
    				milestoneElement.setAttribute(XML_DISCIPLINE_ATTRIBUTE, (String)milestoneInfo.get(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE));
    				milestoneElement.setAttribute(XML_DESCRIPTION_ATTRIBUTE, (String)milestoneInfo.get(DESCRIPTION));
    				parentElement = milestoneElement;
    			}
    			else {
    				Element child = new Element(XML_MILESTONE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
    				child.setAttribute(XML_NAME_ATTRIBUTE, (String)milestoneInfo.get("name"));
    				child.setAttribute(XML_CFGKEY_ATTRIBUTE, (String)milestoneInfo.get(SELECT_PHYSICALID));
    				child.setAttribute(XML_DESCRIPTION_ATTRIBUTE, (String)milestoneInfo.get(DESCRIPTION)); 
    				child.setAttribute(XML_TREEEVALINDEX_ATTRIBUTE, (String)milestoneInfo.get(SELECT_ATTRIBUTE_NODE_INDEX));
    				parentElement.addContent(child);
    				// Example: rows track T, milestone M1, milestone M2 build MilestonesTrack T
    				// containing M1, which in turn contains M2.
    				parentElement = child;
    			}		
        	}
        	// Only the root track element is stored per id; milestones are reached through its
        	// nested children.
        	milestoneElementMap.put(milestoneTrackID, milestoneElement);
        }
		return milestoneElementMap;
    }

}
