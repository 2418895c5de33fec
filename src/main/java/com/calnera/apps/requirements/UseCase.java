/*
 * Creates Use Case objects connected to a parent object and chooses the relationship type that
 * links a Use Case to its parent. create reads its values from the form and picks the relationship
 * from the parent's kind. It then calls the inherited create to make and connect the new object
 * inside one transaction, which is committed on success and aborted on any exception. getRelName
 * applies the same kind-based choice to a given id without creating anything. Both methods set
 * this object's id to the parent id as a side effect.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class UseCase extends ProductLineCommon {
	/**
	 * Constructor.
	 */
	public UseCase() throws Exception {
		super();
	}

	/**
	 * Constructor used by JPO calls.
	 * 
	 * @param id
	 *            The object id.
	 */
	public UseCase(String id) throws Exception {
		super(id);
	}

	/**
	 * Constructor used by JPO calls.
	 * 
	 * @param bo
	 *            The business object.
	 */
	public UseCase(BusinessObject bo) {
		super(bo);
	}

	/**
	 * Constructor used by JPO calls.
	 * 
	 * @param decoratedOID
	 *            The decorated object id.
	 */
	public UseCase(DecoratedOid decoratedOID) throws Exception {
		// The decorated id is unwrapped, so this constructor behaves like the plain id
		// constructor.
		super(decoratedOID.getOID());
	}

	/**
	 * Create the Use Case object and connect it to the parent object id.
	 * 
	 * @param context
	 *            The user context.
	 * @param form
	 *            The backing form.
	 * @return The new use case's id.
	 * @throws FrameworkException
	 */
	public String create(Context context, FormBean form) throws FrameworkException {
		// Start Transaction
		ContextUtil.startTransaction(context, true);

		// From here on any exception aborts the transaction started above and is rethrown as a
		// FrameworkException.
		try {
			// Obtain form values.
			String type = ReqSchemaUtil.getUseCaseType(context);
			String name = (String) form.getElementValue("txtUseCaseName");
			String revision = "";
			// The description form field is passed to the inherited create in its originatedFrom
			// position.
			String originatedFrom = (String) form.getElementValue("txtUseCaseDescription");
			String owner = (String) form.getElementValue("txtOwnerId");
			String notes = (String) form.getElementValue("txtUseCaseNotes");
			String estDuration = (String) form.getElementValue("txtUseCaseEstimatedDuration");

			// objectId is the parent's id; it sets this object's id and is the target of the new
			// connection.
			String objectId = (String) form.getElementValue("objectId");
			String description = null;
			String vault = (String) form.getElementValue("txtUseCaseVault");
			String policy = "";
			policy = (String) form.getElementValue("txtUseCasePolicy");


			// Set the attributes.
			HashMap attributes = new HashMap();
			// Only notes and estimated duration go into the attribute map; name, owner, policy and
			// vault are passed to create as separate arguments.
			attributes.put(ReqSchemaUtil.getNotesAttribute(context), notes);
			attributes.put(ReqSchemaUtil.getUseCaseEstimatedDurationAttribute(
							context),
							estDuration);

			// Set context object to parent.
			setId(objectId);
			DomainObject[] parents = new DomainObject[1];
                        // getInfo reads the id of the object just set with setId, so parents[0]
                        // refers to the same parent as objectId.
                        parents[0] = DomainObject.newInstance(context, getInfo(context, DomainObject.SELECT_ID));

			// Determine relationship to use based on parent type.
			String relationship = null;
			DomainObject parent = DomainObject.newInstance(context, objectId);

                        // Check if parent is null
                        if (parent == null) {
                            // If no parent instance was returned, the instance built from this
                            // object's own id is used instead.
                            parent = parents[0];
                        }

                        // The checks run in order: a Use Case parent gets the sub-use-case
                        // relationship, a Requirement parent gets the requirement relationship,
                        // and any other kind falls through to the feature relationship.
                        if (parent.isKindOf(context, (PropertyUtil.getSchemaProperty(context, "type_UseCase")))) {
                            relationship = ReqSchemaUtil.getSubUseCaseRelationship(context);
			} else if (parent.isKindOf(context, (PropertyUtil.getSchemaProperty(context, "type_Requirement")))) {
                            relationship = ReqSchemaUtil.getRequirementUseCaseRelationship(context);
                        } else {
                            relationship = ReqSchemaUtil.getFeatureUseCaseRelationship(context);
			}

			// Create object.
			DomainObject[] children = null;
			// The final objectId and relationship arguments tell the inherited create which parent
			// to connect the new object to and how; it returns the new object's id.
			String useCaseId = create(context, type, name, revision, originatedFrom, policy, vault, attributes, owner,
							objectId, relationship, true);

			// Commit happens only after creation and connection have both returned.
			ContextUtil.commitTransaction(context);

			return useCaseId;
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Returns the initial empty result unless val names a parent; otherwise it returns the
	 * relationship name create would use for that parent.
	 */
	public String getRelName(Context context, String val) throws FrameworkException {
		String relationship = "";
		try {
			// The text "null" is treated the same as a missing value.
			if (val != null && !"".equals(val) && !"null".equals(val)) {
				boolean isReqPresent = true;
				String objectId = "";
				if (!"".equalsIgnoreCase(val)) {
					// Changes this object's id to the given parent id, as create does.
					setId(val);
					objectId = val;
					DomainObject parent = DomainObject.newInstance(context, objectId);
                                        // Same order of kind checks as create: Use Case first,
                                        // then Requirement, with every other kind mapped to the
                                        // feature relationship.
                                        if (parent.isKindOf(context, (PropertyUtil.getSchemaProperty(context, "type_UseCase")))) {
                                            relationship = ReqSchemaUtil.getSubUseCaseRelationship(
									context);
                                        } else if (parent.isKindOf(context, (PropertyUtil.getSchemaProperty(context, "type_Requirement")))){
                                            relationship = ReqSchemaUtil.getRequirementUseCaseRelationship(
									context);
				}else {
                                            relationship = ReqSchemaUtil.getFeatureUseCaseRelationship(context);
				}
			}
			}
			return relationship;

		} catch (Exception ex) {
			// Lookup or schema failures reach the caller wrapped as a FrameworkException.
			throw new FrameworkException(ex);
		}
	}

}
