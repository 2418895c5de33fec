/*
 * Decodes positional String[] trigger arguments into ids, names and types, applies guard checks,
 * and passes the work to task objects, mostly through FrameworkMediator.executeTask, with the
 * precise-choice and refresh-timestamp triggers calling execute() on the task directly. Every
 * guard that skips the work returns 0. Several triggers open a transaction around the task, commit
 * it only when the task returns 0, and abort it on a nonzero result or an exception before
 * rethrowing. The precise-choice and refresh-timestamp triggers also push the context and open
 * RunningState, then release both in finally. The component-add trigger reads two keys from the
 * RunningState container and removes them once its task has run.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.product.ps.tasks.TriggerProductChoicesCreateAction;
import com.calnera.apps.app.product.ps.tasks.TriggerProductChoicesDeleteAction;
import com.calnera.apps.app.product.ps.tasks.TriggerRefreshTimestampsCustomerChoiceDeleteAction;
import com.calnera.apps.app.product.ps.tasks.TriggerRelationshipProductSizesCreateAction;
import com.calnera.apps.app.product.ps.tasks.TriggerRelationshipProductSizesDeleteAction;
import com.calnera.apps.app.product.ps.tasks.TriggerTypeCustomerChoiceAttributesConnectAction;
import com.calnera.apps.app.product.ps.tasks.TriggerTypeCustomerChoiceAttributesDisconnectAction;
import com.calnera.apps.app.product.tasks.AddColumnHTSNumberToProductHTSTask;
import com.calnera.apps.app.product.tasks.CheckDelProductForRelatedObjectTask;
import com.calnera.apps.app.product.tasks.CheckModMeasurementChartForRelatedObjectTask;
import com.calnera.apps.app.product.tasks.ConnectMaterialProgramForVersionProduct;
import com.calnera.apps.app.product.tasks.ConnectMaterialProgramOnClone;
import com.calnera.apps.app.product.tasks.ConnectMaterialProgramOnComponentAdd;
import com.calnera.apps.app.product.tasks.DisconnectMaterialProgramOnComponentRemove;
import com.calnera.apps.app.product.tasks.GetCreateCountryOfOriginAccessTask;
import com.calnera.apps.app.product.tasks.GetProductRelatedCOICOOTask;
import com.calnera.apps.app.product.tasks.TriggerProductComponentConnectActionTask;
import com.calnera.apps.app.product.tasks.TriggerProductComponentDisconnectActionTask;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * ProductTaskManager is the Mediator Task Manager for the Product Object Actions
 */
public class ProductTaskManager {
	
