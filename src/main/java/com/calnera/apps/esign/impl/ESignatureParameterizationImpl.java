/*
 * Reads and writes one named MQL expression that holds the "requires e-signature" setting.
 * initParameter pre-fills the "Argument" of the RequiresESIGN parameter with the expression's
 * current value. deployParameter sends the chosen argument back, and for that ID the expression is
 * created if absent and then given the new value.
 */
package com.calnera.apps.esign.impl;

import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameterArgs;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.esign.util.ParamUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ESignatureParameterizationImpl implements IOtbParameter {
	
	public static final int S_OK = 0;
	public static final int S_ERROR = -1;
	public static final String ESIGN_EXPRESSION = "ENXESignRequiresESign";
	public static final String REQUIRES_ESIGN = "RequiresESIGN";
	
	@Override
	public int initParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		// Only the RequiresESIGN parameter gets a pre-filled argument; any other ID returns S_OK
		// with its arguments untouched.
		if(REQUIRES_ESIGN.equals(args.getParameterID())){
			args.setArgument("Argument", getRouteMgmtAdminPreferences(context));
		}
		return S_OK;
	}

	@Override
	public int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException {
		processUserSelectedOption(context, args.getParameterID(), args.getArgument("Argument"));
		return S_OK;
	}
	
	
	private static void processUserSelectedOption(Context context, String strKey,  String strValue) throws MatrixException
	{
		System.out.println(strKey + "  " +strValue);
		
		// Unknown keys fall through and do nothing; a null key makes the string switch throw
		// NullPointerException.
		switch (strKey) {
			case REQUIRES_ESIGN:
				storeUserSelectedOption(context,REQUIRES_ESIGN, strValue);
				break;
		}
	}
	
	private static String getRouteMgmtAdminPreferences(Context context) throws MatrixException{
		// $1 is bound to ESIGN_EXPRESSION, and the raw MQL output is returned as the argument
		// text.
		String sCommandStatement = "list expression $1 select value dump";
		String[] mArgs = new String[] {ESIGN_EXPRESSION};
		return MqlUtil.mqlCommand(context, sCommandStatement, mArgs);
	}	
		
		
	private static void storeUserSelectedOption(Context context,String strKey, String strUserSelectedValue) throws MatrixException 
	{
		
		// The expression must exist before the modify command, which would otherwise have nothing
		// to change.
		createExpression(context);
		String strCommandStatement = "modify expression $1 value $2";
		String strExpression = ESIGN_EXPRESSION;
		MqlUtil.mqlCommand(context, strCommandStatement, new String[] { strExpression, strUserSelectedValue });
	}	
	
	private static boolean createExpression(Context context) throws MatrixException 
	{

		System.out.println(ESIGN_EXPRESSION);
		String expressionValue = MqlUtil.mqlCommand(context, "list expression $1", new String[] { ESIGN_EXPRESSION });
		System.out.println("" + expressionValue);
		// Output that is blank or the text "null" also counts as absent, so the expression is
		// added; true is returned only when it was added.
		if (ParamUtil.isNullOrEmpty(expressionValue)) {
			MqlUtil.mqlCommand(context, "add expression $1", new String[] { ESIGN_EXPRESSION });
			MqlUtil.mqlCommand(context, "list expression $1", new String[] { ESIGN_EXPRESSION });
			return true;
		} else {
			return false;
		}
	}	
	

}
