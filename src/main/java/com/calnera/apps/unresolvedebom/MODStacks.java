/*
 * Splits an object's numeric applicability into MOD stacks. A stack is a run of numbers that the
 * same set of effectivity changes covers, labelled with a zero-padded sequence number and a
 * pending, current or mixed status. getPUEECOList gathers the changes linked to the object with
 * their applicability strings. calculateMODStacks, previewMODStacks, getPUEChanges and
 * getPUEChangeRelatedMODStacks merge these into a sorted endpoint array and a token list, and
 * getModStackResultsList turns them into "ids~ranges" lines using getRangeValue, getHigherLimit
 * and checkNumberIsInRange. populateNotations reloads the static delimiters before any parsing,
 * while INF and the susequentNotation flag belong to the instance; static helpers also format
 * plain number lists as ranges and remove a change from the stored stack XML.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.util.MxXMLUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * A class to manage separation of numbers for context objects and the
 * split into pending and current lists.
 */
public class MODStacks
{
    /**
     * When true, _trace writes formatUnitRange's marker array to standard output; when false
     * nothing is printed.
     */
    private static boolean _DEBUG = false;
    /**
     * Separator between list items, such as "1,3". It is static, so every instance shares it, and
     * populateNotations overwrites it from the resource bundle each time it runs; it must be
     * loaded before any parsing below.
     */
    public static String DELIMITER = "";
    /**
     * Joins the low and high ends of a run, such as "1-3". It is loaded and shared the same way as
     * DELIMITER.
     */
    public static String CONTIGUOUS_DELIMITER = "";
    public static final String SKIP_OPERATOR = "!";
    /**
     * Status codes stored under "status": P for a change whose state is neither the release state
     * nor "Implemented", R for one that is, and M for a stack that holds both kinds. getPUEChanges
     * also accepts M to mean every status.
     */
    public static final String PENDING_STATUS = "P";
    public static final String CURRENT_STATUS = "R";
    public static final String MIXED_STATUS = "M";
    /**
     * Attribute that holds the stack XML; the constructors read it into sMODStackXML and
     * updateMODStackXML rewrites it.
     */
    private static final String ATTRIBUTE_MOD_STACKS = PropertyUtil .getSchemaProperty( "attribute_MODStacks" );
    private static final String ATTRIBUTE_APPLICABILITY = PropertyUtil .getSchemaProperty( "attribute_Applicability" );
    /**
     * previewMODStacks checks this select key first for a change's applicability, so an edited
     * value stored under it takes precedence over the "Applicability" entry.
     */
    private static final String SELECT_ATTRIBUTE_APPLICABILITY = "attribute[" + ATTRIBUTE_APPLICABILITY + "]";
    /**
     * Copy of the MOD stacks attribute taken at construction; getMapListofPUEChanges parses this
     * copy, so it does not see later database changes made while the instance lives.
     */
    private String sMODStackXML = "";
    private String objectId = "";
    DomainObject domObject = null;
    Context context = null;
    private String sChangeId = "";
    /**
     * Token read from the resource bundle at construction; an applicability that contains it is
     * treated as open above its highest number.
     */
    private String INF = "";
    /**
     * Each calculating method sets this before calling getModStackResultsList, which reads it to
     * open the final segment.
     */
    private boolean susequentNotation =false;
    /**
     * getPUEECOApplicability uses it to split a change's effectivity expression into per-object
     * entries.
     */
    private EffectivityFramework effectivity = new EffectivityFramework();
    
   
  /**
   * Only the constructor that takes a MapList sets this to true.
   */
  private boolean _migrationCase =false;

    /**
     * Constructor
     * @param context context object
     * @param id context object id of our MODStack
     * @param attributeName an attribute name (not used here as we always use a constant value)
     */
    public MODStacks( Context context, String id, String attributeName)
    	throws Exception
    {
        this.objectId = id;
        this.context = context;
        this.domObject = new DomainObject( this.objectId );
    	INF = EnoviaResourceBundle.getProperty(context,"emxUnresolvedEBOM.UnitRangeNotation.Subsequent.Value");
        // An empty value makes getMapListofPUEChanges return at most the extra change passed to
        // it.
        this.sMODStackXML = this.domObject.getAttributeValue( context, ATTRIBUTE_MOD_STACKS );
    }
    
    public MODStacks (Context context, String id, String attributeName, String changeId)
    throws Exception
    {
    	this.objectId = id;
    	this.context = context;
    	// Kept on the instance; previewMODStacks later overwrites this field with the ids of stack
    	// members.
    	this.sChangeId = changeId;
    	INF = EnoviaResourceBundle.getProperty(context,"emxUnresolvedEBOM.UnitRangeNotation.Subsequent.Value");
    	this.domObject = new DomainObject( this.objectId );
    	this.sMODStackXML = this.domObject.getAttributeValue( context, ATTRIBUTE_MOD_STACKS );
    }

    /**
     * Constructor used for migration
     * @param context context object
     * @param id context object id of our MODStack
     * @param attributeName an attribute name (not used here)
     * @param list not used here
     */
    public MODStacks (Context context, String id, String attributeName, MapList list)
    throws Exception
    {
    	this.objectId = id;
    	this.context = context;
    	this.domObject = new DomainObject( this.objectId );
    	INF = EnoviaResourceBundle.getProperty(context,"emxUnresolvedEBOM.UnitRangeNotation.Subsequent.Value");
    	this.sMODStackXML = this.domObject.getAttributeValue( context, ATTRIBUTE_MOD_STACKS );
    	_migrationCase = true;
    }

    /**
     * Get the context object id
     * @return context object id
     * @exception Exception if operation fails
     */
    public  String getObjectId()
    	throws Exception
    {
        return this.objectId;
    }

    /**
     * Every calculation calls this first, so splitting always uses the current property values.
     * Trimming keeps surrounding whitespace out of patterns that later pass through
     * String.replaceAll, which treats its first argument as a regular expression.
     */
    private static void populateNotations(Context context)throws Exception{
    	DELIMITER = EnoviaResourceBundle.getProperty(context,"emxUnresolvedEBOM.UnitRangeNotation.Delimiter.Value");
    	DELIMITER = DELIMITER.trim();
    	
    	CONTIGUOUS_DELIMITER = EnoviaResourceBundle.getProperty(context,"emxUnresolvedEBOM.UnitRangeNotation.Contiguous.Delimiter.Value");
    	CONTIGUOUS_DELIMITER = CONTIGUOUS_DELIMITER.trim();
    }
    
    /**
	* Calculates the applicability of this object for a given change id.
	* @param changeId
	*            id of the PUE change
	* @return applicability in range notation
	* @throws Exception
	*/    
    @SuppressWarnings("rawtypes")
	public String getPUEECOApplicability(String changeId)
            throws Exception
    {

    	// constructRangeNotation below needs the delimiters loaded.
    	populateNotations(context);
	        // Reads the change's effectivity expression through UnresolvedPart;
	        // getExpressionSequence turns it into a map, and the entry taken is the one for this
	        // instance's object id, not for changeId.
	        String action = UnresolvedPart.getEffectivityValue(context,changeId,"actualValue", true);
            Map expressions = effectivity.getExpressionSequence(context,action);
	        String relatedPUEECO_Id = getObjectId();
	        // The map must hold an entry for this object's id, because the next check calls
	        // indexOf on the value.
	        String applicability = (String)expressions.get(relatedPUEECO_Id);
	        // A value without a contiguous delimiter is a plain list and gets converted: with ','
	        // and '-' as delimiters, "1,2,3,5" becomes "1-3,5". A value that already contains one
	        // is returned unchanged.
	        if( applicability.indexOf( CONTIGUOUS_DELIMITER ) == -1 )
	            applicability = constructRangeNotation(context, applicability,relatedPUEECO_Id);
	        return applicability;
	    }