	/**
	 * Checks the related objects of a product before deletion and returns the task result.
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static int triggerCheckProductDelForRelatedObject(Context context, String[] args) throws Exception {
		// args[0] is the product id, and it is the only argument read; the task's Integer result
		// is unboxed into the int return value.
		String productId = args[0];
		Integer result =FrameworkMediator.executeTask(context, new CheckDelProductForRelatedObjectTask(productId));
		return result;
	}


	/**
	 * Stores the new HTS number value for the given object.
	 * @param context
	 * @param args
	 * @throws Exception
	 */
	public static void addColumnHTSNumberToProductHTS(Context context, String[] args) throws Exception
	{

		// ProgramMap parses the packed args, and its param map supplies the edited object id and
		// the new cell value, which are passed to the task unchanged; the task's result is not
		// used.
		ProgramMap inputMap = new ProgramMap(args);
		String objectId 	 = inputMap.getParamMap().getObjectId();
		String newValue  	 = inputMap.getParamMap().getNewValue();
		
		FrameworkMediator.executeTask(context, new AddColumnHTSNumberToProductHTSTask(objectId,newValue));

	}

	
	/**
	 * This method will get the access map for creating the country of origin.
	 * returns HashMap
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static HashMap getCreateCountryOfOriginAccess(Context context,
			String[] args) throws Exception {
		// The whole ProgramMap goes to the task, and the map the task builds is returned as it is.
		ProgramMap programMap = new ProgramMap(args);
		HashMap hmAccess = FrameworkMediator
					.executeTask(context,new GetCreateCountryOfOriginAccessTask(programMap));
			return hmAccess;
	}	
	
	/**
	 * args[0] is the from-side id, args[1] the other id, and args[2] the relationship name.
	 */
	public static int triggerProductComponentConnectAction(Context context,String[] args)throws Exception{
		String FROM_ID      = args[0];
		String ID 			= args[1];
		String relName		= args[2];
		
		// Starting at 0 means any relationship other than the component list returns 0 without
		// running the task.
		Integer intValue= 0;
		
		if(relName.equals(ProductEnhanceConstants.REL_COMPONENT_LIST)){
			
			
			
			intValue= FrameworkMediator.executeTask(context,new TriggerProductComponentConnectActionTask(FROM_ID,ID));
			
			
		}
		
		return intValue.intValue();
	}
	/**
	 * 
	 * Runs the disconnect task for product components in its own transaction.
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static int triggerProductComponentDisconnectAction(Context context,String[] args)throws Exception{
		// args[0] is the from-side id, args[1] the relationship id, args[2] the relationship name,
		// args[3] the value compared with the component type, and args[4] a type value that is not
		// read further.
		String FROM_ID      = args[0];
		String relId 			= args[1];
		String relName		= args[2];
		String objectName = args[3];
		String objectType = args[4];
		
		Integer intValue= 0;
		try{
		// Both tests must pass; if either fails, no transaction is opened and 0 is returned.
		if(relName.equals(ProductEnhanceConstants.REL_COMPONENT_LIST) && objectName.equals(ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT)){
			
			
			// The task runs inside its own transaction so that its changes can be kept or rolled
			// back together.
			ContextUtil.startTransaction(context, true);
			intValue= FrameworkMediator.executeTask(context,new TriggerProductComponentDisconnectActionTask(FROM_ID,relId));
			// Only a result of 0 commits; a nonzero result rolls back the task's changes while the
			// nonzero value is still returned to the caller.
			if (intValue==0) ContextUtil.commitTransaction(context);
			else if (context.isTransactionActive()) ContextUtil.abortTransaction(context);
			
		}
		}catch(Exception ex){
			// On an exception, an open transaction is aborted before the exception is rethrown, so
			// no partial changes are committed.
			if (context.isTransactionActive()) ContextUtil.abortTransaction(context);
			throw ex;
		}
		return intValue.intValue();
		
	}
	
	/**
	 * args[0] is the object id and args[1] the relationship id; both go to the measurement-chart
	 * check task, and its result is returned.
	 */
	public static int triggerCheckAttrCurrentSizeForRelatedAA(Context context,String[] args)throws Exception{
		String objectIdstr = args[0];
		String relIdstr = args[1];
		Integer intValue= 0;
		
		intValue = FrameworkMediator.executeTask(context, new CheckModMeasurementChartForRelatedObjectTask(objectIdstr, relIdstr));
		return intValue.intValue();
		
	}
	/**
	 * This method will return the product related objects.
	 * 
	 * @param context
	 * @param String[]
	 * args
	 * @return
	 * @throws Exception
	 */

	public static MapList getProductRelatedCOICOO(Context context, String[] args)
	throws Exception {

		ProgramMap programMap = new ProgramMap(args);
		// The product id comes from the ProgramMap and is set on the task through setObjectId,
		// which must happen before executeTask.
		String productId = programMap.getObjectId();
		GetProductRelatedCOICOOTask getProductRelatedCOICOOTask = new GetProductRelatedCOICOOTask();				

		getProductRelatedCOICOOTask.setObjectId(productId);

		MapList m = FrameworkMediator.executeTask(context,
				getProductRelatedCOICOOTask);

		return m;
	}
	
	/**
	 * ConnectAction Trigger for the precise choice relationship.
	 * 
	 * @param context
	 * @param String[]
	 * args
	 * @return
	 * @throws Exception
	 */

