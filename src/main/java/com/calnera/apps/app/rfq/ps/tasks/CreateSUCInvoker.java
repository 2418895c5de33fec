package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.tasks.AbstractCreateSUCFromQuotationTask;
import com.calnera.apps.app.rfq.tasks.CreateCMTSUCFRomQuotationTask;
import com.calnera.apps.app.rfq.tasks.CreateFullPackageSUCFromQuotationTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses one of six SUC creation tasks from the RFQ type and the line item's pack and set flags,
 * and runs it.
 */
public class CreateSUCInvoker implements Task<HashMap> {

	protected ProgramMap programMap = null;
	protected boolean isCMTType = false;
	protected boolean isFullPackageType = false;
	protected boolean isPack = false;
	protected boolean isSet = false;
	protected boolean isRegular = false;
	protected String strRFQQuotationOID = null;

	protected AbstractCreateSUCFromQuotationTask createTask = null;

	public CreateSUCInvoker(ProgramMap programMap){
		this.programMap = programMap;
	}
	/**
	 * If the RFQ is not a Pack or Set
	 * 		If RFQ Type = CMT, use CreateCMTSUCFRomQuotationTask
	 * 		otherwise, use CreateFullPackageSUCFromQuotationTask
	 *
	 * If the RFQ is a Pack and a CMT, use CreatePackCMTSUCFromQuotationTask
	 * If the RFQ is a Pack and not a CMT, use CreatePackFullPackageSUCFromQuotationTask

	 * if the RFQ is a Set and a CMT, use CreateSetCMTSUCFromQuotationTask
	 * if the RFQ is a Set and not a CMT, use CreateSetFullPackageSUCFromQuotationTask
	 */
	public HashMap execute() {

		initializeVariable();

		// Pack is checked before set, so a line item flagged as both is handled as a pack. The
		// three branches cover every flag combination, so createTask is always assigned.
		if (this.isRegular) {
			this.createTask =
				this.isCMTType ? new CreateCMTSUCFRomQuotationTask(this.programMap) :
					new CreateFullPackageSUCFromQuotationTask(this.programMap);
		} else if (this.isPack) {
			this.createTask =
				this.isCMTType ? new CreatePackCMTSUCFromQuotationTask(this.programMap) :
					new CreatePackFullPackageSUCFromQuotationTask(this.programMap);
		} else if (this.isSet) {
			this.createTask =
				this.isCMTType ? new CreateSetCMTSUCFromQuotationTask(this.programMap) :
					new CreateSetFullPackageSUCFromQuotationTask(this.programMap);
		}

		return createTask.execute();
	}

	protected void initializeVariable() {
		// Both ids are read from the request map under the keys "quotationId" and "lineItemId".
		this.strRFQQuotationOID = (String)programMap.getRequestMap().get("quotationId");
		String strRFQLineItem = (String)programMap.getRequestMap().get("lineItemId");

		// The RFQ type is read from the object on the from-side of the line-item relationship. The
		// pack and set flags are read from the product attributes object.
		String strTypeSelect = new ExpressionBuilder().to(RFQConstants.REL_LINE_ITEM)
					.from()
					.attribute(RFQConstants.ATTR_RFQ_TYPE);

		String strIsPackSelect = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES)
									.to().attribute(RFQConstants.ATTR_IS_PRODUCT_PACK);

		String strIsSetSelect = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES)
				.to().attribute(RFQConstants.ATTR_IS_PRODUCT_SET);

		List sSelectables = new ArrayList();
		sSelectables.add(strTypeSelect);
		sSelectables.add(strIsPackSelect);
		sSelectables.add(strIsSetSelect);

		SurrogateObject rfqLineItem = new SurrogateObject(strRFQLineItem);
		Map data = rfqLineItem.getData(sSelectables);

		// The RFQ type must be present, or this throws. Matching is exact and case-sensitive, so
		// any other value counts as not CMT. Missing pack or set flags parse as false, which makes
		// the line item regular.
		this.isCMTType = ((String)data.get(strTypeSelect)).equals("CMT");
		this.isFullPackageType = ((String)data.get(strTypeSelect)).equals("Full Package");
		this.isPack = Boolean.parseBoolean((String)data.get(strIsPackSelect));
		this.isSet = Boolean.parseBoolean((String)data.get(strIsSetSelect));
		this.isRegular = !this.isPack && !this.isSet;

	}






}
