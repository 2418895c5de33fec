/*
 * Maintains the BOM holder of an assortment sub-product that belongs to a current assortment
 * allocation. The holder is created by cloning the product's or another assortment's BOM
 * components. It is refreshed or synced when product BOM attributes or selected color choices
 * carry timestamps later than the holder's refresh timestamp. processRefreshBOM walks every
 * matching sub-product under the same allocation and project space and runs doProceessRefreshBOM
 * on a fresh instance of each. That step rebuilds the holder's components, demotes approved BMC
 * details whose material data changed, and marks each BMC detail Added, Removed or Modified. Every
 * public BOM operation turns triggers off first and turns them back on in a finally block. All
 * timestamp comparisons parse values with MatrixDateFormat and use Date.after.
 */
package com.calnera.apps.app.assortment.bom.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bom.BOM;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.StringList;

/**
 * Specialises the sub-product BOM for current assortment allocations. Most methods here do nothing
 * unless assortmentType equals the current allocation type.
 */
public class CurrentAASubProductBOM extends AssortmentSubProductBOM{

	/**
	 * Set to true once this object or any related sub-product refreshed through it finds a changed
	 * BOM. Code in this class never sets it back to false; only the setter can.
	 */
	private boolean needRefresh = false;
	/**
	 * Rows from the related-allocation query, each keyed by "id". processRefreshBOM fills it on
	 * first use if it is still null, so a caller can preload it with initRefreshCAAList or
	 * setCaaList.
	 */
	private List<Map<String,String>> caaList;
	
	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public CurrentAASubProductBOM(){
		
	}
	
	/**
	 * objectId and currentUserName are assigned before initBOM runs, so both are available to it
	 * and to processInitBOM.
	 */
	public CurrentAASubProductBOM(String objId){
		this.objectId=objId;
		this.currentUserName = RunningState.getUser().getUserName();
		this.initBOM();
	}
	
	/**
	 * Runs the same query processRefreshBOM would otherwise run lazily, so the list can be
	 * prepared before the refresh starts.
	 */
	public void initRefreshCAAList(){
		this.caaList = this.getRelatedAllocationUnderSameProductSeasonalPlan();
	}
	
	@Override
	protected void processInitBOM() {
		
		this.object = new SurrogateObject(this.objectId);
		this.selectProduct = new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id().toString();
		this.selectClonedHolder =  new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).to().from(AAConstants.REL_UPDATED_BOM).to().id().toString();
		this.copyBomSource = "product";
		