	public static int triggerTypeCustomerChoiceAttributesConnectAction(Context context, String[] args)
			throws Exception {

		// args[0] is the object id, args[1] the choice relationship type, args[2] the relationship
		// id, and args[3] the object type.
		String objId		=	args[0];
		String choice_type		=	args[1];
		String relId		=	args[2];
		String type			=	args[3];
		int result			=	0;

		// When no object id is given but a relationship id is, the object id is recovered from the
		// to side of that relationship.
		if(UIUtil.isNullOrEmpty(objId) && !UIUtil.isNullOrEmpty(relId)){

			if(( choice_type.equals(StyleConstants.RELATIONSHIP_PRECISE_CHOICE))) {

				DomainRelationship relObj = new DomainRelationship(relId);
				String toIdExp = new ExpressionBuilder().to().id().toString();
				StringList slSelectStmts = new StringList();
				slSelectStmts.add("type");
				slSelectStmts.add(toIdExp);
				// One call reads both the relationship type and its to-side id, keyed by the same
				// select strings.
				Hashtable relData = relObj.getRelationshipData(context, slSelectStmts);
				String relName = UtilHelper.getValue(relData.get("type"));
				// An empty relationship type, or any type other than the selected-choice
				// relationship, returns 0 before any context push or transaction.
				if(UIUtil.isNullOrEmpty(relName)){
					return result;
				}else if(!relName.equalsIgnoreCase(ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE)){
					return result;
				}else{
					// The to-side id becomes objId. If choice_type was not the precise choice,
					// objId stays empty, and the check below still returns 0.
					objId = UtilHelper.getValue(relData.get(toIdExp));
				}

			}
		}else if(UIUtil.isNullOrEmpty(objId) && UIUtil.isNullOrEmpty(relId)){
			return result;
		}


		// Only the precise choice relationship is handled.
		if(!choice_type.equals(StyleConstants.RELATIONSHIP_PRECISE_CHOICE)){
			return result;
		}
		// The context is pushed before RunningState begins, and finally undoes them in reverse
		// order, ending RunningState and then popping the context, on every exit path inside the
		// try.
		ContextUtil.pushContext(context);
		RunningState.begin(context);

		try {

			// The transaction is opened on RunningState's context, and every commit and abort
			// below uses that same context.
			ContextUtil.startTransaction(RunningState.getContext(), true);

			new SurrogateObject(objId);

			// Customer choice objects go straight to the task.
			if(type != null && type.equalsIgnoreCase(StyleConstants.TYPE_CUSTOMER_CHOICE)){

				// Customer-choice objects run the task without the relationship checks below, and
				// the task's result is returned after commit.
				TriggerTypeCustomerChoiceAttributesConnectAction task = new TriggerTypeCustomerChoiceAttributesConnectAction(objId, relId, type);
				result	= task.execute();
				ContextUtil.commitTransaction(RunningState.getContext());
				return result;
			}

			// The four selects read the relationship's to-side id, the id of the precise-choice
			// relationship through its mid, the id of the from-relationship, and the type at the
			// to end of that from-relationship.
			String toIdExp = new ExpressionBuilder().to().id().toString();
			String fromMidIdExp = new ExpressionBuilder().frommid(StyleConstants.RELATIONSHIP_PRECISE_CHOICE).id().toString();
			String fromRelIdExp = new ExpressionBuilder().fromrel().id().toString();
			String connectedToTypeExp = new ExpressionBuilder().fromrel().to().type().toString();

			DomainRelationship relObj	=	DomainRelationship.newInstance(context, relId);

			StringList slSelectStmts=new StringList();
			slSelectStmts.add(toIdExp);
			slSelectStmts.add(fromMidIdExp);
			slSelectStmts.add(fromRelIdExp);
			slSelectStmts.add(connectedToTypeExp);

			Hashtable relData	=	relObj.getRelationshipData(context,slSelectStmts);

			// getValue turns a StringList or String select result into a single string, with ""
			// when nothing is found.
			String connectedToType	=	getValue(relData.get(connectedToTypeExp));

			// Unless the from-relationship ends on a Part, the empty transaction is committed and
			// 0 is returned without running the task.
			if(!DomainConstants.TYPE_PART.equals(connectedToType)){
				ContextUtil.commitTransaction(RunningState.getContext());
				return result;
			}

			String DEST_ID_VALUE	=	getValue(relData.get(toIdExp));
			boolean DEST_Hasvalue 	=  	(DEST_ID_VALUE!=null && DEST_ID_VALUE.length()>0) ? true : false;

			String ROOT_PARENT_ID_VALUE	=	getValue(relData.get(fromRelIdExp));
			boolean ROOT_PARENT_Hasvalue 	=  	(ROOT_PARENT_ID_VALUE!=null && ROOT_PARENT_ID_VALUE.length()>0) ? true : false;

			String parentIDValue	=	getValue(relData.get(fromMidIdExp));
			boolean parentID_Hasvalue = (parentIDValue!=null && parentIDValue.length()>0) ? true : false;

			// All three ids must be non-empty. For example, a to id and a from-relationship id
			// without a precise-choice mid id give false, so the method falls through to the
			// commit below and returns 0.
			boolean connectedToProductPartOrRepresentations = (DEST_Hasvalue && ROOT_PARENT_Hasvalue && parentID_Hasvalue ) ? true : false;

			if(connectedToProductPartOrRepresentations){

				TriggerTypeCustomerChoiceAttributesConnectAction task = new TriggerTypeCustomerChoiceAttributesConnectAction(objId, relId, type);
				result	= task.execute();
				ContextUtil.commitTransaction(RunningState.getContext());
				return result;
			}

			// If no branch ran the task, the transaction is still committed so that it is closed
			// before finally pops the context.
			ContextUtil.commitTransaction(RunningState.getContext());
		} catch (Exception e) 
		{
			// The abort runs on RunningState's context before the exception is rethrown, and
			// finally still ends RunningState and pops the context.
			ContextUtil.abortTransaction(RunningState.getContext());
			throw e;
		} finally 
		{
			RunningState.end();
			ContextUtil.popContext(context);
		}

		return result;
	}
	
