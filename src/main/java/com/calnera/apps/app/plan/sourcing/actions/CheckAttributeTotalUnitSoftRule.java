/*
 * Flags plan nodes whose planned units are zero or less as a soft error that never blocks
 * validation. validate walks the sourcing period tree of an SPCheckee at the plan's editable level
 * and records flagged nodes into errorIds through SoftRuleInfoUtil. createMessages then turns each
 * recorded id into a checkee with the shared E0001 message, so validate must run before
 * createMessages on the same instance.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.core.validation.SoftMessageProvider;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.sourcing.SPCheckee;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckAttributeTotalUnitSoftRule implements Rule, SoftMessageProvider {
	private static final String ERROR_KEY = "emxSourcingAccelerator.ErrorMessage.E0001";
	private static final String PARAM_1 = "emxSourcingAccelerator.Common.PlannedUnits";
	/**
	 * A set, so repeated flags for the same id yield one message; it is not cleared between
	 * validate calls.
	 */
	private Set<String> errorIds = new HashSet<String>();
	private Message message;

	/**
	 * The message is built once and shared by every entry createMessages returns.
	 */
	public CheckAttributeTotalUnitSoftRule() {
		this.prepare();
	}

	private void prepare() {
		message = new Message(ERROR_KEY);
		message.setParameter(0, new Message(PARAM_1));
	}

	public Map<Checkee, List<Message>> createMessages(Result result,
			Checkee checkee) {
		Map<Checkee, List<Message>> messages = new HashMap<Checkee, List<Message>>();
		for (String errId : errorIds) {
			// These checkees carry only the id, with no wrapper.
			messages.put(new SPCheckee(errId, null),
					Arrays.asList(new Message[] { message }));
		}

		return messages;
	}

	public boolean validate(Checkee checkee) {
		SourcingPlanMaster srcPlanMaster = new SourcingPlanMaster(
				checkee.getId());
		boolean isPlanBySeason = srcPlanMaster.isPlanBySeason();
		// The checkee must be an SPCheckee, otherwise this cast throws.
		NodeTreeWrapper wrapper = ((SPCheckee) checkee).getNodeTreeWrapper();
		
		int editableLevel = srcPlanMaster.getEditableLevel();
		List rootNodes = wrapper.getRootNode("Sourcing Period");
		// Only the first Sourcing Period root is used, and the list must not be empty.
		Node root = (Node) rootNodes.get(0);
		List<Node> nodes = wrapper.getChildNodesAtLevel(root, "Sourcing Period", editableLevel);

		// Seasonal plans take period keys by season, others the non-seasonal periods; only the
		// count of keys is used below.
		List periodKeys = isPlanBySeason ? srcPlanMaster.retrievePeriodKeyForPlanBySeason() : srcPlanMaster.retrieveNonSeasonalPeriods();
		int size = periodKeys.size();
		// The node scan repeats once per period key; with no keys, no node is checked.
		for (int i = 0; i < size; i++) {
			for (Node node : nodes) {
				if (node.getPlannedUnits() <= 0) {
					SoftRuleInfoUtil.setSoftRuleErrorMsg(wrapper, node, errorIds);
				}
			}
		}

		// As a soft rule it always passes, and problems surface only through createMessages.
		return true;
	}

	public Message createMessage(Result result, Checkee checkee) {
		return null;
	}
}