    /**
     * Calculate the MODStacks of the part from its PUE changes
     * @return maplist representing each numberable MODStack object
     * @throws Exception if operation fails
     */
    public MapList calculateMODStacks()
    	throws Exception
    {
    	// Delimiters are loaded before the license check and the splitting below.
    	populateNotations(context);
		// A license failure surfaces as a FrameworkException carrying only the original message.
		try {
			ComponentsUtil.checkLicenseReserved(context,
					"ENO_XCE_TP");
		} catch (Exception e1) {
			throw new FrameworkException(e1.getMessage());

		}
		// Each map holds id, name, current and Applicability, as built by getPUEECOList.
		MapList percolatedPUEChanges = getPUEECOList(context,
				domObject.getObjectId(context));

		MapList returnList = new MapList();
		StringBuffer applicabilityValueSB = new StringBuffer();
        int maplistSize = percolatedPUEChanges.size();
        String[] sApplicabilities = new String[maplistSize];
        Map changeStatus = new HashMap();
        String[] ids = new String[maplistSize];
        Map changeNames = new HashMap();
        Map index = null;
		StringList resultList = null;
        HashMap results = null;
        HashMap changeMap = null;
        Iterator iterator;

        // Joins all applicabilities with DELIMITER and stores each change's id in ids at the
        // change's own index. numbersArray is later built in the same order, so ids[j] names the
        // owner of numbersArray[j].
        for (int i = 0; i < percolatedPUEChanges.size(); i++) {
        	index = (Map) percolatedPUEChanges.get(i);
        	// Applicabilities could be different now, update them
				        	String applicability = (String)index.get("Applicability");
				        	index.put("Applicability", applicability);

				            changeNames.put((String) index.get("id"), (String) index.get("name"));
				            applicabilityValueSB = applicabilityValueSB.length()>0 ? applicabilityValueSB.append(DELIMITER).append(applicability) : applicabilityValueSB.append(applicability);

							ids[i] = (String) index.get("id");
							String currentStateStr = (String) index.get("current");
							// currentStateStr must not be null. Any state other than the release
							// state or "Implemented" counts as pending.
							if (!currentStateStr.equals(UnresolvedEBOMConstants.STATE_PUE_ECO_RELEASE) && !"Implemented".equals(currentStateStr))
							{
								index.put("status", PENDING_STATUS);
							}
							else
							{
								index.put("status", CURRENT_STATUS);
							}
							changeStatus.put((String) index.get("id"),
									(String) index.get("status"));

						}

		String applicabilities = applicabilityValueSB.toString();
		// INF is not a number, so it is stripped here and recorded in the flag. The flag belongs
		// to this instance, is reset at the start of each calculation and is cleared when
		// getModStackResultsList emits its last range.
		susequentNotation =false;
		if( applicabilities.indexOf(INF )> -1 ){
			applicabilities = applicabilities.replace(INF, "" );
			susequentNotation =true;
		}

		// Turns each run into an end/start token pair. With ',' and '-' as delimiters, "1-5,3-7"
		// becomes "1-,-5,3-,-7" and splits into "1-", "-5", "3-", "-7". getModStackResultsList
		// uses each token's form to tell run starts, run ends and sole numbers apart. Strings of
		// up to two characters are split unchanged.
		StringList applicabilitiesStringList = FrameworkUtil.splitString(
				applicabilities.length() > 2 ? applicabilities.replaceAll(
						CONTIGUOUS_DELIMITER, CONTIGUOUS_DELIMITER + DELIMITER + CONTIGUOUS_DELIMITER
								) : applicabilities, ",");
		// Collects every endpoint: with ',' turned into '-', "1-5,3-7" becomes "1-5-3-7" and
		// splits into 1, 5, 3 and 7. The set below removes duplicates and the empty string that a
		// stripped INF can leave.
		StringList contiguousList = FrameworkUtil.split(applicabilities
				.replaceAll(DELIMITER, "-"), CONTIGUOUS_DELIMITER);
		
		HashSet<String> applicabilitiesHashSet = new HashSet<String>(
				contiguousList);
		
		
		if (applicabilitiesHashSet.contains("")) {
			applicabilitiesHashSet.remove("");
		}
		
		// The array is one slot larger than the set. The extra slot stays 0 and sorts to the front
		// for non-negative numbers, and getModStackResultsList skips zeros, so {1,3,5,7} gives
		// [0,1,3,5,7].
		long applicabilitesNumberList[] = new long[applicabilitiesHashSet.size()+1];
		iterator = applicabilitiesHashSet.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			// Any endpoint that is not a whole number makes Long.parseLong throw
			// NumberFormatException.
			applicabilitesNumberList[i] = Long.parseLong((String) iterator
					.next());
			i++;
		}
		Arrays.sort(applicabilitesNumberList);
		//added for the subsequent notaion
		long higherLimit = applicabilitesNumberList[applicabilitesNumberList.length-1];
			// For an open end, the spare 0 is overwritten with the highest number and the last
			// slot becomes one above it, so [0,1,3,5] becomes [1,3,5,6] after sorting. The added
			// "-6" token then closes the open run at 6.
			if(susequentNotation){
				applicabilitesNumberList[0] = higherLimit;
				applicabilitesNumberList[applicabilitesNumberList.length-1] =higherLimit+1;
				Arrays.sort(applicabilitesNumberList);
				applicabilitiesStringList.addElement("-"+(higherLimit+1));
			}
		int intIndex = 1;
		// Per-change ranges in change order, with INF replaced by the last array element (6 in the
		// example above) so that checkNumberIsInRange can parse them.
		String[] numbersArray = getArrayOfApplicabilities(percolatedPUEChanges, applicabilitesNumberList[applicabilitesNumberList.length-1]);
		// Each returned line has the form "idA|idB~ranges".
		resultList = getModStackResultsList(context,applicabilitesNumberList,applicabilitiesHashSet,applicabilitiesStringList,numbersArray,ids);
        int rangeCount = 0;
        String resultLine = "";
        String resultIds, applicability;

