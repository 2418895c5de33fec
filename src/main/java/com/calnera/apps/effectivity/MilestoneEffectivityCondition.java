/*
 * Builds, parses and displays a milestone effectivity condition: an optional milestone track,
 * identified by physical id, plus an ordered list of single milestones or milestone ranges. The
 * values reach _SequenceValues either by parsing a stored actual expression in setActualExpression
 * or from a UI JSON payload in setSelectedValues. Both paths also fill the track id, discipline
 * and configuration context id. getActualExpression, getDisplayExpression and getUsageList read
 * that shared state, so one of the setters must run first. A separate method calls a model program
 * to fetch milestone tracks and turns each into a nested XML element chain keyed by track name.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * One instance holds the condition for one milestone track. Each entry of _SequenceValues is an
 * EffectivityMilestoneRange, and a single milestone is stored as a range with no end.
 */
public class MilestoneEffectivityCondition extends EffectivityCondition {

	/**
	 * String to represent the attribute "Milestone Discipline" on the Milestone
	 * Track node
	 */
	public static final String ATTRIBUTE_MILESTONE_DISCIPLINE = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");

	/**
	 * String to represent the attribute "Date" on the Milestone node
	 */
	public static final String ATTRIBUTE_MILESTONE_DATE = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");

	/**
	 * Used both as a business-object select and as the key for reading the description back from
	 * each returned row in getCompleteMilestoneTrackElementMap.
	 */
	public static final String DESCRIPTION = "description";
	/**
	 * String to represent the relationship Configuration Criteria
	 */
	public static final String RELATIONSHIP_CONFIGURATION_CRITERIA = PropertyUtil.getSchemaProperty("relationship_ConfigurationCriteria");

	/**
	 * String to represent select on the attribute "Milestone Discipline" value or
	 * "."
	 */
	public static final String SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE = "attribute[" + ATTRIBUTE_MILESTONE_DISCIPLINE + "]";

	/**
	 * String to represent select on the attribute "Date" value or "."
	 */
	public static final String SELECT_ATTRIBUTE_MILESTONE_DATE = "attribute[" + ATTRIBUTE_MILESTONE_DATE + "]";

	/**
	 * String to represent the type for a milestone track
	 */
	public static final String TYPE_MILESTONE_TRACK = PropertyUtil.getSchemaProperty("type_MilestoneHolder");

	/**
	 * Holds EffectivityMilestoneRange objects in expression order. It stays null until
	 * setActualExpression or setSelectedValues runs, and the expression and usage getters call
	 * size() on it with no null check.
	 */
	private Vector _SequenceValues;
	/**
	 * Physical id of the milestone track. It is parsed from the text before "[" in an actual
	 * expression, or read from the from side of the UI relationship.
	 */
	private String _parentPhysId = null;
	/**
	 * Value of the track's Milestone Discipline attribute. It stays empty until one of the setters
	 * reads it.
	 */
	private String _discipline = "";

	/**
	 * Written before every physical id in the actual expression and stripped again by
	 * setActualExpression before the values are split.
	 */
	public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
	public static final String KEYWORD_IDX_PREFIX = "IDX@EF:";

	/**
	 * setSelectedValues reads the contextId and relId keys from the UI JSON.
	 */
	public static final String UI_JSONKEY_CONTEXT_ID = "contextId";
	public static final String UI_JSONKEY_PARENT_ID = "parentId";
	public static final String UI_JSONKEY_REL_ID = "relId";
	public static final String SELECT_PHYSICALID = "physicalid";
	/**
	 * Relationship select for the physical id of the object on the relationship's from end, which
	 * is taken to be the milestone track.
	 */
	private static final String SELECT_FROM_PHYSID = "from.physicalid";

	private static final String XML_DEFAULT_NAMESPACE = "urn:com:lanvebex:config";