	/**
	 * Returns the first entry of a StringList, or the value itself when it is a String.
	 * @param object
	 * @return
	 */
	private static String getValue(Object object){

		// The default "" is returned for null, an empty list, or an unexpected exception.
		String  value	=	"";

		try{

			// Casting null to StringList succeeds, so null input yields "" through the size check
			// rather than the catch.
			StringList list	=	(StringList)object;
			if(list!=null && list.size()>0){
				value= (String)list.get(0);
			}
		}catch(ClassCastException cce){
			// A plain String value is returned as it is. An object that is neither a StringList
			// nor a String makes this cast throw a ClassCastException, which leaves the method.
			value	=	(String)object;
		}catch(Exception e){
			// Any other exception is printed and "" is returned.
			e.printStackTrace();
		}

		return value;

	}
	
	/**
	 * Disconnect Trigger for the precise choice relationship.
	 * 
	 * @param context
	 * @param String[]
	 * args
	 * @return
	 * @throws Exception
	 */

	public static int triggerTypeCustomerChoiceAttributesDisconnectAction(Context context, String[] args)
			throws Exception {

		if(args.length < 2){
			return 0;
		}

		String objId		=	args[0];

		// Unlike the connect trigger, an empty object id is not recovered from the relationship;
		// the method returns 0 at once.
		if(objId==null || objId.length()==0) return 0;

		String choice_type		=	args[1];

		String relId		=	args[2];

		String type			=	args[3];

		int result			=	0;

		// Only the precise choice relationship is handled.
		if(!choice_type.equals(StyleConstants.RELATIONSHIP_PRECISE_CHOICE)){
			return result;
		}

		ContextUtil.pushContext(context);
		RunningState.begin(context);

		try {

			ContextUtil.startTransaction(RunningState.getContext(), true);

			new SurrogateObject(objId);

			// Customer choice objects go straight to the task.
			if(type != null && type.equals(StyleConstants.TYPE_CUSTOMER_CHOICE)){

				TriggerTypeCustomerChoiceAttributesDisconnectAction task = new TriggerTypeCustomerChoiceAttributesDisconnectAction(objId, relId, type);
				result	= task.execute();
				ContextUtil.commitTransaction(RunningState.getContext());
				return result;
			}

			String toIdExp = new ExpressionBuilder().to().id().toString();
			String fromMidIdExp = new ExpressionBuilder().frommid(StyleConstants.RELATIONSHIP_PRECISE_CHOICE).id().toString();
			// Starting from the precise-choice mid, this select follows the refresh-timestamps
			// relationship to the type of its from end.
			String connectedToTypeExp = new ExpressionBuilder().frommid(StyleConstants.RELATIONSHIP_PRECISE_CHOICE).tomid(ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS).from().type().toString();

			DomainRelationship relObj	=	DomainRelationship.newInstance(context, relId);

			StringList slSelectStmts=new StringList();
			slSelectStmts.add(toIdExp);
			slSelectStmts.add(fromMidIdExp);
			slSelectStmts.add(connectedToTypeExp);


			Hashtable relData	=	relObj.getRelationshipData(context,slSelectStmts);

			String connectedToType	=	getValue(relData.get(connectedToTypeExp));

			// The task runs only when that path ends on the customer-choice mapping change
			// timestamp type; otherwise the empty transaction is committed and 0 is returned.
			if(!StyleExtConstants.TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP.equals(connectedToType)){
				ContextUtil.commitTransaction(RunningState.getContext());
				return result;
			}

			String DEST_ID_VALUE	=	getValue(relData.get(toIdExp));
			boolean DEST_Hasvalue 	=  	(DEST_ID_VALUE!=null && DEST_ID_VALUE.length()>0) ? true : false;

			String parentIDValue	=	getValue(relData.get(fromMidIdExp));
			boolean parentID_Hasvalue = (parentIDValue!=null && parentIDValue.length()>0) ? true : false;

			// Only the to id and the precise-choice mid id are required here; this path selects no
			// from-relationship id.
			boolean connectedToProductPartOrRepresentations = (DEST_Hasvalue && parentID_Hasvalue ) ? true : false;

			if(connectedToProductPartOrRepresentations){

				TriggerTypeCustomerChoiceAttributesDisconnectAction task = new TriggerTypeCustomerChoiceAttributesDisconnectAction(objId, relId, type);
				result	= task.execute();
				ContextUtil.commitTransaction(RunningState.getContext());
				return result;
			}



			ContextUtil.commitTransaction(RunningState.getContext());
		} catch (Exception e) 
		{
			// The transaction is aborted and the exception rethrown, while finally still ends
			// RunningState and pops the context.
			ContextUtil.abortTransaction(RunningState.getContext());
			throw e;
		} finally 
		{
			RunningState.end();
			ContextUtil.popContext(context);
		}

		return result;
	}

