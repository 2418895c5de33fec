/*
 * Caches an inquiry's definition for the name given as the first key, parsed from MQL 'print
 * inquiry' output. parseInquiry reads the output line by line into top-level entries, a properties
 * map and an arguments map. At the same time it builds a parameterized 'evaluate inquiry' command
 * and its parameter list, both stored in the result.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.InfraUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class InquiryCache implements EntityDescriptor<Map<String, Object>> {

	private static final String ARGUMENT = "argument";
	private static final String ARGUMENTS = "arguments";
	private static final String CODE = "code";
	private static final String DESCRIPTION = "description";
	private static final String FORMAT = "format";
	private static final String ICON = "icon";
	private static final String INQUIRY_COMMAND = "Inquiry Command";
	private static final String LABEL = "label";
	private static final String NAME = "name";
	private static final String PATTERN = "pattern";
	private static final String PROPERTY = "property";
	private static final String PROPERTIES = "properties";
	private static final String TIMESTAMP = "timestamp";
	private static final String INQUIRY_COMMAND_PARAM = "Inquiry Command Param";


	/**
	 * Implementation of populateCache for InquiryCache which retrieves and caches inquiry details for an inquiry name.
	 */
	@Override
	public void populateCache(Context context, Cache<Map<String, Object>> cache, String... keys) throws FrameworkException {
		String key = keys[0];
		Map<String, Object> inquiry =  new HashMap<String, Object>();

		try {
			// MQL errors are logged and rethrown, so nothing is cached for this key when the print
			// fails; empty output caches an empty map.
			String inquiryString = MqlUtil.mqlCommand(context, "print inquiry $1 nothistory", new String[]{key});
			if(inquiryString != null && inquiryString.length() > 0){
				inquiry = parseInquiry(context, key, inquiryString);
				inquiry.put(NAME, key);
				inquiry.put(TIMESTAMP, new Date());
			}
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw e;
		}
		cache.put(inquiry, keys);
	}

	@Override
	public boolean isFullCache() {
		return false;
	}

	private Map<String, Object> parseInquiry(Context context, String inquiryName, String mqlInquiryStr) {
		Map<String, Object> mqlDataMap = new HashMap<String, Object>();
		Map<String, String> inquiryMap = new HashMap<String, String>();
		Map<String, String> argumentMap = new HashMap<String, String>();
		StringBuffer inquiryCommand = new StringBuffer(100);
		StringList commandParams = new StringList();
		inquiryCommand.append("evaluate inquiry $1");
		commandParams.add(inquiryName);
		// argCount holds the last $n placeholder used; $1 is already taken by the inquiry name.
		int argCount = 1;

		// parse out the result string
		try {
			BufferedReader reader = new BufferedReader(new StringReader(mqlInquiryStr));
			String line = "";
			String param = "";
			String value = "";
			int spacePos = -1;

			while((line = reader.readLine()) != null){
				param = line.trim();
				spacePos = param.indexOf(' ');
				value = "";
				if(spacePos != -1 && param.length() > spacePos + 1){
					// Unlike the form parser, this value is not trimmed, so trailing spaces on a
					// line stay in the stored value.
					value = param.substring(spacePos + 1);
				}

				if(param.startsWith(DESCRIPTION)){
					mqlDataMap.put(DESCRIPTION, value);
				} else if(param.startsWith(ICON)){
					mqlDataMap.put(ICON, value);
				} else if(param.startsWith(LABEL)){
					mqlDataMap.put(LABEL, value);
				} else if(param.startsWith(PATTERN)){
					mqlDataMap.put(PATTERN, value);
				} else if(param.startsWith(CODE)){
					mqlDataMap.put(CODE, value);
				} else if(param.startsWith(FORMAT)){
					mqlDataMap.put(FORMAT, value);
				} else if(param.startsWith(PROPERTY)){
					StringList pairList = UITypeUtil.parseNameAndValue(value);
					if(pairList.size() == 2){
						inquiryMap.put((String) pairList.elementAt(0),
								(String) pairList.elementAt(1));
					}
				}else if(param.startsWith(ARGUMENT)){
					StringList pairList = UITypeUtil.parseNameAndValue(value);
					if(pairList.size() == 2){
						String name = (String) pairList.elementAt(0);
						String value1 = (String) pairList.elementAt(1);

						// A bare symbolic name is wrapped for substitution, so type_Part becomes
						// $<type_Part>; values that already start with $< or lack a listed prefix
						// pass through unchanged.
						if(!value1.startsWith("$<")){
							if(value1.startsWith("attribute_") ||
									value1.startsWith("type_") ||
									value1.startsWith("relationship_") ||
									value1.startsWith("policy_") ||
									value1.startsWith("format_") ||
									value1.startsWith("person_") ||
									value1.startsWith("role_") ||
									value1.startsWith("group_") ||
									value1.startsWith("store_") ||
									value1.startsWith("vault_")){
								value1 = "$<" + value1 + ">";
							}
						}
						value1 = InfraUtil.substituteValues(context, value1);
						// set the inquiry command
						if(!name.equals("ID")){
							inquiryCommand.append(" $" + ++argCount);
							commandParams.add(name);
							inquiryCommand.append(" $" + ++argCount);
							commandParams.add(value1);
						}
						// set the arguments
						argumentMap.put(name, value1);
					}
				}
			}
		} catch (Exception e) {
			// A failure, for instance in substituteValues, stops parsing but keeps the arguments
			// and command parts gathered so far.
			e.printStackTrace();
		}
		if(inquiryMap.size() > 0){
			mqlDataMap.put(PROPERTIES, inquiryMap);
		}
		if(argumentMap.size() > 0){
			mqlDataMap.put(ARGUMENTS, argumentMap);
		}
		if(commandParams.size() > 0){
			mqlDataMap.put(INQUIRY_COMMAND_PARAM, commandParams);
		}
		// The command text is always stored, and commandParams is never empty because it starts
		// with the inquiry name.
		mqlDataMap.put(INQUIRY_COMMAND, inquiryCommand.toString().trim());
		return mqlDataMap;
	}

}
