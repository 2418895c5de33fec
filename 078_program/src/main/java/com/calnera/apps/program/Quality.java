package com.calnera.apps.program;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Quality actually represents Critical-To-Quality Requirements (aka CTQ Requirements) in MatrixOne Program solution.
 * <p>A product/service can have many requirements, the most important of which are flagged as Critical-To-Quality.
 * <p>Additionally, one or more metrics are defined for a requirement that is measured in order to determine conformity.
 * In MatrixOne Program solution, a Quality Metric is associated with a Quality by means of Quality Metric relationship.
 * 
 */
public class Quality extends DomainObject implements URLHolder, DocumentHolder
{
    // Quality attributes selectables
    public static final String SELECT_COMMENTS      = getAttributeSelect( ATTRIBUTE_COMMENTS );
    public static final String SELECT_CONSTRAINTS   = getAttributeSelect( ATTRIBUTE_CONSTRAINTS );
    public static final String SELECT_DEFECT_DEFINITION   = getAttributeSelect( ATTRIBUTE_DEFECT_DEFINITION );
    public static final String SELECT_GOAL                = getAttributeSelect( ATTRIBUTE_GOAL );
    // Id and name of the Quality Metrics connected to this Quality
    public static final String SELECT_METRIC_ID     = "from[" + RELATIONSHIP_QUALITY_METRIC + "].to.id";
    public static final String SELECT_METRIC_NAME   = "from[" + RELATIONSHIP_QUALITY_METRIC + "].to.name";          
    public static final String SELECT_OPERATIONAL_DEFINITION   = getAttributeSelect( ATTRIBUTE_OPERATIONAL_DEFINITION );
    public static final String SELECT_OPPORTUNITY   = getAttributeSelect( ATTRIBUTE_OPPORTUNITY );
    public static final String SELECT_OUT_OF_BOUNDS = getAttributeSelect( ATTRIBUTE_OUT_OF_BOUNDS );
    public static final String SELECT_PROBLEM_STATEMENT   = getAttributeSelect( ATTRIBUTE_PROBLEM_STATEMENT );
    public static final String SELECT_QUALITY_TYPE  = getAttributeSelect( ATTRIBUTE_QUALITY_TYPE );
    // To get Sigma values of related Quality Metrics, selects from relationship Quality Metric's attribute Sigma
    public static final String SELECT_QUALITY_METRIC_SIGMA = "from[" + DomainConstants.RELATIONSHIP_QUALITY_METRIC + "]." + QualityMetricRelationship.SELECT_SIGMA;
    public static final String SELECT_QUALITY_METRIC_TITLE = "from[" + DomainConstants.RELATIONSHIP_QUALITY_METRIC + "]." + QualityMetricRelationship.SELECT_TITLE;
    // To identify the originated date of the Quality Metric relationship
    public static final String SELECT_QUALITY_METRIC_ORIGINATED = "from[" + DomainConstants.RELATIONSHIP_QUALITY_METRIC + "]." + "originated[connection]";

    // 	Definitions of various states in Quality policy
    public static final String STATE_QUALITY_CONTROLLED = PropertyUtil.getSchemaProperty( "policy", DomainObject.POLICY_QUALITY, "state_Controlled" );
    /**
     * The "active" state maps to the Initiated state of the Quality policy.
     */
    public static final String STATE_QUALITY_ACTIVE     = PropertyUtil.getSchemaProperty( "policy", DomainObject.POLICY_QUALITY, "state_Initiated" );

    /**
     * Registers the Quality Metric relationship selects as multi-valued, since one Quality can
     * have several Quality Metric relationships and each yields its own value.
     */
    static
    {
        MULTI_VALUE_LIST.add(SELECT_QUALITY_METRIC_SIGMA);
        MULTI_VALUE_LIST.add(SELECT_QUALITY_METRIC_TITLE);
        MULTI_VALUE_LIST.add(SELECT_QUALITY_METRIC_ORIGINATED);
    }

    /**
     * Default constructor.
     */
    public Quality()
    {
        super();
    }
    
    /**
     * Constructs a new Quality object.
     * @param id ID identifies the Quality instance.
     * @throws Exception 
     */
    public Quality( String id ) throws Exception
    {
        super( id );
    }

    /**
     * Constructs a new Quality object.
     * @param quality BusinessObject representing this Quality instance.
     * @throws Exception 
     */
    public Quality( BusinessObject quality ) throws Exception
    {
        super( quality );
    }
    
