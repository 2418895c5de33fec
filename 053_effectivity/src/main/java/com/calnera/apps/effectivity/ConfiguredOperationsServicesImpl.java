package com.calnera.apps.effectivity;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeLogWriter;
import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.lanvebex.plm.config.expression.impl.ConfigEffectivityMasterExpressionImpl;
import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IConfigPrivateFilterableExpression;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.calnera.apps.exceptions.ConfigObjectInvalidatedNeedsPhysicalDeleteException;
import com.calnera.apps.interfaces.IConfiguredOperationsServices;
import com.calnera.apps.modeler_integration.IConfigFilterableCBP;

import java.util.List;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;

//*****************************************************************************
// Additional configured interface implementation for domain operations 
//*****************************************************************************

public class ConfiguredOperationsServicesImpl implements IConfiguredOperationsServices
{

	/**
	 * Validation runs against the stack before the change, and logging only after the change
	 * succeeded.
	 */
	@Override
	public void Add(Context context, IConfigFilterableCBP filterableExpression, IConfigOperand middleOperand) throws ConfigInvalidOperationException, Exception
	{
		// Step 1 : check the operation authorization
		List<IConfigOperand> opStack = filterableExpression.getOperationStack(context);
		// A rejected operand throws here, before the expression or the database is touched.
		middleOperand.checkIfOperationIsValid(context, opStack);
		// Step 2 : change the formulae
		((IConfigPrivateFilterableCBP)filterableExpression).addOperation(context, middleOperand);
		// Step 3 : report the operation in the change log
		logInChangeLog(context, middleOperand.getPhysicalid(context), filterableExpression,null);
	}
	
	@Override
	public void Delete(Context context, IConfigFilterableCBP filterableExpression, IConfigOperand middleOperand) throws ConfigObjectInvalidatedNeedsPhysicalDeleteException, ConfigInvalidOperationException, Exception
	{
		// Step 1 : check the operation authorization
		List<IConfigOperand> opStack = filterableExpression.getOperationStack(context);
		middleOperand.checkIfOperationIsValid(context, opStack);
		// Step 2 : change the formulae
		((IConfigPrivateFilterableCBP)filterableExpression).cutOperation(context, middleOperand);
		// Step 3 : report the operation in the change log
		logInChangeLog(context, middleOperand.getPhysicalid(context), filterableExpression,null);
	}

	@Override
	public void Replace(Context context, IConfigFilterableCBP origFilterableExpression, IConfigFilterableCBP replFilterableExpression, IConfigOperand middleOperand) throws ConfigObjectInvalidatedNeedsPhysicalDeleteException, ConfigInvalidOperationException, Exception
	{
		// Step 1 : check the operation authorization
		middleOperand.checkIfOperationIsValid(context, origFilterableExpression.getOperationStack(context));
		// The operand must be valid for both relationships before either one is modified.
		middleOperand.checkIfOperationIsValid(context, replFilterableExpression.getOperationStack(context));
		
		IsReplaceToBeDone(context, origFilterableExpression, replFilterableExpression, middleOperand); 
		
		// Step 2 : change the formulae
		IConfigPrivateFilterableCBP origFilterableExpressionP = (IConfigPrivateFilterableCBP)origFilterableExpression;
		IConfigPrivateFilterableCBP replFilterableExpressionP = (IConfigPrivateFilterableCBP)replFilterableExpression;
		// The replacing relationship must start blank; its expression comes only from the copy
		// below.
		if (replFilterableExpression.getEffectivity(context) != null) throw new Exception ("Unexpected to have an effectivity already on replacing relationship");
		//1-set the replacing filterable expression to a copy of the original expression.
		IFilterableExpression origFilterableExpressionExpr = origFilterableExpression.getEffectivity(context);
		if (origFilterableExpressionExpr != null) 
		{
			IConfigPrivateFilterableExpression originalExprP = (IConfigPrivateFilterableExpression)origFilterableExpressionExpr;
			// A new expression built from the original, so later changes to the replacement leave
			// the original's instance untouched.
			replFilterableExpressionP.copyExpression(context, new ConfigEffectivityMasterExpressionImpl(context, ConfigExpressionXMLServices.getXSDPath(context),originalExprP));
		}
		//2- apply the add operation on the replacing expression
		replFilterableExpressionP.addOperation(context, middleOperand);
		//3- apply the cut operation on the original expression
		origFilterableExpressionP.cutOperation(context, middleOperand);
		// Step 3 : report both relationships in the change log
		logInChangeLog(context, middleOperand.getPhysicalid(context), replFilterableExpression,origFilterableExpression);
	}

	/**
	 * Check that the Replace operation is to be done.
	 * Currently performs no check.
	 * 
	 * @param context  :technical definition of the user
	 * @param source :the original filterable
	 * @param target :the replacing filterable
	 * @param middleOperand :the operand being replaced
	 */
	private void IsReplaceToBeDone(Context context, IConfigFilterableCBP source, IConfigFilterableCBP target, IConfigOperand middleOperand)
	{
	}

	/**
	 * In Replace the replacing filterable comes in as originalFilterable and the original as
	 * replaceFilterable; the log gets whatever order the caller passes.
	 */
	public void logInChangeLog(Context context, String changeActionNumber, IConfigFilterableCBP originalFilterable, IConfigFilterableCBP replaceFilterable) throws Exception
	{
		IChangeLogWriter changeHistory = ChangeActionFactory.CreateChangeActionFactory().CreateChangeLogWriter(context, changeActionNumber);
		String[] rel;
		
		if (replaceFilterable!=null){
			rel = new String[]{originalFilterable.getId(),replaceFilterable.getId()};
		}
		else{
			rel = new String[]{originalFilterable.getId()};
		}
		// The results are read by position, so they are taken to follow the order of the ids in
		// rel.
		List sel =  Relationship.getSelectRelationshipData(context, rel ,changeHistory.changeLogRequestedSelectables());
		// A second entry exists only when two ids were passed; otherwise null is logged for it.
		changeHistory.changeLogConfig(context, (RelationshipWithSelect) sel.get(0), sel.size() > 1 ? (RelationshipWithSelect) sel.get(1) : null);
	}
}