	public static int triggerRefreshTimestampsCustomerChoiceDeleteAction(Context context, String[] args)
			throws Exception {
		// args[1] holds the id; an empty or null value returns 0 before any context push.
		String id		=	args[1];

		if(id==null || id.length()==0) return 0;
		ContextUtil.pushContext(context);
		RunningState.begin(context);

		int result			=	0;

		try {

			// Unlike the precise-choice triggers, this transaction is started, committed and
			// aborted on the passed context, not on RunningState's context.
			ContextUtil.startTransaction(context, true);

			TriggerRefreshTimestampsCustomerChoiceDeleteAction task = new TriggerRefreshTimestampsCustomerChoiceDeleteAction(id);
			result	= task.execute();

			// A result of 0 commits. A nonzero result aborts while the transaction is active and
			// is returned unchanged.
			if (result==0) ContextUtil.commitTransaction(context);
			else if (context.isTransactionActive()) ContextUtil.abortTransaction(context);

		} catch (Exception e) 
		{
			if (context.isTransactionActive()) ContextUtil.abortTransaction(context);
			throw e;
		} finally 
		{
			RunningState.end();
			ContextUtil.popContext(context);
		}

		return result;
	}


	public static int triggerProductChoicesCreateAction(Context context, String[] args)
	throws Exception {
		
		// args[1] is the from-side id, args[2] the type of the connected object, and args[3] the
		// choice type.
		String FROM_ID					=	args[1];
		String connectedToType			=	args[2];
		String choice_type				=	args[3];

		int result			=	0;
		
		try{
			// The task runs only for a customer choice connected to a product pack or a product
			// set; every other combination returns 0 with no transaction.
			if(StyleConstants.TYPE_CUSTOMER_CHOICE.equals(choice_type)){
				if(StyleExtConstants.TYPE_PRODUCT_PACK.equals(connectedToType) || 
					StyleExtConstants.TYPE_PRODUCT_SET.equals(connectedToType)){
					
					ContextUtil.startTransaction(context, true);
					result	= FrameworkMediator.executeTask(context, new TriggerProductChoicesCreateAction(FROM_ID));
					if (result==0) ContextUtil.commitTransaction(context);
					else if (ContextUtil.isTransactionActive(context)) ContextUtil.abortTransaction(context);
				}
			}
			
		}catch(Exception e){
			if (context.isTransactionActive()) ContextUtil.abortTransaction(context);
			throw e;
		}

		return result;

	}
	
