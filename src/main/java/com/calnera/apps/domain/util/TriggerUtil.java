/*
 * Reads trigger definitions from the database with MQL print commands and flattens the printed
 * text into semicolon-joined records, one per trigger parameter. For a type, attribute or
 * relationship, extractTriggerChunk returns the immediate and regular trigger text as two
 * comma-joined chunks. getTriggersList labels those chunks Yes or No by position, and getTriggers
 * and getTriggerInFormat split them into records. Policy states go through getPolicyChunk, which
 * parses and formats in one pass and puts the state name first. Every method rethrows any
 * exception as a FrameworkException that carries only the original exception's text.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

public class TriggerUtil {

	/**
	 * Order matters: a trigger name is tested against each entry in turn and the last one it
	 * contains wins, so a name holding both Check and Action is typed Action.
	 */
	public static final String[] TRIGGER_TYPES = {"Check","Override","Action"};
	public static final String TRIGGER_SEPARATOR = ",";
	public static final String TRIGGER_INPUTPARAM_SEPARATOR = " ";
	public static final String TRIGGER_INPUTPARAMNAME_SEPARATOR = ":";
	public static final String TRIGGER_INPUTPARAM_START = "(";
	public static final String TRIGGER_INPUTPARAM_END = ")";
	/**
	 * Six characters long; getPolicyChunk adds 6 to its index so that it starts at the state name.
	 */
	public static final String TRIGGER_STATE_START = "state[";
	public static final String TRIGGER_STATE_END = "]";
	/**
	 * This also matches inside immediatetrigger, so extractTriggerChunk consumes every immediate
	 * entry before its regular-trigger loop searches for this word.
	 */
	public static final String TRIGGER = "trigger";
	/**
	 * Sixteen characters long; extractTriggerChunk adds 18 to its index, which skips the keyword
	 * plus the two characters after it.
	 */
	public static final String IMMEDIATE_TRIGGER = "immediatetrigger";
	/**
	 * Nine characters long; the parsers add 9 to its index so that they land just past it.
	 */
	public static final String TRIGGER_EQUAL = "trigger =";
	public static final String TRIGGER_FORMAT_SEPARATOR = ";";
	public static final String ADMIN_OBJTYPE_ATTRIBUTE = "attribute";
	public static final String ADMIN_OBJTYPE_RELATIONSHIP = "relationship";
	public static final String ADMIN_OBJTYPE_TYPE = "type";
	
	/**
	 * Splits a comma-joined chunk into single trigger definitions and concatenates the records
	 * that getTriggerInFormat builds for each one, keeping the input order.
	 */
	protected static ArrayList getTriggers(Context context, String triggerName, String immediate) throws FrameworkException {
		ArrayList allTriggers = new ArrayList();
		StringList strTriggerList = null;
		try {
			strTriggerList = FrameworkUtil.split(triggerName,TRIGGER_SEPARATOR);
			int strTriggerSize = strTriggerList.size();
			for(int i=0;i<strTriggerSize;i++)
			{
				allTriggers.addAll(getTriggerInFormat(context, (String)strTriggerList.get(i), immediate));
			}
		}catch(Exception ex) {
			throw new FrameworkException(ex.toString());
		}
		return allTriggers;
	}
	/**
	 * Takes one definition such as ModifyAction:emxTriggerManager(A B) with immediate Yes and
	 * returns Modify;Action;Yes;A and Modify;Action;Yes;B, one record per space-separated
	 * parameter.
	 */
	protected static ArrayList getTriggerInFormat(Context context, String strTrigger, String immediate) throws FrameworkException{
		ArrayList triggerList = new ArrayList();
		StringBuffer sbTriggerInfo = null;
		StringList inputParamsList = null;
		StringList eachTriggerTypeList = null;
		Iterator triggersIt = null;
		String inputParamValue = null;
		String aTriggerType = "";
		String strTriggerName = "";
		try {
			eachTriggerTypeList = FrameworkUtil.split(strTrigger,TRIGGER_INPUTPARAMNAME_SEPARATOR);
			for(int i=0;i<TRIGGER_TYPES.length;i++) {
				// If no type word matches, aTriggerType stays empty.
				if (((String)eachTriggerTypeList.get(0)).indexOf(TRIGGER_TYPES[i])!= -1)
				{
					aTriggerType=TRIGGER_TYPES[i];
				}
			}
			// With an empty aTriggerType, lastIndexOf returns the full length, so the whole first
			// piece becomes the trigger name.
			strTriggerName = eachTriggerTypeList.get(0).toString().substring(0,eachTriggerTypeList.get(0).toString().lastIndexOf(aTriggerType));
			// Only the text between the first "(" and the first ")" of the second colon-separated
			// piece is used. A definition without a colon makes get(1) throw, and the exception is
			// rethrown as FrameworkException.
			inputParamsList = FrameworkUtil.split(eachTriggerTypeList.get(1).toString().substring(eachTriggerTypeList.get(1).toString().indexOf(TRIGGER_INPUTPARAM_START)+1,eachTriggerTypeList.get(1).toString().indexOf(TRIGGER_INPUTPARAM_END)),TRIGGER_INPUTPARAM_SEPARATOR);
				int inputParamSize = inputParamsList.size();
				triggersIt=null;
				for(int i=0;i<inputParamSize;i++)
				{
					inputParamValue = (String)inputParamsList.get(i);
						sbTriggerInfo = new StringBuffer();
						sbTriggerInfo.append(strTriggerName.trim());
						sbTriggerInfo.append(TRIGGER_FORMAT_SEPARATOR);
						sbTriggerInfo.append(aTriggerType.trim());
						sbTriggerInfo.append(TRIGGER_FORMAT_SEPARATOR);
						sbTriggerInfo.append(immediate.trim());
						sbTriggerInfo.append(TRIGGER_FORMAT_SEPARATOR);
						sbTriggerInfo.append(inputParamValue);
						triggerList.add(sbTriggerInfo.toString());
				}
		}catch(Exception ex) {
			throw new FrameworkException(ex.toString());
		}
		return triggerList;
	}
	
	/**
	 * Returns two chunks, the immediate triggers at index 0 and the regular triggers at index 1.
	 * Both may be empty strings. The list is empty when the command reports failure.
	 */
	protected static ArrayList extractTriggerChunk(Context context, String type, String adminName) throws FrameworkException{
		
		String queryCommandLine = "";
		String immediateTriggers = "";
		String triggerChunk = "";
		ArrayList allTriggers = new ArrayList();
		// For any other kind the query stays empty and is still executed.
		if(ADMIN_OBJTYPE_TYPE.equalsIgnoreCase(type))
			queryCommandLine = "print "+ ADMIN_OBJTYPE_TYPE+" $1 select immediatetrigger trigger;";
		else if (ADMIN_OBJTYPE_ATTRIBUTE.equalsIgnoreCase(type))
			queryCommandLine = "print "+ ADMIN_OBJTYPE_ATTRIBUTE+" $1 select trigger;";
		else if (ADMIN_OBJTYPE_RELATIONSHIP.equalsIgnoreCase(type))
			queryCommandLine = "print "+ ADMIN_OBJTYPE_RELATIONSHIP+" $1 select trigger;";
		try {
			MQLCommand mqlCommand = new MQLCommand();
			boolean executionStatus = false;
			// The admin name is bound to $1 rather than concatenated into the command text.
			executionStatus = mqlCommand.executeCommand(context, queryCommandLine, adminName);
			if(executionStatus)
			{
				String strResultRaw=mqlCommand.getResult();
				String triggerTextRaw = "";
				
					while(strResultRaw.indexOf(IMMEDIATE_TRIGGER)!=-1)
					{
						// Each pass cuts the result down to the text after the current keyword, so
						// the while test finds the next occurrence. The chunk runs up to and
						// including the next ")".
						strResultRaw = strResultRaw.indexOf(IMMEDIATE_TRIGGER)!=-1?strResultRaw.substring(strResultRaw.indexOf(IMMEDIATE_TRIGGER)+18):"";
						triggerTextRaw = strResultRaw.indexOf(TRIGGER_INPUTPARAM_END)!=-1?strResultRaw.substring(0,strResultRaw.indexOf(TRIGGER_INPUTPARAM_END)+1):"";
						immediateTriggers = "".equals(immediateTriggers)?triggerTextRaw.trim():immediateTriggers + TRIGGER_SEPARATOR + triggerTextRaw.trim();	
					}
				// Added even when empty, so that getTriggersList can rely on index 0 meaning
				// immediate.
				allTriggers.add(immediateTriggers.trim());
					while(strResultRaw.indexOf(TRIGGER)!=-1)
					{
						// This runs on the text left after the last immediate entry, so only
						// regular triggers are collected here.
						strResultRaw = strResultRaw.indexOf(TRIGGER)!=-1?strResultRaw.substring(strResultRaw.indexOf(TRIGGER_EQUAL)+9):"";
						String tempTriggerChunk = strResultRaw.indexOf(TRIGGER_INPUTPARAM_END)!=-1?strResultRaw.substring(0,strResultRaw.indexOf(TRIGGER_INPUTPARAM_END)+1):"";
						tempTriggerChunk = "".equals(triggerChunk)?tempTriggerChunk.trim():triggerChunk + TRIGGER_SEPARATOR + tempTriggerChunk.trim();
						// If the accumulated chunk equals an entry already in the list, such as an
						// identical immediate chunk, it is dropped and accumulation restarts from
						// empty.
						if(!allTriggers.contains(tempTriggerChunk))
						{
							triggerChunk = tempTriggerChunk;
						}
						else
							triggerChunk="";
					}
				allTriggers.add(triggerChunk.trim());
			}
		}catch(Exception ex){
			throw new FrameworkException(ex.toString());
		}
		return allTriggers;
	}
	
	/**
	 * The parameter named type is bound as the policy name. Records have the form
	 * State;TriggerName;Type;No;Param.
	 */
	public static ArrayList getPolicyChunk(Context context, String type) throws FrameworkException{
		
		String queryCommandLine = "";
		ArrayList policyTriggerss = new ArrayList();
		queryCommandLine = "print policy $1 select state.trigger;";
		try {
			MQLCommand mqlCommand = new MQLCommand();
			boolean executionStatus = false;
			executionStatus = mqlCommand.executeCommand(context, queryCommandLine, type);
			if(executionStatus)
			{
				String strResultRaw=mqlCommand.getResult();
				String triggerTextRaw = "";
				String inputParamsRaw = "";
				String stateName = "";
				String policyTriggers = "";
				String strInputParams = "";
				String strTriggerName = "";
				StringList eachTriggerTypeList = null;
				String aTriggerType = "";
				StringBuffer sbTriggerInfo = null;
				StringList inputParamsList  = null;
				int inputParamSize = 0;
				
				while(strResultRaw.indexOf(TRIGGER_STATE_START)!=-1)
				{
					String stateChunk = strResultRaw.indexOf(TRIGGER_STATE_START)!=-1?strResultRaw.substring(strResultRaw.indexOf(TRIGGER_STATE_START)+6):"";
					stateName = stateChunk.indexOf(TRIGGER_STATE_END)!=-1?stateChunk.substring(0,stateChunk.indexOf(TRIGGER_STATE_END)):"";
					// The remaining text restarts just after the first "trigger =" in this state,
					// so one trigger definition up to the first ")" is parsed per state[
					// occurrence.
					strResultRaw = stateChunk.indexOf(TRIGGER)!=-1?stateChunk.substring(stateChunk.indexOf(TRIGGER_EQUAL)+9):"";
					triggerTextRaw = strResultRaw.indexOf(TRIGGER_INPUTPARAM_END)!=-1?strResultRaw.substring(0,strResultRaw.indexOf(TRIGGER_INPUTPARAM_END)+1):"";
					eachTriggerTypeList = FrameworkUtil.split(triggerTextRaw,TRIGGER_INPUTPARAMNAME_SEPARATOR);
					// This matching and the following name and parameter parsing repeat
					// getTriggerInFormat, with the state name added in front.
					for(int i=0;i<TRIGGER_TYPES.length;i++) {
						if (((String)eachTriggerTypeList.get(0)).indexOf(TRIGGER_TYPES[i])!= -1)
						{
							aTriggerType=TRIGGER_TYPES[i];
						}
					}
					strTriggerName = eachTriggerTypeList.get(0).toString().substring(0,eachTriggerTypeList.get(0).toString().lastIndexOf(aTriggerType));
					inputParamsList = FrameworkUtil.split(eachTriggerTypeList.get(1).toString().substring(eachTriggerTypeList.get(1).toString().indexOf(TRIGGER_INPUTPARAM_START)+1,eachTriggerTypeList.get(1).toString().indexOf(TRIGGER_INPUTPARAM_END)),TRIGGER_INPUTPARAM_SEPARATOR);
					inputParamSize = inputParamsList.size();
					for(int i=0;i<inputParamSize;i++)
					{
						sbTriggerInfo = new StringBuffer();
						sbTriggerInfo.append(stateName.trim());
						sbTriggerInfo.append(TRIGGER_FORMAT_SEPARATOR);
						sbTriggerInfo.append(strTriggerName.trim());
						sbTriggerInfo.append(TRIGGER_FORMAT_SEPARATOR);
						sbTriggerInfo.append(aTriggerType.trim());
						sbTriggerInfo.append(TRIGGER_FORMAT_SEPARATOR);
						// policy state triggers are never immediate
						sbTriggerInfo.append("No");
						sbTriggerInfo.append(TRIGGER_FORMAT_SEPARATOR);
						sbTriggerInfo.append((String)inputParamsList.get(i));
						policyTriggerss.add(sbTriggerInfo.toString());
					}
				}
			}
		}catch(Exception ex) {
			throw new FrameworkException(ex.toString());
		}
		return policyTriggerss;
	}

	/** This method gets the Triggers of all states in the
	 * policy.
	 * @param context
	 * @param polName
	 * @return <arrayList>
	 * @throws FrameworkException
	 * 	Each element appearing in the list would be in the format
	 * 	<StateName>;<Trigger Name>;<Action/Override/Check>;<No>;<ParamName>
	 */
 	public static ArrayList getPolicyTriggersList(Context context,
			String polName) throws FrameworkException {
		ArrayList stlPolicyTriggerList = new ArrayList();
		try {
		// This only forwards to getPolicyChunk, so the list has the record format documented
		// above.
		stlPolicyTriggerList = getPolicyChunk(context,polName);
		}catch(Exception ex) {
			throw new FrameworkException(ex.toString());
		}
 		return stlPolicyTriggerList;
 	}

	/** This method gets all the triggers for an admin Object.
	 * @param context
	 * @param type
	 * @param name
	 * @return A list composed of all the triggers defined in the Admin Object
	 * @throws FrameworkException
	 * 	ArrayList would bear the below mentioned elements
	 * <Trigger Name>;<Action/Override/Check>;<Immediate (Yes or No)>;<Parameter>
	 */
	public static ArrayList getTriggersList(Context context, String type, String name)throws FrameworkException {
			ArrayList triggersList = new ArrayList();
			ArrayList iterList = null;
			boolean immediate = false;
			try {
				// An empty list from a failed command yields an empty result without an exception.
				iterList = extractTriggerChunk(context, type, name);
				int iterSize = iterList.size();
			for(int i=0;i<iterSize;i++)
			{
				// Labels depend only on list position: index 0 gets "Yes" and every later index
				// gets "No". Empty entries are skipped but still advance the flag.
				if (!"".equals(((String)iterList.get(i)))) triggersList.addAll(getTriggers(context, (String)iterList.get(i),immediate?"No":"Yes"));
				immediate = true;
			}
			}catch(Exception ex) {
				throw new FrameworkException(ex.toString());
			}
			return triggersList;
	}
	
	/**
	 * Runs "list <type>" and returns the names in a TreeSet, so they come back sorted with
	 * duplicates collapsed.
	 */
	public static TreeSet getAllAdminObjects(Context context, String type) throws FrameworkException{
	String mqlCommandQuery = "list "+type;
	TreeSet adminObjectList = new TreeSet();
	boolean isExecutionSuccessful= false;
	try {
		MQLCommand mqlCommand = new MQLCommand();
		isExecutionSuccessful=mqlCommand.executeCommand(context, mqlCommandQuery);
		// A failed command returns an empty set instead of throwing.
		if(!isExecutionSuccessful) return adminObjectList;
		String strResult = mqlCommand.getResult().trim();
		// Names are added only when the trimmed result contains a newline, so a result holding a
		// single name yields an empty set.
		if(strResult.indexOf("\n")!=-1)
		{
			StringList adminDomainObjectList = FrameworkUtil.split(strResult, "\n");
			int attribListSize = adminDomainObjectList.size();
			for(int i =0;i<attribListSize;i++)
			{
				adminObjectList.add(((String)adminDomainObjectList.get(i)));
			}
		}
	}catch(Exception ex) {
		throw new FrameworkException(ex.toString());
	}

	return adminObjectList;
		
	}
	
	/**
	 * Resolves the symbolic type and vault names through PropertyUtil, then searches for objects
	 * of that type named by the release ID, selecting only their ids.
	 */
	public static MapList getRevisionInfo(Context context, String strEMMReleaseID) throws FrameworkException
	{
		MapList targetRevisionsList = null;		
		try
		{
			String strAdminType = PropertyUtil.getSchemaProperty(context, "type_eServiceTriggerProgramParameters");
			String strAdminVaultName = PropertyUtil.getSchemaProperty(context, "vault_eServiceAdministration");
			StringList strListObjectSelects = new StringList();
			strListObjectSelects.add(DomainObject.SELECT_ID);			
			// Revision and owner are the "*" wildcard, the where clause is empty and the flag
			// passed is false.
			targetRevisionsList = DomainObject.findObjects(context, strAdminType, strEMMReleaseID, "*", "*", strAdminVaultName, "", false, strListObjectSelects);
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex.toString());
		}
		return targetRevisionsList;
	}
	
}