	/**
	 * Constructor of MilestoneEffectivityCondition.
	 *
	 * @param context resulting Context
	 * @param effName String
	 */
	public MilestoneEffectivityCondition(Context context, String effName) {
		super(context, effName);
		// TraceIn and TraceOut must stay paired. The constructor does no work of its own between
		// them.
		ConfigTrace.TraceIn("ConfigExpressionModeler", "MilestoneEffectivityCondition");
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	@Override
	String getActualExpression(Context context) throws Exception {
		// Java asserts only run when assertions are enabled, so with assertions off an unset
		// context id is not caught here.
		assert (_configContextId != null && !_configContextId.trim().isEmpty());

		String sCategoryType = EffectivitySettingsManager.getEffectivitySetting(context,
				"categoryType", _sEffName, null);
		assert (sCategoryType.trim().equals("milestone"));

		// For keyword "M", track "P1", a single milestone "A" and a range from "B" with an
		// infinite end, the method returns "@EF_M(PHY@EF:P1[PHY@EF:A,PHY@EF:B-^])".
		String sPrefix = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName,
				null);
		String str = "@EF_" + sPrefix + "(";
		str = str + KEYWORD_PHYSID_PREFIX;
		str = str + _parentPhysId;

		str = str + "[";

		for (int iCount = 0; iCount < _SequenceValues.size(); iCount++) {
			EffectivityMilestoneRange eval = (EffectivityMilestoneRange) _SequenceValues.get(iCount);
			String sValue = eval.getActualString(context);
			// The range's actual string is "start-end", or just "start" when it has no end. An
			// excluded bound keeps its "*" after the prefix, for example "*B" becomes "PHY@EF:*B".
			String[] temp = sValue.split("-");
			StringBuffer buf = new StringBuffer(100);
			buf.append(KEYWORD_PHYSID_PREFIX + temp[0]);

			if (temp.length > 1) {
				buf.append("-");
				// The infinite end is written as a bare "^" with no prefix, and
				// setActualExpression keeps it as "^" when parsing.
				if ("inf".equalsIgnoreCase(temp[1]) || "^".equals(temp[1])) {
					buf.append("^");
				} else {
					buf.append(KEYWORD_PHYSID_PREFIX + temp[1]);
				}
			}

			str = str + buf.toString();
			// A comma separates entries and none follows the last one. An empty list yields "[]".
			if (iCount != _SequenceValues.size() - 1)
				str = str + ",";

		}
		str = str + "]";
		str = str + ")";
		return str;
	}

	/**
	 * Get the display effectivity expression. The prefix is shown according to
	 * the show-prefix setting.
	 *
	 * @param context Context
	 * @return String
	 * @throws FrameworkException
	 */
	@Override
	String getDisplayExpression(Context context) throws FrameworkException {
		// Requires a track id, which only the setters assign.
		assert (_parentPhysId != null && !_parentPhysId.trim().isEmpty());

		String sCategoryType = EffectivitySettingsManager.getEffectivitySetting(context,
				"categoryType", _sEffName, null);
		assert (sCategoryType.trim().equals("milestone"));

		String str = "";
		// The label from the effectivity settings, and the parentheses around the whole text, are
		// added only when the show-prefix setting is on.
		boolean showPrefix = getShowPrefixSetting(context);
		if (showPrefix) {
			str = str + EffectivitySettingsManager.getEffectivityLabel(context, _sEffName) + "(";
		}
		// The context name is formatted from the configuration context object and its database
		// type, so it costs a database lookup on each call.
		str = str + getFormattedContextName(context);

		str = str + "[";
		for (int iCount = 0; iCount < _SequenceValues.size(); iCount++) {
			EffectivityMilestoneRange eval = (EffectivityMilestoneRange) _SequenceValues.get(iCount);
			// Display strings use milestone names rather than physical ids. Range bounds are
			// joined with RANGE_SEPARATOR_DISPLAY and entries with VALUE_SEPARATOR_DISPLAY.
			str = str + eval.getDisplayString(context);
			if (iCount != _SequenceValues.size() - 1)
				str = str + VALUE_SEPARATOR_DISPLAY;
		}
		str = str + "]";
		if (showPrefix) {
			str = str + ")";
		}

		return str;
	}

	@Override
	boolean isOperator(Context context) {
		// A milestone condition is always an operand in an expression, never an operator.
		return false;
	}