	public static int triggerProductChoicesDeleteAction(Context context, String[] args)
	throws Exception {
		
		// The arguments follow the same layout as the create trigger: from-side id, connected
		// type, and choice type at positions 1 to 3.
		String FROM_ID					=	args[1];
		String connectedToType			=	args[2];
		String choice_type				=	args[3];

		int result			=	0;
		
		try{
			// The same customer-choice and pack-or-set guard applies, and the commit on 0 and
			// abort on nonzero follow the create trigger.
			if(StyleConstants.TYPE_CUSTOMER_CHOICE.equals(choice_type)){
				if(StyleExtConstants.TYPE_PRODUCT_PACK.equals(connectedToType) || 
					StyleExtConstants.TYPE_PRODUCT_SET.equals(connectedToType)){
					
					ContextUtil.startTransaction(context, true);
					result	= FrameworkMediator.executeTask(context, new TriggerProductChoicesDeleteAction(FROM_ID));
					if (result==0) ContextUtil.commitTransaction(context);
					else if (context.isTransactionActive()) ContextUtil.abortTransaction(context);
				}
			}
			
		}catch(Exception e){
			if (context.isTransactionActive()) ContextUtil.abortTransaction(context);
			throw e;
		}

		return result;

	}
	
	public static int triggerRelationshipProductSizesDeleteAction(Context context, String[] args)throws Exception{
		
		// args[0] is the relationship id, and the task's result is returned directly with no
		// transaction handling here.
		String relID = args[0];
		int result = 0;
		
		result = FrameworkMediator.executeTask(context, new TriggerRelationshipProductSizesDeleteAction(relID));
		return result;
	
	}

	public static int triggerRelationshipProductSizesCreateAction(Context context, String[] args)throws Exception{
		
		// args[0] is the relationship id, handled the same way as the delete trigger.
		String relID = args[0];
		int result = 0;
		
		result = FrameworkMediator.executeTask(context, new TriggerRelationshipProductSizesCreateAction(relID));
		return result;
	
	}
	
	/**
	 * connectMaterialProgramOnClone() is used to connect clone to matched material suppliers programs
	 * @param context
	 * @param args
	 * @return int
	 * @throws Exception
	 */
	public static int connectMaterialProgramOnClone(Context context, String[] args)throws Exception{
		
		// args[0] is the source product id. The new copy's id is read from args[4], and args[5]
		// and args[6] supply the revision and the name.
		String originalProductId = args[0];
		String newCopiedProductId = args[4];
		
		// When args[4] is null or empty, args[1] is used for the new product id; for example,
		// args[4]="" and args[1]="X" pass "X" to the task.
		if(newCopiedProductId == null || newCopiedProductId.length() == 0){
			newCopiedProductId = args[1];
		}
		String productRevision = args[5];
		String productName = args[6];
		int result = 0;
		
		result = FrameworkMediator.executeTask(context, new ConnectMaterialProgramOnClone(originalProductId, newCopiedProductId, productRevision,productName));
		return result;
	
		
	}
	
	/**
	 * connectMaterialProgramForVersionProduct() connects the material programs for a new product version
	 * @param context
	 * @param args
	 * @return int
	 * @throws Exception
	 */
	public static int connectMaterialProgramForVersionProduct(Context context, String[] args)throws Exception{
		
		// args[2], args[3] and args[4] are the from id, the to id and the relationship. The task
		// constructor takes them in the order from, relationship, to.
		String from = args[2];
		String to = args[3];
		String relationship = args[4];
		int result = 0;
		
		result = FrameworkMediator.executeTask(context, new ConnectMaterialProgramForVersionProduct(from, relationship, to));
		return result;
	
		
	}
	
	/**
	 * disconnectMaterialProgramOnComponentRemove()  is used to remove material programs to curent selected component of product
	 * @param context
	 * @param args
	 * @return int
	 * @throws Exception
	 */
	
