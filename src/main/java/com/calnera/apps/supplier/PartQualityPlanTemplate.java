/*
 * Wraps a part quality plan template business object that belongs to a company through the
 * company-project-templates relationship. Static helpers return the template type's attributes and
 * default policy, and list the templates owned by the current person's company. Deletion of a
 * non-real request is refused while question links exist; otherwise the parent class decides.
 * Access is granted only when the user's company id equals the template's owning company id, which
 * is read under an elevated context.
 */
package com.calnera.apps.supplier;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.StringList;

public class PartQualityPlanTemplate extends PartQualityPlan implements
		VaultHolder {
	/**
	 * Selectable for the id of the object on the from side of the company-project-templates link;
	 * hasAccess compares it with the user's company id.
	 */
	public static final String SELECT_COMPANY_ID = "to["
			+ RELATIONSHIP_COMPANY_PROJECT_TEMPLATES + "].from.id";

	public static final String SELECT_COMPANY_NAME = "to["
			+ RELATIONSHIP_COMPANY_PROJECT_TEMPLATES + "].from.name";

	public static final String SELECT_HAS_QUESTIONS = "from["
			+ RELATIONSHIP_PROJECT_QUESTION + "]";

	public PartQualityPlanTemplate() {
		super();
	}

	public PartQualityPlanTemplate(String objectId) throws Exception {
		super(objectId);
	}

	public PartQualityPlanTemplate(BusinessObject bus) throws Exception {
		super(bus);
	}

	public PartQualityPlanTemplate(DecoratedOid dOid) throws Exception {
		super(dOid.getOID());
	}

	public void clear() throws FrameworkException {
		super.clear();
	}

	public void confirmDelete(Context context, boolean isReal, BusinessObjectList objects)
			throws FrameworkException {
		DebugUtil.debug("Part Quality Plan Template Confirm delete started");

		boolean hasQuestion = hasRelatedObjects(context,
				RELATIONSHIP_QUESTION, true);

		// Only a non-real request that also has question links is rejected; every other case goes
		// to the parent check.
		if (!isReal && hasQuestion) {
			throw new FrameworkException(
					"Error: delete request denied; Part Quality Plan Template has references");
		} else {
			super.confirmDelete(context, isReal, objects);
		}
	}

	public void create(Context context, String name, String vaultName,
			String policyName) throws FrameworkException {
		create(context, TYPE_PART_QUALITY_PLAN_TEMPLATE, name, vaultName,
				policyName);
	}

	public static String getDefaultPolicy(Context context) {
		return POLICY_PART_QUALITY_PLAN_TEMPLATE;
	}

	public static MapList getPQPTemplates(Context context,
			StringList objectSelects, String objectWhere)
			throws FrameworkException {
		// Goes one level in the from direction from the current person's company, so only that
		// company's templates are returned, filtered by objectWhere, with no relationship data
		// selected.
		return Person.getPerson(context).getCompany(context).getRelatedObjects(
				context, RELATIONSHIP_COMPANY_PROJECT_TEMPLATES,
				TYPE_PART_QUALITY_PLAN_TEMPLATE, objectSelects,
				EMPTY_STRINGLIST, false, true, (short) 1,
				objectWhere, "");
	}

	public static MapList getTypeAttributes(Context context)
			throws FrameworkException {
		return getTypeAttributes(context, TYPE_PART_QUALITY_PLAN_TEMPLATE);
	}

	public boolean hasAccess(Context context, String[] accessRequired)
			throws FrameworkException {
		boolean pushedCxt = false;
		try {
			boolean hasAccess = false;

			String companyId = Person.getPerson(context).getCompanyId(context);

			// elevate to read the company owning the template
			ContextUtil.pushContext(context);
			// Set right after the push, so the finally block pops only a context that was actually
			// pushed.
			pushedCxt = true;

			String sMatchCompanyId = getInfo(context, SELECT_COMPANY_ID);
			
			// The accessRequired argument is never read; the result depends only on this company
			// match.
			hasAccess = companyId.equals( sMatchCompanyId);

			return hasAccess;
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (pushedCxt)
				ContextUtil.popContext(context);
		}
	}

}