	/**
	 * Parse the actual effectivity expression and reset the values.
	 *
	 * @param context resulting Context
	 * @param sEffExp String
	 * @throws FrameworkException
	 */
	@Override
	void setActualExpression(Context context, String sEffExp) throws FrameworkException {
		assert (sEffExp != null && !sEffExp.trim().isEmpty());

		// Replaces any earlier values, so a parse never appends to a previous list.
		_SequenceValues = new Vector<>();
		int iPhyIdVarStartIdx = sEffExp.indexOf(KEYWORD_PHYSID_PREFIX);
		int iStartSeqVarIdx = sEffExp.indexOf("[");

		assert (iPhyIdVarStartIdx != -1 && iStartSeqVarIdx != -1);
		// The track id is the text between the first prefix and the first "[". For
		// "@EF_M(PHY@EF:P1[...])" this gives "P1".
		_parentPhysId = sEffExp.substring(iPhyIdVarStartIdx + KEYWORD_PHYSID_PREFIX.length(), iStartSeqVarIdx);

		DomainObject milestoneTrackobj = DomainObject.newInstance(context, _parentPhysId);
		StringList sParentSelList = new StringList(2);
		sParentSelList.add(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);
		// The select crosses the Configuration Criteria relationship from the track to its from
		// object. That object's physical id becomes the configuration context id.
		sParentSelList.add("to[" + RELATIONSHIP_CONFIGURATION_CRITERIA + "].from.physicalid");

		Map mParentSelMap = milestoneTrackobj.getInfo(context, sParentSelList);
		_configContextId = (String) mParentSelMap.get("to[" + RELATIONSHIP_CONFIGURATION_CRITERIA + "].from.physicalid");
		_discipline = (String) mParentSelMap.get(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);
		// The first "]" ends the value list, so no value may contain "]".
		int iEndSeqVarIdx = sEffExp.indexOf("]");
		assert (iEndSeqVarIdx != -1);

		String trimmedStr = sEffExp.substring(iStartSeqVarIdx + 1, iEndSeqVarIdx);

		// replaceAll treats its first argument as a regex. The characters of the prefix have no
		// special regex meaning, so it is removed literally: "PHY@EF:A,PHY@EF:B-^" becomes
		// "A,B-^".
		trimmedStr = trimmedStr.replaceAll(KEYWORD_PHYSID_PREFIX, "");

		String[] temp = trimmedStr.split(",");

		for (int iCount = 0; iCount < temp.length; iCount++) {
			String tempStr = temp[iCount];
			// An entry with no "-" is a single value and one with exactly one "-" is a range. An
			// entry that splits into more than two parts matches neither branch and adds nothing.
			String[] temp1 = tempStr.split("-");
			if (temp1.length == 1) {
				try {
					String sValue2 = "";
					// The EFF_INVALID marker is passed on in its trimmed form. Any other value is
					// passed untrimmed.
					if (temp1[0].trim().equals("EFF_INVALID")) {
						sValue2 = "EFF_INVALID";
					} else {
						sValue2 = temp1[0];
					}

					Vector vRangeVals = new Vector();
					vRangeVals.add(sValue2);
					// With false, addSequenceValues turns each value into its own range with no
					// end.
					addSequenceValues(context, vRangeVals, false);
				} catch (NumberFormatException numErr) {
					throw new FrameworkException(numErr);
				}

			} else if (temp1.length == 2) {
				try {
					String sValue1 = tempStr.split("-")[0];

					String sValue2 = "";
					// A trimmed "^" end is kept as "^", which EffectivityMilestone reads as an
					// infinite bound without a database lookup.
					if (tempStr.split("-")[1].trim().equals("^")) {
						sValue2 = "^";
					} else {
						sValue2 = tempStr.split("-")[1];
					}

					Vector vRangeVals = new Vector();
					vRangeVals.add(sValue1);
					vRangeVals.add(sValue2);
					// With true, addSequenceValues strips any leading "*" from either value and
					// marks that bound as excluded.
					addSequenceValues(context, vRangeVals, true);
				} catch (NumberFormatException numErr) {
					throw new FrameworkException(numErr);
				}
			}
		}

	}

	/**
	 * @return the discipline
	 */
	String getDiscipline(Context context) {
		return _discipline;
	}

	String getContextPhysicalId(Context context) {
		return _parentPhysId;
	}

	/**
	 * Set by setActualExpression through the Configuration Criteria relationship, or by the UI
	 * setter from the contextId object.
	 */
	String getConfigContextPhysicalId(Context context) {
		return _configContextId;
	}