    /**
     * Constructs a new Quality object.
     * @param decoratedOid DecoratedOID of this object
     * @throws Exception 
     */
    public Quality( DecoratedOid decoratedOid ) throws Exception
    {
        // A null decoratedOid throws here before the superclass constructor runs.
        super( decoratedOid.getOID() );
    }

    /**
     * Connects a Quality Metric object with this Quality object.
     * If this Quality already has a Quality Metric, that object is
     * connected again; otherwise a new Quality Metric object is created.
     * The relationship's Title is set to the index of the new metric.
     * 
     * @param context the eMatrix Context object
     * @param metricRelAttrs relationship attributes
     * @return DomainRelationship representing the Quality Metric relationship
     * @throws FrameworkException
     */
    public DomainRelationship addQualityMetric( Context context,
                                                Map metricRelAttrs )
        throws FrameworkException
    {
    	QualityMetric qualityMetric = null;
        DomainRelationship metricRel = null;
    	String title = "";
    	
        DomainObject dmo = DomainObject.newInstance( context, DomainConstants.TYPE_QUALITY_METRIC );
        String metricId = getInfo( context, SELECT_METRIC_ID );

        // A null id means no Quality Metric is connected yet, so a new Quality Metric object is
        // created. Otherwise the metric id already read is connected to this Quality once more,
        // and no new object is made.
        if ( metricId == null )
        {
            String autoName = getUniqueName("");
            // The display name is "CTQ-" plus the last six characters of the unique name. This
            // needs a unique name of at least six characters, or substring throws. The full unique
            // name becomes the revision.
            String name = "CTQ-" + autoName.substring(autoName.length() - 6);
            title = "0";
            // Connects with this Quality on the from side. The null vault argument leaves the
            // choice of vault to createAndConnect.
            metricRel = dmo.createAndConnect( context, TYPE_QUALITY_METRIC, name, autoName, DomainConstants.POLICY_QUALITY_METRIC, null, RELATIONSHIP_QUALITY_METRIC, this, true ); 
        }
        else
        {
        	// Determine the index of the new metric in set of metrics
        	MapList metricList = getQualityMetrics( context, null, null );
        	// The Title is the number of Quality Metric relationships counted before the new
        	// connect. With two existing relationships the new one gets "2", and the first one
        	// ever gets "0".
        	title = metricList.size() + "";
            // Reuses the holder instance created above and points it at the existing metric.
            dmo.setId( metricId );
            metricRel = DomainRelationship.connect( context, this, RELATIONSHIP_QUALITY_METRIC, dmo );
        }            
        
        // With no attribute map, the relationship is left without a Title.
        if ( metricRelAttrs != null )
        {
        	// Any caller-supplied Title is overwritten with the computed index. This changes the
        	// caller's map.
        	metricRelAttrs.remove( ATTRIBUTE_TITLE );
        	metricRelAttrs.put( ATTRIBUTE_TITLE, title );
        	metricRel.setAttributeValues( context, metricRelAttrs );
        }
        
        return metricRel;
	}