		this.caaObject = this.object;
		super.initBOMBase();
	
	}

	@Override
	public void copyBOM() {
		
		// Hands the copy to a BOMActionBySuperUser runner with the COPY_BOM action instead of
		// running processCreateBOM directly.
		ImpersonateRunner runner = new BOMActionBySuperUser(BOM.BOMActionType.COPY_BOM);
		runner.execute();
	}

	public void syncBOM() {
		
		// Same pattern as copyBOM, but with the SYNC_BOM action.
		ImpersonateRunner runner = new BOMActionBySuperUser(BOM.BOMActionType.SYNC_BOM);
		runner.execute();
	}
	
	@Override
	public void processRefreshBOM(){

		try {
			turnOffTrigger();
			if(this.caaList==null){
				this.caaList = this.getRelatedAllocationUnderSameProductSeasonalPlan();
			}
			// Each row gets a new CurrentAASubProductBOM built from its id. The constructor's
			// initBOM loads that object's own holder ids and type before its refresh runs.
			for(Map map : this.caaList){
				String caaID = (String)map.get("id");
				CurrentAASubProductBOM caaBom = new CurrentAASubProductBOM(caaID);
				caaBom.doProceessRefreshBOM();
				// The result is an OR across all rows. For example, with three rows where only the
				// second reports a change, this object ends with needRefresh true.
				if(!this.isNeedRefresh() && caaBom.isNeedRefresh()){
					this.setNeedRefresh(true);
				}
			}
		} catch(FrameworkException e1) {
			
			throw e1;
	
		}  catch(Exception e) {
		
			throw new FrameworkException(e);
		} finally {
			turnOnTrigger();
		}
	}
	
	@Override
	protected void processCreateBOM() {
		
		try {
			turnOffTrigger();
			SurrogateObject objHolder = null;
			if(this.copyBomSource.equals("product")){
				objHolder = this.cloneProductBOMComponent(null);
			}else if(this.copyBomSource.equals("assortment")){
				if(this.originalAssortmentId==null||this.originalAssortmentId.length()==0){
					return;
				}
				objHolder = this.cloneAssortmentBOMComponent(this.originalAssortmentId);
			}
			// A holder was cloned, so it is attached to this sub-product and BMC detail records
			// are created from the assortment.
			if(objHolder!=null){
				objHolder.connectFrom(AAConstants.REL_BOM_HOLDER, this.object);
				
				AssortmentSubProductBMCDetail abd = new AssortmentSubProductBMCDetail();
				abd.createFromAssortment(this.objectId);
			}else{
				// No holder could be cloned, so an empty BOM holder is created. Its owner is set
				// only when currentUserName is non-empty.
				objHolder = SurrogateObjectFactory.getInstance().create("type_BOMHolder", "policy_BOMHolder", null, null, null, null, null);
				if(this.currentUserName!=null&&this.currentUserName.length()>0){
					objHolder.setOwner(this.currentUserName);
				}
				objHolder.connectFrom(AAConstants.REL_BOM_HOLDER, this.object);
				
				MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
			   	String str = matrixDateFormat.formatCurrentTime();
			   	// The refresh timestamp gives later change checks their baseline. Only the
			   	// empty-holder path sets it here.
			   	objHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, str);
			}
			
			// Both paths end by linking the holder to the product and checking in its markup.
			this.connectBOMHOlderToProductAndCheckinMarkup(objHolder,true);
	
		} catch(FrameworkException e1) {
	
			throw e1;
			
		} catch(Exception e) {
	
			throw new FrameworkException(e);
			
		} finally {
		
			turnOnTrigger();
			
		}
	}

	/**
	 * Acts only for current allocations whose BOM isBOMUpdated reports as changed. Without an
	 * existing holder it copies the BOM and marks every created BMC detail "Added". Otherwise it
	 * rebuilds the existing holder in place: it clears the cloned and old component objects,
	 * copies product EBOM attributes, demotes changed approved details, reconciles BMC details,
	 * and finally stamps the refresh time.
	 */
	public void doProceessRefreshBOM() throws com.calnera.apps.domain.util.FrameworkException
	{
	   
		if(this.assortmentType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)){
		    if(this.isBOMUpdated()){
		    	this.setNeedRefresh(true);
		    	// A missing old holder means this sub-product never had a BOM, so a full copy is
		    	// made instead of a refresh.
		    	if(this.oldBOMHolderId==null || this.oldBOMHolderId.length()==0){
					this.copyBOM();
					AssortmentSubProductBMCDetail abd = new AssortmentSubProductBMCDetail();
					List<AssortmentBMCDetail> lst = abd.createFromAssortment(this.objectId);
					for (AssortmentBMCDetail bmcDetail : lst) {
						bmcDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Added");
					}
				}else{
					//检查旧的Clone BOM Holder是否已经删除了.
					if(this.clonedBOMHolderId!=null && this.clonedBOMHolderId.length()>0){
						
						// The cloned holder left by a previous sync is cleared first, with the
						// true flag, so that only the original holder stays in use.
						String clonedBOMHolderId = this.clonedBOMHolderId;
						if(clonedBOMHolderId != null && clonedBOMHolderId.length()>0){
							this.deleteBOMRelatedObjects(clonedBOMHolderId, true);
						}
					}
					RunningState.begin(RunningState.getContext());
					Map<String,String> idMap = new HashMap<String,String>();
					
					//delete old ebom;
					this.deleteBOMRelatedObjects(this.oldBOMHolderId, false);
					
					// The component list is read after the old related objects are deleted. Each
					// id goes through getValue because a select result can be either a String or a
					// StringList.
					List<Map<String,Object>> components = (List)this.getHolderBOM(this.oldBOMHolderId, null);
					int len = components.size();
					List<String> productEBOMs = new ArrayList<String>(); 
					for(int i=0;i<len;i++){
						productEBOMs.add(this.getValue(components.get(i).get("id")));
					}
					// The existing holder id is reused rather than replaced. idMap is filled by
					// the copy step and is later read by refreshBMCDetail. Its keys are the
					// component-clone source relationship ids, and each value is the relationship
					// id the BMC detail should now point to.
					SurrogateObject newHolder = new SurrogateObject(this.oldBOMHolderId);
					//*******************************clone product EBOM to holder ebom********************************************

					this.copyProductEBOMAttributeMap(productEBOMs,idMap);
					//*******************end clone*********************************************
					
					//change the bmc detail state from approved to review where the material attributes changed
					this.demoteBMCDetailToReviewForMaterialAttributeModify();
					
					//*******************compare*********************************************
					this.refreshBMCDetail(idMap);

					// The refresh timestamp is written only after refreshBMCDetail, because that
					// method reads the holder's previous timestamp as its baseline. Writing it
					// earlier would make every component look unchanged.
					if(newHolder!=null){

						String refreshTime;
						MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
						refreshTime = matrixDateFormat.formatCurrentTime();
						newHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, refreshTime);

						// Every detail that createFromAssortment returns is stamped "Added", just
						// as in the first-time copy branch.
						List<AssortmentBMCDetail> lst = new AssortmentSubProductBMCDetail().createFromAssortment(this.objectId);
						for (AssortmentBMCDetail bmcDetail : lst) {
							bmcDetail.setAttributeValue(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "Added");
						}
						this.markupCheckin(this.oldBOMHolderId, false);
					}else{
						this.markupCheckin(this.oldBOMHolderId, true);
						MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
						String refreshTime = matrixDateFormat.formatCurrentTime();	
						newHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP, refreshTime);
					}
				}
			}
		}
	}
	
	
	/**
	 * Reconciles each holder component with its BMC detail using four per-component flags. newFlag
	 * marks the old detail "Removed". removeFlag also creates a fresh "Added" detail wired to the
	 * new relationship. modifyFlag stamps the detail "Modified". When none is set, the detail is
	 * only rewired through idsMap. It must run before the holder's refresh timestamp is updated.
	 */
	protected void refreshBMCDetail(Map<String,String> idsMap)throws com.calnera.apps.domain.util.FrameworkException{
		SurrogateObject holder = new SurrogateObject(this.oldBOMHolderId);
		String holderId = holder.getObjectId();
		// This baseline is compared with the choice and clone timestamps below. Example: if the
		// holder was stamped at time T and a clone's BOM refresh timestamp is T plus one hour,
		// that component gets modifyFlag.
		String refreshTime = holder.getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP);

		//define a bunch of selectables
		ExpressionBuilder builderCloneRelFrom = new ExpressionBuilder();
		// Id of the relationship on the from side of the component-clone link that points at this
		// component. Its presence means the component already has a clone.
		builderCloneRelFrom.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id();
		String selectCloneRelFrom = builderCloneRelFrom.toString();
		
		
		ExpressionBuilder builderCloneFrom = new ExpressionBuilder();
		// Id of the BMC detail object connected to this component through the assortment BMC
		// component relationship.
		builderCloneFrom.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id();
		String selectCloneFrom = builderCloneFrom.toString();
	
		ExpressionBuilder builderCloneTo = new ExpressionBuilder();
		// Id of that BMC component connection itself. It is disconnected when the detail is moved
		// to a new relationship.
		builderCloneTo.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).id();
		String selectCloneTo = builderCloneTo.toString();
	
		ExpressionBuilder builderCloneRefreshTimestamp = new ExpressionBuilder();
		builderCloneRefreshTimestamp.attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
		String selectCloneRefreshTimestamp = builderCloneRefreshTimestamp.toString();
	
		ExpressionBuilder builderSelectedChoice = new ExpressionBuilder();
		// Used only as a presence test through containsKey, to tell whether the component
		// currently has a selected choice.
		builderSelectedChoice.frommid(AAConstants.REL_SELECTED_CHOICE).id();
		String selectAssortmentSelectedChoice = builderSelectedChoice.toString();
	
		ExpressionBuilder builderCloneRelTo = new ExpressionBuilder();
		// Relationship on the to side of the component-clone link. It becomes the torel end when
		// the clone link is rebuilt.
		builderCloneRelTo.frommid(AAConstants.REL_COMPONENT_CLONE).torel().id();
		String selectCloneRelTo = builderCloneRelTo.toString();

		ExpressionBuilder builderCloneRelToCloneId = new ExpressionBuilder();
		builderCloneRelToCloneId.frommid(AAConstants.REL_COMPONENT_CLONE).id();
		String selectBOMRelToCloneId = builderCloneRelToCloneId.toString();
					
		String slectBOMCloneRefreshTime = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP).toString();
		String slectClonedCurrent = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().current().toString();
		String slectTrimSize = new ExpressionBuilder().attribute(AAConstants.ATTR_TRIM_SISE).toString();			

		List<String> relSelects = new ArrayList<String>();
		relSelects.add(selectCloneRelFrom);
		relSelects.add(selectCloneFrom);
		relSelects.add(selectAssortmentSelectedChoice);
		relSelects.add(selectCloneTo);
		relSelects.add(selectCloneRelTo);
		relSelects.add(selectBOMRelToCloneId);
		relSelects.add(slectBOMCloneRefreshTime);
		relSelects.add(slectClonedCurrent);			
		relSelects.add(slectTrimSize);

		//get components
		List<Map<String,Object>> components = (List)this.getHolderBOM(holderId, relSelects);
		
		// The sub-product itself; its customer choice is compared with the choice recorded on each
		// clone relationship.
		SurrogateObject sub = this.object;
		
		int len = components.size();
		Map values = null;


			// The customer choice id is read once, outside the loop, and reused as the filter
			// value for every component.
			String selectedChoiceId = 
				sub.getData(new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().id().toString());	
		// A single Locale.US formatter parses every timestamp in the loop, including refreshTime.
		MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);
		for(int i=0;i<len;i++){
			Map map=components.get(i);

			// All four flags are reset for each component, so a decision never carries over to the
			// next component.
			boolean newFlag = false;
			boolean modifyFlag = false;
			boolean changeToReviewFlag = false;
			boolean removeFlag = false;
			
			//remove old or modify component;
			String cloneRelId = "";
			// Components with a component-clone relationship go through the full change
			// classification. Those without one take the else branch at the end of this block.
			if(map.containsKey(selectCloneRelFrom)){
				try{
					//compare clone and product ;
					values = map;
				
					// cloneRelId is kept outside the try block because the idsMap lookups further
					// down need it.
					cloneRelId = this.getValue(map.get(selectCloneRelFrom));
					DomainRelationship dr = new DomainRelationship(cloneRelId);
					String bomCloneRefreshTime = this.getValue(map.get(slectBOMCloneRefreshTime));

					RunningState.begin(RunningState.getContext());
					//when a saved bom's trim size is changed, the bom should be removed from the assortment.
					StringList selectList = new StringList();
					selectList.add(new ExpressionBuilder().attribute(AAConstants.ATTR_TRIM_SISE).toString());
					// The trim size is re-read straight from the clone relationship instead of the
					// batch select, and compared with the component's own trim size.
					Map relInfoMap = new DomainRelationship(cloneRelId).getRelationshipData(RunningState.getContext(), selectList);
					String trimSizeOfRelation = this.getValue(relInfoMap.get(new ExpressionBuilder().attribute(AAConstants.ATTR_TRIM_SISE).toString()));
					String trimSizeOfSurrougateObj = this.getValue(values.get(slectTrimSize));

					// A null trim size on the relationship never counts as a change. For example,
					// "S" on the relationship against "M" on the component triggers a full
					// replace.
					boolean isSavedBOMTrimSizeChanged =  trimSizeOfRelation != null && !trimSizeOfRelation.equals(trimSizeOfSurrougateObj);
					if(isSavedBOMTrimSizeChanged){
						newFlag = true;
						modifyFlag = false;
						removeFlag = true;
						changeToReviewFlag = true;
					}else{


						List<String> listSelectedChoiceId = new ArrayList<String>();
						listSelectedChoiceId.add("id");
						String SELECTED_CHOICE_REFERENCE = new ExpressionBuilder().attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP).toString();
						listSelectedChoiceId.add(SELECTED_CHOICE_REFERENCE);
						
						ExpressionBuilder builderCloneTo1 = new ExpressionBuilder();
						builderCloneTo1.to().id();
						// Restricts the query to selected-choice connections on the clone
						// relationship that lead to this sub-product's customer choice.
						FilterCondition custFC = new FilterCondition(builderCloneTo1.toString(), ConditionOperator.EQUAL, selectedChoiceId);
						QueryConnection RC = new QueryConnection(new String[] {"id", SELECTED_CHOICE_REFERENCE });
						List selectedChoiceSet = RC.getRelationDetails( 
										null, 
										null,
										null,
										cloneRelId,
										AAConstants.REL_SELECTED_CHOICE, 
										custFC.toString());
						
						// choiceSetSize tells whether the clone relationship still records this
						// customer choice.
						int choiceSetSize = selectedChoiceSet.size();
						// The component has a selected choice but the clone relationship does not
						// record this customer choice, so the detail is replaced.
						if(map.containsKey(selectAssortmentSelectedChoice) && choiceSetSize == 0 ){
							newFlag = true;
							modifyFlag = false;
							removeFlag = true;
							changeToReviewFlag = true;
						}else if(map.containsKey(selectAssortmentSelectedChoice)&&choiceSetSize>0){
							// Only the first matching connection's timestamp is used.
							String selectedChoiceRefresh = ((String)(((Map)selectedChoiceSet.get(0)).get(SELECTED_CHOICE_REFERENCE))).toString();
							try{
								Date selectedChoiceTime = matrixDateFormat.parse(selectedChoiceRefresh);
								Date bomRefreshTime = matrixDateFormat.parse(refreshTime);
								if(selectedChoiceTime.after(bomRefreshTime)){		//Keep the most updated;
									newFlag = true;
									modifyFlag = false;
									removeFlag = true;
									changeToReviewFlag = true;
								}else{			//check whether the quantity or trim price changed. so check clone;
										// With an empty clone timestamp nothing can be later, so
										// the component stays unmodified.
										if(bomCloneRefreshTime.length()>0){
											try{
												Date CloneRefreshTime = matrixDateFormat.parse(bomCloneRefreshTime);
												if(CloneRefreshTime.after(bomRefreshTime)){
													modifyFlag = true;
												}
											}catch(ParseException e1){
												LogUtil.error(AAConstants.PACKAGE_NAME,e1.toString(), e1);
											}
										}
								}
							}catch(ParseException e){
								LogUtil.error(AAConstants.PACKAGE_NAME,e.toString(), e);
							}
						}else{
							// The reverse case: the component has lost its selected choice but the
							// clone relationship still records one, which again forces a replace.
							if(!map.containsKey(selectAssortmentSelectedChoice)&&(selectedChoiceSet!=null&&choiceSetSize>0)){
								newFlag = true;
								modifyFlag = false;
								removeFlag = true;
								changeToReviewFlag = true;
							}else{
								//check whether the quantity or trim price changed. so check clone;
								if(bomCloneRefreshTime.length()>0){
									try{
										Date CloneRefreshTime = matrixDateFormat.parse(bomCloneRefreshTime);
										Date bomRefreshTime = matrixDateFormat.parse(refreshTime);
										if(CloneRefreshTime.after(bomRefreshTime)){
											modifyFlag = true;
										}
									}catch(ParseException e1){
										LogUtil.error(AAConstants.PACKAGE_NAME,e1.toString(), e1);
									}
								}
							}
						}		
					}	
				}catch(Exception e){
					// Any failure during classification is printed and swallowed. The flags keep
					// whatever values were already set, usually all false, so the component still
					// goes through the rewiring branch below.
					e.printStackTrace();
				}
				
			}else{
				// A component without a clone relationship gets newFlag but not removeFlag. Any
				// BMC detail already attached to it is marked Removed, and no new detail is
				// created here.
				newFlag = true;
				modifyFlag = false;
				removeFlag = false;
				changeToReviewFlag = true;
			}

			if(newFlag){	//remove
				
/*delete old clone bmc detail*/			
				Map attrmap = new HashMap();
				if(map.containsKey(selectCloneFrom)){
					String cloneFid = this.getValue(map.get(selectCloneFrom));
					//delete old clone, tom old component. create clone from new component
					if(!UIUtil.isNullOrEmpty(cloneFid)){
						AssortmentBMCDetail abd = new AssortmentBMCDetail(cloneFid);
						attrmap.clear();
						attrmap.put(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE,"Removed");
						// The removed-item attribute is set only when hasBeenCreateBMC reports
						// true for the old detail.
						if(abd.hasBeenCreateBMC())
							attrmap.put(BMCConsts.ATTR_REMOVED_ITEM,Boolean.TRUE.toString());
						abd.setAttributeValues(attrmap);

						String currentClonedAssortment = this.getValue(map.get(slectClonedCurrent));
						// Demotion applies only to details currently in the approve state. Details
						// in any other state keep it.
						if(changeToReviewFlag && currentClonedAssortment.equals(BMCStates.APPROVE.getState())){
							abd.setState(BMCStates.REVIEW.getState());
						}
					}			
				}

				if(removeFlag){
					String newClonePid = "";
					// The new relationship id comes from the copy step's map, keyed by the old
					// clone relationship id.
					newClonePid = idsMap.get(cloneRelId);

					String type = "type_AssortmentBMCDetail";
					String name = "";
					String revision = "";
					String vault = "";
					String policy = "policy_AssortmentBMCDetail";
					
					//create new BMC Detail
					attrmap.clear();
					attrmap.put(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE,"Added");
					
					// The new detail is created with an empty name, revision and vault, and with
					// change type "Added" already set.
					SurrogateObject newClone = SurrogateObjectFactory.getInstance().create(type, policy, name, revision, vault, "", attrmap);
					
					this.object.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, newClone);
					
					//connect bmcd to product bom
					StringBuffer sbuf = new StringBuffer();
					
					String[] args_add;
					// Parameterised MQL: $1 is the relationship type, $2 the new detail's object
					// id and $3 the target relationship id. "from ... torel" attaches an object to
					// a relationship rather than to another object.
					sbuf.append("add connection '");
					sbuf.append("$1");				
					sbuf.append("' ");
					sbuf.append("from ");
					sbuf.append("$2");
					sbuf.append(" torel ");
					sbuf.append("$3");
				
					args_add = new String[] { BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, newClone.getObjectId(), newClonePid};	

					MqlUtil.mqlCommand(RunningState.getContext(), sbuf.toString(), args_add);

					// The new detail's supplier data is synced. Its lead time is cleared only when
					// it is connected to a fabric trim.
					syncSupplierNPOA(newClone.getObjectId());
		    		AssortmentBMCDetail cabd = new AssortmentBMCDetail(newClone);
		    		if(cabd.isConnectedFabricTrim()){
		    			cabd.setLeadTime(null);
		    		}
				}
			}else{
				// No replace is needed, so the existing detail is kept. It may be stamped Modified
				// and is then moved onto the new relationship.
				if(map.containsKey(selectCloneFrom)){
					String cloneFid = this.getValue(map.get(selectCloneFrom));
					if(! UIUtil.isNullOrEmpty(cloneFid))
					{
						if(modifyFlag){		//update 
							SurrogateObject newClone = new SurrogateObject(cloneFid);
							String bomCloneRefreshTime="";
							Map attrmap = new HashMap();
							attrmap.clear();
							attrmap.put(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE,"Modified");
							
							MatrixDateFormat currentTimeFormat = new MatrixDateFormat();
						   	// The detail's own refresh timestamp is set to now. A later refresh
						   	// therefore compares against the time of this modification.
						   	bomCloneRefreshTime = currentTimeFormat.formatCurrentTime();
						   	attrmap.put(BMCConstants.ATTRIBUTE_REFRESH_TIMESTAMP, bomCloneRefreshTime);
						   	newClone.setAttributeValues(attrmap);
						   	
						   	
							String currentClonedAssortment = this.getValue(map.get(slectClonedCurrent));
							if(changeToReviewFlag && currentClonedAssortment.equals(BMCStates.APPROVE.getState())){
								newClone.setState(BMCStates.REVIEW.getState());
							}
						}
						
						// Rewiring happens only for components the copy step mapped, and only when
						// the mapped id is non-empty.
						if(idsMap.containsKey(cloneRelId)){
							String newClonePid = "";
							newClonePid = idsMap.get(cloneRelId);
							
							if(! UIUtil.isNullOrEmpty(newClonePid)){
								
								DomainRelationship newClonePidObj=new DomainRelationship(newClonePid); 
								
					/*delete old clone and tom*/			
								String cloneTomId = this.getValue(map.get(selectCloneTo));
								if(cloneTomId!=null && !cloneTomId.trim().isEmpty()){
									// The old BMC component connection is removed before the new
									// one is added, so the detail is not left attached to both
									// relationships.
									SurrogateRelationship.disconnect(new String[]{cloneTomId});
								}
								
					/* Connect the new component to the old BOM Clone*/
								
								
								StringBuffer sbuf = new StringBuffer();
								
								sbuf.append("add connection '");
								sbuf.append("$1");
								sbuf.append("' ");
								sbuf.append("from ");
								sbuf.append("$2");
								sbuf.append(" torel ");
								sbuf.append("$3");
				
								MqlUtil.mqlCommand(RunningState.getContext(), sbuf.toString(), new String[] { BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, cloneFid, newClonePid});	
								
					/* Create new clone */
								if(map.containsKey(selectCloneRelTo)){
									String tomObjectId  = this.getValue(map.get(selectCloneRelTo));

									if(! UIUtil.isNullOrEmpty(tomObjectId)){
						/*delete old clone and tom*/	
										String oldcloneRelFid = this.getValue(map.get(selectBOMRelToCloneId));
										if(oldcloneRelFid!=null && !oldcloneRelFid.trim().isEmpty()){
											// The old component-clone relationship is disconnected
											// before a new one is added from the new relationship.
											SurrogateRelationship.disconnect(new String[]{oldcloneRelFid});
										}
										String oldcloneRelId = this.getValue(map.get(selectBOMRelToCloneId));
										if(oldcloneRelId!=null && !oldcloneRelId.trim().isEmpty()&&this.getValue(map.get(selectBOMRelToCloneId))!=null&&!this.getValue(map.get(selectBOMRelToCloneId)).trim().isEmpty()&& !oldcloneRelId.equalsIgnoreCase(this.getValue(map.get(selectBOMRelToCloneId)))){
											SurrogateRelationship.disconnect(new String[]{this.getValue(map.get(selectBOMRelToCloneId))});
										}
						
										// Builds a relationship-to-relationship connection
										// (fromrel/torel) between the new relationship and the
										// existing to-side clone relationship.
										StringBuffer reqCommandSb = new StringBuffer();
										reqCommandSb.append("add connection '");
										reqCommandSb.append("$1");
										reqCommandSb.append("' ");
										reqCommandSb.append("fromrel ");
										reqCommandSb.append("$2");
										reqCommandSb.append(" torel ");
										reqCommandSb.append("$3");
							
										MqlUtil.mqlCommand(RunningState.getContext(), reqCommandSb.toString(), new String[] { AAConstants.REL_COMPONENT_CLONE, newClonePidObj.toString(), tomObjectId});	
									}
								}

							}
						}
						
						// Supplier data is synced for every surviving detail in this branch,
						// whether or not it was modified or rewired.
						syncSupplierNPOA(cloneFid);	
					}
				}
			}
		}

	}

	/**
	 * For each holder component whose BMC detail is approved, compares the EBOM's fabric article
	 * number with the attribute group fabric's number. When the clone relationship carries a
	 * quantity, it also compares organisation id, then quantity and quantity-by-size. The first
	 * difference found moves that detail to the review state. doProceessRefreshBOM calls it before
	 * refreshBMCDetail.
	 */
	private void demoteBMCDetailToReviewForMaterialAttributeModify()
	{
		String selectFabricNumberFromEBOM = new ExpressionBuilder().to().attribute(FabricConstants.ATTR_ARTICLE_NUMBER).toString();
		String selectOrganizationIdFromEBOM = new ExpressionBuilder().to().to(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY).from().id().toString();
				
		String selectQuantityFromClone = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().attribute(StyleConstants.ATTRIBUTE_QUANTITY).toString();
		String selectQuantityBySizeFromClone = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();
		
		String selectArticleNumberFromGroupFabric = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().attribute(FabricConstants.ATTR_ARTICLE_NUMBER).toString();
		String selectNumberOrGroupFromGroupFabric = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().attribute(StyleConstants.ATTRIBUTE_ORGANIZATION_ID).toString();

		String selectedQuantityFromEBOM = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY).toString();
		String selectedQuantityBySizeFromEBOM = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();
		
		String selectBMCDetailIdFromClone = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().id().toString();
		String slectClonedCurrent = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().current().toString();

		List<String> selectables = new ArrayList<String>();
		selectables.add(selectFabricNumberFromEBOM);
		selectables.add(selectOrganizationIdFromEBOM);
		selectables.add(selectQuantityFromClone);
		selectables.add(selectQuantityBySizeFromClone);
		selectables.add(selectArticleNumberFromGroupFabric);
		selectables.add(selectNumberOrGroupFromGroupFabric);
		selectables.add(selectedQuantityFromEBOM);
		selectables.add(selectedQuantityBySizeFromEBOM);
		selectables.add(selectBMCDetailIdFromClone);
		selectables.add(slectClonedCurrent);
		List<Map<String,Object>> holderBOM = (List)this.getHolderBOM(this.oldBOMHolderId, selectables);
		for(Map<String,Object> component : holderBOM)
		{		
			//component state should approve
			boolean changeToReview = false;
			// Details in any state other than approve are skipped entirely.
			if(component.containsKey(slectClonedCurrent) && component.get(slectClonedCurrent).toString().equals(BMCStates.APPROVE.getState()))
			{	
				String fabricNumberFromEBOM = (String)component.get(selectFabricNumberFromEBOM);
				String FabricNumberFromGroupFabric = (String)component.get(selectArticleNumberFromGroupFabric);
				changeToReview = !fabricNumberFromEBOM.equals(FabricNumberFromGroupFabric);
				
				// Organisation and quantity are compared only when the clone relationship carries
				// a quantity. Each later check runs only while no change has been found yet.
				if(component.containsKey(selectQuantityFromClone))
				{
					if(!changeToReview)
					{
						String organizationFromEBOM = (String)component.get(selectOrganizationIdFromEBOM);
						String organizationFromGroupFabric = (String)component.get(selectNumberOrGroupFromGroupFabric);
						changeToReview = !organizationFromEBOM.equals(organizationFromGroupFabric);
					}
					if(!changeToReview)
					{
						String sourceQuantity = (String)component.get(selectQuantityFromClone);
						String targetQuantity = (String)component.get(selectedQuantityFromEBOM);
						String sourceQuantityBySize = (String)component.get(selectQuantityBySizeFromClone);
						String targetQuantityBySize = (String)component.get(selectedQuantityBySizeFromEBOM);
						// The quantity comparison is delegated. Quantity-by-size strings must
						// match exactly, while plain quantities are compared as numbers.
						changeToReview = this.isComponentMaterialQtyChanged(targetQuantityBySize, sourceQuantityBySize, targetQuantity, sourceQuantity);
					}
				}
				if(changeToReview)
				{
					String cloneId = (String)component.get(selectBMCDetailIdFromClone);
					// The state change is applied to the BMC detail found through the BMC
					// component relationship, not to the component itself.
					new SurrogateObject(cloneId).setState(BMCStates.REVIEW.getState());
				}
			}
		}
	}
	
	@Override
	public void processSyncBOM(){
		try {
			turnOffTrigger();
			if(!this.assortmentType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)||!this.isBOMUpdated(true)){
				return;
			}
			if(this.oldBOMHolderId==null || this.oldBOMHolderId.length()==0){
				processCreateBOM();
			}else{
				
				SurrogateObject holder = new SurrogateObject(this.oldBOMHolderId);
				ExpressionBuilder expressionBuilder = new ExpressionBuilder();
				expressionBuilder.from(AAConstants.REL_BOM_HOLDER_PRODUCT);
				// The from[...] selectable yields "True" or "False" for whether the holder has a
				// product connection. The product is connected only when it is missing.
				String currentSourceExist = holder.getData(expressionBuilder.toString());
				if(	!Boolean.parseBoolean(currentSourceExist)){
					holder.connectTo(AAConstants.REL_BOM_HOLDER_PRODUCT, new String []{productId});
				}
				
				if(this.clonedBOMHolderId!=null && this.clonedBOMHolderId.length()>0){
					// A previous sync's cloned holder is cleared first, so each sync leaves at
					// most one holder linked through updated BOM.
					processDeleteBOMRelatedObject(clonedBOMHolderId,true);
				}
				// The map is reset on every sync. The clone step fills it with old-to-new
				// component relationship ids, including components that are new.
				newComponentIdsMap = new HashMap<String,String>();	//store all the old bom and new bom relationship (include new component).
				SurrogateObject objHolder = cloneProductBOMComponent(null,newComponentIdsMap);
				if(objHolder==null){
					// An empty holder stands in when the product BOM yields nothing to clone, so
					// the updated-BOM link is always made.
					objHolder = SurrogateObjectFactory.getInstance().create("type_BOMHolder", "policy_BOMHolder", null, null, null, null, null);
				}
				String newHolderId = objHolder.getObjectId();
				
				holder.connectTo(AAConstants.REL_UPDATED_BOM, new String[]{newHolderId});

				// Markup is synced from the original holder to the new one, and then the new
				// holder's markup is checked in.
				this.syncBOMMarkup(holder,objHolder);
				
				this.markupCheckin(newHolderId,false);
			}
		}catch(FrameworkException e1) {
		
			throw e1;
			
		} catch(Exception e) {
			
			throw new FrameworkException(e);
			
		} finally {
		
			turnOnTrigger();
			
		}
		
	}
	
	/**
	 * decide if the product BOM's components attribute has been modified.
	 */
	private boolean hasModifiedAttribute(boolean checkSyncBom){
		// Returns true as soon as any source timestamp is later than the holder's refresh
		// timestamp. It checks the product's fabric component timestamp, then each product
		// component relationship, then each BOM holder EBOM relationship whose BMC detail has no
		// line item. Parse and framework errors are logged or printed and the method returns
		// false.
		String[] constrains = null;
		StringList selectList = null;
		List mapReturnList = null;
		if(this.assortmentType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)){
			try{
				SurrogateObject product = new SurrogateObject(this.productId);
				String proFabricComponentRefreshTimestamp = product.getAttributeValue(AAConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
			
				/**
				 * If we have revised the product bios we should compare with the new revision of the product and get a new refresh time stamp from the new product. 
				 */
				String latestProductId = product.getData(new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_PRODUCT_VERSION).from().id().toString());
				// When a newer product version is connected, its fabric component timestamp
				// replaces the current product's.
				if(latestProductId != null && latestProductId.length() > 0) {
					SurrogateObject latestProduct = new SurrogateObject(latestProductId);
					proFabricComponentRefreshTimestamp = latestProduct.getAttributeValue(AAConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
				}
				// An empty product timestamp leaves nothing to compare, so the result is false.
				if(proFabricComponentRefreshTimestamp!=null&&proFabricComponentRefreshTimestamp.length()!=0){
					MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);
					Date dProFabricComponentUpdateTimeStamp = matrixDateFormat.parse(proFabricComponentRefreshTimestamp);

					String oldBOMHolderIdv = this.oldBOMHolderId;
					// During a sync the cloned holder is the baseline, because it holds the state
					// written by the last sync.
					if(checkSyncBom&&this.clonedBOMHolderId!=null&&this.clonedBOMHolderId.length()>0){
						oldBOMHolderIdv = this.clonedBOMHolderId;
					}
			
					String strHolderTimestamp = "";
					//get bom refresh time.
					SurrogateObject holder = new SurrogateObject(oldBOMHolderIdv);
					strHolderTimestamp = holder.getAttributeValue(BMCConstants.ATTRIBUTE_REFRESH_TIMESTAMP);
					// An empty holder timestamp also gives false, as the holder has no baseline
					// yet.
					if(strHolderTimestamp.length()>0){
						
						Date dHolderTimeStamp = matrixDateFormat.parse(strHolderTimestamp);
	
						//compare the difference between component's refresh time and the oldBOMHolderId's refresh time.
						if(dProFabricComponentUpdateTimeStamp.after(dHolderTimeStamp))
							return true;
						else{
							String strBomUpdateTimeStamp = new ExpressionBuilder().attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP).toString();
							//get the components from the product.
							List<String> components = this.getComponentsByProduct(product);	
							// The product's component relationship ids are fetched in one getInfo
							// call. Each one's BOM refresh timestamp is compared with the
							// holder's.
							constrains = components.toArray(new String[components.size()]);		
							
							if(constrains!=null&&constrains.length>0){
								selectList = new StringList();
								selectList.add(strBomUpdateTimeStamp);
								DomainRelationship domainRelationship = new DomainRelationship();
								mapReturnList = DomainRelationship.getInfo(RunningState.getContext(), constrains, selectList);
								Hashtable component = null;
								String strComponentRefreshTime = "";
								for(Iterator ite = mapReturnList.iterator();ite.hasNext();){
									component = (Hashtable)ite.next();
									strComponentRefreshTime = this.getValue(component.get(strBomUpdateTimeStamp));
									// Components with empty timestamps are skipped rather than
									// treated as changed.
									if(strComponentRefreshTime.length()>0){				
										Date dSUBComponentRef = matrixDateFormat.parse(strComponentRefreshTime);
										if(dSUBComponentRef.after(dHolderTimeStamp))
											return true;
									}
								}
							}
							
							//compare the quantity attribute in component bmc detail
							List components1 = new ArrayList();
							components1.add("id");
							components1.add(strBomUpdateTimeStamp);
							// The filter keeps only relationships whose BMC detail is not
							// connected to a line item. It tests the selectable for equality with
							// "False".
							String fromConstaint = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().to(BMMConsts.REL_BMC_ASSORTMENT_LINE).toString();
							FilterCondition isLineItemCondtion = new FilterCondition(fromConstaint, ConditionOperator.EQUAL, "False");
							QueryConnection queryConnectionRelated = new QueryConnection(new String[] { "id", strBomUpdateTimeStamp });
							
						  	// bom holder ---(bmc detail component relationship)--->bmc detail. used for check bmc detail which is not linked line item       
						  	List bmcRelatedMapList = queryConnectionRelated.getRelationDetails(null,holder.getObjectId(),null,null,ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM, isLineItemCondtion.toString()); 

						  	Iterator iterator = bmcRelatedMapList.iterator();
						  	String currentBomUpdateTimestamp = "";
						  	while(iterator.hasNext()){
						  		Map resultMap = (Map)iterator.next();
						  		// Example: holder stamped at T and a relationship stamped at T
						  		// plus one minute gives true. Equal timestamps give false, since
						  		// after is strict.
						  		currentBomUpdateTimestamp=resultMap.get(strBomUpdateTimeStamp).toString();
								if(currentBomUpdateTimestamp!=null&&currentBomUpdateTimestamp.length()>0){				
									Date dcurrentBomUpdateTimestamp = matrixDateFormat.parse(currentBomUpdateTimestamp);
									if(dcurrentBomUpdateTimestamp.after(dHolderTimeStamp))
										return true;
								}
						  	}						
						}
					}else
						return false;
				}else
					return false;
			}catch(java.text.ParseException e){
				LogUtil.error(AAConstants.PACKAGE_NAME,e.toString(), e);
			} catch (com.calnera.apps.domain.util.FrameworkException e) {

				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Short-circuits, so the color check runs only when no attribute change is found. The flag
	 * selects the cloned holder as baseline.
	 */
	public boolean isBOMUpdated(boolean checkSyncBom){
		return this.hasModifiedAttribute(checkSyncBom)||this.hasModifiedColor(checkSyncBom);
	}
	
	@Override
	public boolean isBOMUpdated(){
		// Same check, but always against the original holder, as used by refresh.
		return this.hasModifiedAttribute(false)||this.hasModifiedColor(false);
	}
	
	
	/**
	 * Compares each holder EBOM relationship's selected color choice with the sub-product's
	 * current customer choice. A component without a clone relationship is compared by the product
	 * fabric timestamp. A clone whose choice was added or removed counts as a change. So does a
	 * customer-choice timestamp later than the clone's own choice timestamp.
	 */
	private boolean hasModifiedColor(boolean checkSyncBom){
		if(this.assortmentType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)){
			MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);
			ExpressionBuilder builder = new ExpressionBuilder();
			builder = new ExpressionBuilder();
			builder.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().id();
			ExpressionBuilder builder1 = new ExpressionBuilder();
			builder1.to(AAConstants.REL_CHOICE_LIST).from().id();
			String cId = this.object.getData(builder.toString());	
			SurrogateObject co = new SurrogateObject(cId);
			List<String> selects = new ArrayList<String>();
			String slectobjectIdId = "id";
			selects.add(slectobjectIdId);
			ExpressionBuilder builderPid= new ExpressionBuilder();
			builderPid.from(AAConstants.REL_BOM_HOLDER).to().id();
			String selectProductFabricRefreshTime = new ExpressionBuilder().from().to(AAConstants.REL_BOM_HOLDER).from().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(AAConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP).toString();
			
			String tempHolderId = this.oldBOMHolderId;
			if(checkSyncBom&&this.clonedBOMHolderId!=null&&this.clonedBOMHolderId.length()>0)
				tempHolderId = this.clonedBOMHolderId;
			// With no holder there is nothing to compare, so the result is false.
			if(tempHolderId==null||tempHolderId.length()==0){
				return false;
			}
			QueryConnection rc = new QueryConnection(new String[] { "id" });
			List productBOMMapList = rc.getRelationDetails(null, tempHolderId,ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM);
			String comIds[] = null;

			if(productBOMMapList!=null){
				List<String> comlist = new ArrayList<String>();
				Map mp = null;
				for(Iterator ite = productBOMMapList.iterator(); ite.hasNext();)
				{
					mp = (Map)ite.next();
					comlist.add((String)mp.get("id"));
				}
				// comIds stays null only when the query returns null. It is an empty array when
				// the query finds nothing. In both cases cqList stays empty and the method returns
				// false.
				if(comlist.size()>0)
					comIds = comlist.toArray(new String[comlist.size()]);
				else
					comIds = new String[0];
			}

			StringList selectList = new StringList();
			ExpressionBuilder builder11 = new ExpressionBuilder();
			builder11.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id();
			String selectCloneRelID = builder11.toString();
			ExpressionBuilder builder12 = new ExpressionBuilder();
			builder12.frommid(AAConstants.REL_SELECTED_CHOICE).attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
			String selectBOMRelColorRefresh = builder12.toString();
			ExpressionBuilder builder13 = new ExpressionBuilder();
			builder13.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().frommid(AAConstants.REL_SELECTED_CHOICE).attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
			String selectCloneBOMRelColorSelect = builder13.toString();
			String selectCloneRelSelectedChoice = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().frommid(AAConstants.REL_SELECTED_CHOICE).toString();
			String selectBOMRelColorIDFrom = new ExpressionBuilder().frommid(AAConstants.REL_SELECTED_CHOICE).to().id().toString();
			String selectCloneBOMRelColorIDFrom = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().frommid(AAConstants.REL_SELECTED_CHOICE).to().id().toString();
			FilterCondition filterCondition = new FilterCondition(selectBOMRelColorIDFrom, ConditionOperator.EQUAL, cId);
			// The evaluate[...] selectable returns, per relationship, whether its selected choice
			// leads to this customer choice.
			String filter = String.format("evaluate[%s]", filterCondition.toString());	
			List cqList = new ArrayList();
			if(comIds!=null && comIds.length>0){
				try {
				
				
					selectList.add(selectCloneRelID);
					selectList.add(selectBOMRelColorRefresh);
					selectList.add(selectProductFabricRefreshTime.toString());
					selectList.add(selectCloneRelSelectedChoice.toString());
					selectList.add(selectCloneBOMRelColorSelect.toString());
					selectList.add(selectBOMRelColorIDFrom);
					selectList.add(selectCloneBOMRelColorIDFrom);
					selectList.add(filter);
					DomainRelationship dr = new DomainRelationship();
					List objectList = DomainRelationship.getInfo(RunningState.getContext(),comIds,selectList);
					for(Iterator ite=objectList.iterator();ite.hasNext();)
					{
							Hashtable map=(Hashtable)ite.next();
							cqList.add(map);
						}				
				} catch (com.calnera.apps.domain.util.FrameworkException e) {
					e.printStackTrace();
					// Here a framework error is rethrown as FrameworkException instead of being
					// swallowed, unlike in hasModifiedAttribute.
					throw new FrameworkException(e);
				}
				
			}

			String slectEBOMCHOICERefreshTime = new ExpressionBuilder().attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP).toString();
			String slectBomChoiceIdfrom = new ExpressionBuilder().fromrel().id().toString();
			List<String> selectObject = new ArrayList<String>();
			selectObject.add(slectEBOMCHOICERefreshTime);
			if(cqList!=null && cqList.size()>0) {
				for (Iterator itConnSub = cqList.iterator(); itConnSub.hasNext();) {
					Map pointerMap1 = (Map)itConnSub.next();
					String strCloneChoiceRel = this.getValue(pointerMap1.get(selectCloneRelID));
					String strCloneColorRefTime = this.getValue(pointerMap1.get(selectBOMRelColorRefresh));
					// Falls back to the clone-side selected-choice timestamp when the relationship
					// has none of its own.
					if(strCloneColorRefTime==null || strCloneColorRefTime.trim().isEmpty()){
						strCloneColorRefTime = this.getValue(pointerMap1.get(selectCloneBOMRelColorSelect));
					}
					boolean bCloneRelSelectChoice = Boolean.parseBoolean(this.getValue(pointerMap1.get(selectCloneRelSelectedChoice)));
					try {
						// No clone relationship: the product's fabric timestamp is compared with
						// strHolderTimestamp. A null product timestamp ends the whole method with
						// false and skips the remaining relationships.
						if(strCloneChoiceRel == null){
								String sProductFabricComponentRefreshTimestamp = this.getValue(pointerMap1.get(selectProductFabricRefreshTime));
								Date proDate = matrixDateFormat.parse(strHolderTimestamp);
								if(sProductFabricComponentRefreshTimestamp==null)
									return false;
								Date dCustNode = matrixDateFormat.parse(sProductFabricComponentRefreshTimestamp);
								if(dCustNode!=null){
									if(dCustNode.after(proDate))
										return true;									
								}
						}else{
							String tempholder = strHolderTimestamp;
							// Filters selected-choice connections of the customer choice down to
							// those whose from relationship is this clone relationship.
							FilterCondition colorChoiceCondition = new FilterCondition(slectBomChoiceIdfrom, ConditionOperator.EQUAL, strCloneChoiceRel);
							QueryConnection tempRC = new QueryConnection(new String[] { slectEBOMCHOICERefreshTime });
							List transferCloneColorList = tempRC.getRelationDetails( 
											cId, 
											null,
											AAConstants.REL_SELECTED_CHOICE, 
											colorChoiceCondition.toString());
							// An empty result means the customer choice no longer has a
							// selected-choice link from this clone relationship.
							boolean removedChoice = transferCloneColorList==null||transferCloneColorList.size()==0;
							// The clone relationship had no selected choice. It is a change if the
							// component now points at this customer choice, or if a link from the
							// clone relationship exists.
							if(!bCloneRelSelectChoice){							
								if(pointerMap1.containsKey(filter) && Boolean.parseBoolean(this.getValue(pointerMap1.get(filter)))){
									return true;
								}else if(!removedChoice){
									return true;
								}
							}else{
								if(removedChoice){
									return true;
								}else{						
									// Only the first link's timestamp is compared. Example: a
									// clone choice stamped at T and a customer choice stamped at T
									// plus one hour gives true.
									tempholder = (String)((Map)transferCloneColorList.get(0)).get(slectEBOMCHOICERefreshTime);
								
									if(strCloneColorRefTime !=null && strCloneColorRefTime.length()>0){
										Date dCunstChoiceRef = matrixDateFormat.parse(strCloneColorRefTime);
										if(tempholder!=null && tempholder.length()>0&&matrixDateFormat.parse(tempholder).after(dCunstChoiceRef))
											return true;											
									}else{
										// The clone has no timestamp but the customer choice has
										// one, which counts as a change.
										if(tempholder!=null&&tempholder.length()>0)
											return true;											
									}
								}						
							}
						}									
					}catch (ParseException e) {
						LogUtil.error(AAConstants.PACKAGE_NAME,e.toString(), e);
					}
					
				}								
			}
			
		}
		return false;
	}
	
	/**
	 * Returns the first element of a non-empty StringList. It returns null for a null or empty
	 * list.
	 */
	private String getValue(StringList obj){
		if(obj!=null&&obj.size()>0)
			return (String)obj.get(0);
		else
			return null;
	}
	
	private String getValue(String obj){
		return obj;
	}

	/**
	 * Map values are typed Object, so calls with map.get resolve to this overload at compile time.
	 * The instanceof test then routes StringList values to the list version. Any other non-String
	 * type raises ClassCastException.
	 */
	private String getValue(Object obj){
		if(obj instanceof StringList){
			return getValue((StringList)obj);
		}else{
			return (String)obj;
		}
	}

	private List<Map<String,String>> getRelatedAllocationUnderSameProductSeasonalPlan(){
			// Excludes cancelled allocations; the remaining filters are added by
			// getAAUnderSameProductSeasonalPlan.
			FilterCondition fc1 = new FilterCondition(new ExpressionBuilder().current().toString(), ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
			return this.getAAUnderSameProductSeasonalPlan(fc1);
	}
	
	/**
	 * Both quantity-by-size values present: exact string comparison. Both absent: numeric
	 * comparison, so "1.0" and "1.00" count as equal. Only one present: changed. new BigDecimal
	 * throws on null or non-numeric text.
	 */
	private boolean isComponentMaterialQtyChanged(String sourceQuantityBySize,String targetQuantityBySize,String sourceQuantity,String targetQuantity)
	{
		boolean isChanged = false;
		boolean sourceHasQuantityBySize = sourceQuantityBySize!=null && sourceQuantityBySize.length()>0;
		boolean targetHasQuantityBySize = targetQuantityBySize!=null && targetQuantityBySize.length()>0;
		if(sourceHasQuantityBySize && targetHasQuantityBySize)
		{
			isChanged = !sourceQuantityBySize.equals(targetQuantityBySize);
		}else if(!sourceHasQuantityBySize && !targetHasQuantityBySize)
		{
			BigDecimal sourceQty = new BigDecimal(sourceQuantity);
			BigDecimal targetQty = new BigDecimal(targetQuantity);
			isChanged = sourceQty.compareTo(targetQty) != 0;
		}else
			isChanged = true;
		return isChanged;
	}
	/**
	 * Keeps sub-products whose allocation is released, or whose BMC detail is linked to a line
	 * item. The two conditions are joined with OR.
	 */
	public List<Map<String,String>> getAAUnderSameProductSeasonalPlanForCostTypeEditable(){
		String relAssortmentReleased = new ExpressionBuilder().from(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).toString();
		String relLineItemFromBMCDetail = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).to().to(BMCConsts.REL_BMC_ASSORTMENT_LINE).toString(); 
		FilterCondition releasedAlloc = new FilterCondition();
		releasedAlloc.setColumn(new FilterColumn(relAssortmentReleased));
		releasedAlloc.setConditionOperator(ConditionOperator.EQUAL);
		releasedAlloc.setValue("True");
		
		FilterCondition isInLineItem = new FilterCondition();	
		isInLineItem.setColumn(new FilterColumn(relLineItemFromBMCDetail));
		isInLineItem.setConditionOperator(ConditionOperator.EQUAL);
		isInLineItem.setValue("True");
		
		FilterCondition CAAFC=new FilterCondition();
		// The first condition takes NONE as its operator and the second is joined with OR.
		CAAFC.addCondition(LogicalOperator.NONE, releasedAlloc);
		CAAFC.addCondition(LogicalOperator.OR, isInLineItem);
		
		return this.getAAUnderSameProductSeasonalPlan(CAAFC);
	}
	
	/**
	 * Finds sub-products of the same assortment allocation and project space that are also current
	 * allocations the user can modify. They are AND-ed with the caller's condition and returned as
	 * rows holding only "id". Any other assortment type gets an empty list.
	 */
	private List<Map<String,String>> getAAUnderSameProductSeasonalPlan(FilterCondition customizedCondition){
		if(this.assortmentType.equals(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION)){

			String selFromAA = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
			String projectSpaceSel = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();
			String slectAssortmentType = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type().toString();
			
			ArrayList<String> selectList = new ArrayList<String>();
			selectList.add(selFromAA);	
			selectList.add(projectSpaceSel);
			// Both ids are read in one getData call on this sub-product.
			Map modelMap = (Map)this.object.getData(selectList);
			String asrmtId = (String)modelMap.get(selFromAA);
			String psId =(String)modelMap.get(projectSpaceSel);
			List<Map<String,String>> caaList = null;

			FilterCondition fc0 = new FilterCondition();
			FilterCondition fc1 = new FilterCondition(selFromAA, ConditionOperator.EQUAL, asrmtId);
			FilterCondition fc2 = new FilterCondition(projectSpaceSel, ConditionOperator.EQUAL, psId);
			FilterCondition typeCondition = new FilterCondition(slectAssortmentType, ConditionOperator.EQUAL, AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION);
			

			// Only sub-products whose current state grants modify access are returned.
			FilterCondition fcAccessModify = new FilterCondition(new ExpressionBuilder().current().toString()+".access[modify]",ConditionOperator.EQUAL,Boolean.TRUE.toString());
			
			fc0.addCondition(LogicalOperator.NONE, fc1);					
			fc0.addCondition(LogicalOperator.AND, fc2);
			fc0.addCondition(LogicalOperator.AND, fcAccessModify);
			fc0.addCondition(LogicalOperator.AND, typeCondition);
			// An empty custom condition is skipped. A non-empty one is marked composite before
			// being AND-ed onto the base filter.
			if(customizedCondition.toString().length()>0){
				customizedCondition.setComposite(true);
				fc0.addCondition(LogicalOperator.AND, customizedCondition);
			}
			
			String type=AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT;
			String searchPattern = "*";
			// Name and revision are both wildcards, so only the where clause narrows the search in
			// the production vault.
			FindObject find = new FindObject(type,searchPattern,searchPattern,Vaults.E_SERVICE_PRODUCTION,fc0.toString(),new String[]{"id"});
			caaList = find.getSelectableResults();	

			return caaList;
		}else
			return new ArrayList<Map<String, String>>();
	}

	public List<Map<String, String>> getCaaList() {
		return caaList;
	}

	/**
	 * Replaces the list the next processRefreshBOM uses. Passing null makes it query again.
	 */
	public void setCaaList(List<Map<String, String>> caaList) {
		this.caaList = caaList;
	}

}