	// UI Methods
	void setSelectedValues(Context context, String uiStringValue) throws FrameworkException, MatrixException {
		// The expected JSON has a boolean insertAsRange, a string array values, and the strings
		// contextId and relId. jakarta.json getters throw when one of these keys is missing or has
		// the wrong type.
		JsonReader jsonReader = Json.createReader(new StringReader(uiStringValue));
		JsonObject jUIObjComplete = jsonReader.readObject();
		jsonReader.close();

		boolean bInsertAsRange = jUIObjComplete.getBoolean("insertAsRange");

		JsonArray jUIValues = jUIObjComplete.getJsonArray("values");

		String sContextPhysId = jUIObjComplete.getString(UI_JSONKEY_CONTEXT_ID);

		DomainObject ctxObj = DomainObject.newInstance(context, sContextPhysId);
		// The context id is stored as the physicalid read back from the database, not as the raw
		// JSON string.
		_configContextId = ctxObj.getInfo(context, SELECT_PHYSICALID);

		String sRelId = jUIObjComplete.getString(UI_JSONKEY_REL_ID);
		// DomainRelationship.getInfo takes an array of ids, so the single relId is wrapped, and
		// row 0 of the result belongs to it.
		String[] sRelIds = new String[1];
		sRelIds[0] = sRelId;

		StringList sParentSelList = new StringList(1);
		sParentSelList.add(SELECT_FROM_PHYSID);
		// The track's discipline is read through the relationship's from end in the same call as
		// its physical id.
		sParentSelList.add("from." + SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);

		MapList mParentSelMapList = DomainRelationship.getInfo(context, sRelIds, sParentSelList);

		_parentPhysId = (String) ((Map) mParentSelMapList.get(0)).get(SELECT_FROM_PHYSID);
		_discipline = (String) ((Map) mParentSelMapList.get(0)).get("from." + SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);

		StringList slValuesList = new StringList();
		for (int i = 0; i < jUIValues.size(); i++) {
			slValuesList.add(jUIValues.getString(i));
		}

		// The private overload discards the previous values before adding the new ones.
		setSelectedValues(context, slValuesList, bInsertAsRange);

	}

	@Override
	StringList getUsageList(Context context) {
		// Start milestone ids are added without a duplicate check, while end ids are added only
		// when absent and not infinite. Ranges "A-B" and "B-^" give [A, B, B].
		StringList usageList = new StringList();

		for (int i = 0; i < _SequenceValues.size(); i++) {
			EffectivityMilestoneRange mlEff = (EffectivityMilestoneRange) _SequenceValues.get(i);
			usageList.add(mlEff.getStartMilestone(context).getActualString(context));
			EffectivityMilestone endMl = mlEff.getEndMilestone(context);
			if (endMl != null) {
				String sEndSeq = endMl.getActualString(context);
				// An infinite end returns "^" from getActualString, so this check keeps infinite
				// bounds out of the list.
				if (!sEndSeq.equalsIgnoreCase("inf") && !sEndSeq.equalsIgnoreCase("^")) {
					if (!usageList.contains(sEndSeq)) {
						usageList.add(sEndSeq);
					}
				}
			}
		}

		return usageList;
	}

//----------------------------------------------------------------------------------------------------------------------------
// End UI methods
//----------------------------------------------------------------------------------------------------------------------------

	private String getFormattedContextName(Context context) throws FrameworkException {
		assert (_configContextId != null && !_configContextId.trim().isEmpty());

		DomainObject configContextObj = DomainObject.newInstance(context, _configContextId);

		String conName = null;
		// The context object's type is passed to the inherited formatter together with its
		// physical id.
		String contextType = configContextObj.getInfo(context, "type");

		conName = getFormattedContextName(context, _configContextId, contextType);
		return conName;
	}

	private void setSelectedValues(Context context, StringList slSelectedValuesList, boolean bisRange) throws FrameworkException {
		Vector ids = new Vector<>();

		int endSeq = 0;
		if (bisRange == true)
			endSeq = 1;
		for (int i = 0; i < slSelectedValuesList.size(); i++) {
			ids.add(slSelectedValuesList.get(i));
		}

		// Resets the list. With bisRange true, more than two values make addSequenceValues throw.
		// With false, each value becomes a separate single-milestone entry.
		_SequenceValues = new Vector<>();
		addSequenceValues(context, ids, bisRange);
	}