    /**
     * Creates a Quality object and connects it to a QualityHolder object.
     * 
     * @param context the eMatrix Context object
     * @param type the Quality object's type
     * @param name the Quality object's name
     * @param policy the Quality object's policy
     * @param attributes the Quality object's attributes
     * @param metricRelAttrs Quality Metric's (relationship) attributes if quality metric is also to be added
     * @param holder QualityHolder object that is parent of this Quality
     * @throws FrameworkException
     */
    public void create(
                        Context context,
                        String type,
                        String name,
                        String policy,
                        Map attributes,
                        Map metricRelAttrs,
                        QualityHolder holder
                      )
       throws FrameworkException
    {
       try
       {
          // Everything up to the commit runs in one update transaction. A failure in any step
          // aborts it, so no half-created Quality, access link or metric remains.
          ContextUtil.startTransaction( context, true );

          // Read ID of the Project Access List for the parent
          // of this Quality
          String projectAccessListAttr = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
          StringList projectAttrs = new StringList( 2 );
          projectAttrs.add( projectAccessListAttr );
          // Reads the holder's Project Access List before this Quality exists, so the new Quality
          // can be linked to the same list.
          Map projectInfo = ((DomainObject) holder).getInfo( context, projectAttrs );
          
          // The unique name is always generated, because it serves as the revision even when a
          // name is supplied.
          String autoName = getUniqueName("");

          if ( name == null || name.equals("") )
          {
             // An empty or missing name becomes "Q-" plus the last six characters of the unique
             // name.
             name = "Q-" + autoName.substring(autoName.length() - 6);
          }

          if ( type == null || type.equals("") )
          {
             type = TYPE_QUALITY;
          }

          if ( policy == null || policy.equals("") )
          {
             policy = DomainObject.POLICY_QUALITY;
          }

          // Creates this Quality in the session's vault and connects it with the holder on the
          // from side of the Quality relationship.
          createAndConnect( 
                                     context,
                                     type,
                                     name,
                                     autoName,
                                     policy,
                                     context.getVault().getName(),
                                     RELATIONSHIP_QUALITY,
              (DomainObject) holder,
              true
                                     );
          // Ensure Quality is associated to the same Project Access Lists as that of 
          // its parent.
          String paListId = (String) projectInfo.get( projectAccessListAttr );
          // The access key connection is made only when the holder has a Project Access List.
          if ( paListId != null && ! paListId.equals("") )
          {
             DomainRelationship.connect(
                                         context,
                                         DomainObject.newInstance( context, paListId ),
                                         DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY,
                                         this
                                       );
          }

          if ( attributes != null )
          {
             setAttributeValues( context, attributes );
          }

          if ( metricRelAttrs != null )
          {
             // The Quality was just created, so it has no metric yet. This call therefore creates
             // a new Quality Metric whose relationship Title is "0".
             addQualityMetric(
        	             context,
        	             metricRelAttrs
                     );
          }
          
          ContextUtil.commitTransaction( context );
       }
       catch (Exception e)
       {
          // Rolls back the whole transaction, then rethrows the cause wrapped as a
          // FrameworkException.
          ContextUtil.abortTransaction( context );
          throw new FrameworkException( e );
       }
    }

    /**
     * Associates this Quality object with the Project Access List of a QualityHolder
     * object and sets its attributes and Quality Metric.
     * 
     * @param context the eMatrix Context object
     * @param attributes the Quality object's attributes
     * @param metricRelAttrs Quality Metric's (relationship) attributes if quality metric is also to be added
     * @param holder QualityHolder object that is parent of this Quality
     * @throws FrameworkException
     */
    public void connectQuality(Context context,
                               Map attributes,
                               Map metricRelAttrs,
                               QualityHolder holder)
       throws FrameworkException
    {
       try
       {	
          // Unlike create, this does not create this Quality or connect it to the holder. It only
          // adds the Project Access List link, the attributes and an optional metric, all in one
          // transaction.
          ContextUtil.startTransaction( context, true );

          // Read ID of the Project Access List for the parent
          // of this Quality
          String projectAccessListAttr = ProjectSpace.SELECT_PROJECT_ACCESS_LIST_ID;
          StringList projectAttrs = new StringList( 2 );
          projectAttrs.add( projectAccessListAttr );
          projectAttrs.add( DomainConstants.SELECT_VAULT );
          // The Project Access List id comes from the holder, so the holder must support that
          // select.
          Map projectInfo = ((DomainObject) holder).getInfo( context, projectAttrs );
          
          String vault = (String) projectInfo.get( DomainConstants.SELECT_VAULT );
          // Ensure Quality is associated to the same Project Access Lists as that of 
          // its parent.
          String paListId = (String) projectInfo.get( projectAccessListAttr );
          if ( paListId != null && ! paListId.equals("") )
          {
             DomainRelationship.connect(
                                         context,
                                         DomainObject.newInstance( context, paListId ),
                                         DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY,
                                         this
                                       );
          }

          if ( attributes != null )
          {
             setAttributeValues( context, attributes );
          }

          // If this Quality already has a metric, the existing metric object is connected again
          // rather than a new one being created.
          if ( metricRelAttrs != null )
          {
             addQualityMetric(
        	             context,
        	             metricRelAttrs
                     );
          }
          
          ContextUtil.commitTransaction( context );
       }
       catch (Exception e)
       {
          ContextUtil.abortTransaction( context );
          throw new FrameworkException( e );
       }
    }

    /**
    * Delete Quality Metric relationship only, keeping the Quality Metric object
    * as-is.
    * 
    * @param context the eMatrix Context object
    * @param relId id of the Quality Metric relationship to disconnect
    * @throws FrameworkException 
    */
   public void deleteQualityMetric( Context context,
                                    String relId )
      throws FrameworkException
   {
      // Removes only the relationship. The Quality Metric object and any other relationships to it
      // remain.
      DomainRelationship.disconnect( context, relId );
   }
   
