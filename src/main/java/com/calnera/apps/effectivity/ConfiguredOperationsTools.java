package com.calnera.apps.effectivity;

import com.lanvebex.enovia.authoringcontext.modeler.AuthoringContextBOFactory;
import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;
import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.plm.config.filterable.impl.IConfigPrivateNavListOfFilterables;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * 
 * toolbox providing services to all services managed by Configured Operations facet.
 * 
 * It provides support of Working Under for evolution services.
  */
public class ConfiguredOperationsTools {
	// Definition of the code used for Userfact
	public static String UF_MODIFY   = "MODIFY";
	/**
	 * Userfact operation codes and event names, compared as plain strings.
	 */
	public static String UF_SPLIT    = "SPLIT";
	public static String UF_SPLITER  = "SPLITER";
	public static String EVENT_CREATE = "Create";
	public static String EVENT_UPDATE = "Update";
	public static String EVENT_DELETE = "Delete";
	public static String PARAM_TOBECONSIDEREDFORRUNMERGE = "PARAM_TOBECONSIDEREDFORRUNMERGE";
	public static String PARAM_USERFACT_IGNORED_BYCCM = "PARAM_USERFACT_IGNORED_BYCCM";

	// Identification of CA where current client session works under with.
	private String _WorkUnderCAPhyId = null;

	// Session Work Under Interface access methods.
	public void resetWorkUnder()  {
		// Only getWorkUnderOperand sets this id, and only after a Change Action was retrieved. An
		// authoring context leaves it null.
		_WorkUnderCAPhyId = null;
	}

	/**
	 * The answer reflects the last getWorkUnderOperand call on this instance, so the checks below
	 * depend on that call having run first.
	 */
	public boolean isOperandCA() {
		return (null == _WorkUnderCAPhyId) ? false : true; 
	}

	// Tags the event with the Change Action the session works under, if any.
	public void logCurrentCAInEvent(LWCEvent iEvent) {
		// Without a Change Action the event is left untouched.
		if (isOperandCA()) {
			iEvent.setActionId(_WorkUnderCAPhyId);
		}
	}