	/**
	 * Parses a string of mixed single and range values.
	 *
	 * @param context resulting Context
	 * @param selectedValues string of mixed values
	 * @throws FrameworkException
	 */
	private void parseSelectedValueMixed(Context context, String selectedValues) throws FrameworkException {
		String str = "";
		String[] temp = selectedValues.split(VALUE_SEPARATOR_DISPLAY);
		for (int iCount = 0; iCount < temp.length; iCount++) {
			Vector vRangeVals = new Vector();
			str = temp[iCount];

			boolean bIsRange = false;
			if (str.indexOf(RANGE_SEPARATOR_DISPLAY) >= 0) {
				bIsRange = true;
			}

			if (bIsRange) {
				String[] temp1 = str.split(RANGE_SEPARATOR_DISPLAY);
				for (int jCount = 0; jCount < temp1.length; jCount++) {
					try {
						String s = "";
						if (temp1[jCount].trim().equals("^") || temp1[jCount].trim().equalsIgnoreCase("inf")) {
							s = "^";
						} else {
							s = temp1[jCount];
						}
						vRangeVals.add(s);
					} catch (NumberFormatException numErr) {
						throw new FrameworkException(numErr);
					}
				}
				addSequenceValues(context, vRangeVals, true);

			} else {
				try {
					vRangeVals.add(str);
				} catch (NumberFormatException numErr) {
					throw new FrameworkException(numErr);
				}
				addSequenceValues(context, vRangeVals, false);
			}
		}
	}

	private void addSequenceValues(Context context, Vector<String> seqValues, boolean bRange) throws FrameworkException {

		// Created lazily so the method also works when no setter has reset the list yet.
		if (_SequenceValues == null) {
			_SequenceValues = new Vector<>();
		}

		try {
			if (bRange) {
				// A range needs one or two values. More than two values give a localized message
				// with the count appended, for example "...were: 3".
				if (seqValues.size() > 2) {
					String errorMessage = ConfigErrorMessageService.getNLSErrorMessage(context, "ExpressionStringResource",
							"General.Range.Error.SequenceValues",
							"Insert As Range requires one or two sequence values. The number of sequence values found were: ");
					throw new FrameworkException(errorMessage + seqValues.size());
				}

				EffectivityMilestone sMilestoneStart = null;
				EffectivityMilestone sMilestoneEnd = null;

				EffectivityMilestoneRange eEffRange = null;

				// With a single value the range has a start and no end, and both bounds are
				// inclusive, so it displays like a single milestone.
				if (seqValues.size() == 1) {
					sMilestoneStart = new EffectivityMilestone(context, seqValues.get(0));
					eEffRange = new EffectivityMilestoneRange(context, sMilestoneStart, null);
				} else if (seqValues.size() == 2) {

					boolean bisStartClusive = true;
					boolean bisEndClusive = true;

					// A leading "*" marks an excluded range bound
					String val = seqValues.get(0);
					// For ["*A", "B"] the start A is excluded and the end B is included, and
					// getActualString later rebuilds "*A-B".
					if (val.startsWith("*")) {
						val = val.substring(1);
						bisStartClusive = false;
					}

					// Each EffectivityMilestone constructor looks up the id in the database,
					// unless the value is an infinite marker.
					sMilestoneStart = new EffectivityMilestone(context, val);

					val = seqValues.get(1);
					if (val.startsWith("*")) {
						val = val.substring(1);
						bisEndClusive = false;
					}

					sMilestoneEnd = new EffectivityMilestone(context, val);
					eEffRange = new EffectivityMilestoneRange(context, sMilestoneStart, bisStartClusive, sMilestoneEnd, bisEndClusive);
				}
				_SequenceValues.add(eEffRange);
			} else {
				// Without the range flag, every value becomes its own range with a null end.
				for (int i = 0; i < seqValues.size(); i++) {
					String str = seqValues.get(i);
					EffectivityMilestone eStr = new EffectivityMilestone(context, str);
					EffectivityMilestoneRange eEffRange = new EffectivityMilestoneRange(context, eStr);

					_SequenceValues.add(eEffRange);
				}
			}
		} catch (Exception e) {
			// Every failure, including database lookups and the range-count error above, is
			// rethrown wrapped in a FrameworkException.
			throw new FrameworkException(e);
		}
	}

//-----------------------------------------------------------------------------------------------------------------------------------
// INNER CLASS -- EffectivityMilestone --
// ------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Inner class to represent a milestone value: its physical id and display
	 * name, or infinity.
	 *
	 */
	private class EffectivityMilestone {
		/**
		 * Physical id of the milestone, or null for an infinite bound.
		 */
		String _seqValue;
		/**
		 * Milestone name used for display. It stays null for an infinite bound.
		 */
		String _seqDisplayValue;
		boolean _isInfinite;

