/*
 * Models a series effectivity: an ordered list of single values and ranges bound to one context
 * object, identified by its physical id. The list is rebuilt from one of three inputs: UI JSON
 * through setSelectedValues, a stored expression through setActualExpression, or a pipe string
 * through setPipeExpression, which converts it to JSON first. It then renders the list as a stored
 * expression, as a display string built from object revisions, as a usage id list, or as per-range
 * exclusion flags. The ECH flag, read once in the constructor, switches both the stored syntax and
 * the display syntax.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SeriesEffectivityCondition extends EffectivityCondition {
	/**
	 * Holds EffectivitySequenceRange entries in the order they were added. Every setter replaces
	 * it with a new Vector, so one parse never mixes with the results of an earlier one.
	 */
	private Vector _SequenceValues;
    /**
     * Physical id of the context object. The expression builders assert that it is non-blank, so
     * one of the setters must run before any getter.
     */
    public String _ContextPhyId;
    /**
     * Used both to join ranges for display and, as a regular-expression pattern, to split user
     * input in parseSelectedValueMixed.
     */
    private String VALUE_SEPARATOR_DISPLAY;
    private String RANGE_SEPARATOR_DISPLAY;
    public static final String INFINITY_SYMBOL_DISPLAY = "<";
    /**
     * Infinity symbol used for display and recognised by EffectivitySequence(String). It is the
     * parent's value unless ECH mode forces "<".
     */
    private String INFINITY_SYMBOL_DISPLAY_LOCAL;
    public static final String SELECT_PHYSICALID = "physicalid";
    public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
    public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";
    public static final String UI_JSONKEY_CONTEXT_ID = "parentId";
    public static final String UI_JSONKEY_EXCLUDE_BEGIN_RANGE = "excludeBegin";
    public static final String UI_JSONKEY_EXCLUDE_END_RANGE = "excludeEnd";

    /**
     * True only when the global RPE value ENO_ECH is "true". It selects the raw range syntax and a
     * different way of closing expressions.
     */
    private boolean _isECH = false;
    protected static final String BEGIN_EXCLUDED_SYMBOL_DISPLAY = "*";
    protected static final String END_EXCLUDED_SYMBOL_DISPLAY = "*";
    /**
     * Placed before the physical-id prefix of an excluded bound in the stored form, for example
     * "*PHY@EF:A".
     */
    public static final String EXCLUDED_SYMBOL_STORAGE = "*";
    // Separates the physical id prefix from the physical id
    public static final String S_PHYPREFIX_PID_SEPARATOR = ":";
    
    public void setKeyInString(String key) {
	}

    /**
     * One bound of a range: a finite value, or infinity when _seqValue is null, plus a flag that
     * excludes the bound.
     */
    private class EffectivitySequence {
        String _seqValue;
        boolean _isInfinite;
        boolean _isExcluded = false;

        /**
         * A value equal to the local infinity symbol leaves the bound infinite, as set by this().
         * Any other value is stored as finite. Passing "^" therefore yields "^" from
         * getActualString either way, but only an infinite bound displays as the infinity symbol.
         */
        EffectivitySequence(String seqValue) {
            this();
            if (!seqValue.equals(SeriesEffectivityCondition.this.INFINITY_SYMBOL_DISPLAY_LOCAL)) {
                _seqValue = seqValue;
                _isInfinite = false;
            }
        }

        EffectivitySequence() {
            _seqValue = null;
            _isInfinite = true;
        }

        EffectivitySequence(String seqValue, boolean excluded) {
            this(seqValue);
            _isExcluded = excluded;
        }

        /**
         * Stored form: infinity is always "^", so the parsers can detect an open end without
         * knowing the display symbol.
         */
        private String getActualString() {
            if (_isInfinite) {
                return "^";
            }
            if (_seqValue != null) {
                return _seqValue.toString();
            }
            return "";
        }

        private String getDisplayString() {
            if (_isInfinite) {
                return SeriesEffectivityCondition.this.INFINITY_SYMBOL_DISPLAY_LOCAL;
            }
            if (_seqValue != null) {
                return _seqValue.toString();
            }
            return "";
        }

        private String getBeginExcludedSymbol() {
            if (_isExcluded) {
                return SeriesEffectivityCondition.BEGIN_EXCLUDED_SYMBOL_DISPLAY;
            }
            return "";
        }

        private String getEndExcludedSymbol() {
            if (_isExcluded) {
                return SeriesEffectivityCondition.END_EXCLUDED_SYMBOL_DISPLAY;
            }
            return "";
        }

        private String getExcludedSymbolStorage() {
            if (_isExcluded) {
                return SeriesEffectivityCondition.EXCLUDED_SYMBOL_STORAGE;
            }
            return "";
        }
    }

    /**
     * A start bound with an optional end. A null end marks a single value and not a range.
     */
    private class EffectivitySequenceRange {
        EffectivitySequence _startSeq;
        EffectivitySequence _endSeq;

        EffectivitySequenceRange(EffectivitySequence startSeq, EffectivitySequence endSeq) {
            assert startSeq != null;
            _startSeq = startSeq;
            _endSeq = endSeq;
        }

        EffectivitySequenceRange(EffectivitySequence single) {
            _startSeq = single;
            _endSeq = null;
        }

        /**
         * Bounds are always joined with a plain "-", whatever the configured range separator, so
         * callers split on the first "-". For example, start A and an open end give "A-^".
         */
        private String getActualString() {
            if ((_startSeq == null) && (_endSeq == null)) {
                return "";
            }
            String outStr = _startSeq.getActualString();
            if (_endSeq != null) {
                outStr = outStr + "-";
                outStr = outStr + _endSeq.getActualString();
            }
            return outStr;
        }

        private String getDisplayString() {
            if ((_startSeq == null) && (_endSeq == null)) {
                return "";
            }
            String outStr = _startSeq.getDisplayString();
            if (_endSeq != null) {
                outStr = outStr + SeriesEffectivityCondition.this.RANGE_SEPARATOR_DISPLAY;
                outStr = outStr + _endSeq.getDisplayString();
            }
            return outStr;
        }
    }

    /**
     * Reads the display separators and checks the ECH flag; these feed every parse and render call
     * on this instance.
     */
    public SeriesEffectivityCondition(Context context, String sEffName) {
        super(context, sEffName);
        ConfigTrace.TraceIn("ConfigExpressionModeler", "SeriesEffectivityCondition");
        // Each separator is looked up first under the effectivity-specific key, then under the
        // Default key, and finally falls back to a literal: "," for values and "-" for ranges.
        String keyVS = "emxEffectivity." + this._sEffName + ".SequenceSeparator";
        try {
            this.VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, keyVS);
        } catch (Exception e1) {
            try {
                this.VALUE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context,
                        "emxEffectivity.Default.SequenceSeparator");
            } catch (Exception e2) {
                this.VALUE_SEPARATOR_DISPLAY = ",";
            }
        }

        keyVS = "emxEffectivity." + this._sEffName + ".RangeSeparator";
        try {
            this.RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context, keyVS);
        } catch (Exception e1) {
            try {
                this.RANGE_SEPARATOR_DISPLAY = EnoviaResourceBundle.getProperty(context,
                        "emxEffectivity.Default.RangeSeparator");
            } catch (Exception e2) {
                this.RANGE_SEPARATOR_DISPLAY = "-";
            }
        }

        try {
            // If reading the RPE value throws, ECH stays off but the local infinity symbol keeps
            // the parent's value, which was assigned before the call.
            INFINITY_SYMBOL_DISPLAY_LOCAL = super.INFINITY_SYMBOL_DISPLAY;
            String globalECH = PropertyUtil.getGlobalRPEValue(context, "ENO_ECH");
            if ((globalECH != null) && ("true".equalsIgnoreCase(globalECH))) {
                this._isECH = true;
                INFINITY_SYMBOL_DISPLAY_LOCAL = "<";
            }
        } catch (Exception e) {
            this._isECH = false;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    @Override
    String getActualExpression(Context context) {
        assert ((this._ContextPhyId != null) && (!this._ContextPhyId.trim().isEmpty()));

        String sTypeLocal = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", this._sEffName,
                null);
        assert (sTypeLocal.trim().equals("series"));
        String keyLocal = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", this._sEffName, null);

        String expr = "@EF_" + keyLocal + '(';
        expr = expr + KEYWORD_PHYSID_PREFIX;
        expr = expr + this._ContextPhyId;
        expr = expr + "[";
        for (int i = 0; i < this._SequenceValues.size(); i++) {
            // In ECH mode entries are written as their raw actual strings, without prefixes or
            // exclusion marks.
            if (this._isECH) {
                expr = expr + ((EffectivitySequenceRange) this._SequenceValues.get(i)).getActualString();
            } else {
                String tmpStr = ((EffectivitySequenceRange) this._SequenceValues.get(i)).getActualString();
                String excludedSymbol = ((EffectivitySequenceRange) this._SequenceValues.get(i))._startSeq
                        .getExcludedSymbolStorage();
                String startVault = tmpStr;

                // Splits the actual string at the first "-" into start and end. A single value has
                // no "-" and keeps only the start part.
                String value_separator = "-";
                String endVault = "";
                int indexOfSeparator = tmpStr.indexOf(value_separator);
                if (indexOfSeparator != -1) {
                    startVault = tmpStr.substring(0, indexOfSeparator);
                    endVault = tmpStr.substring(indexOfSeparator + 1);
                }
                // Each bound is stored as [excluded symbol] + physical id prefix + physical id
                expr = expr + excludedSymbol + KEYWORD_PHYSID_PREFIX + startVault;

                if (endVault.length() > 0) {
                    expr = expr + value_separator;
                    // An open end is written as a bare "^" with no prefix, which lets
                    // setActualExpression tell it apart. Example: A excluded to B, then C open,
                    // gives "*PHY@EF:A-PHY@EF:B,PHY@EF:C-^".
                    if (!endVault.equals("^")) {
                        excludedSymbol = ((EffectivitySequenceRange) this._SequenceValues.get(i))._endSeq
                                .getExcludedSymbolStorage();
                        endVault = excludedSymbol + KEYWORD_PHYSID_PREFIX + endVault;
                    }
                    expr = expr + endVault;
                }
            }
            if (i != this._SequenceValues.size() - 1) {
                expr = expr + ",";
            }
        }

        // ECH expressions always close with "-^" after the last entry, just before "]".
        if (_isECH) {
            expr = expr + "-";
            expr = expr + "^";
        }
        expr = expr + "]";

        expr = expr + ')';
        return expr;
    }

    /**
     * Builds the user-facing text: an optional label with parentheses, the context name, then the
     * entries joined by the configured value separator. In non-ECH mode entries are shown by the
     * revisions of the referenced objects, not by their ids.
     */
    @Override
    String getDisplayExpression(Context context) throws FrameworkException {
        assert ((this._ContextPhyId != null) && (!this._ContextPhyId.trim().isEmpty()));
        String sTypeLocal = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", this._sEffName,
                null);
        assert (sTypeLocal.trim().equals("series"));
        String expr = "";
        // The show-prefix setting decides whether the text is wrapped as "<label>(...)".
        boolean bShowPrefix = getShowPrefixSetting(context);
        if (bShowPrefix == true) {
            expr = expr + EffectivitySettingsManager.getEffectivityLabel(context, this._sEffName);
            expr = expr + '(';
        }

        // ECH mode shows the plain object name; otherwise the name is formatted from the context
        // id and its type.
        if (_isECH) {
            DomainObject objVC = DomainObject.newInstance(context, _ContextPhyId);
            expr = expr + objVC.getInfo(context, "name");
        } else {
            expr = expr + getFormattedContextName(context);
        }
        expr = expr + "[";
        for (int j = 0; j < this._SequenceValues.size(); j++) {
            if (_isECH) {
                expr = expr + ((EffectivitySequenceRange) this._SequenceValues.get(j)).getDisplayString();
            } else {
                // Non-ECH entries are split on "-" as in getActualExpression, and both ids are
                // resolved together in a single revision lookup.
                String seqStr = ((EffectivitySequenceRange) this._SequenceValues.get(j)).getActualString();
                String value_separator = "-";
                int indexOfSeparator = seqStr.indexOf(value_separator);
                Vector sequences = new Vector();
                String beginExcludedSymbol = ((EffectivitySequenceRange) _SequenceValues.get(j))._startSeq
                        .getBeginExcludedSymbol();
                String endExcludedSymbol = "";
                String endSequence = "";
                String startSequence = "";
                if (indexOfSeparator == -1) {
                    startSequence = seqStr;
                } else {
                    startSequence = seqStr.substring(0, indexOfSeparator);
                    endSequence = seqStr.substring(indexOfSeparator + 1);

                    endExcludedSymbol = ((EffectivitySequenceRange) _SequenceValues.get(j))._endSeq
                            .getEndExcludedSymbol();

                }

                sequences.add(startSequence);

                // An open end ("^") is not an object id, so it is left out of the lookup and
                // rendered as the infinity symbol below.
                if ((endSequence.length() > 0)
                        && (!endSequence.equals("^"))) {
                    sequences.add(endSequence);
                }
                String[] arrSeq = new String[sequences.size()];
                for (int k = 0; k < sequences.size(); k++) {
                    arrSeq[k] = (String) sequences.get(k);

                }
                // Sequences are displayed by their revision
                StringList select = new StringList();
                select.add("revision");
                // The first result map is read as the start and the second as the end, following
                // the order of arrSeq.
                MapList mapSeq = DomainObject.getInfo(context, arrSeq, select);
                // Exclusion marks follow the revision. For example, with revisions 1 and 3 and
                // both bounds excluded, the entry shows as "1*-3*" when the range separator is
                // "-".
                seqStr = (String) ((Map<String,Object>) mapSeq.get(0)).get("revision")+beginExcludedSymbol ;
                if(arrSeq.length>1){
                	seqStr=seqStr+ RANGE_SEPARATOR_DISPLAY+ (String) ((Map<String,Object>) mapSeq.get(1)).get("revision")+endExcludedSymbol ;
                }else if(endSequence.equals("^")){
                	seqStr=seqStr+ RANGE_SEPARATOR_DISPLAY+ INFINITY_SYMBOL_DISPLAY_LOCAL;                	
                }
                
                expr = expr + seqStr;
            }

            if (j != this._SequenceValues.size() - 1) {
                expr = expr + VALUE_SEPARATOR_DISPLAY;
            }

        }

        // ECH text ends with the infinity symbol and no closing "]". Non-ECH text ends with "]".
        if (_isECH) {
            expr = expr + INFINITY_SYMBOL_DISPLAY_LOCAL;
        }
        if (!_isECH) {
            expr = expr + ']';
        }
        if (bShowPrefix == true) {
            expr = expr + ')';
        }

        return expr;
    }

    @Override
    boolean isOperator(Context context) {
        return false;
    }

    /**
     * Parses the UI JSON and delegates to the private overload. "insertAsRange", "values" and
     * "parentId" are required; the two exclusion flags default to false when absent.
     */
    void setSelectedValues(Context context, String selectedValues) throws FrameworkException, MatrixException {
        JsonReader jsonReader = Json.createReader(new StringReader(selectedValues));
        JsonObject jsonObjectData = jsonReader.readObject();
        jsonReader.close();
        boolean bRange = false;
        StringList range_values = new StringList();
        String parentId = "";

        // getBoolean, getJsonArray and getString throw if their key is missing or has another JSON
        // type.
        bRange = jsonObjectData.getBoolean("insertAsRange");
        JsonArray valueArray = jsonObjectData.getJsonArray("values");
        boolean excludeBeginRange = false;
        boolean excludeEndRange = false;

        if (jsonObjectData.containsKey(UI_JSONKEY_EXCLUDE_BEGIN_RANGE)) {
            excludeBeginRange = jsonObjectData.getBoolean(UI_JSONKEY_EXCLUDE_BEGIN_RANGE);
        }
        if (jsonObjectData.containsKey(UI_JSONKEY_EXCLUDE_END_RANGE)) {
            excludeEndRange = jsonObjectData.getBoolean(UI_JSONKEY_EXCLUDE_END_RANGE);
        }

        parentId = jsonObjectData.getString(UI_JSONKEY_CONTEXT_ID);

        for (int i = 0; i < valueArray.size(); i++) {
            String value = "";
            // Non-string array items, such as numbers, fall back to their JSON text, so 3 becomes
            // "3".
            try {
                value = valueArray.getString(i);
            } catch (Exception e) {
                value = String.valueOf(valueArray.get(i));
            }
            range_values.add(value);
        }
        setSelectedValues(context, parentId, range_values, bRange, excludeBeginRange, excludeEndRange);
    }

    String getContextPhysicalId(Context context) {
        return _ContextPhyId;
    }

    /**
     * Returns the actual strings of all entries joined with ",", such as "A-B,C-^,D", with no
     * physical-id prefixes.
     */
    String getSequenceValues(Context context) {
        String values = "";
        for (int j = 0; j < _SequenceValues.size(); j++) {
            values = values + ((EffectivitySequenceRange) this._SequenceValues.get(j)).getActualString();

            if (j != this._SequenceValues.size() - 1) {
                values = values + ",";
            }
        }
        return values;
    }

    /**
     * Replaces the sequence list and the context from already-split values. The exclusion flags
     * apply only to the plain values gathered here.
     */
    private void setSelectedValues(Context context, String parentId, StringList range_values, boolean bRange,
            boolean excludeBeginRange, boolean excludeEndRange) throws FrameworkException {
        assert ((parentId != null) && (!parentId.trim().isEmpty()));
        this._SequenceValues = new Vector();
        // A parentId containing "." is resolved through the database to its physical id; any other
        // string is taken as the physical id itself.
        if(parentId.contains(".")){
			DomainObject objVC = DomainObject.newInstance(context,parentId);
			this._ContextPhyId = objVC.getInfo(context, SELECT_PHYSICALID);
			}else{
			this._ContextPhyId	= parentId;
			}
		// The configuration context id mirrors the physical id; getUsageList reports it.
		this._configContextId = this._ContextPhyId;
		Vector normalSeq = new Vector();

        bRange = bRange || false;

        // Null and empty values are skipped. Mixed values are appended as they are met, while
        // plain values are added together after the loop, so plain values end up after any mixed
        // ones.
        for (int i = 0; i < range_values.size(); i++) {
            String tmpStr = (String) range_values.get(i);
            if (tmpStr == null || tmpStr.isEmpty())
                continue;
            // A value without either display separator counts as a plain value; anything else is
            // parsed as a list of values and ranges.
            if ((tmpStr.indexOf(this.VALUE_SEPARATOR_DISPLAY) < 0)
                    && (tmpStr.indexOf(this.RANGE_SEPARATOR_DISPLAY) < 0)) {
                try {
                    normalSeq.add(tmpStr);
                } catch (NumberFormatException e) {
                    throw new FrameworkException(e);
                }
            } else {
                parseSelectedValueMixed(context, tmpStr);
            }
        }

        // With bRange set, more than two plain values make addSequenceValues throw; with none,
        // nothing is added.
        addSequenceValues(context, normalSeq, bRange, excludeBeginRange, excludeEndRange);
    }

    /**
     * Splits one input on the value separator, then each piece on the range separator. Ranges
     * produced here are never excluded. With the default separators, "A-B,C" gives the range A–B
     * and then the single value C.
     */
    private void parseSelectedValueMixed(Context context, String input) throws FrameworkException {
        String result = "";
        // String.split reads both separators as regular expressions and drops trailing empty
        // parts, so "A-" yields just ["A"].
        String[] splitArgs = input.split(this.VALUE_SEPARATOR_DISPLAY);
        for (int i = 0; i < splitArgs.length; i++) {
            Vector vector = new Vector();
            String tmpArg = splitArgs[i];
            // A piece that splits into three or more parts, such as "A-B-C", makes
            // addSequenceValues throw the range error.
            if (tmpArg.indexOf(this.RANGE_SEPARATOR_DISPLAY) >= 0) {
                String[] splitArgs2 = tmpArg.split(this.RANGE_SEPARATOR_DISPLAY);
                for (int j = 0; j < splitArgs2.length; j++) {
                    try {
                        vector.add(splitArgs2[j]);

                    } catch (NumberFormatException e) {
                        throw new FrameworkException(e);
                    }

                }

                // A one-part range such as "A-" becomes A to open end in non-ECH mode, or A to A
                // in ECH mode.
                addSequenceValues(context, vector, true);

            } else {
                try {
                    vector.add(tmpArg);
                } catch (NumberFormatException e) {
                    throw new FrameworkException(e);
                }
                addSequenceValues(context, vector, false);
            }
        }

        return;
    }

    @Override
    void setActualExpression(Context context, String sEffectivity) throws FrameworkException {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setActualExpression");
        assert ((sEffectivity != null) && (!sEffectivity.trim().isEmpty()));
        this._SequenceValues = new Vector();

        int physIdPrefixInd = sEffectivity.indexOf(KEYWORD_PHYSID_PREFIX);
        int leftBraketInd = sEffectivity.indexOf("[");
        assert ((physIdPrefixInd != -1) && (leftBraketInd != -1));
        // The context id lies between the first "PHY@EF:" and the first "[". The first prefix must
        // therefore be the context one, which holds for the format that getActualExpression
        // writes.
        this._ContextPhyId = sEffectivity.substring(physIdPrefixInd + KEYWORD_PHYSID_PREFIX.length(), leftBraketInd);
        this._configContextId = this._ContextPhyId;
        int rightBraketInd = sEffectivity.indexOf("]");
        assert (rightBraketInd != -1);
        // Only the text up to the first "]" is parsed.
        String sSequenceExpr = sEffectivity.substring(leftBraketInd + 1, rightBraketInd);

        Vector CurrSeq = new Vector();
        // Entries are split on "," and bounds on "-". A token that splits into more than two parts
        // matches neither branch and is skipped without error.
        String[] toks = sSequenceExpr.split(",");
        for (int i = 0; i < toks.length; i++) {
            String[] rangeToks = toks[i].split("-");
            if (rangeToks.length == 1) {
                try {
                    Vector tmpPhyIds = new Vector();
                    boolean excludeRange = false;
                    // In non-ECH mode a single value drops everything up to and including its
                    // first ":", leaving the bare id. It is then added as a single value, for
                    // which addSequenceValues ignores the exclusion flag.
                    if (!_isECH) {
                        String temp = rangeToks[0];
                        int indexPhyd = temp.indexOf(S_PHYPREFIX_PID_SEPARATOR);
                        assert indexPhyd != -1;
                        rangeToks[0] = temp.substring(indexPhyd + 1, temp.length());
                        if (rangeToks[0].startsWith(EXCLUDED_SYMBOL_STORAGE)) {
                            rangeToks[0] = rangeToks[0].substring(EXCLUDED_SYMBOL_STORAGE.length());
                            excludeRange = true;
                        }
                    }
                    tmpPhyIds.add(rangeToks[0]);
                    addSequenceValues(context, tmpPhyIds, false, excludeRange, false);
                } catch (NumberFormatException e) {
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    throw new FrameworkException(e);
                }
            } else if (rangeToks.length == 2) {
                try {
                    String startPhyId = rangeToks[0].trim();
                    String endPhyId = rangeToks[1].trim();
                    String temp = "";
                    boolean excludeBeginRange = false;
                    boolean excludeEndRange = false;
                    
                    // The "*" mark is checked before the prefix is cut off, because it precedes
                    // "PHY@EF:" in the stored form. Example: "*PHY@EF:A" gives id A with its begin
                    // excluded.
                    if (!_isECH) {
                    	temp=startPhyId;
                    	if(temp.startsWith(EXCLUDED_SYMBOL_STORAGE)) {
                    		excludeBeginRange =true;
                    	}                    	
                    	startPhyId = temp.substring(temp.indexOf(S_PHYPREFIX_PID_SEPARATOR)+1,temp.length());
                        // An open end "^" carries no prefix and is passed on unchanged.
                        if (!endPhyId.equals("^")) {
                        	temp=endPhyId;
                        	if(temp.startsWith(EXCLUDED_SYMBOL_STORAGE)) {
                        		excludeEndRange =true;
                        	}
                        	endPhyId = temp.substring(temp.indexOf(S_PHYPREFIX_PID_SEPARATOR)+1,temp.length());
                        }
                    }
                    Vector seqPhyIds = new Vector();
                    seqPhyIds.add(startPhyId);
                    seqPhyIds.add(endPhyId);
                    addSequenceValues(context, seqPhyIds, true, excludeBeginRange, excludeEndRange);

                } catch (NumberFormatException e) {
                    ConfigTrace.TraceOut("ConfigExpressionModeler");
                    throw new FrameworkException(e);
                }
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Adds values with no excluded bounds.
     */
    private void addSequenceValues(Context context, Vector inputStr, boolean isRange) throws FrameworkException {
        addSequenceValues(context, inputStr, isRange, false, false);

    }

    /**
     * Appends entries to _SequenceValues. With isRange it adds exactly one range; otherwise it
     * adds one single-value entry per input.
     */
    private void addSequenceValues(Context context, Vector inputStr, boolean isRange, boolean excludeBeginRange,
            boolean excludeEndRange) throws FrameworkException {
        // A range request with an empty input falls through to the loop below and adds nothing.
        if (isRange && inputStr.size() > 0) {
            // The error text comes from the localized resource, followed by the count found, for
            // example "...were: 3".
            if (inputStr.size() > 2) {
                String cRangeError = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
                        "General.Range.Error.SequenceValues",
                        "Insert As Range requires one or two sequence values. The number of sequence values found were: ");
                throw new FrameworkException(cRangeError + inputStr.size());
            }
            EffectivitySequence CurrSequence = null;
            EffectivitySequence CurrSequence2 = null;
            // A lone range value is an open-ended range ("^") in non-ECH mode. In ECH mode it
            // becomes a range from the value to itself, which carries the end exclusion flag.
            if (inputStr.size() == 1) {
                CurrSequence = new EffectivitySequence((String) inputStr.get(0), excludeBeginRange);
                if (!_isECH) {
                    CurrSequence2 = new EffectivitySequence("^");
                } else
                    CurrSequence2 = new EffectivitySequence((String) inputStr.get(0), excludeEndRange);

            } else if (inputStr.size() == 2) {
                CurrSequence = new EffectivitySequence((String) inputStr.get(0), excludeBeginRange);
                CurrSequence2 = new EffectivitySequence((String) inputStr.get(1), excludeEndRange);
            }

            EffectivitySequenceRange rCurrSeqRange = new EffectivitySequenceRange(CurrSequence, CurrSequence2);
            this._SequenceValues.add(rCurrSeqRange);
            return;
        }
        // Single values never record exclusion, whatever flags the caller passed.
        for (int i = 0; i < inputStr.size(); i++) {
            EffectivitySequence CurrSequence = new EffectivitySequence((String) inputStr.get(i));
            EffectivitySequenceRange rCurrSeqRange = new EffectivitySequenceRange(CurrSequence);
            this._SequenceValues.add(rCurrSeqRange);
        }
    }

    /**
     * Accepts "parent|value", "parent|v1~v2" for a range, or "parent|v1|v2" for two separate
     * values. It converts these into the JSON that setSelectedValues expects, and passes
     * revision_id through to ConvertToJSON.
     */
    void setPipeExpression(Context context, String pipeExpression, double revision_id) throws Exception {

        boolean bRange = false;
        StringList range_values = new StringList();
        // The parent id is the text before the first "|". An input with no "|" makes substring(0,
        // -1) throw StringIndexOutOfBoundsException.
        int current_value_BeginIndex = pipeExpression.indexOf("|");
        String current_value_Begin = pipeExpression.substring(0, current_value_BeginIndex);
        String current_value_End_aka_context_id = pipeExpression.substring(current_value_BeginIndex + 1);

        // "~" takes precedence, so "P|A~B" gives parent P and the range A to B.
        if (current_value_End_aka_context_id.contains("~")) {
            bRange = true;
            int currentEndIndex = current_value_End_aka_context_id.indexOf("~");
            String current_value_End = current_value_End_aka_context_id.substring(0, currentEndIndex);
            range_values.add(current_value_End);
            range_values.add(current_value_End_aka_context_id.substring(currentEndIndex + 1));
        } else if (current_value_End_aka_context_id.contains("|")) {
            int currentEndIndex = current_value_End_aka_context_id.indexOf("|");
            String current_value_End = current_value_End_aka_context_id.substring(0, currentEndIndex);
            range_values.add(current_value_End);
            range_values.add(current_value_End_aka_context_id.substring(currentEndIndex + 1));
        } else {
            range_values.add(current_value_End_aka_context_id);
        }

        String parent_id = current_value_Begin;

        String inputString = ConvertToJSON(context, range_values, bRange, parent_id, revision_id);

        setSelectedValues(context, inputString);

    }

    /**
     * Reads the context object's type and lets the parent class format the name from the id and
     * type.
     */
    private String getFormattedContextName(Context context) throws FrameworkException {
        assert ((this._ContextPhyId != null) && (!this._ContextPhyId.trim().isEmpty()));
        DomainObject doContext = DomainObject.newInstance(context, this._ContextPhyId);

        String contextType = null;

        contextType = doContext.getInfo(context, "type");
        return super.getFormattedContextName(context, this._ContextPhyId, contextType);
    }

    /**
     * Lists every object id the condition refers to: each bound id in non-ECH mode, skipping open
     * ends. In both modes the context id is always added last. Example: A-B, C-^ and D give [A, B,
     * C, D, ctx].
     */
    @Override
    StringList getUsageList(Context context) {
        StringList result = new StringList();

        // In ECH mode no sequence ids are reported.
        if (!_isECH) {
            for (int i = 0; i < this._SequenceValues.size(); i++) {
                String tmpStr = ((EffectivitySequenceRange) this._SequenceValues.get(i)).getActualString();
                if (tmpStr.contains("-")) {
                    // The stored bounds are joined with "-", whatever the range separator.
                    StringTokenizer st = new StringTokenizer(tmpStr, "-");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        if (token.compareTo("^") != 0) {
                            result.add(token);
                        }
                    }
                } else {
                    result.add(tmpStr);
                }
            }
        }
        result.add(this._configContextId);
        return result;
    }

    /**
     * Returns one map per entry, in list order, with Boolean "start" and "end" exclusion flags.
     */
    protected MapList getExclusionValues(Context context) {
        MapList lstMapExrange = new MapList();
        for (int i = 0; i < this._SequenceValues.size(); i++) {

            EffectivitySequence startEffSeq = ((EffectivitySequenceRange) this._SequenceValues.get(i))._startSeq;
            EffectivitySequence endEffSeq = ((EffectivitySequenceRange) this._SequenceValues.get(i))._endSeq;
            Map curEff = new HashMap();
            curEff.put("start", startEffSeq._isExcluded);
            // Single values have no end bound and report false for "end".
            curEff.put("end", endEffSeq == null ? Boolean.FALSE : endEffSeq._isExcluded);
            lstMapExrange.add(curEff);

        }

        return lstMapExrange;
    }
}