    /**
     * @see matrix.db.JPOInterface#getDefaultPolicy(matrix.db.Context)
     */
    public String getDefaultPolicy(Context context)
    {
        return DomainObject.POLICY_QUALITY;
    }

    /**
     * @see com.calnera.apps.common.DocumentHolder#getDocumentRelationshipType()
     */
    public String getDocumentRelationshipType()
    {
      return RELATIONSHIP_REFERENCE_DOCUMENT;
    }

    /**
    * Gets info of the parent object that has this Quality as its child.
    * Only one level of expand from relationship Quality is performed.
    * 
    * @param context the eMatrix Context object
    * @param selectables StringList of desired attributes of the parent
    * @return Map containing desired attributes of the parent, or null
    *         if no parent exists
    * @throws FrameworkException 
    */
   public Map getParentInfo( Context context,
                             StringList selectables )
      throws FrameworkException
   {
      // Get related objects of this object, getting objects
      // connected at the other end of the relationship. Limit 
      // recursion level to one, as we are only interested
      // in expanding this object.
      MapList newList = getRelatedObjects(
                                            context,
                                            RELATIONSHIP_QUALITY,
                                            "*",
                                            selectables,
                                            null,
                                            true,
                                            false,
                                            (short) 1, //recurse to level
                                            "",
                                            ""
                                          );

      // Expands to the from side with this Quality on the to side, one level deep. Only the first
      // parent found is returned, and null is returned when there is none.
      Map parent = null;
      // Only the first match counts, so with more than one parent the one returned depends on
      // expand order.
      if ( newList.size() != 0 )
      {
         parent = (Map) newList.get(0);
      }
      return parent;
   }

   /**
    * Get the list of Quality related to specified object.
    * 
    * @param context the eMatrix Context object
    * @param  holder   the Quality holder
    * @param  objectSelects   object fields to be selected.
    * @param  relationshipWhere   where clause applied to the Quality relationship
    * 
    * @return MapList of Quality objects, or empty if none found
    * @throws FrameworkException
    */
   public static MapList getQualityItems(Context context, 
                                              QualityHolder holder,
                                              StringList objectSelects,
                                              String relationshipWhere)
                                              throws FrameworkException {
       // Get list of Quality that this holder is linked to.
       // Use expand on relationship Quality iff from-side is 
       // connected to to-side using relationship Quality.  We 
       // also get only one level of expand, without which we 
       // would have to use expand all.
       return ((DomainObject)holder).getRelatedObjects(
                                        context,
                                        RELATIONSHIP_QUALITY,
                                        "*",
                                        objectSelects,
                                        null,
                                        false,
                                        true,
                                        (short) 1, //recurse to level
                                        "",
                                        relationshipWhere
                                      );
   }

   /**
    * Gets the list of Quality Metrics that are linked to this 
    * Quality object.
    * 
    * @param context the eMatrix Context object
    * @param relationshipSelects Quality Metric relationship fields to be selected
    * @param relationshipWhere where clause applied to the Quality Metric relationship
    * @return MapList of Quality related Quality Metric objects, or empty if none found
    * @throws FrameworkException
    */
   public MapList getQualityMetrics( Context context,
                                     StringList relationshipSelects,
                                     String relationshipWhere )
         throws FrameworkException
   {
      // Get Quality Metrics for the specified Quality, one level deep,
      // with the requested relationship selects.
      MapList qualityMetricList = this.getRelatedObjects(
                                                          context,
                                                          RELATIONSHIP_QUALITY_METRIC,
                                                          "*",
                                                          null,
                                                          relationshipSelects,
                                                          false,
                                                          true,
                                                          (short) 1, //recurse to level
                                                          "",
                                                          relationshipWhere
                                                        );
                                 
      // No object selects are passed, so each map holds only the requested relationship selects
      // plus the expand defaults. The size of this list is used as the next metric index.
      return qualityMetricList;
   }

   /**
    * Gets the attributes of the Quality type.
    * 
    * @param context the eMatrix Context object
    * @return MapList of attributes of the Quality type
    * @throws FrameworkException
    */
   public static MapList getTypeAttributes( Context context )
         throws FrameworkException
   {
      // Fixes the type to Quality in the inherited type-attribute lookup.
      return getTypeAttributes(
                                context,
                                DomainConstants.TYPE_QUALITY
                              );
   }
}