		EffectivityMilestone(Context context, String seqID) throws Exception {
			// "inf" or "^", in any case, gives an infinite bound with no lookup. Any other id is
			// resolved to its physicalid and name.
			if (seqID != null && (seqID.equalsIgnoreCase("inf") || seqID.equalsIgnoreCase("^"))) {
				_seqValue = null;
				_isInfinite = true;
			} else {
				StringList lSelects = new StringList(2);
				lSelects.add(SELECT_PHYSICALID);
				lSelects.add("name");
				DomainObject milestoneObj = DomainObject.newInstance(context, seqID);
				Map map = milestoneObj.getInfo(context, lSelects);

				_seqValue = (String) map.get(SELECT_PHYSICALID);
				_seqDisplayValue = (String) map.get("name");
				_isInfinite = false;
			}
		}

		/**
		 * Builds an infinite bound directly, without a database lookup.
		 */
		EffectivityMilestone(Context context) {
			_seqValue = null;
			_seqDisplayValue = null;

			_isInfinite = true;
		}

		/**
		 * Returns "^" for infinite, the physical id when known, and an empty string when the
		 * lookup returned no id.
		 */
		private String getActualString(Context context) {
			if (_isInfinite) {
				return "^";
			} else if (_seqValue != null) {
				return _seqValue.toString();
			} else {
				return "";
			}
		}

		/**
		 * Infinite bounds show INFINITY_SYMBOL_DISPLAY, and the other bounds show the milestone
		 * name.
		 */
		private String getDisplayString(Context context) {
			if (_isInfinite) {
				return INFINITY_SYMBOL_DISPLAY;
			} else if (_seqDisplayValue != null) {
				return _seqDisplayValue.toString();
			} else {
				return "";
			}
		}
	}

//------------------------------------------------------------------------------------------------------------------
// INNER CLASS EffectivityMilestoneRange
//------------------------------------------------------------------------------------------------------------------
	private class EffectivityMilestoneRange {
		EffectivityMilestone _startSeq;
		/**
		 * When false, the start bound is written with a leading "*" in both the actual and the
		 * display strings.
		 */
		boolean _startIncluded;
		EffectivityMilestone _endSeq;
		boolean _endIncluded;

		/**
		 * Open or closed range with both bounds included. A null end means the range has only its
		 * start.
		 */
		EffectivityMilestoneRange(Context context, EffectivityMilestone startSeqVal, EffectivityMilestone endSeqVal) {
			assert (startSeqVal != null);
			_startSeq = startSeqVal;
			_endSeq = endSeqVal;
			_startIncluded = true;
			_endIncluded = true;
		}

		/**
		 * Used for ranges whose bounds came with a "*" exclusion marker.
		 */
		EffectivityMilestoneRange(Context context, EffectivityMilestone startSeqVal, boolean bStartClusive, EffectivityMilestone endSeqVal,
				boolean bEndClusive) {
			assert (startSeqVal != null);
			_startSeq = startSeqVal;
			_endSeq = endSeqVal;
			_startIncluded = bStartClusive;
			_endIncluded = bEndClusive;
		}

		/**
		 * Single milestone: no end, and both flags true so no "*" is ever written.
		 */
		EffectivityMilestoneRange(Context context, EffectivityMilestone singleSeqVal) {
			_startIncluded = true;
			_endIncluded = true;
			_startSeq = singleSeqVal;
			_endSeq = null;
		}

		EffectivityMilestone getStartMilestone(Context context) {
			return _startSeq;
		}

		EffectivityMilestone getEndMilestone(Context context) {
			return _endSeq;
		}