	/**
	 * Checks the parent reference of the target rather than the target itself. It does nothing
	 * unless the session works under a Change Action.
	 */
	public void checkConfiguredOperationAllowedOnObjectForChange(Context ctx, IConfigNavFilterable pTarget) throws Exception{
		ConfigTrace.TraceIn("ConfigExpressionModeler","checkConfiguredOperationAllowedOnObjectForChange");
		if (isOperandCA()) {
			IChangeActionServices casrv = ChangeActionFactory.CreateChangeActionFactory();
			BusinessObject cbo = new BusinessObject(pTarget.getParentReference(ctx).getID());
			// The object is opened before it is passed to the change action service.
			cbo.open(ctx);
			casrv.checkIfConfiguredOperationAllowedOnObjectForChange(ctx,cbo);
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	public void checkConfiguredOperationAllowedOnObjectForChange(Context ctx, String objectId) throws Exception{
		ConfigTrace.TraceIn("ConfigExpressionModeler","checkConfiguredOperationAllowedOnObjectForChange");

		try{
			if (isOperandCA()) {
				IChangeActionServices casrv = ChangeActionFactory.CreateChangeActionFactory();
				BusinessObject cbo = new BusinessObject(objectId);
				cbo.open(ctx);
				casrv.checkIfConfiguredOperationAllowedOnObjectForChange(ctx,cbo);
			}

		}
		catch(Exception e){
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	
	}
	
	@SuppressWarnings("deprecation")
	void checkOperationValidity(Context iContext, IConfigOperand iTarget, IConfigNavFilterable filterable) throws ConfigInvalidOperationException, Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","checkOperationValidity");

		// The check is skipped when the CGE_BypassCheckOperationValidity environment variable is set,
		// or when the session does not work under a Change Action.
		if (System.getenv("CGE_BypassCheckOperationValidity") == null && isOperandCA()) {
			try {
				iTarget.checkIfOperationIsValid2D(iContext, filterable.getOperationStack(iContext), filterable.getOperationStatus(iContext));
			}
			catch(Exception e){
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
			
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	public void checkOperationValidityPCS(Context iContext, IConfigOperand iTarget, IConfigNavFilterable filterable, IConfigExpressionServices.ExpressionContext context, boolean evolution) throws ConfigInvalidOperationException, Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","checkOperationValidityPCS");

		// Runs only for evolution under a Change Action. A stack that is null or has other than
		// exactly one row is not checked at all.
		if (isOperandCA() && evolution) {

			List<List<IConfigPrivateExpression.CfgOperation>> cfgop = ((IConfigPrivateExpression)(filterable.getEffectivity(iContext))).getOperationsStack(iContext,context);
			//we need to flater the ConfigOperation to extract only the important infromation, i.e the Operand and the OperationType
			//with DWC and IR all infromation needed in IConfigOperation is can be 'hard' to use.
			List<IConfigOperand> listOperands = new ArrayList<>();
			List<List<IConfigOperand>> listOperands2D = new ArrayList<>();
			List<Boolean> listOperandStatus = new ArrayList<>();
			List<List<Boolean>> listOperandStatus2D = new ArrayList<>();

			if (cfgop != null && cfgop.size() == 1) {
				List<IConfigPrivateExpression.CfgOperation> cfgOps = cfgop.get(0);
				for(IConfigPrivateExpression.CfgOperation cfgOp : cfgOps) {
					listOperands.add(cfgOp.operand);
					// Status is true only for Cfg_ADD. Every other operation type gives false. The
					// two lists stay paired by index.
					listOperandStatus.add(cfgOp.operationType.equals(IFilterableExpression.CfgOperationType.Cfg_ADD));
				}
				listOperands2D.add(listOperands);
				listOperandStatus2D.add(listOperandStatus);
				// The single row is wrapped into one-row 2D lists to fit the 2D check.
				iTarget.checkIfOperationIsValid2D(iContext,listOperands2D, listOperandStatus2D);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
	
	public void checkOperationValidityPCS(Context iContext, IConfigOperand iTarget, IConfigPrivateNavListOfFilterables navlistoffilterables) throws ConfigInvalidOperationException, Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler","checkOperationValidityPCS");
		
		if (isOperandCA()) {

			Map<String, List<List<IConfigPrivateExpression.CfgOperation>>> cfgop = (Map<String, List<List<IConfigPrivateExpression.CfgOperation>>>) navlistoffilterables.getOperationsStack(iContext);
			
			//we need to flater the ConfigOperation to extract only the important infromation, i.e the Operand and the OperationType
			//with DWC and IR all infromation needed in IConfigOperation is can be 'hard' to use.
			List<IConfigOperand> listOperands = new ArrayList<IConfigOperand>();
			List<Boolean> listOperandStatus = new ArrayList<Boolean>();
			for(Map.Entry<String, List<List<IConfigPrivateExpression.CfgOperation>>> entryinstances: cfgop.entrySet()) {
				// isInstanceControlledByCA reports "not controlled" by throwing. A normal return
				// means the instance is controlled and is skipped.
				boolean checkinstance = false;
				
				// only instances not controlled by the CA are checked
				try {
					navlistoffilterables.isInstanceControlledByCA(iContext, entryinstances.getKey());
				} catch (Exception e) {
					checkinstance = true;
				}
				
				if (!checkinstance) {
					continue;
				}
				
				List<List<IConfigPrivateExpression.CfgOperation>> cfgOpsList = entryinstances.getValue();
				cfgOpsList.stream().forEach(
						cfgOpsElement -> {
							cfgOpsElement.stream().forEach(
									cfgOp -> {
												listOperands.add(cfgOp.operand);
												listOperandStatus.add(cfgOp.operationType.equals(IFilterableExpression.CfgOperationType.Cfg_ADD));
												// A failure to read the physical id for the trace is
												// ignored. The operand and status were already
												// added, so collection goes on.
												try {
													ConfigTrace.Trace("ConfigExpressionModeler","Adding to the listOperands: " + cfgOp.operand.getPhysicalid(iContext) + " and to the listOperandStatus: " + cfgOp.operationType.equals(IFilterableExpression.CfgOperationType.Cfg_ADD) + " since cfgOp.operationType is = " + cfgOp.operationType);
												} catch (Exception e) {
													// ignore this case
												}
									} );
						}	);
				}
			 // Operations of all checked instances are merged into one list and checked once. This
			 // call runs even when no instance was collected, with empty lists.
			 iTarget.checkIfOperationIsValid(iContext,listOperands, listOperandStatus);
			
		}
		
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	/**
	 * True when either key is non-empty. Unlike getWorkUnderOperand, both keys set together is not
	 * rejected here.
	 */
	boolean  isWorkingUnderConfiguration(Context iContext) {
		String l_sActionId = iContext.getCustomData("Change Id");
		String l_sAuthCtxId  = iContext.getCustomData("AuthoringContextID");

		return (((l_sActionId != null) && (!l_sActionId.isEmpty()))
				|| ((l_sAuthCtxId != null) && (!l_sAuthCtxId.isEmpty())));
	}

	/**
	 * this services looks after session custom data to detrmine what is the current session to work under.
	 * 
	 * The customer data keys can be:
	 * <ul>
	 * <li>Change Id</li>
	 * <li>AuthoringContextID</li>
	 * </ul>
	 * @param iContext
	 * @return Work Under operand, or null if none is set
	 * @throws ConfigInvalidOperationException if both keys are set or if the operand set cannot be retrieved.
	 */
	public IConfigOperand getWorkUnderOperand(Context iContext) throws ConfigInvalidOperationException {
		ConfigTrace.TraceIn("ConfigExpressionModeler","getWorkUnderOperand");
		// The reset comes first, so a call that finds nothing, or fails, leaves no Change Action
		// id from an earlier call.
		resetWorkUnder();
		Object result = null;
		String l_sActionId = iContext.getCustomData("Change Id");
		String l_sAuthCtxId  = iContext.getCustomData("AuthoringContextID");

		ConfigTrace.Trace("ConfigExpressionModeler","Let's see what we found on the context");
		ConfigTrace.Trace("ConfigExpressionModeler","Change id            : "+ l_sActionId);
		ConfigTrace.Trace("ConfigExpressionModeler","Authoring context id : "+ l_sAuthCtxId );

		// Both keys set is rejected before anything is retrieved.
		if (((l_sActionId != null) && !l_sActionId.isEmpty()) && ((l_sAuthCtxId != null) && !l_sAuthCtxId.isEmpty())) {
			ConfigTrace.Trace("ConfigExpressionModeler","Both Change and Expression are set to work under with. An Exception will be thrown.");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new ConfigInvalidOperationException("Both Change and Expression are set to work under with");
		}

		if ((l_sActionId != null) && !l_sActionId.isEmpty()) {
			try {
				IChangeActionServices changeActionServices = ChangeActionFactory.CreateChangeActionFactory(); 
				// The cast sits inside the try, so a result that is not an IConfigOperand also
				// surfaces as ConfigInvalidOperationException.
				result = (IConfigOperand) changeActionServices.retrieveChangeActionFromDatabase(iContext, l_sActionId);
				// The id is recorded only after a successful retrieval.
				_WorkUnderCAPhyId = l_sActionId; // added in case it suceeds to retrieve CA
				ConfigTrace.Trace("ConfigExpressionModeler","We have the Change");
			} catch (Exception e) {
				ConfigTrace.Trace("ConfigExpressionModeler","Unable to retrieve Action to work under with");
				ConfigTrace.Trace("ConfigExpressionModeler","Exception : " + e.getMessage());
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw new ConfigInvalidOperationException("Unable to retrieve Action to work under with");
			}
		}
		else if ((l_sAuthCtxId != null) && !l_sAuthCtxId.isEmpty()) {	
			try {
				// The authoring context is resolved from the context alone, and isOperandCA stays
				// false.
				result =  AuthoringContextBOFactory.get(iContext);
				ConfigTrace.Trace("ConfigExpressionModeler","We have the Authoring Context");
			} catch (Exception e) {
				ConfigTrace.Trace("ConfigExpressionModeler","Unable to retrieve Authoring Context to work under with");
				ConfigTrace.Trace("ConfigExpressionModeler","Exception : " + e.getMessage());
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw new ConfigInvalidOperationException("Unable to retrieve Authoring Context to work under with");
			}

		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		// Null when neither key is set.
		return (IConfigOperand) result;
	}

	// Services to log events with userfacts
	public void logEvents(Context iContext, String iOperation, List<LWCEvent> eventToLog, String iSystemId) throws MatrixException{
		ConfigTrace.TraceIn("ConfigExpressionModeler","logEvents");
		try {
			// endUserfact in finally runs whether or not begin or logging succeeded, so no
			// userfact is left open.
			LWCServices.beginUserfact(iContext, iOperation,iSystemId);
			LWCServices.logEvents(iContext, eventToLog);
		}
		catch (MatrixException e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw e;
		} finally {
			try {
				// An exception thrown here replaces any exception from the try block.
				LWCServices.endUserfact(iContext);
			}  catch (MatrixException e) {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw e;
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
}
