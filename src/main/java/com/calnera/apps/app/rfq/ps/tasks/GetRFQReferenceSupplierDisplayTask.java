package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * Displays the reference suppliers of RFQ products.
 */
public class GetRFQReferenceSupplierDisplayTask extends AbstractGetReferenceSupplierDisplayTask {
	private ProgramMap programMap = null;

	/**
	 * Creates a new instance of this task
	 * 
	 * @param programMap
	 *            - the program map
	 */
	public GetRFQReferenceSupplierDisplayTask(final ProgramMap programMap) {
		super(programMap);
	}

	/**
	 * Gets relationship between reference supplier and line item.
	 */
	@Override
	protected String getReferenceSupplierRelationship() {
		// The RFQ relationship names are supplied to the shared base task.
		return RFQConstants.REL_RFQ_REFERENCE_SUPPLIER;
	}

	@Override
	protected String getProductSelectedComponentRelationship() {		
		// The same relationship GetRFQProductsDetailsTask follows to find parts.
		return RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT;
	}
}