		private String getActualString(Context context) {
			if (_startSeq == null && _endSeq == null) {
				return "";
			} else {
				String str = new String();
				if (!_startIncluded) {
					str = str + "*";
				}

				// An excluded start gives "*A" and an excluded end gives "A-*B". With no end only
				// the start text is returned.
				str = str + _startSeq.getActualString(context);
				if (_endSeq != null) {
					str = str + "-";
					if (!_endIncluded) {
						str = str + "*";
					}
					str = str + _endSeq.getActualString(context);
				}

				return str;
			}
		}

		private String getDisplayString(Context context) {
			if (_startSeq == null && _endSeq == null) {
				return "";
			} else {
				String str = new String();
				if (!_startIncluded) {
					str = str + "*";
				}

				str = str + _startSeq.getDisplayString(context);
				if (_endSeq != null) {
					// Same layout as getActualString, except that it uses the display range
					// separator and milestone names.
					str = str + RANGE_SEPARATOR_DISPLAY;
					if (!_endIncluded) {
						str = str + "*";
					}
					str = str + _endSeq.getDisplayString(context);
				}

				return str;
			}
		}
	}

// ------------------------------------------------------------------------------------------------------------------------
// END: INNER CLASS -- EffectivityMilestoneRange
// ------------------------------------------------------------------------------------------------------------------------
	/******************************************************/
	/* XML COMPLIANCE METHODS & WORK STARTS HERE . . . . . */
	/*****************************************************/

