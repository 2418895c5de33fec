package com.calnera.apps.engineering;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;

/**
 * The <code>ProductLine</code> class represents a ProductLine business object.
 */
public class ProductLine extends DomainObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor for this class.
     */
    public ProductLine()
    {
        super();
    }


    /**
     * Constructs a new <code>ProductLine</code> JPO object using the ID.
     * @param  id a <code>String</code> business object ID.
     * @throws Exception if the operation fails.
     */
    public ProductLine(String id) throws Exception
    {
        super(id);
    }


    /**
     * Constructs a new <code>ProductLine</code> JPO object using the specified bus object.
     * @param bo a <code>BusinessObject</code> used to open object.
     * @throws Exception if the operation fails.
     */
    public ProductLine(BusinessObject bo) throws Exception
    {
        super(bo);
    }


    /**
     * Creates a new <code>ProductLine</code> business object in the context vault.
     * @param context the eMatrix context object.
     * @param name the object name (eg. AUTO)
     * @param vault not used.
     * @param description the object description.
     * @throws FrameworkException if the operation fails.
     */
    public void create(Context context, String name, 
                       String vault, String description) throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
 
            // The revision is the first in the policy sequence when one exists, otherwise empty.
            // The vault argument is never read; the context vault is used.
            Policy policy = new Policy(POLICY_PRODUCTLINE);
            policy.open(context);
            String defaultRevision ="";
            if (policy.hasSequence()) {                
                defaultRevision = policy.getFirstInSequence();
            }
            createObject(context, TYPE_PRODUCTLINE, name, defaultRevision, POLICY_PRODUCTLINE, context.getVault().getName());
            // check for the presence of the description option
            if (description != null && (!description.equalsIgnoreCase("null"))) {
                setDescription(context, description);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Creates a new <code>ProductLine</code> business object in the context vault,
     * using the first revision in the policy sequence.
     * @param context the eMatrix context object.
     * @param type the object type (eg. ProductLine)
     * @param name the object name (eg. AUTO)
     * @param revision not used.
     * @param policy the object policy.
     * @param description the object description.
     * @throws FrameworkException if the operation fails.
     */
    @Override
    public void create(Context context, 
            String type, 
            String name, 
            String revision, 
            String policy, 
            String description) throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
 
            // Same steps as the four-argument create, but the given policy picks the revision. The
            // revision argument is never read.
            Policy policyObj = new Policy(policy);
            policyObj.open(context);
            String defaultRevision ="";
            if (policyObj.hasSequence()) {                
                defaultRevision = policyObj.getFirstInSequence();
            }
            createObject(context, type, name, defaultRevision, policy, context.getVault().getName());
            // check for the presence of the description option
            if (description != null && (!description.equalsIgnoreCase("null"))) {
                setDescription(context, description);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }


    /**
     * Get the name of the ECR main product affected relationship.
     * @return ECR relationship name
     */
    public String getECRRelationshipType() {
        return (RELATIONSHIP_ECR_MAIN_PRODUCT_AFFECTED);
    }
}