	public static int disconnectMaterialProgramOnComponentRemove(Context context, String[] args)throws Exception{
		
		// args[0] is the relationship id, args[1] the product id, and args[3] the component id.
		String relId = args[0];
		String productId = args[1];
		String componentId = args[3];
		// Each guard returns 0 before the task runs: an empty product id, an empty component id, a
		// product that is not a kind of the products type, or a component that is not a kind of
		// the component type.
		if(productId == null || productId.length() == 0) return 0;
		if(componentId == null || componentId.length() == 0) return 0;
		DomainObject productObject = DomainObject.newInstance(context, productId);
		if(!productObject.isKindOf(context, StyleConstants.TYPE_PRODUCTS))	return 0;
		DomainObject componentObject = DomainObject.newInstance(context, componentId);
		if(!componentObject.isKindOf(context, StyleConstants.TYPE_COMPONENT))	return 0;
				
		int result = 0;
		result = FrameworkMediator.executeTask(context, new DisconnectMaterialProgramOnComponentRemove(productId, relId, componentId));
		return result;
	
		
	}
	
		
	/**
	 * connectMaterialProgramOnComponentAdd() is used to add material programs to New component added to selected product.
	 * @param context
	 * @param args
	 * @return int
	 * @throws Exception
	 */
	public static int connectMaterialProgramOnComponentAdd(Context context, String[] args)throws Exception{
		// Both ids are read from the RunningState container, not from args, and each must be
		// present for the task to run.
		String newCopiedProductIdKey = (String)RunningState.getContainer().get("zymNewCopiedProductIdKey");
		String availableMaterialsRelIdKey = (String)RunningState.getContainer().get("zymAvailableMaterialsRelIdKey");
		boolean hasComponentProductId = newCopiedProductIdKey != null;
		boolean hasReIdKey = availableMaterialsRelIdKey != null;
		
		if(!hasComponentProductId || !hasReIdKey ) return 0;
		String parentId = args[1];
		String componentId = args[3];
		if(parentId == null || parentId.length() == 0) return 0;
		if(componentId == null || componentId.length() == 0) return 0;
		
		// The task runs only when the parent in args[1] is the copied product id stored in the
		// container; any other parent returns 0 and leaves both keys in place.
		if(!newCopiedProductIdKey.equals(parentId) ) return 0;
		
		int result = 0;
		result = FrameworkMediator.executeTask(context, new ConnectMaterialProgramOnComponentAdd(newCopiedProductIdKey, 
				availableMaterialsRelIdKey));
		
		// The keys are removed only after the task returns, so any early return, or an exception
		// from the task, leaves them in the container.
		if(hasComponentProductId) RunningState.getContainer().remove("zymNewCopiedProductIdKey");
		if(hasReIdKey) RunningState.getContainer().remove("zymAvailableMaterialsRelIdKey");
		return result;	
	}	

	
	/**
	 * triggerProductSetPackDemoteCheck() issues the demote error notice for product packs and sets
	 * @param context
	 * @param args
	 * @return int
	 * @throws Exception
	 */
	
	public static int triggerProductSetPackDemoteCheck(Context context, String[] args) throws Exception {
		
		// RunningState.begin must come before the object lookup, and RunningState.end runs just
		// before the return.
		RunningState.begin(context);
		
		
		String objId		=	args[0];
		String type			=	"";
		
		// The object's type is looked up only when args[0] holds an id; otherwise type stays "".
		if(!UIUtil.isNullOrEmpty(objId)){
			DomainObject obj	=	new DomainObject(objId);
			type				=	obj.getInfo(context,"type");
		}
		
		new Message("emxSourcingAccelerator.Common.Demote");
		Message message	=	new Message("DemotePackSET",Message.MessageType.ERROR);
		// Parameter 0 of the error message is the object's type, or the pack and set type names
		// joined by "/" when no type was found.
		if(!UIUtil.isNullOrEmpty(type)){
			message.setParameter(0,type);
		}
		else{
			message.setParameter(0,ApparelDomainConstants.TYPE_PRODUCT_PACK+"/"+ApparelDomainConstants.TYPE_PRODUCT_SET);
		}
		
		// The error text is sent as an MQL notice, and the method still returns 0.
		MqlHelper.mqlNotice(message.toString());

		RunningState.end();
		return 0; 

	}
	
	/**
	 * triggerCheckOnDeletingRefreshTimeStamp() deletes the connected object given in args[2].
	 * @param context
	 * @param args
	 * @return int
	 * @throws Exception
	 */

	public static int triggerCheckOnDeletingRefreshTimeStamp(Context context, String[] args)
			throws Exception {

		RunningState.begin(context);
		
		// args[2] is the connected object id.
		String connectedObjId	=	args[2];
		
		// A null, empty or whitespace-only id skips the delete, and the method returns 0 in every
		// case.
		if(connectedObjId != null && !connectedObjId.trim().isEmpty()){
			SurrogateObject surObj	=	new SurrogateObject(connectedObjId);
			surObj.delete();
		}
		
		RunningState.end();
		
		return 0;

	}
}