	/*
	 * default namespace
	 */
	private static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DEFAULT_NAMESPACE);
	private static final String XML_NAME_ATTRIBUTE = "Name";
	
	/**
	 * Namespace used for every MilestonesTrack and Milestone element built below.
	 */
	private static final String XML_DICTIONARY_DEFAULT_NAMESPACE = "urn:com:lanvebex:config:dictionary";
	private static final Namespace DICTIONARY_DEFAULT_NAMESPACE = Namespace.getNamespace("Cfg", XML_DICTIONARY_DEFAULT_NAMESPACE);
    /**
     * Attribute that carries each object's physical id in the XML.
     */
    private static final String XML_CFGKEY_ATTRIBUTE = "Uuid";

    private static final String XML_MILESTONESTRACK_ELEM = "MilestonesTrack";
    private static final String XML_MILESTONE_ELEM = "Milestone";
    private static final String XML_DISCIPLINE_ATTRIBUTE = "Discipline";
    private static final String XML_DESCRIPTION_ATTRIBUTE = "Description";
    /**
     * Filled from the Node Index attribute of each milestone row.
     */
    private static final String XML_TREEEVALINDEX_ATTRIBUTE = "TreeEvalIndex";
    private static final String XML_DATE_ATTRIBUTE = "Date";
    
    
	/**
	 * String to represent the attribute "Node Index" from the product structure
	 */
	public static final String ATTRIBUTE_NODE_INDEX = PropertyUtil.getSchemaProperty("attribute_NodeIndex");

	/**
	 * String to represent select on the attribute "Node Index" value or "."
	 */
	public static final String SELECT_ATTRIBUTE_NODE_INDEX = "attribute[" + ATTRIBUTE_NODE_INDEX + "]";

    /**
     * Returns a map from track name to a MilestonesTrack element. The method returns null for a
     * missing id, when the model call fails, or when no tracks come back.
     */
    public Map getCompleteMilestoneTrackElementMap(Context context,String id,StringList selectedDisciplinesList) throws Exception {
		
		// The literal text "null" is treated the same as a missing id.
		if(id == null || "null".equals(id) || id.length() < 1) 
			return null;
		
		Map resultMap = null;
		MapList milestoneTrackList = null;
		StringList busSelect = new StringList(8);
		busSelect.add("id");
		busSelect.add("physicalid");
		busSelect.add("type");
		busSelect.add("name");
		busSelect.add(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE);
        busSelect.add(SELECT_ATTRIBUTE_MILESTONE_DATE);
        busSelect.add(SELECT_ATTRIBUTE_NODE_INDEX);
        busSelect.add(DESCRIPTION);
		
		StringList relSelect = new StringList();
		
		// Arguments for the model program: the object id, the discipline filter, the selects, and
		// flags that ask for the tracks and their complete milestones. JPO.packArgs packs them
		// into the string array the JPO call expects.
		Map varArgsMap = new HashMap();
        varArgsMap.put("objectId", id);
        varArgsMap.put("disciplinesList", selectedDisciplinesList);
        varArgsMap.put("busSelectsList", busSelect);
        varArgsMap.put("relSelectsList", relSelect);
        varArgsMap.put("bIncludeMilestoneTrack", "true");
        varArgsMap.put("bIncludeCompleteMilestone", "true");

        String argsMap[] = JPO.packArgs(varArgsMap);
        try {
        	String emxModel = "emxModel";
            String objectList[] = new String[2];
            objectList[0] = emxModel;
            objectList[1] = "classname";
            // Reads the classname of the program named emxModel from the database. The result is
            // then used as the class name for the local JPO invocation of getModelMilestoneTracks.
            String commandStatement = MqlUtil.mqlCommand(context, "print program $1 select $2 dump;", true, objectList);
            milestoneTrackList = (MapList) JPO.invokeLocal(context, commandStatement, null, "getModelMilestoneTracks", argsMap, MapList.class);
        } catch (Throwable t) {
            // Any Throwable is only traced. milestoneTrackList then stays null and the method
            // returns null instead of throwing.
            ConfigTrace.Trace("ConfigExpressionModeler", t);
        }

        // Build an element chain for each milestone track: the track first, then its milestones nested in order
        if (milestoneTrackList != null && milestoneTrackList.size() > 0) {
        	
        	resultMap = new HashMap();
        	
            for (int i = 0; i < milestoneTrackList.size(); i++) {
                Map milestoneTrackEntry = (Map) milestoneTrackList.get(i);

                // Each returned map is read as having a single key, the track name, whose value is
                // a MapList. Row 0 of that list is the track itself and the later rows are its
                // milestones.
                String milestoneTrackName = (String) milestoneTrackEntry.keySet().iterator().next();

                MapList milestoneEntryList = (MapList) milestoneTrackEntry.get(milestoneTrackName);
                Element root = null;
				Element child = null;
                for (int j = 0; j < milestoneEntryList.size(); j++) {
                    Map milestoneEntry = (Map) milestoneEntryList.get(j);

                    // The first row becomes the root element with the track's name, id, discipline
                    // and description.
                    if (j == 0){
                    	root = new Element(XML_MILESTONESTRACK_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
	    			    
	    				root.setAttribute(XML_NAME_ATTRIBUTE, (String) milestoneEntry.get("name"));
	    				root.setAttribute(XML_CFGKEY_ATTRIBUTE, (String) milestoneEntry.get("physicalid"));
	    				root.setAttribute(XML_DISCIPLINE_ATTRIBUTE, (String) milestoneEntry.get(SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE));
	    				root.setAttribute(XML_DESCRIPTION_ATTRIBUTE, (String) milestoneEntry.get(DESCRIPTION));
	    				
	    				child = root;
                    }
                    else {
                    	// Each milestone is nested inside the previous element rather than added
                    	// as a sibling. Rows T, M1 and M2 give MilestonesTrack T > Milestone M1 >
                    	// Milestone M2.
                    	Element grandChild = new Element(XML_MILESTONE_ELEM, DICTIONARY_DEFAULT_NAMESPACE);
                    	grandChild.setAttribute(XML_NAME_ATTRIBUTE, (String) milestoneEntry.get("name"));
                    	grandChild.setAttribute(XML_CFGKEY_ATTRIBUTE, (String) milestoneEntry.get("physicalid"));
                    	grandChild.setAttribute(XML_DESCRIPTION_ATTRIBUTE, (String) milestoneEntry.get(DESCRIPTION));
                    	grandChild.setAttribute(XML_TREEEVALINDEX_ATTRIBUTE, (String) milestoneEntry.get(SELECT_ATTRIBUTE_NODE_INDEX));
                    	
                    	child.addContent(grandChild);
                    	// Moves the insertion point down so that the next milestone nests one
                    	// level deeper.
                    	child = grandChild;
                    }
                }
                // An empty row list stores a null root, and a repeated track name replaces the
                // earlier entry.
                resultMap.put(milestoneTrackName, root);

            }
        }
        
        return resultMap;
	}

}
