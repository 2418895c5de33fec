package com.calnera.apps.engineering;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Each create and addSketch method runs in a transaction started with startTransaction(context,
 * true); on any exception it aborts and rethrows the cause wrapped in FrameworkException.
 */
public class Sketch extends DomainObject {

    private static final long serialVersionUID = 1L;

    /** Default constructor. */
    public Sketch() {
    }

    /**
     * constructor which gets the id of the sketch object.
     * @param id java.lang.String
     * @throws Exception if the operation fails
     */
    public Sketch(String id) throws Exception {
        super(id);
    }

    /**
     * constructor which gets the businessobject
     * @param bo matrix.db.BusinessObject
     * @throws Exception if the operation fails
     */
    public Sketch(BusinessObject bo) throws Exception {
        super(bo);
    }

    /**
     * creates the sketch object and also connects it to the ECR.
     * @param context The matrix context
     * @param ecr The ecr object
     * @param description The description of the sketch.
     * @exception FrameworkException If the operation fails.
     */
    public void create(Context context, ECR ecr, String description) throws FrameworkException {
        try {
            // Creation and connection share this transaction, so if either step throws, this catch
            // aborts the whole operation.
            ContextUtil.startTransaction(context, true);
            create(context, description);
            addSketch(context, ecr);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

    }

    /**
     * creates the sketch object.
     * @param context The matrix context
     * @param description The description of the Sketch.
     * @exception FrameworkException If the operation fails.
     */
    public void create(Context context, String description) throws FrameworkException {

        try {
            ContextUtil.startTransaction(context, true);

            // Type and policy are passed to autoName by their symbolic aliases, and no vault is
            // given here. The returned id becomes this object's id, so the setDescription below
            // acts on the new object.
            setId(FrameworkUtil.autoName(context, FrameworkUtil.getAliasForAdmin(context, "type", TYPE_SKETCH, true), "", FrameworkUtil.getAliasForAdmin(context, "policy",
                    getDefaultPolicy(context), true), null, null, false, false));

            // A null description, or the text "null" in any letter case, leaves the description
            // unset.
            if (description != null && !description.equalsIgnoreCase("null")) {
                setDescription(context, description);
            }
            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connects the sketch to the ecr.
     * @param context The matrix context
     * @param ecr The ecr to which the sketch is to be connected
     * @exception FrameworkException If the operation fails.
     */
    public void addSketch(Context context, ECR ecr) throws FrameworkException {

        try {
            ContextUtil.startTransaction(context, true);

            // With a null ECR nothing is connected, but the transaction still commits.
            if (ecr != null) {
                this.addRelatedObjects(context, getECRRelationshipType(), ecr, true);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Creates the sketch object with the name,type and policy.
     * @param context The matrix context.
     * @param type The type of sketch object.
     * @param name The name of the sketch.
     * @param policy The policy of sketch.
     * @param sketchHolder The Object which holds the sketch.
     * @param description The description of the sketch.
     * @exception FrameworkException If the operation fails.
     */
    public void create(Context context, String type, String name, String policy, SketchHolder sketchHolder, String description) throws FrameworkException {

        try {
            ContextUtil.startTransaction(context, true);
            create(context, type, name, policy, description);
            addSketch(context, sketchHolder);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Creates the sketch object with the name,type and policy.
     * @param context The matrix context.
     * @param type The type of sketch object.
     * @param name The name of the sketch.
     * @param policy The policy of sketch.
     * @param description The description of the sketch.
     * @exception FrameworkException If the operation fails.
     */
    public void create(Context context, String type, String name, String policy, String description) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            // Unlike create(context, description), this passes the context's vault name to
            // autoName.
            String objID = FrameworkUtil.autoName(context, FrameworkUtil.getAliasForAdmin(context, "type", type, true), "", FrameworkUtil
                    .getAliasForAdmin(context, "policy", policy, true), context.getVault().getName(), null, false, false);
            BusinessObject sketchObject = new BusinessObject(objID);
            // The object must be open for change. The change keeps the generated name, revision
            // and vault and applies the caller's type and policy as given, not their aliases.
            sketchObject.open(context);
            sketchObject.change(context, type, sketchObject.getName(), sketchObject.getRevision(), sketchObject.getVault(), policy);
            sketchObject.close(context);
            // The id is set only after the object is closed, so setDescription targets the newly
            // created object.
            setId(objID);

            if (description != null && !description.equalsIgnoreCase("null")) {
                setDescription(context, description);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connects the sketch to the object along the given relationship.
     * @param context The matrix context
     * @param sketchHolder The object which holds the sketch
     * @exception FrameworkException If the operation fails.
     */
    public void addSketch(Context context, SketchHolder sketchHolder) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            // A null holder connects nothing, and the transaction still commits.
            if (sketchHolder != null) {
                // The holder must also be a DomainObject. Otherwise the cast throws, the
                // transaction is aborted and the error is wrapped in FrameworkException.
                addRelatedObjects(context, new RelationshipType(sketchHolder.getSketchRelationshipType()), true, new String[] { ((DomainObject) sketchHolder).getId() });
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets the sketches connected to the given holder.
     * @param context The matrix context
     * @param sketchHolder The object which holds the sketches
     * @param objectSelects The object selectables
     * @param relSelects The relationship selectables
     * @return The related sketch objects
     * @exception FrameworkException If the operation fails.
     */
    public static MapList getSketches(Context context, SketchHolder sketchHolder, StringList objectSelects, StringList relSelects) throws FrameworkException {
        // This expands one level from the holder along its sketch relationship and keeps only
        // TYPE_SKETCH objects. A holder that is not a DomainObject makes the cast throw
        // ClassCastException, and it is not wrapped here.
        return ((DomainObject) sketchHolder).getRelatedObjects(context, sketchHolder.getSketchRelationshipType(), TYPE_SKETCH, objectSelects, relSelects, false, true,
                (short) 1, null, null);
    }

    /**
     * gets the default policy
     * @param context The matrix context.
     * @return The default policy
     */
    public String getDefaultPolicy(Context context) {
        // This is the policy create(context, description) assigns, whatever the context.
        return POLICY_ECR_SUPPORTING_DOCUMENT;
    }

    /**
     * @return The relationship used to connect the sketch to an ECR
     */
    public String getECRRelationshipType() {
        // This is the relationship addSketch(context, ECR) uses.
        return RELATIONSHIP_ECR_SUPPORTING_DOCUMENT;
    }
}
