/*
 * Creates markup objects and links them to a holder through the relationship type that holder
 * reports. Creation auto-generates the object name, can switch the new object to a requested type
 * and policy, and records the file name as the description. The holder-aware create methods build
 * the object first. When all four access checks pass they connect it directly; otherwise they run
 * the connect program through an MQL command. Every write method wraps its work in a transaction,
 * aborts on any exception, and rethrows it as a FrameworkException. Static helpers connect several
 * markups at once or list the markups of a holder.
 */
package com.calnera.apps.engineering;

import com.calnera.apps.common.MarkupHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Domain wrapper for a markup business object; create and addMarkup both act on the object this
 * instance is bound to.
 */
public class Markup extends DomainObject {

	private static final long serialVersionUID = 1L;

public  Markup () {
  }

  public  Markup (String id) throws Exception {
    super(id);
  }

  public  Markup (BusinessObject bo) throws Exception {
    super(bo);
  }

  /**
   * Creates the markup with the default type and policy, then connects it to the holder, all
   * inside one outer transaction.
   */
  public void create (Context context, MarkupHolder holder, String fileName) throws FrameworkException {
    try {
      ContextUtil.startTransaction(context, true);
      // Runs its own start and commit inside the outer transaction and leaves this instance bound
      // to the new object.
      create (context, fileName);
      Markup markupObj = this;
      // with full access connect directly, otherwise through the connect program
      if (markupObj.checkAccess(context, (short)22)
                        && markupObj.checkAccess(context, (short)23)
                        && markupObj.checkAccess(context, (short)24)
                        && markupObj.checkAccess(context, (short)25))
        markupObj.addMarkup (context, holder);
      else {
        // The fallback path needs both ids and the symbolic name of the holder's markup
        // relationship to hand to the connect program.
        String markupId   = markupObj.getId();
        String holderId = ((DomainObject)holder).getId ();

        // The program name, holder id, markup id and relationship alias are bound to $1 through $4
        // in that order.
        String tclCommand = "execute program $1 connect $2 $3 $4";
        String relSymbolic = FrameworkUtil.getAliasForAdmin(context, "relationship", holder.getMarkupRelationshipType(), true);
        MqlUtil.mqlCommand(context, tclCommand, new String[] {"eServicecommonConnectDisconnectObjects.tcl", holderId, markupId, relSymbolic});
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    }
  }

  @Override
  public void create (Context context,String fileName) throws FrameworkException
  {
    try {
            ContextUtil.startTransaction(context, true);
            // The revision is passed as an empty string, and the type and policy are converted to
            // their symbolic aliases before naming.
            String generatedName   = FrameworkUtil.autoName(
                                            context,
                                            FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE, TYPE_MARKUP, true),
                                            "",
                                            FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_POLICY, getDefaultPolicy(context), true),
                                            null,
                                            null,
                                            false, 
		  									false);
      // autoName returns the new object's id, which binds this instance to the created object.
      setId(generatedName);
      // A null file name or the text "null" in any letter case leaves the description unset.
      if(fileName != null && !fileName.equalsIgnoreCase("null")) {
          setDescription(context,fileName);
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Same flow as the three-argument create, but the markup is built with the caller's type and
   * policy before it is connected.
   */
  public void create (Context context, String sType, String sVault, String sPolicy, MarkupHolder holder, String fileName) throws FrameworkException {
    try {
      ContextUtil.startTransaction(context, true);
      // create the empty object
      create (context, sType, context.getVault().getName(), sPolicy, fileName);

      // The connect step below matches the three-argument create exactly: a direct connect when
      // all four access checks pass, and the connect program otherwise.
      Markup markupObj = this;
      // with full access connect directly, otherwise through the connect program
      if (markupObj.checkAccess(context, (short)22)
                        && markupObj.checkAccess(context, (short)23)
                        && markupObj.checkAccess(context, (short)24)
                        && markupObj.checkAccess(context, (short)25))
        markupObj.addMarkup (context, holder);
      else {
        String markupId   = markupObj.getId();
        String holderId = ((DomainObject)holder).getId ();

        String tclCommand = "execute program $1 connect $2 $3 $4";
        String relSymbolic = FrameworkUtil.getAliasForAdmin(context, "relationship", holder.getMarkupRelationshipType(), true);
        MqlUtil.mqlCommand(context, tclCommand, new String[] {"eServicecommonConnectDisconnectObjects.tcl", holderId, markupId, relSymbolic});
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    }
  }

  /**
   * The new object is placed in the context's vault; the sVault argument is not read.
   */
  public void create (Context context,String sType, String sVault, String sPolicy, String fileName) throws FrameworkException
  {
	    try {
	            ContextUtil.startTransaction(context, true);
	            String generatedName   = FrameworkUtil.autoName(
	                                            context,
	                                            FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE, sType, true),
	                                            "",
	                                            FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_POLICY, sPolicy, true),
	                                            context.getVault().getName(),
	                                            null,
	                                            false, 
			  									false);

			// The generated object is reopened and changed to the exact type and policy requested,
			// keeping the name, revision and vault it was given.
			BusinessObject bo = new BusinessObject (generatedName);
			  bo.open(context);
			  bo.change(context, sType, bo.getName(), bo.getRevision(), bo.getVault(), sPolicy);
			  bo.close(context);

	      // Binding happens only after the type and policy change, so setDescription acts on the
	      // final object.
	      setId(generatedName);
        if(fileName != null && !fileName.equalsIgnoreCase("null")) {
            setDescription(context,fileName);
        }
	      ContextUtil.commitTransaction(context);
	    } catch (Exception e) {
	      ContextUtil.abortTransaction(context);
	      throw new FrameworkException(e);
	    }
	  }

  /**
   * Links the holder to this markup using the holder's own relationship type; the false flag sets
   * the direction of that link.
   */
  public void addMarkup (Context context, MarkupHolder holder) throws FrameworkException {
    try {
      ContextUtil.startTransaction(context, true);
      addRelatedObjects(context,
                        new RelationshipType(holder.getMarkupRelationshipType()),
                        false,
                        new String[] {((DomainObject)holder).getId ()});
      ContextUtil.commitTransaction(context);
    }catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Connects every id in markupId to the holder in one call, with no transaction opened here.
   */
  public static void addMarkups(Context context, String[] markupId, MarkupHolder holder) throws FrameworkException
  {
    DomainRelationship.connect(context, (DomainObject)holder, holder.getMarkupRelationshipType(), true, markupId);
  }


  /**
   * Returns the markup objects one level in the from direction on the holder's markup
   * relationship, with no object or relationship filter.
   */
  public static MapList getMarkups(Context context, MarkupHolder holder, StringList objectSelects, StringList relationshipSelects) throws FrameworkException
  {
    return ((DomainObject)holder).getRelatedObjects(context,
                                                        holder.getMarkupRelationshipType(),
                                                        TYPE_MARKUP,
                                                        objectSelects,
                                                        relationshipSelects,
                                                        false,       // to
                                                        true,        // from
                                                        (short)1,
                                                        null, null);
  }

  /**
   * Returns the generic markup relationship name, not the one a particular holder reports.
   */
  public static String getRelationshipType()
  {
    return RELATIONSHIP_MARKUP;
  }

  /**
   * Used by the two-argument create to choose the policy passed to autoName.
   */
  public String getDefaultPolicy(Context context)
  {
    return DomainObject.POLICY_MARKUP;
  }

  /**
   * Returns the relationship name used to attach supporting documents to an ECR.
   */
  public String getECRRelationshipType()
  {
    return RELATIONSHIP_ECR_SUPPORTING_DOCUMENT;
  }
}
