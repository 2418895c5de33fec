/*
 * Forwards BOM edits to an operation-sync modeler so that linked navigation relationships follow
 * the same add, remove, replace or modify. performCollabOperation runs the check chain: the
 * current role must resolve to one of two VPLM roles, then auto-collaboration must be enabled,
 * then the operation name picks a handler. Add, modify and remove first check that parent and
 * child are both marked visible and carry a VPMReference specification; replace skips that check.
 * Sync failures come back as BOMMgtException, and any other failure comes back as a plain
 * Exception; in both cases only the message is kept.
 */
package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.bom.modeler.constants.BOMMgtConstants;
import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.impl.BOMCollaborationService;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;
import com.lanvebex.enovia.bom.modeler.kernel.BOMMgtKernel;
import com.lanvebex.enovia.partmanagement.modeler.constants.PartMgtConstants;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.parameterization.IParameterization;
import com.lanvebex.vplmintegration.operationsync.factory.VPLMJOperationSyncFactory;
import com.lanvebex.vplmintegration.operationsync.itf.IVPLMJOperationSyncModeler;
import com.lanvebex.vplmintegration.sdk.VPLMIntegException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ConfigBOMCollaborationService extends BOMCollaborationService {

	private final String sChangeId = "";

	/**
	 * True only when both the parent and the child taken from the service have the visibility
	 * attribute exactly "TRUE". Each must also have a Part Specification target whose type is
	 * VPMReference. The comparison is case-sensitive, so a value of "true" fails here.
	 */
	private boolean validateForCut(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws MatrixException {

		String sIsParentVisible = BOMMgtKernel.getInfo(context, iBOMService.getParentId(), "attribute[" + BOMMgtConstants.ATTRIBUTE_ISVPMVISIBLE + "]"); //$NON-NLS-1$
		String sIsChildVisible = BOMMgtKernel.getInfo(context, iBOMService.getChildId(), "attribute[" + BOMMgtConstants.ATTRIBUTE_ISVPMVISIBLE + "]"); // $NON-NLS-1$

		StringList strList = BOMMgtKernel.getInfoList(context, iBOMService.getParentId(), "relationship[" + BOMMgtConstants.RELATIONSHIP_PART_SPECIFICATION + "].to.type");
		StringList strList1 = BOMMgtKernel.getInfoList(context, iBOMService.getChildId(), "relationship[" + BOMMgtConstants.RELATIONSHIP_PART_SPECIFICATION + "].to.type");

		boolean bPerformOperation = false;

		if (sIsParentVisible.equals("TRUE") && strList.contains("VPMReference") && sIsChildVisible.equals("TRUE") && strList1.contains("VPMReference")) {
			bPerformOperation = true;
		}

		return bPerformOperation;
	}

	/**
	 * Same test as validateForCut, except that the child's visibility is read from the ingress
	 * child id. The child's specification types are still read from the service child id, so the
	 * two ids must refer to the same part for the result to be meaningful.
	 */
	private boolean validateForAddModify(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws MatrixException {

		String sIsParentVisible = BOMMgtKernel.getInfo(context, iBOMService.getParentId(), "attribute[" + BOMMgtConstants.ATTRIBUTE_ISVPMVISIBLE + "]"); //$NON-NLS-1$
		String sIsChildVisible = BOMMgtKernel.getInfo(context, iBOMIngress.getChildId(), "attribute[" + BOMMgtConstants.ATTRIBUTE_ISVPMVISIBLE + "]"); // $NON-NLS-1$

		StringList strList = BOMMgtKernel.getInfoList(context, iBOMService.getParentId(), "relationship[" + BOMMgtConstants.RELATIONSHIP_PART_SPECIFICATION + "].to.type");
		StringList strList1 = BOMMgtKernel.getInfoList(context, iBOMService.getChildId(), "relationship[" + BOMMgtConstants.RELATIONSHIP_PART_SPECIFICATION + "].to.type");

		boolean bPerformOperation = false;

		if (sIsParentVisible.equals("TRUE") && strList.contains("VPMReference") && sIsChildVisible.equals("TRUE") && strList1.contains("VPMReference")) {
			bPerformOperation = true;
		}

		return bPerformOperation;
	}

	/**
	 * Syncs an added BOM line only if the validation passes and the ingress attributes also mark
	 * it visible.
	 */
	public void add(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws VPLMIntegException, Exception {

		{
			if (validateForAddModify(context, iBOMService, iBOMIngress)) {
				try {

					Map mpBOMData = iBOMIngress.getBOMAttributeMap();
					System.out.println("Attribute mp " + mpBOMData);

					IVPLMJOperationSyncModeler iVPLMJOperationSyncModeler = VPLMJOperationSyncFactory.getOperationSyncAbstraction();
					// A missing "isVPMVisible" key yields null, and equalsIgnoreCase(null) returns
					// false, so no sync happens. Unlike the validation, this check accepts "true"
					// in any case.
					String sIsVisible = (String) mpBOMData.get("isVPMVisible");
					if ("true".equalsIgnoreCase(sIsVisible)) {
						// The instance ids come from the service rather than the ingress.
						iVPLMJOperationSyncModeler.autoSynchNavRelAdd(context, iBOMService.getInstanceIds(), "");
					}

				} catch (VPLMIntegException vplmIntegException) {
					// A VPLMIntegException is rethrown as a BOMMgtException carrying only its
					// message. A throw inside a catch block is not caught by the sibling clause
					// below.
					throw new BOMMgtException("Exception in Modify : " + vplmIntegException.getMessage());
				} catch (Exception exception) {
					throw new Exception("Exception in Modify :  " + exception.getMessage());
				}
			}
		}
	}

	public void modify(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws VPLMIntegException, Exception {

		try {

			IVPLMJOperationSyncModeler iVPLMJOperationSyncModeler = VPLMJOperationSyncFactory.getOperationSyncAbstraction();

			Map mpBOMData = iBOMIngress.getBOMAttributeMap();
			System.out.println("Attribute mp " + mpBOMData);

			// Modify uses the parent and child from the service for both checks, as remove does.
			if (validateForCut(context, iBOMService, iBOMIngress)) {
				System.out.println(" iBOMService.getInstanceIds :" + iBOMService.getConnectionId());

				ArrayList list = new ArrayList();
				// Only the single current connection id is sent, wrapped in a one-element list.
				list.add(iBOMService.getConnectionId());

				iVPLMJOperationSyncModeler.autoSynchNavRelGenericModify(context, list, "");
			}

		} catch (VPLMIntegException vplmIntegException) {
			throw new BOMMgtException("Exception in Modify Operation : " + vplmIntegException.getMessage());
		} catch (Exception exception) {
			throw new Exception("Exception in Modify Operation :  " + exception.getMessage());
		}

	}

	public void remove(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws VPLMIntegException, Exception {

		try {
			if (validateForCut(context, iBOMService, iBOMIngress)) {
				IVPLMJOperationSyncModeler iVPLMJOperationSyncModeler = VPLMJOperationSyncFactory.getOperationSyncAbstraction();
				iBOMIngress.getBOMAttributeMap();
				// The ids to remove come from retrieveInstanceIdForBom, not getInstanceIds as in
				// add.
				iVPLMJOperationSyncModeler.autoSynchNavRelsRemove(context, iBOMService.retrieveInstanceIdForBom(), "");

			}
		} catch (VPLMIntegException vplmIntegException) {
			throw new BOMMgtException("Exception in Remove Operation : " + vplmIntegException.getMessage());
		} catch (Exception exception) {
			throw new Exception("Exception in Remove Operation :  " + exception.getMessage());
		}
	}

	/**
	 * Runs without any visibility or specification check once the role and parameter checks pass.
	 */
	public void replace(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws VPLMIntegException, Exception {

		try {

			IVPLMJOperationSyncModeler iVPLMJOperationSyncModeler = VPLMJOperationSyncFactory.getOperationSyncAbstraction();
			iBOMIngress.getBOMAttributeMap();
			Map mpReplacesIds = new HashMap();
			// The map holds one entry, from the current connection id to the connection it
			// replaced.
			mpReplacesIds.put(iBOMService.getConnectionId(), iBOMService.getReplacedConnectionId());
			iVPLMJOperationSyncModeler.autoSynchNavRelReplace(context, mpReplacesIds, "");
		} catch (VPLMIntegException vplmIntegException) {
			throw new BOMMgtException("Exception in Replace : " + vplmIntegException.getMessage());
		} catch (Exception exception) {
			throw new Exception("Exception in Replace :  " + exception.getMessage());
		}
	}

	/**
	 * Empty, so a "Move" operation passes the role and parameter checks and then changes nothing.
	 */
	public void move(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws MatrixException {
	}

	@Override
	public void performCollabOperation(Context context, IBOMService iBOMService, IBOMIngress iBOMIngress) throws MatrixException, Exception {

		// The role check runs before the parameter lookup, so users in other roles never reach the
		// auto-collaboration parameter.
		if (isRaceRole(context)) {
			boolean autoCollabConfig = IParameterization.getService(context).isAutoCollaborationEnabled(context);
			if (autoCollabConfig) {

				// Switching on a String uses equals, so names are case-sensitive and any unlisted
				// name falls through with no action. A null operation name makes the switch throw
				// NullPointerException.
				switch (iBOMIngress.getBOMOperation()) {
				case "Add":
					add(context, iBOMService, iBOMIngress);
					break;
				case "Remove":
					remove(context, iBOMService, iBOMIngress);
					break;
				case "Replace":
					replace(context, iBOMService, iBOMIngress);
					break;
				case "Modify":
					modify(context, iBOMService, iBOMIngress);
					break;
				case "Move":
					move(context, iBOMService, iBOMIngress);
					break;

				}
			}
		}
	}

	private boolean isRaceRole(Context context) throws Exception {
		String strCurrentRole = context.getRole();
		// The role name and the select are passed as MQL parameters, not concatenated into the
		// command. The whole dumped output is then compared.
		String strRole = MqlUtil.mqlCommand(context, "print role $1 select $2 dump", true, new String[] { strCurrentRole, "role" });
		// Both comparisons ignore case.
		if (strRole.equalsIgnoreCase(PartMgtConstants.ROLE_VPLMCreator) || strRole.equalsIgnoreCase(PartMgtConstants.ROLE_VPLMProjectLeader)) {
			return true;
		} else
			return false;
	}
}
