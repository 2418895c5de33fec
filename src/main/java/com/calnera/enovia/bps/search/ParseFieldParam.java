package com.calnera.enovia.bps.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser class for datagrid search
 *
 */
public class ParseFieldParam {
	/**
	 * One clause of a parsed search string. boolOp joins it to the next clause and is empty on the
	 * last one. operator is " NOT " or empty. The braces mark the first and last entry of a
	 * comma-value group.
	 */
	private String paramName;
	private String paramValue;
	private String boolOp = "";
	private String operator = "";
	private String openBraces = "";
	private String closeBraces = "";
	
	
	public String getCloseBraces() {
		return closeBraces;
	}

	public String getOpenBraces() {
		return openBraces;
	}

	public String getOperator() {
		return operator;
	}

	public String getParamName() {
		return paramName;
	}

	public String getParamValue() {
		return paramValue;
	}
	
	public String getBoolOp() {
		return boolOp;
	}

	/**
	 * gets a list of field values which needs to be passed to datagrid search API
	 * @param searchStr
	 * @return
	 */
	public static List<ParseFieldParam> parse(String searchStr) {

		// Clauses are split on ':' and alternatives within a clause on '||'. Each alternative is
		// name=value or name!=value. Example: "a=1||b=2:c=3" gives a with OR, b with AND, and c
		// with an empty boolOp. A null string throws. Every clause must contain '=', otherwise
		// paramParts[1] throws ArrayIndexOutOfBoundsException, and an empty string is such a
		// clause.
		List<ParseFieldParam> fieldParamsList = new ArrayList<ParseFieldParam>();
		String[] params = searchStr.split(":");
		for (int i = 0; i < params.length; i++) {

			ParseFieldParam fieldParam = new ParseFieldParam();
			// check whether there is an OR condition
			if (params[i].contains("||")) {
				// The pipes are escaped because split takes a regular expression, where | means
				// alternation.
				String orBlocks[] = params[i].split("\\|\\|");
				if (orBlocks.length > 0) {

					for (int j = 0; j < orBlocks.length; j++) {

						boolean notEqualToOp = false;
						ParseFieldParam param = new ParseFieldParam();

						String paramParts[] = null;
						// != is tested first because it also contains =. Splitting "a!=1" on =
						// would leave the name as "a!".
						if (orBlocks[j].contains("!=")) {

							paramParts = orBlocks[j].split("!=", -1);
							notEqualToOp = true;
						} else {

							paramParts = orBlocks[j].split("=", -1);
						}

						// we must check if the paramValue 
						if (paramParts[1].split(",").length > 1) {

							String boolOpLocal = "";
							// Within an OR clause a comma group ends with OR, except in the last
							// block, which ends with AND, or with nothing when the clause is the
							// last one in the string.
							if((orBlocks.length-1)==j){
							    boolOpLocal = (i < (params.length - 1)) ? "AND" : "";
							}else {
							    boolOpLocal = "OR";
							}
							fieldParamsList.addAll(getCommaSeparatedValues(orBlocks[j], boolOpLocal));
						} else {

							param.paramName = paramParts[0];
							param.paramValue = paramParts[1];
							param.operator = notEqualToOp?" NOT ":"";

							if (j < (orBlocks.length - 1)) {
								param.boolOp = "OR";
							} else if (i < (params.length - 1)) {
								// the last element in the array list should always be have an AND
								// if there is a scenario where the last element is part of the
								// OR condition and the rest of the params are part of AND condition
								// then the boolOP would be set as AND
								param.boolOp = "AND";
							}
							fieldParamsList.add(param);
						}
					}
				}
			} // OR Over
			else {

				boolean notEqualToOp = false;
				String paramParts[] = null;
				if (params[i].contains("!=")) {

					paramParts = params[i].split("!=", -1);
					notEqualToOp = true;
				} else {

					paramParts = params[i].split("=", -1);
				}
				if(paramParts[1].split(",").length >1 ){
				    
				    String boolOpLocal = "";
                    // Outside an OR clause a comma group ends with AND, or with nothing when it is
                    // the last clause.
                    if(params.length - 1 == i){
                        boolOpLocal = "";
                    }else {
                        boolOpLocal = "AND";
                    }
                    fieldParamsList.addAll(getCommaSeparatedValues(params[i], boolOpLocal));
				    
				}else{

				    // A single negated value gets its own brackets so NOT covers just this clause.
				    // Negated values inside an OR clause get no brackets.
				    if(notEqualToOp){
				        fieldParam.operator = " NOT ";
				        fieldParam.openBraces = "(";
				        fieldParam.closeBraces = ")";
	                  }else{
	                        fieldParam.operator = "";
	                      }
				    
    				fieldParam.paramName = paramParts[0];
    				fieldParam.paramValue = paramParts[1];
    				// if not the last element set the operator in builder
    				if (i < (params.length - 1)) {
    					fieldParam.boolOp = "AND";
                      }
    				fieldParamsList.add(fieldParam);
				}
				
			}
		}
		return fieldParamsList;
	}

	private static List<ParseFieldParam> getCommaSeparatedValues(String orBlock, String boolOp) {
	    
	    
	    // Expands name=v1,v2,v3 into one entry per value, bracketed from the first to the last.
	    // Callers pass only strings with at least two values, so the opening and closing braces
	    // land on different entries.
	    List<ParseFieldParam> fieldParamsList = new ArrayList<ParseFieldParam>();
	    
	    boolean notEqualToOp = false;
        String paramParts[] = null;
        if (orBlock.contains("!=")) {

            paramParts = orBlock.split("!=");
            notEqualToOp = true;
        } else {

            paramParts = orBlock.split("=");
        }
        
        String vals [] = paramParts[1].split(",");
        
        for(int x = 0 ; x < vals.length; x++){
            
            ParseFieldParam param = new ParseFieldParam();
            param.paramName = paramParts [0];
            param.paramValue = vals[x];
            param.operator = notEqualToOp?" NOT ":"";
            // we check for x < (vals.length-1). 
            // if there are multiple values of get * 
            // we construct the parameter: 
            //         (*=NAME1 OR * = NAME2 OR * = NAME3)
            // we do not want to construct:
            //         (*=NAME1 OR * = NAME2 OR * = NAME3 OR )
            // hence after the 2nd last iteration run we no longer want to assign
            // BOR in the last iteration
            if(x < (vals.length-1)){
                // Equal values are alternatives joined with BOR. Negated values must all hold, so
                // they are joined with AND; a!=1,2 yields two NOT entries joined by AND.
                param.boolOp = notEqualToOp?"AND":"BOR";
            }
            if(x == 0){
                param.openBraces = "(";
            }
            
            if(x == (vals.length-1)){
                // The caller's boolOp links the whole group to the next clause.
                param.boolOp = boolOp;
                param.closeBraces=")";
            }
            fieldParamsList.add(param);
        }
        return fieldParamsList;
    }
}