		for (int j = 0; j < resultList.size(); j++) {
			results = new HashMap();
			resultLine = (String) resultList.get(j);
			// Everything before the first '~' is the pipe-separated id list; everything after it
			// is the ranges.
			rangeCount = resultLine.indexOf('~');
			resultIds = resultLine.substring(0, rangeCount);
			applicability = resultLine.substring(rangeCount + 1, resultLine
					.length());
			String sequenceStr;
			// Zero-pads the running number to four digits below 1000: 1 gives "0001", 42 gives
			// "0042" and 100 gives "0100". From 1000 on, the single added zero gives five
			// characters, such as "01000".
			if (intIndex < 10) {
				sequenceStr = "000" + intIndex++;
			} else if (intIndex > 9 && intIndex < 100) {
				sequenceStr = "00" + intIndex++;
			} else {
				sequenceStr = "0" + intIndex++;
			}
			// The id joins sequence and ranges, such as "0002|3-5"; getPUEChanges compares only
			// the bare sequence.
			results.put("id", sequenceStr + "|" + applicability);
			results.put("applicability", applicability);

			StringList modChangeObjects = FrameworkUtil.split(resultIds, "|");

			String cecoName = "";
			MapList effectedPUEChanges = new MapList();
			MapList phaseList = new MapList();
			for (int k = 0; k < modChangeObjects.size(); k++) {
				cecoName = (String) modChangeObjects.get(k);
				changeMap = new HashMap();
				changeMap.put("id",cecoName);
				changeMap.put("name", (String)changeNames.get(cecoName));
				// The first loop recorded a status for each id in ids, and every id here comes
				// from ids, so the lookup finds one.
				phaseList.add((String) changeStatus.get(cecoName));
				effectedPUEChanges.add(changeMap);
			}
			String phase;
			// All pending gives P, all current gives R, and anything else gives M.
			if (phaseList.contains(PENDING_STATUS)
					&& !phaseList.contains(CURRENT_STATUS)) {
				phase = PENDING_STATUS;
			} else if (phaseList.contains(CURRENT_STATUS)
					&& !phaseList.contains(PENDING_STATUS)) {
				phase = CURRENT_STATUS;
			} else {
				phase = MIXED_STATUS;
			}

			results.put("effectedPUEChanges", effectedPUEChanges);
			results.put("status", phase);
			returnList.add(results);

		}
		return returnList;
    }

    /**
     * Returns each change's applicability in list order, with the INF token replaced literally by
     * higherLimitOfAppl; with a limit of 6, "5-" followed by INF becomes "5-6". Each Applicability
     * must be non-null.
     */
    private String[] getArrayOfApplicabilities(MapList percolatedPUEChanges,
			long higherLimitOfAppl) {
		int maplistSize = percolatedPUEChanges.size();
		String[] getApplicabilities = new String[maplistSize];

		Map index = null;
		for (int i = 0; i < maplistSize; i++) {
			index = (Map) percolatedPUEChanges.get(i);
			String applicability = (String)index.get("Applicability");
			if(applicability.indexOf(INF ) >-1){
				applicability = applicability.replace(INF, String.valueOf(higherLimitOfAppl) );
			}
			getApplicabilities[i] = applicability;
		}
		return getApplicabilities;
	}
    
    /**
     * Sort the incoming numerical data and output a list of change order ids
     * mapped to their numeric range as "ids~range", the ids separated by a pipe | character.
     * each numeric range will have a key of one or more identifiers
     * @param context the eMatrix <code>Context</code> object
     * @param applicabilitiesLongList sorted numbers to introspect
     * @return list of assignments (ids~range)
     */
    
    @SuppressWarnings({ "deprecation", "static-access" })
	private StringList getModStackResultsList(Context context,
			long[] applicabilitiesLongList, HashSet applicabilitiesHashSet,
			StringList applicabilitiesStringList, String[] numbersArray, String[] ids)

	throws Exception {
		
		// Builds ascending elementary segments in range, then groups them by the changes that
		// cover them. Trace with ',' and '-' as delimiters and changes A "1-5" and B "3-7": the
		// numbers [0,1,3,5,7] yield the segments "1-2", "3-5" and "6-7". Each segment is checked
		// at its upper end; A covers 2 and 5, and B covers 5 and 7. The result is therefore
		// "A~1-2", "A|B~3-5" and "B~6-7".
		populateNotations(context);
		long currentNumber;
		String cNumber;
		long followingNumber;
		String fNumber;
		String string_pid = "";
		String sAllEcoIds = "";
		String sCurrentRange = "";
		String sAllCurrentRanges = "";
		StringBuffer buf_allEcoids = new StringBuffer();
		StringBuffer result_sb = new StringBuffer();
		String resultRange = "";
		HashMap resultMap = new HashMap();
		long nextNumber;
		long currentRangeMin;
		long currentRangeMax;
		List range = new ArrayList();
		List orderedSequence = new ArrayList();
		String rangeForApplicabilities;
		StringList retList = new StringList();

		// getRangeValue zeroes the positions it consumes in this same array, so later iterations
		// skip them through the zero check below.
		for (int i = 0; i < applicabilitiesLongList.length; i++) {

			currentNumber = applicabilitiesLongList[i];
			cNumber = String.valueOf(currentNumber);
			if ("0".equals(cNumber)) {
				continue;
			}
			// The last element has no successor, so it serves as its own next.
			if (applicabilitiesLongList.length > i + 1) {
				nextNumber = applicabilitiesLongList[i + 1];
			} else {
				nextNumber = currentNumber;
			}

			/* Contiguous case starts here with ex: 1-2 */
			if (applicabilitiesStringList.contains(currentNumber
					+ CONTIGUOUS_DELIMITER)
					&& !applicabilitiesStringList.contains(cNumber)
					&& !applicabilitiesStringList
							.contains(CONTIGUOUS_DELIMITER + cNumber)) {
				// Run-start case, taken when the number appears only as "n-". If next itself
				// starts a run or stands alone, getRangeValue stops the segment before it: 1 and 3
				// give "1-2". Otherwise the segment runs through next, as "3-5" does, and
				// positions i and i+1 are zeroed.
				rangeForApplicabilities = getRangeValue(context,
						currentNumber, nextNumber, applicabilitiesStringList,
						applicabilitiesLongList, i, -1);
				range.add(rangeForApplicabilities);

				currentRangeMax = getHigherLimit(rangeForApplicabilities);
				followingNumber = currentRangeMax + 1;
				fNumber = String.valueOf(followingNumber);
				// The following endpoint is two positions ahead, because getRangeValue may have
				// consumed positions i and i+1.
				int t = i + 2; // the next to the next:)
				boolean continueChecking = !applicabilitiesHashSet
						.contains(fNumber)
						&& isNumberIsInAppRange(fNumber,
								numbersArray);

				// Keeps adding segments while the number after the last segment is not an endpoint
				// but some change still covers it. After "3-5", 6 lies inside B's "3-7", so "6-7"
				// is added and position 4 is zeroed.
				while (continueChecking) {
					// do the next in range...

					rangeForApplicabilities = getRangeValue(context,
							followingNumber, applicabilitiesLongList[t],
							applicabilitiesStringList,
							applicabilitiesLongList, -1, t);
					range.add(rangeForApplicabilities);
					currentRangeMax = getHigherLimit(rangeForApplicabilities);
					followingNumber = currentRangeMax + 1;

					fNumber = String.valueOf(followingNumber);
					continueChecking = !applicabilitiesHashSet
							.contains(fNumber)
							&& isNumberIsInAppRange(fNumber,
									numbersArray);
					t++;

				}

			}
			/* Contiguous case ends here:) */

			/* Part present in range case */

			if (applicabilitiesStringList
					.contains(CONTIGUOUS_DELIMITER + cNumber)) {

				// Run-end case, for a number that appears as "-n" and was not consumed earlier.
				// With A "1-5" and B "3-4", the segments "1-2" and "3-4" are built first, then 5
				// arrives here. The last segment ends at 4, so the new one starts at 5; since 5 is
				// not above its own start, the segment is just "5". With no earlier segment, the
				// start is the number itself.
				currentRangeMin = range.isEmpty() ? Long.parseLong(cNumber)
						: getHigherLimit((String) range.get(range.size() - 1));
				// If the previous segment ended at or below this number, the new one starts one
				// past that end; if it ended above, the new one starts at the number.
				if (currentRangeMin <= currentNumber) {
					currentRangeMin = currentRangeMin + 1;
				} else {
					currentRangeMin = currentNumber;
				}

				// When n is also a sole value, the segment stops at n-1 here, and the sole case
				// below emits n on its own.
				currentRangeMax = applicabilitiesStringList.contains(cNumber) ? applicabilitiesLongList[i] - 1
						: currentNumber;
				rangeForApplicabilities = currentRangeMin < currentNumber ? currentRangeMin
						+ CONTIGUOUS_DELIMITER + currentRangeMax
						: cNumber;
				// Skipping duplicates keeps a segment from being grouped twice.
				if (!range.contains(rangeForApplicabilities)) {
					range.add(rangeForApplicabilities);
				}

				followingNumber = getHigherLimit(rangeForApplicabilities) + 1;
				fNumber = String.valueOf(followingNumber);

				int j = i + 1; // the next;)
				boolean doNext = !applicabilitiesHashSet.contains(fNumber)
						&& isNumberIsInAppRange(fNumber,
								numbersArray);

				while (doNext) {
					rangeForApplicabilities = getRangeValue(context,
							followingNumber, applicabilitiesLongList[j],
							applicabilitiesStringList,
							applicabilitiesLongList, -1, j);
					range.add(rangeForApplicabilities);
					followingNumber = getHigherLimit(rangeForApplicabilities) + 1;

					fNumber = String.valueOf(followingNumber);
					doNext = !applicabilitiesHashSet.contains(fNumber)
							&& isNumberIsInAppRange(fNumber,
									numbersArray);
					j++;
				}

			}
			/* Part present in ranges case ends here */

			/* Sole part with no range case, do this last */

			if (applicabilitiesStringList.contains(cNumber)
					&& !range.contains(cNumber)) {
				// Sole-number case: n becomes its own segment, then coverage is extended from n+1.
				// With A "1-5" and B "3", 3 becomes "3" and, since A still covers 4, "4-5"
				// follows. The result is "A~1-2,4-5" and "A|B~3".
				range.add(cNumber);

				currentNumber = currentNumber + 1;
				cNumber = String.valueOf(currentNumber);
				int k = i + 1; // the next
				boolean doSole = !applicabilitiesHashSet.contains(cNumber)
						&& isNumberIsInAppRange(cNumber,
								numbersArray);
				while (doSole) {
					rangeForApplicabilities = getRangeValue(context,
							currentNumber, applicabilitiesLongList[k],
							applicabilitiesStringList,
							applicabilitiesLongList, -1, k);
					range.add(rangeForApplicabilities);
					currentNumber = getHigherLimit(rangeForApplicabilities) + 1;

					cNumber = String.valueOf(currentNumber);
					doSole = !applicabilitiesHashSet.contains(cNumber)
							&& isNumberIsInAppRange(cNumber,
									numbersArray);
					k++;
				}

			}

			/* Sole part with no range case ends here */

		}

		// Second pass: each segment is assigned to every change whose range contains the segment's
		// upper end, as checkNumberIsInRange tests it.
		for (int i = 0; i < range.size(); i++) {
			for (int j = 0; j < numbersArray.length; j++) {

				if (checkNumberIsInRange((String) range.get(i),
						numbersArray[j])) {
					buf_allEcoids.append(ids[j]).append('|');
				}
			}

			// Cuts off the trailing '|'. This relies on at least one change covering each segment,
			// since an empty buffer would make substring throw.
			sAllEcoIds = buf_allEcoids.substring(0, buf_allEcoids.length() - 1);
			rangeForApplicabilities = (String) range.get(i);
			 // When INF was stripped, only the final segment is opened. With '-' as the contiguous
			 // delimiter, "6-6" becomes "6-" plus INF and a sole "7" becomes "7-" plus INF. The
			 // flag is then cleared so that no other range receives INF.
			 if (susequentNotation && ((i+1) ==  range.size())){
				 String lastRange;
				 if(rangeForApplicabilities.indexOf(DELIMITER)!=-1){
					 lastRange = rangeForApplicabilities.substring(rangeForApplicabilities.lastIndexOf('-')+1,rangeForApplicabilities.length());
				 }else
					 lastRange = rangeForApplicabilities;
				 if( lastRange.indexOf(CONTIGUOUS_DELIMITER) !=-1) {
					 rangeForApplicabilities = rangeForApplicabilities.substring(0,rangeForApplicabilities.lastIndexOf(CONTIGUOUS_DELIMITER)+1)+INF;
				 }else
					 rangeForApplicabilities = rangeForApplicabilities+CONTIGUOUS_DELIMITER+INF;
				 susequentNotation = false;
			 }
			
			
			buf_allEcoids = new StringBuffer();
			// Segments with an identical id list are merged under one key and joined by DELIMITER,
			// as in "A~1-2,4-5".
			if (resultMap.containsKey(sAllEcoIds)) {
				sAllCurrentRanges = (String) resultMap.get(sAllEcoIds);
				result_sb.append(sAllCurrentRanges)
						.append(DELIMITER).append(rangeForApplicabilities);
				sAllCurrentRanges = result_sb.toString();
				resultMap.remove(sAllEcoIds);
				resultMap.put(sAllEcoIds, sAllCurrentRanges);
				result_sb = new StringBuffer();
			} else {
				resultMap.put(sAllEcoIds, rangeForApplicabilities);
				// orderedSequence records each id list once, in the order of its first segment, so
				// output lines follow the ascending start of their first segment.
				orderedSequence.add(sAllEcoIds);
			}

		}

		// Emits one "ids~ranges" line for each distinct id list.
		for (int m = 0; m < orderedSequence.size(); m++) {
			string_pid = (String) orderedSequence.get(m);
			sCurrentRange = (String) resultMap.get(string_pid);
			resultRange = result_sb.append(string_pid).append('~').append(
					sCurrentRange).toString();
			retList.addElement(resultRange);
			result_sb = new StringBuffer();
		}

		return retList;

	}

    private boolean isNumberIsInAppRange(String cNumber, String[] numbersArray)
		throws Exception
	{
		// Returns true as soon as any change's applicability covers the number;
		// getModStackResultsList uses this to decide whether a segment continues across a gap.
		for(int i=0;i<numbersArray.length;i++){
			if (checkNumberIsInRange(cNumber, numbersArray[i])) {
				return true;
			}
		}
		return false;
	}


    /**
     * Build the range starting at current and reaching up to next, clearing the
     * consumed positions of the number array when the range is closed by next
     * @return the range value
     */
    private static String getRangeValue(Context context,long current, long next,StringList ranges,long[] number,int cloc, int nLoc )
			throws Exception {
		String sCurr = String.valueOf(current);
		String result ="";
		populateNotations(context);
		// Here next starts a run or stands alone, so the segment ends one before it. 1 and 3 give
		// "1-2"; 1 and 2 give "1", because 1 is not below 1; a next not above current gives
		// current alone. Nothing is zeroed in this branch.
		if( ranges.contains(next+CONTIGUOUS_DELIMITER ) || ranges.contains(String.valueOf(next)) ){
			long temp = next > current ? next - 1 : current;
			result = temp > current ? current + CONTIGUOUS_DELIMITER + temp : String.valueOf(current);
		}else{
			// Otherwise the segment runs through next. Current is skipped when it is a sole value,
			// so 3 and 5 give "3-5", or "4-5" if "3" is also a token.
			String min = ranges.contains(sCurr) ? String.valueOf( current+1)  : sCurr;
			result = min+CONTIGUOUS_DELIMITER+next;	
			// Zeroing the caller's array marks endpoints as consumed, which is how
			// getModStackResultsList skips them. cloc comes from the run-start case and also
			// clears cloc+1; nLoc comes from the continuation loops.
			if(cloc != -1){			
				number[cloc] = 0;
				number[cloc+1] = 0;
			}

			if(nLoc!= -1){			
				number[nLoc] = 0;			
			}
		}

		
		
		return result;
	}
    
  
    /**
     * Determine the highest range limit from a String range ex: 3-5 = 5
     * @param range value with either a numeric or a hyphen separated range
     * @return the highest number in a range.
     */
    private static long getHigherLimit( String range)
    {
        // The greedy pattern removes everything up to the last '-' or ',': "3-5" gives 5, "1-2,7"
        // gives 7 and "4" gives 4. A value that ends in either character leaves nothing to parse
        // and throws NumberFormatException.
        return Long.parseLong( range.replaceAll( "^.*(-|,)" , ""));
    }

    /**
     * Determine if a number is in a range ex. range of 3-5 contains 4, false otherwise
     * @param number number to check
     * @param range a sequence of numbers separated by "-" (ex 3-5), "," ex (1,2,3) or single number (ex 1)
     * @return true if number is within range, false otherwise
     */
    private static boolean checkNumberIsInRange( String number, String range )
    	throws Exception
    {
        // A number written as a range is tested by its upper end, so "3-5" counts as inside "1-5"
        // and inside "4-7".
        long numberValue = (number.indexOf( '-' ) > -1 ?
                getHigherLimit( number ) : Long.parseLong( number ));
        // Splits on a literal ',' and reads '-' literally, not through the configured delimiters.
        // Run bounds are inclusive: 5 lies inside "3-5".
        for (Iterator iterator = FrameworkUtil.splitString( range, ",").iterator(); iterator.hasNext();) {
			String subRange = (String) iterator.next();
	        if( subRange.indexOf( '-' ) > -1 ){
	            long rangeLow = Long.parseLong( subRange.replaceAll( "-.*", "" ) );
	            long rangeHigh = Long.parseLong( subRange.replaceAll( "^.*-", "" ) );
	            if( ( numberValue >= rangeLow ) && numberValue <= rangeHigh ){
	                return true;
	            }
	        } else{
	        	// Single values are compared as strings against the unmodified number, so a
	        	// range-form number such as "3-5" never matches the single value "5", and "05"
	        	// does not match "5".
	        	if(number.equals(subRange)){
	                return true;
	            }
	        }

		}
        return false;
    }

    /**
     * Get the current MODStack MapList for the part
     * @return mapList containing maps for each MODStack object
     * @throws Exception if stack not found or XML is invalid
     */
    public MapList getMapListofPUEChanges( String changeId )
    throws Exception
    {
    	// The stored XML must have a root with a ChangeOrders child that lists one element per
    	// change, each with id, name, app and S attributes; the "app" value is stored as
    	// Applicability.
    	MapList mapList = new MapList();
    	StringList modChangeObjects = new StringList();
		if (!"".equals(sMODStackXML)) {
			// DOCTYPE declarations are rejected and external entities are not resolved while the
			// stored XML is parsed.
			SAXBuilder saxbuilder = new SAXBuilder();
			saxbuilder.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
	    	saxbuilder.setFeature("http://xml.org/sax/features/external-general-entities",
	                                  false);
	        saxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",
	                                  false);
			Element rootElement = null;
			String cecoId;
			String cecoName;
			for (Iterator iterator = (saxbuilder.build(new StringReader(
					sMODStackXML))).getRootElement().getChild("ChangeOrders")
					.getChildren().iterator(); iterator.hasNext();) {
				Map result = new HashMap();
				rootElement = (Element) iterator.next();
				cecoId = rootElement.getAttributeValue("id");
				result.put("id", cecoId);
				cecoName = rootElement.getAttributeValue("name");
				result.put("name", cecoName);
				String changeApplicability = rootElement.getAttributeValue("app");
				result.put("Applicability", changeApplicability);
				String cecoState = rootElement.getAttributeValue("S").toString();
				// Maps short codes back to states: R becomes the release state and P becomes
				// "Preliminary"; any other code is kept as written.
				if ("R".equals(cecoState)) {
					cecoState = UnresolvedEBOMConstants.STATE_PUE_ECO_RELEASE;
				} else if ("P".equals(cecoState)) {
					cecoState = "Preliminary";
				}
				result.put("current", cecoState);
				mapList.add(result);
				modChangeObjects.add(cecoId);
			}
		}

		// An id of null, "" or the text "null" adds nothing. Otherwise, if the XML does not list
		// the change, it is appended with its live id, name and state but without an Applicability
		// entry.
		if (changeId != null && !"".equals(changeId) && !"null".equals(changeId)) {
		if( !modChangeObjects.contains(changeId) ){
			mapList.add(getChangeIdInformation(changeId));
			}
		}
		
		return mapList;
    }
    public Map getChangeIdInformation(String changeId)
            throws Exception,FrameworkException{
	        // Reads the object's id, name and current state with this instance's context; the
	        // returned map has no Applicability key.
	        StringList selectables = new StringList();
	        selectables.addElement("id");
	        selectables.addElement("name");
	        selectables.addElement("current");
	        DomainObject obj = new DomainObject(changeId);
	        Map changeMap = obj.getInfo(context, selectables);
	        return changeMap;

	    }
    /**
     * This function fetches the CCA of CO and uses with other CECOs
     * @param context
     * @param sId
     * @throws Exception
     */
    private String getCCAIdIfTypeIsCO(Context context, String sId) throws Exception{
    	// A Change Order is replaced by the id selected through its change-action relationship to
    	// a CCA; for any other type, sId is returned unchanged.
    	String sResultId=sId;
    	String sSelectCCA="from["+ChangeConstants.RELATIONSHIP_CHANGE_ACTION+"].to["+ChangeConstants.TYPE_CCA+"].id";
        StringList slSelectParameters = new StringList(2);
    	slSelectParameters.addElement("type");
    	slSelectParameters.addElement(sSelectCCA);
    	Map mpResult = DomainObject.newInstance(context, sId).getInfo(context, slSelectParameters);
    	String sType = (String)mpResult.get("type");
    	if(ChangeConstants.TYPE_CHANGE_ORDER.equals(sType)){
    		sResultId = (String)mpResult.get(sSelectCCA);
    	}
    	return sResultId;
    }

    /**
     * Generates a new preview of the modstacks without updating the part's modstacks
     * @param rangeNotation
     * @return
     * @throws Exception
     */
    public MapList previewMODStacksForEdit(String rangeNotation,String currentEditChangeId)
	throws Exception
	{
		// Loads the live changes, swaps a Change Order id for its CCA and makes sure that change
		// is in the list. It then stores rangeNotation under SELECT_ATTRIBUTE_APPLICABILITY, which
		// previewMODStacks reads ahead of "Applicability".
		populateNotations(context);
		MapList percolatedPUEChanges = getProductPUEChanges();
		//use the CCA id when the change is a CO
		String ecoId = getCCAIdIfTypeIsCO(context,currentEditChangeId);
        boolean result=false;
		for(int i=0;i<percolatedPUEChanges.size();i++){
			Map change = (Map)percolatedPUEChanges.get(i);
			if(ecoId.equals((String)change.get("id"))){
				result = true;
				break;
			}
		}
		// A change not yet linked to the object is appended with its own id, name and state; the
		// next loop sets its applicability.
		if(false == result){
			percolatedPUEChanges.add(getChangeIdInformation(ecoId));
		}
		String applicability ="";
		for (int i = 0; i < percolatedPUEChanges.size(); i++) {
			Map changeMap = (Map) percolatedPUEChanges.get(i);

			if (((String) changeMap.get("id")).equals(ecoId)) {
				changeMap.remove(SELECT_ATTRIBUTE_APPLICABILITY);
				if( rangeNotation.indexOf(CONTIGUOUS_DELIMITER) == -1 )
					rangeNotation = constructRangeNotation(context, rangeNotation,objectId);
				changeMap.put(SELECT_ATTRIBUTE_APPLICABILITY, rangeNotation);
				changeMap.put("mode", "edit");
				// Removing and re-adding the same map at index i keeps the change in its original
				// position, so ids and numbersArray stay aligned with the list.
				percolatedPUEChanges.remove(i);
				percolatedPUEChanges.add(i, changeMap);
				break;
			}


		}
		return previewMODStacks(percolatedPUEChanges);
	}

    /**
     * Generates a new preview of the modstacks without updating the part's modstacks
     * @param rangeNotation
     * @return
     * @throws Exception
     */
    public MapList previewMODStacks(String rangeNotation)
	throws Exception
	{
    	populateNotations(context);
		Map changeMap = new HashMap();

		// Placeholder for a range that is not yet saved. Its fixed id appears in the
		// effectedPUEChanges of the returned stacks, and since "Create" is neither the release
		// state nor "Implemented", it counts as pending.
		changeMap.put("id", "1234567890");
		changeMap.put("name", "NEW_CECO");
		changeMap.put("current", "Create");
		if( rangeNotation.indexOf(CONTIGUOUS_DELIMITER) == -1 )
			rangeNotation = constructRangeNotation(context, rangeNotation,objectId);
		changeMap.put(SELECT_ATTRIBUTE_APPLICABILITY, rangeNotation);
        changeMap.put("Applicability", rangeNotation);
		// The placeholder is appended after the live changes; ids and numbersArray follow this
		// order.
		MapList percolatedPUEChanges = getProductPUEChanges();
		percolatedPUEChanges.add(changeMap);
		return previewMODStacks(percolatedPUEChanges);
	}

    public MapList getProductPUEChanges()
    throws Exception{
    	return getPUEECOList(context, domObject.getObjectId(context));
    }

    private MapList previewMODStacks(MapList percolatedPUEChanges)
    throws Exception
	{
    	// Follows the same steps as calculateMODStacks, with three differences: applicability is
    	// read from SELECT_ATTRIBUTE_APPLICABILITY first, each stack id is the bare sequence
    	// number, and the status is folded change by change.
    	populateNotations(context);
		MapList returnList = new MapList();
		StringBuffer applicabilityValueSB = new StringBuffer();
        int maplistSize = percolatedPUEChanges.size();
        String[] sApplicabilities = new String[maplistSize];
        Map changeStatus = new HashMap();
        String[] ids = new String[maplistSize];
        String applicability = "";
		StringList resultList = null;
        Map changeNames = new HashMap();
        Map changeMap = null;
        HashMap results = null;
        String sEditEcoId = "";
        String currentStateStr = "";
        String sCurrentStatus;
        String sStackStatus;

		for (int i = 0; i < percolatedPUEChanges.size(); i++) {
			changeMap = (Map) percolatedPUEChanges.get(i);
			applicability = (String) changeMap.get(SELECT_ATTRIBUTE_APPLICABILITY);

			// Live changes from getPUEECOList carry only "Applicability" and fall back to it here.
			// The result is copied to "Applicability" so that getArrayOfApplicabilities sees any
			// edited value.
			if(applicability==null){
				applicability = (String) changeMap.get("Applicability");
			}
			changeMap.put("Applicability",applicability);
			applicabilityValueSB = applicabilityValueSB.length() > 0 ? applicabilityValueSB.append(DELIMITER).append(
					applicability) : applicabilityValueSB.append(applicability);

			ids[i] = (String) changeMap.get("id");
			currentStateStr = (String) changeMap.get("current");
            changeNames.put((String) changeMap.get("id"), (String) changeMap.get("name"));
			if (!currentStateStr.equals(UnresolvedEBOMConstants.STATE_PUE_ECO_RELEASE) && !"Implemented".equals(currentStateStr)) {
				changeMap.put("status", PENDING_STATUS);
			} else {
				changeMap.put("status", CURRENT_STATUS);
			}
			changeStatus.put((String) changeMap.get("id"), (String) changeMap.get("status"));
		}
		String applicabilities = applicabilityValueSB.toString();
		susequentNotation =false;
		if( applicabilities.indexOf(INF )> -1 ){
			applicabilities = applicabilities.replace(INF, "" );
			susequentNotation =true;
		}
		// Here the run split uses a literal "-,-" and the result is split on DELIMITER. With ','
		// and '-' as delimiters, this yields the same tokens as calculateMODStacks.
		StringList applicabilitiesStringList = FrameworkUtil
				.splitString(applicabilities.length() > 2 ? applicabilities
						.replaceAll(CONTIGUOUS_DELIMITER, "-,-") : applicabilities, DELIMITER);
		// Builds the same endpoint list as calculateMODStacks, turning list separators into
		// contiguous delimiters before splitting.
		StringList contiguousList = FrameworkUtil.split(applicabilities
				.replaceAll(DELIMITER, CONTIGUOUS_DELIMITER), CONTIGUOUS_DELIMITER);
		HashSet<String> applicabilitiesHashSet = new HashSet<String>(
				contiguousList);
		if (applicabilitiesHashSet.contains("")) {
			applicabilitiesHashSet.remove("");
		}
		long applicabilitesNumberList[] = new long[applicabilitiesHashSet.size()+1];
		Iterator iterator = applicabilitiesHashSet.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			applicabilitesNumberList[i] = Long.parseLong((String) iterator
					.next());
			i++;
		}
		Arrays.sort(applicabilitesNumberList);
		//added for the subsequent notaion
		long higherLimit = applicabilitesNumberList[applicabilitesNumberList.length-1];
			if(susequentNotation){
				applicabilitesNumberList[0] = higherLimit;
				applicabilitesNumberList[applicabilitesNumberList.length-1] =higherLimit+1;
				Arrays.sort(applicabilitesNumberList);
				applicabilitiesStringList.addElement(CONTIGUOUS_DELIMITER+(higherLimit+1));
			}
		int intIndex = 1;
		String[] numbersArray = getArrayOfApplicabilities(percolatedPUEChanges, applicabilitesNumberList[applicabilitesNumberList.length-1]);
		resultList = getModStackResultsList(context,applicabilitesNumberList,applicabilitiesHashSet,applicabilitiesStringList,numbersArray,ids);
        int rangeCount = 0;
        String resultLine = "";
        String resultIds, appl;
		for (int i1 = 0; i1 < resultList.size(); i1++) {
			resultLine = (String) resultList.get(i1);
			rangeCount = resultLine.indexOf('~');
			resultIds = resultLine.substring(0, rangeCount);
			appl = resultLine.substring(rangeCount + 1, resultLine.length());
			results = new HashMap();
			String sequenceStr;
			if (intIndex < 10) {
				sequenceStr = "000" + intIndex++;
			} else if (intIndex > 9 && intIndex < 100) {
				sequenceStr = "00" + intIndex++;
			} else {
				sequenceStr = "0" + intIndex++;
			}
			// Unlike calculateMODStacks, the id holds only the sequence, such as "0003".
			results.put("id", sequenceStr);
			results.put("applicability", appl);

			StringList strList = FrameworkUtil.split(resultIds, "|");

			MapList effectedPUEChanges = new MapList();

			// status of the whole stack: pending, current or mixed
			sStackStatus = "";
			for (int k = 0; k < strList.size(); k++) {
				// Each member id is also written to the instance field sChangeId, which afterwards
				// holds the last member of the last stack.
				sChangeId = (String) strList.get(k);
				changeMap = new HashMap();
				changeMap.put("id", sChangeId);
				changeMap.put("name", (String)changeNames.get(sChangeId));
				if (sChangeId.equals(sEditEcoId)) {
					changeMap.put("mode", "edit");
				}
				sCurrentStatus = (String) changeStatus.get(sChangeId);
				// Starting from "", the first change sets P or R. A change of the other kind turns
				// the stack to M, and M never reverts: P, P, R gives M.
				if (!sStackStatus.equals(MIXED_STATUS)) {
					if (sCurrentStatus.equals(PENDING_STATUS) && !sStackStatus.equals(CURRENT_STATUS)) {
						sStackStatus = PENDING_STATUS;
					} else if (sCurrentStatus.equals(CURRENT_STATUS) && !sStackStatus.equals(PENDING_STATUS)) {
						sStackStatus = CURRENT_STATUS;
					} else {
						sStackStatus = MIXED_STATUS;
					}
				}
				effectedPUEChanges.add(changeMap);
			}
			results.put("effectedPUEChanges", effectedPUEChanges);
			results.put("status", sStackStatus);
			returnList.add(results);

		}
		return returnList;
	}

    /**
     * Retrieve the PUE changes of a given MODStack filtered by status.
     *
     * @param id sequence id of the MODStack
     * @param status P, R or M (all)
     * @return maplist object to load into first table column
     * @exception Exception if operation fails
     */
    public MapList getPUEChanges(String id, String status)
        throws Exception
    {
    	// Recomputes every stack the way calculateMODStacks does, then returns the members of the
    	// one stack whose sequence equals id. id must be the bare sequence, such as "0002", not
    	// the "0002|3-5" id that calculateMODStacks returns.
    	populateNotations(context);
    	MapList percolatedPUEChanges = getPUEECOList(context,
				domObject.getObjectId(context));
		MapList returnList = new MapList();
		StringBuffer applicabilityValueSB = new StringBuffer();
        int maplistSize = percolatedPUEChanges.size();
        String[] sApplicabilities = new String[maplistSize];
        Map changeStatus = new HashMap();
        String[] ids = new String[maplistSize];
        Map changeNames = new HashMap();
        Map index = null;
        String applicability = "";
		StringList resultList = null;
        HashMap changeMap = null;

        for (int i = 0; i < percolatedPUEChanges.size(); i++) {
        	index = (Map) percolatedPUEChanges.get(i);
        	// Applicabilities could be different now, update them
        	 applicability = (String)index.get("Applicability");
        	index.put("Applicability", applicability );

            changeNames.put((String) index.get("id"), (String) index.get("name"));
            applicabilityValueSB = applicabilityValueSB.length()>0 ? applicabilityValueSB.append(DELIMITER).append(applicability) : applicabilityValueSB.append(applicability);

            ids[i] = (String) index.get("id");
			String currentStateStr = (String) index.get("current");
			if (!currentStateStr.equals(UnresolvedEBOMConstants.STATE_PUE_ECO_RELEASE) && !"Implemented".equals(currentStateStr))
			{
				index.put("status", PENDING_STATUS);
			}
			else
			{
				index.put("status", CURRENT_STATUS);
			}
			changeStatus.put((String) index.get("id"),
					(String) index.get("status"));

		}

		String applicabilities = applicabilityValueSB.toString();
		susequentNotation =false;
		if( applicabilities.indexOf(INF )> -1 ){
			applicabilities = applicabilities.replace(INF, "" );
			susequentNotation =true;
		}

		StringList applicabilitiesStringList = FrameworkUtil.splitString(
				applicabilities.length() > 2 ? applicabilities.replaceAll(
						CONTIGUOUS_DELIMITER, CONTIGUOUS_DELIMITER + DELIMITER + CONTIGUOUS_DELIMITER
								) : applicabilities, ",");
		StringList contiguousList = FrameworkUtil.split(applicabilities
				.replaceAll(DELIMITER, "-"), CONTIGUOUS_DELIMITER);
		
		HashSet<String> applicabilitiesHashSet = new HashSet<String>(
				contiguousList);
		
		
		if (applicabilitiesHashSet.contains("")) {
			applicabilitiesHashSet.remove("");
		}
		
		long applicabilitesNumberList[] = new long[applicabilitiesHashSet.size()+1];
		Iterator iterator = applicabilitiesHashSet.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			applicabilitesNumberList[i] = Long.parseLong((String) iterator
					.next());
			i++;
		}
		Arrays.sort(applicabilitesNumberList);
		//added for the subsequent notaion
		long higherLimit = applicabilitesNumberList[applicabilitesNumberList.length-1];
			if(susequentNotation){
				applicabilitesNumberList[0] = higherLimit;
				applicabilitesNumberList[applicabilitesNumberList.length-1] =higherLimit+1;
				Arrays.sort(applicabilitesNumberList);
				applicabilitiesStringList.addElement("-"+(higherLimit+1));
			}
		int intIndex = 1;
		String[] numbersArray = getArrayOfApplicabilities(percolatedPUEChanges, applicabilitesNumberList[applicabilitesNumberList.length-1]);
		resultList = getModStackResultsList(context,applicabilitesNumberList,applicabilitiesHashSet,applicabilitiesStringList,numbersArray,ids);
        int rangeCount = 0;
        String resultLine = "";
        String resultIds, appl;

		for (int j = 0; j < resultList.size(); j++) {
			resultLine = (String) resultList.get(j);
			rangeCount = resultLine.indexOf('~');
			resultIds = resultLine.substring(0, rangeCount);
			appl = resultLine.substring(rangeCount + 1, resultLine
					.length());
			changeMap = new HashMap();
			String sequenceStr;
			if (intIndex < 10) {
				sequenceStr = "000" + intIndex++;
			} else if (intIndex > 9 && intIndex < 100) {
				sequenceStr = "00" + intIndex++;
			} else {
				sequenceStr = "0" + intIndex++;
			}
			changeMap.put("id", sequenceStr);
			changeMap.put("applicability", appl);

			StringList strList = FrameworkUtil.split(resultIds, "|");
			String s;
    		// Stacks before the requested one are skipped; an id that matches no stack returns an
    		// empty list.
    		if (!id.equals(sequenceStr)) {
				continue;
			}
			for (int k = 0; k < strList.size(); k++) {
				String changeId = (String) strList.get(k);
				changeMap = new HashMap();
				s = (String) changeStatus.get(changeId);
				// A change is returned when its status equals the requested one, or for M whatever
				// its status. Each returned map carries the whole stack's ranges as Applicability.
				if (status.equals(s) || status.equals(MIXED_STATUS)) {
					changeMap.put("id", changeId);
					changeMap.put("name", (String)changeNames.get(changeId));
					changeMap.put("status", s);
					changeMap.put("Applicability",appl);
					returnList.add(changeMap);
				}
			}
			// Only one stack can match, so the loop ends after it.
			break;
		}
		return returnList;

	}


    /**
     * Utitlity function to remove a given change order from the MODstack XML of a MODStacks object
     * @param context the eMatrix <code>Context</code> object
     * @param objectIdList ids of the objects to update
     * @param relIdToRemove changeorder id to eliminate
     * @throws Exception if operation fails
     */
    public static void updateMODStackXML( Context context,
                                          StringList objectIdList,
                                          String relIdToRemove )
    	throws Exception
    {
        // A static method that edits the stored XML of each listed object directly, independent of
        // any instance; an object with an empty attribute is skipped.
        if( !objectIdList.isEmpty() ) {
            DomainObject partObject = null;
            String sMODStackXML = null;
            SAXBuilder saxbuilder = null;
            Document modStacksDoc = null;
            Element rootElement = null;
            Element modChangeObjectsElement = null;
            Element cecoElement = null;
            Element detachChild = null;
            String cecoId;
            String updateXML;
            for (Iterator iterator = objectIdList.iterator(); iterator.hasNext();) {
				String objectId = (String) iterator.next();
	            partObject = DomainObject.newInstance( context, objectId );
	            sMODStackXML = partObject .getAttributeValue(context,ATTRIBUTE_MOD_STACKS);
				if (!"".equals(sMODStackXML)) {
					saxbuilder = new SAXBuilder();
					saxbuilder
							.setFeature(
									"http://apache.org/xml/features/disallow-doctype-decl",
									true);
			    	saxbuilder.setFeature("http://xml.org/sax/features/external-general-entities",
		                    false);
			        saxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",
		                    false);
					// Parsed with the same DOCTYPE and external-entity restrictions as in
					// getMapListofPUEChanges.
					modStacksDoc = saxbuilder.build(new StringReader(sMODStackXML));

					rootElement = modStacksDoc.getRootElement();
					modChangeObjectsElement = rootElement.getChild(
							"ChangeOrders");

					detachChild = null;
					for (Iterator iterator1 = modChangeObjectsElement
							.getChildren().iterator(); iterator1.hasNext();) {
						cecoElement = (Element) iterator1.next();
						cecoId = cecoElement.getAttributeValue("id");
						// Only the first element with a matching id is taken. The loop stops there
						// and removal happens after it, so the children list is not changed while
						// it is being iterated.
						if (relIdToRemove.equals(cecoId)) {
							detachChild = cecoElement;
							break;
						}

					}

					if (detachChild != null) {
						modChangeObjectsElement.removeContent(detachChild);
					}
					// The attribute is rewritten even when no element matched, using the document
					// as serialized by MxXMLUtils' outputter.
					updateXML = MxXMLUtils.getOutputter(true).outputString(modStacksDoc);
					partObject.setAttributeValue(context,ATTRIBUTE_MOD_STACKS,updateXML);
	            }
			}
        }
    }

    /** Prints a message when debug output is on */
    private static void _trace( String msg )
    {
        if( _DEBUG ) System.out.println( msg );
    }

	/**
	 * Get error strings from properties file
	 * 
	 * @param context
	 * @param stringKey
	 * @param defaultString
	 */
	@SuppressWarnings({ "cast", "static-access" })
	private static  String getErrorMsg ( Context context, String stringKey, String defaultString )
	{
		// The default text is returned when the lookup throws; the exception is only printed.
		String errorMsg = defaultString;

		Locale lc         = (Locale) context.getLocale();
		try
		{
  			// Looked up in the "emxUnresolvedEBOMStringResource" bundle for the context's locale.
  			errorMsg = EnoviaResourceBundle.getProperty(context, "emxUnresolvedEBOMStringResource", lc , stringKey );
		} catch ( Exception exc  )
		{
		    exc.printStackTrace();
		}

		return errorMsg;
	}

		/**
	 * Split a string delimited by delim into array of strings
	 */
	private static String[] splitStringValues(String str,  String delim ) throws com.calnera.apps.domain.util.FrameworkException
	{
		try
		{
			// Any failure while splitting is printed and rethrown as a FrameworkException carrying
			// only the message.
			StringList sList = FrameworkUtil.splitString( str, delim );

			String[] strArray = new String[sList.size()];

			int i = 0;
			Iterator iter = sList.iterator();

			while (iter.hasNext())
			{
				strArray[i] = (String)iter.next();
				i++;
			}

			return strArray;

		} catch ( Exception e ) {
			e.printStackTrace();
			throw new com.calnera.apps.domain.util.FrameworkException(e.getMessage());
		}
	}


        /**
         * Helper method to format, given then unitNumbers input array
         *
         * @param context the eMatrix <code>Context</code> object
         * @param unitNumbers array of unit numbers
         * @param fromIndex start index (starts with 0)
         * @param toIndex end index (starts with length of unitNumbers - 1)
         * @exception Exception if operation fails
         * @return a formatted unit range structure string
         */
        private static String formatUnitRange ( Context context, String processName, long unitNumbers [], int fromIndex, int toIndex )
         throws Exception
        {
        	// Marks each number by its neighbours: B starts a run, K ends one, S stands alone, and
        	// a blank lies inside a run. B writes the number plus the contiguous delimiter, K and
        	// S write the number plus DELIMITER, and a blank writes nothing. With ',' and '-',
        	// [1,2,3,5] is marked B, blank, K, S and gives "1-3,5".
        	populateNotations(context);
			String s = "";
            // A null or empty array yields "".
            if( unitNumbers == null || unitNumbers.length == 0 ) return s;

            //Array of comparison indicators
            String compareArray[] = new String [unitNumbers.length];

			//Initialize marker array to all blanks
			for( int nBlank = 0; nBlank < compareArray.length; nBlank++ )
				compareArray[ nBlank ] = " ";

			// if it is a single element
			if (unitNumbers.length == 1)
			{
				compareArray[0] = "S"; //Single element as in '1'
			}
			else  //Two or more elements
			{
				for ( int tmpI = 0; tmpI < unitNumbers.length; tmpI++ )
				{

					//If it is a the start of a range indicate it and continue
					if (tmpI == 0)
					{
						// With two or more elements, the first always has a successor, so index
						// tmpI+1 is valid.
						if (( unitNumbers[tmpI] + 1 ) ==  unitNumbers[tmpI+1]) {
	                        compareArray[tmpI] = "B";
	                    } else if (( unitNumbers[tmpI] + 1 ) !=  unitNumbers[tmpI+1]) {
	                        compareArray[tmpI] = "S";
	                    }
					}
					// If it is the last element
					else if (tmpI == unitNumbers.length-1)
					{
						if ( unitNumbers[tmpI] !=  (unitNumbers[tmpI-1] + 1)) {
							compareArray[tmpI] = "S";
						} else if (unitNumbers[tmpI] == (unitNumbers[tmpI-1] + 1)) {
							compareArray[tmpI] = "K";
						}
					}
					// It is somewhere in between the start and end
					else
					{
						//If it is a the start of a range indicate it and continue
						if ((unitNumbers[tmpI-1] + 1) !=  unitNumbers[tmpI]
							&& (unitNumbers[tmpI] + 1) == unitNumbers[tmpI+1])
						{
							// A middle element adjacent to both neighbours matches none of these
							// tests and keeps its blank mark.
							compareArray[tmpI] = "B"; //It is beginning of a range
						} else if ((unitNumbers[tmpI-1] + 1) !=  unitNumbers[tmpI]
							&& (unitNumbers[tmpI] + 1) != unitNumbers[tmpI+1]) {
	                        compareArray[tmpI] = "S";
	                    } else if (( unitNumbers[tmpI-1] + 1 ) ==  unitNumbers[tmpI]
							&& (unitNumbers[tmpI] + 1) != unitNumbers[tmpI+1])
						{
							compareArray[tmpI] = "K";
						}
					}
				}
			}

			int markerArrayLength = compareArray.length;
			for( int iii = 0; iii < markerArrayLength; iii++ )
			{
				_trace("|==> markerArray[" + iii + "]=" + compareArray[iii] );
			}


			for( int j = 0; j < markerArrayLength; j++ )
			{
				if( compareArray[j].equals("B") ) {
                    s = s + Long.toString(unitNumbers[j]) + CONTIGUOUS_DELIMITER;
				} else if( compareArray[j].equals("K") || compareArray[j].equals( "S" )) {
                    s = s + Long.toString(unitNumbers[j]) + DELIMITER;
                }
			}

			_trace("|==> Returning from UnitRange::formatUnitRange\n");

			// Every K and S appends a trailing DELIMITER, and the last element is always marked K
			// or S, so this removes exactly the final separator.
			if( s.lastIndexOf( DELIMITER ) != -1 )
			{
				s = s.substring( 0, s.lastIndexOf( DELIMITER ) );
			}
			return s;
        }


	/**
	 * Main method to create a new range structure from a given unit numbers string.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param unitNumberStr delimited unit numbers
	 * @param appId not used
	 * @return the unit numbers in range notation
	 * @exception Exception if operation fails
	 */
		public static String constructRangeNotation(Context context,
				String unitNumberStr, String appId)
			throws Exception
	{

		// Splits on DELIMITER, parses each part as a long and formats the list. Only adjacent
		// values in the given order are compared, so "5,1,2" yields "5,1-2".
		populateNotations(context);

			_trace("\n|==>UnitRange::constructRangeNotation using unit number strings");
			  String rangeStructure1 = "";
			  String rangeStructure2 = "";
			  String rangeStructure3 = "";

		try
		{
			// Null or blank input raises a FrameworkException with the localized message, or with
			// the default text if that lookup fails.
			if( unitNumberStr == null || unitNumberStr.trim().length() == 0 )
			{
				String errorMsg =  getErrorMsg( context,"emxUnresolvedEBOM.ValidateRange.UnitNumbersEmpty", "Input Unit Numbers is either null or empty" );
		 		  throw new com.calnera.apps.domain.util.FrameworkException(errorMsg);
			}

			String[] unitNumStrList = splitStringValues(unitNumberStr, DELIMITER );
			long[] unitNumList = new long[ unitNumStrList.length ];

			// convert string unit numbers into long array
			for( int s = 0; s < unitNumStrList.length; s++ ) {
				// A part that is not a whole number throws NumberFormatException. The catch below
				// does not handle it, so it propagates unchanged.
				unitNumList[s] = Long.parseLong(unitNumStrList[s]) ;
            }
			int fromIndex = 0;
    		int toIndex = 0;
			_trace("|==>start skip at:" + fromIndex );
			_trace("|==>end skip at:" + toIndex );
			rangeStructure1 = formatUnitRange( context, "", unitNumList, fromIndex, toIndex );
			rangeStructure2 = rangeStructure1;

       }
       catch (com.calnera.apps.domain.util.FrameworkException exc )
       {
           // A FrameworkException is printed and rethrown as is.
           exc.printStackTrace();
           throw exc;
       }
       return rangeStructure2;
     }

   public MapList getPUEECOList(Context context,String pid)
            throws Exception {
        // Follows one level of effectivity-usage relationships that point to pid, returning named
        // effectivity objects. For each one it selects the id, state and type of the object linked
        // through the named-effectivity relationship.
        DomainObject dPid = DomainObject.newInstance(context,pid);
        String effectivityIdSelect =  "to[" +EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY+ "].from.id";
        String effectivityCurrSelect =  "to[" +EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY+ "].from.current";
        String effectivityTypeSelect = "to["+EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY+"].from.type";
        StringList effectivityList = new StringList(3);
        effectivityList.addElement(effectivityIdSelect);
        effectivityList.addElement(effectivityCurrSelect);
        effectivityList.addElement(effectivityTypeSelect);
        effectivityList.addElement("name");
        MapList changeList = dPid.getRelatedObjects(context,
        								EffectivityFramework.RELATIONSHIP_EFFECTIVITY_USAGE ,		//relationship pattern
        								EffectivityFramework.TYPE_NAMED_EFFECTIVITY,		//object pattern
        								effectivityList,	//object selects
        								null,       //relationship selects
        								true,       //to direction
        								false,      //from direction
        								(short) 1,	//recursion level
        								null,		//object where clause
        								null,		 //relationship where clause
        								(short) 0,	//limit, not used
        								false,		//check hidden, not used
        								false,		//preventDuplicates
        								(short) 0,//pageSize
        								null,
        								null,
        								null,
										null);

        Map changeMap;
        String effectivityId;
        String currentVal;
        String effectivityType;
        // skip empty, cancelled and change order effectivities
        MapList filterList = new MapList() ;
        for (int i=0; i<changeList.size(); i++){
        	changeMap = (Map)changeList.get(i);
        	effectivityId = (String)changeMap.get(effectivityIdSelect);
        	currentVal = (String)changeMap.get(effectivityCurrSelect);
        	effectivityType = (String)changeMap.get(effectivityTypeSelect);
        	// Drops entries with no linked object, with a linked object in the "Cancelled" state,
        	// or with a Change Order as the linked object.
        	if(UIUtil.isNullOrEmpty(effectivityId) || "Cancelled".equals(currentVal) || ChangeConstants.TYPE_CHANGE_ORDER.equals(effectivityType)){
        		continue ;
        	}

        	// The applicability comes from the linked change's expression for this instance's
        	// object id, not for pid. The map's "id" and "current" are then replaced by those of
        	// the linked change, so later steps see the change rather than the named effectivity.
        	changeMap.put("Applicability" ,getPUEECOApplicability((String)changeMap.get(effectivityIdSelect)));
        	changeMap.put("id", effectivityId);
        	changeMap.put("current", (String)changeMap.get(effectivityCurrSelect));
			filterList.add(changeMap);
        }
     return filterList;
    }


    public HashMap getPUEChangeRelatedMODStacks() throws Exception{
    	// Builds the stacks the same way, then maps each change id to the comma-separated sequence
    	// numbers of the stacks it belongs to. For A "1-5" and B "3-7", A maps to "0001,0002" and
    	// B to "0002,0003".
    	populateNotations(context);
    	MapList percolatedPUEChanges = getPUEECOList(
				context, domObject.getObjectId(context));
		StringBuffer applicabilityValueSB = new StringBuffer();
        int maplistSize = percolatedPUEChanges.size();
        String[] sApplicabilities = new String[maplistSize];
        String[] ids = new String[maplistSize];
        String applicability = "";
		StringList resultList = null;
        HashMap appIdsSeq = new HashMap();

        Map index = null;
		for (int i = 0; i < percolatedPUEChanges.size(); i++) {
			index = (Map) percolatedPUEChanges.get(i);
			applicability = (String)index.get("Applicability");
			index.put("Applicability", applicability );
            applicabilityValueSB = applicabilityValueSB.length()>0 ? applicabilityValueSB.append(DELIMITER).append(
					applicability) : applicabilityValueSB.append(applicability);

            ids[i] = (String) index.get("id");
			String currentStateStr = (String) index.get("current");
			if (!currentStateStr.equals(UnresolvedEBOMConstants.STATE_PUE_ECO_RELEASE) && !"Implemented".equals(currentStateStr))
				index.put("status", PENDING_STATUS);
			else
				index.put("status", CURRENT_STATUS);
		}

		String applicabilities = applicabilityValueSB.toString();
		susequentNotation =false;
		if( applicabilities.indexOf(INF )> -1 ){
			applicabilities = applicabilities.replace(INF, "" );
			susequentNotation =true;
		}

		StringList applicabilitiesStringList = FrameworkUtil
				.splitString(applicabilities.length() > 2 ? applicabilities
						.replaceAll(CONTIGUOUS_DELIMITER, CONTIGUOUS_DELIMITER + DELIMITER + CONTIGUOUS_DELIMITER	) : applicabilities, ",");
		StringList contiguousList = FrameworkUtil.split(applicabilities
				.replaceAll(DELIMITER, "-"), CONTIGUOUS_DELIMITER);
		
		HashSet<String> applicabilitiesHashSet = new HashSet<String>(
				contiguousList);
		
		
		if (applicabilitiesHashSet.contains("")) {
			applicabilitiesHashSet.remove("");
		}
		
		long applicabilitesNumberList[] = new long[applicabilitiesHashSet.size()+1];
		Iterator iterator = applicabilitiesHashSet.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			applicabilitesNumberList[i] = Long.parseLong((String) iterator
					.next());
			i++;
		}
		Arrays.sort(applicabilitesNumberList);
		//added for the subsequent notaion
		long higherLimit = applicabilitesNumberList[applicabilitesNumberList.length-1];
			if(susequentNotation){
				applicabilitesNumberList[0] = higherLimit;
				applicabilitesNumberList[applicabilitesNumberList.length-1] =higherLimit+1;
				Arrays.sort(applicabilitesNumberList);
				applicabilitiesStringList.addElement("-"+(higherLimit+1));
			}

		int intIndex = 1;
		String[] numbersArray = getArrayOfApplicabilities(percolatedPUEChanges, applicabilitesNumberList[applicabilitesNumberList.length-1]);
		resultList = getModStackResultsList(context,applicabilitesNumberList,applicabilitiesHashSet,applicabilitiesStringList,numbersArray,ids);
		int rangeCount = 0;
        String resultLine = "";
        String resultIds;

		for (int j = 0; j < resultList.size(); j++) {
			resultLine = (String) resultList.get(j);
			rangeCount = resultLine.indexOf('~');
			resultIds = resultLine.substring(0, rangeCount);
			String sequenceStr;
			if (intIndex < 10) {
				sequenceStr = "000" + intIndex++;
			} else if (intIndex > 9 && intIndex < 100) {
				sequenceStr = "00" + intIndex++;
			} else {
				sequenceStr = "0" + intIndex++;
			}

			StringList strList = FrameworkUtil.split(resultIds, "|");

			for (int k = 0; k < strList.size(); k++) {
				String ecoId = (String)strList.get(k);
				if(appIdsSeq.get(ecoId) != null){
					String appIds = (String)appIdsSeq.get(ecoId);
					appIdsSeq.put(ecoId, appIds+","+sequenceStr);
				}else
					appIdsSeq.put(ecoId, sequenceStr);
			}


		}
		// A change that is in no stack has no key in the map.
		return appIdsSeq;


	}
}
