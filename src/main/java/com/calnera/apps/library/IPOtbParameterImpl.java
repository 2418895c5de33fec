/*
 * Implements a configuration parameter whose deployment runs an MQL command that sets the value of
 * the expression named by the parameter ID to the "Argument" argument. initParameter does nothing
 * and returns 0.
 */
package com.calnera.apps.library;

import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class IPOtbParameterImpl implements IOtbParameter
{
	private static final String ARGUMENT = "Argument";

    public int initParameter(Context context, IOtbParameterArgs args) {
        return 0;
    }

    public int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		
	 final String parameterID = args.getParameterID(); 
     MqlUtil mqlUtil = null;
     try { 
          String parameter = args.getArgument(ARGUMENT);
          String command ="";
          command = "modify expression $1 value $2";
          // The parameter ID and the argument fill $1 and $2 as separate arguments instead of
          // being joined into the command text.
          mqlUtil.mqlCommand(context, command, true, new String[]{ parameterID, parameter});
         
      		return 0; 	
	}
    catch (FrameworkException MQLerror)
    {			
		MQLerror.printStackTrace();
        // Deployment returns 0 on success and -1 after a FrameworkException.
        return -1;
    }
    } 

}
