package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.Part;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>PartMaster</code> class represents the Part Master type.
 */
public class PartMaster extends DomainObject implements IPartMaster
{
    /**
     * Resolved once when the class loads, from the symbolic name type_Plant.
     */
    public static final String TYPE_PLANT = PropertyUtil.getSchemaProperty( "type_Plant" );

    /**
     * Creates a Phantom part and inserts it between the selected parts and their parent.
     * @param context the eMatrix <code>Context</code> object
     * @param paramMp holds the form values, among them:
     *        SelMCOId - MCO id
     *        SelPartIds - selected parts, "#" separated entries of "childId|parentId|mbomRelId"
     *        Description, Vault, AutoNameChecked, Revision, DesignResp, PartNumber,
     *        Policy, CustomRevision, MakeBuy, Owner, PlantId, PartFamilyOID
     *        and the MBOM attributes of the new connections
     * @return String id of the new Phantom part
     * @throws Exception if the operation fails
     **/    
    public String createPhantom(Context context, HashMap paramMp) throws Exception 
    {
        String objId = null;
        String mcoId = null;
        String newPartId = null;
        String selectedPartIds = null;
        String decription = null;
        String vault = null;
        String partNumberType = null;
        String revision = null;
        String designResp = null;
        String partNumber = null;
        String policy = null;
        String customRevision = null;
        String makeBuy = null;
        String usageCode = null;
        String usageDescription = null;
        String quantity = null;
        String referenceDesignator = null;
        String width = null;
        String length = null;
        String findNumber = null;
        String plantId = null;
        StringList uniquenessAttributes = PartMaster.getUniquenessAttributes( context );
        String vaultAll = "*";
        String objId_Type = "*";
        String objId_Name = "*";
        String objId_Rev = "*";

        String componentLocation = null;

        MCO mco = new MCO();

        StringList objectSelects = new StringList();
        StringList relSelects = new StringList();

        relSelects.add( "id[connection]" );

        String effectivityDate = null;

        try 
        {
          objId = (String)paramMp.get("objectId");
          mcoId = (String)paramMp.get("SelMCOId");
          selectedPartIds = (String)paramMp.get("SelPartIds");
          decription = (String)paramMp.get("Description");
          vault = (String)paramMp.get("Vault");
          partNumberType = (String)paramMp.get("AutoNameChecked");
          revision = (String)paramMp.get("Revision");
          designResp = (String)paramMp.get("DesignResp");
          partNumber = (String)paramMp.get("PartNumber");
          policy = (String)paramMp.get("Policy");
          customRevision = (String)paramMp.get("CustomRevision");
          makeBuy = (String)paramMp.get("MakeBuy");
          usageCode = (String)paramMp.get("UsageCode");
          usageDescription = (String)paramMp.get("UsageDescription");
          quantity = (String)paramMp.get("Quantity");
          referenceDesignator = (String)paramMp.get("ReferenceDesignator");
          width = (String)paramMp.get("Width");
          length = (String)paramMp.get("Length");
          findNumber = (String)paramMp.get("FindNumber");
          plantId = (String)paramMp.get("PlantId");
          componentLocation = (String)paramMp.get("ComponentLocation");
          String familyPartOid = (String)paramMp.get("PartFamilyOID");
          
          effectivityDate = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
          
          // Every change below runs in one transaction that is committed at the end or aborted
          // before rethrowing. The pushed context is popped in the finally block on both paths.
          ContextUtil.startTransaction(context, true);
          ContextUtil.pushContext(context);

          // The instance returned for the "Engineering" application must be a Part, or the cast
          // below throws.
          DomainObject newPartObject = DomainObject.newInstance(context, DomainConstants.TYPE_PART, "Engineering");
          
          newPartId = ((Part)newPartObject).createPart(
                  context,
                  MBOMConstants.TYPE_PHANTOM_PART,
                  partNumber,
                  customRevision,
                  policy,
                  vault,
                  (String)paramMp.get("Owner"),
                  partNumberType,
                  familyPartOid,
                  revision );		
		
		DomainObject domObject = DomainObject.newInstance(context);
        domObject.setId(newPartId); 
        
        //updating Description and Design Responsibility
        domObject.setDescription(context, decription);
        domObject.setOwner(context, (String)paramMp.get("Owner"));
                            
        // Design responsibility is connected only when the form value is not blank.
        if(designResp != null && !designResp.trim().equals("")){

            DomainObject partDesign = new DomainObject(designResp);

            DomainRelationship.connect(context, partDesign,new RelationshipType(DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY), domObject);
        }

          MBOMGenerationUtil mbomUtil = new MBOMGenerationUtil();
          MBOMUtil util = new MBOMUtil();
          mco.setId(mcoId);

          // The phantom is put on the MCO before any of its MBOM connections are made.
          MBOMGenerationUtil.connectMCOToPartAsMBOMChange(context, mcoId, newPartId);
                  
          // Each "#" entry holds "childId|parentId|mbomRelId", so "c1|p1|r1#c2|p1|r2" yields two
          // entries, read by position 0, 1 and 2.
          StringList objectInfo = FrameworkUtil.split(selectedPartIds, "#");

          for( int i = 0; i < objectInfo.size(); i++ )
          {
              // Process each item

              StringList singleObjectInfo = FrameworkUtil.split((String)objectInfo.get(i), "|");

              boolean isCutOperation = false;
              String childId = (String) singleObjectInfo.get(0);
              String parentId = (String) singleObjectInfo.get(1);
              String mbomCutId = (String) singleObjectInfo.get(2);
              String extractedMqlData = null;
              if (UIUtil.isNotNullAndNotEmpty(mbomCutId)) {
                extractedMqlData = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {
                  mbomCutId,
                  "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY + "].from.current",
                  "|",
                });
              }
              // The cut path is taken only when the MCO found through the MBOM change history of
              // the selected connection has the implemented state, compared without regard to
              // case; any other state takes the pending path.
              if (extractedMqlData.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) {
                isCutOperation = true;
              }
              HashMap mbomAttrsMap = new HashMap();

              // The selected connection's attributes are copied onto the new phantom-to-child
              // connection, so the child keeps its quantity, find number and other MBOM values.
              HashMap mbomRelValues = (HashMap)(new DomainRelationship(mbomCutId)).getAttributeMap(context);


              String mcoName = mco.getName(context);
              String startDate = mco.getInfo(context, MBOMConstants.SELECT_START_DATE);

              if(mcoName != null && !mcoName.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, mcoName);
                }
              
              if(startDate != null && !startDate.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_START_DATE, startDate);
              }

              if(makeBuy != null && !makeBuy.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, makeBuy);
              }
              if (effectivityDate != null && !effectivityDate.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_END_DATE, effectivityDate);
              }
              if (plantId != null && !plantId.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantId);
              }

              // The map is rebuilt here, and only the values put after this line reach the
              // parent-to-phantom connection. Empty or null form fields are left out of the map.
              mbomAttrsMap.clear();       
              if( mcoName != null && !mcoName.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, mcoName);
              }

              if( startDate != null && !startDate.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_START_DATE, startDate);
              }
              if (effectivityDate != null && !effectivityDate.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_END_DATE, effectivityDate);
              }
              if(plantId != null && !plantId.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantId);
              }
              if(usageCode != null && !usageCode.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MANUFACTURING_USAGE_CODE, usageCode);
              }
              if( usageDescription != null && !usageDescription.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MANUFACTURING_USAGE_DESCRIPTION, usageDescription);
              }
              if( quantity != null && !quantity.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_QUANTITY, quantity);
              }
              if( referenceDesignator != null && !referenceDesignator.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, referenceDesignator);
              }
              if( componentLocation != null && !componentLocation.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_COMPONENT_LOCATION, componentLocation);
              }
              if( width != null && !width.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_WIDTH, width);
              }
              if( length != null && !length.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_LENGTH, length);
              }
              if( findNumber != null && !findNumber.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_FIND_NUMBER, findNumber);
              }

              // These three values are set on every parent-to-phantom connection, whatever the
              // form holds.
              mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_STYPE, "Unassigned");
              mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, "A");
              mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_PREF_RANK, "1");

              String thruDateAB = EnoviaResourceBundle.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
              EffectivityFramework effectivityFw = new EffectivityFramework();

              
              // The MCO gets the expression built from the property value, so a value D gives
              // "@EF_DT(D-^)". It is rebuilt and set again on every pass with the same value.
              String proposedExpression = "@EF_DT("+ thruDateAB + "-^)";
              effectivityFw.setEffectivityOnChange(context, mcoId, proposedExpression);



              if(isCutOperation)
              {
                  DomainObject mbom = DomainObject.newInstance(context);
                  mbom.setId(childId);
                  
                  // The part master above the child along the MBOM relationship takes the parent's
                  // place; when there is none, the parentId from the entry is used.
                  String pmId = mbom.getInfo(context, "to["+MBOMConstants.RELATIONSHIP_MBOM+"].from.id");             
                  
                  if( UIUtil.isNullOrEmpty(pmId) ) {
                	  pmId = parentId;
                  }
                  
                  // Only the first entry connects the phantom above its parent and moves the
                  // Manufacturing Responsibility, so every selected entry is expected to share the
                  // first entry's parent; later entries only move their child under the phantom.
                  if( i == 0 ) {
                	Map mrMap = util.getCurrentMRSequence(context, pmId, plantId);
                    
                    Map partWithMaxMRSeq = util.getPartWithHighestMRSeq(context, pmId, plantId); 
                    
                    // Both sequences must be numeric strings; an empty or non-numeric value throws
                    // here and the whole transaction is aborted.
                    int mrSeq = Integer.parseInt((String) mrMap.get(MBOMConstants.SELECT_SEQUENCE));
                    int maxSeq = Integer.parseInt((String) partWithMaxMRSeq.get(MBOMConstants.SELECT_SEQUENCE));
                    
                    String MRId = (String) mrMap.get("id[connection]");
                    String MaxSeqPartMRId = (String) partWithMaxMRSeq.get("id[connection]");

                    //below method return the connection attributes as a map.
                	Map MRAttributes = null;
            		MRAttributes = DomainRelationship.getAttributeMap(context,MRId);
                    
                	// The new Manufacturing Responsibility copies the old one's attributes with
                	// the sequence raised by one, so a current sequence of 3 gives 4.
                	MRAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE, String.valueOf(mrSeq + 1));
                	MRAttributes.put(MBOMConstants.ATTRIBUTE_DOC_IN, "System");
                	
                	String plantLocation = getLocation(context,plantId);                

                	DomainRelationship newMr = addMR(context, plantLocation, pmId, "System", MRAttributes);
                    
                    // Connect the new Manufacturing Responsibility to the MCO
                	MBOMGenerationUtil.connectMCOToMRAsMCOIN(context, mcoId, newMr.toString(), null);

                    // Make the MCO of the previous Manufacturing Responsibility a prerequisite
                    mco.addPrerequisite(context, mcoId, mco.getMCOInOfMR(context,MRId));

                    // The previous Manufacturing Responsibility is kept as History once its
                    // successor exists.
                    new DomainRelationship(MRId).setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, "History");
                    
                    // Keeps the part with the highest sequence above the new one: with mrSeq 3 and
                    // maxSeq 5, the new entry gets 4 and that part moves to 6. When maxSeq equals
                    // mrSeq, nothing moves.
                    if(maxSeq > mrSeq) {
                    	new DomainRelationship(MaxSeqPartMRId).setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, String.valueOf((maxSeq + 1)));
                    }
                    
                    DomainRelationship mbomphantomChildRel = connectPhantomPartToParent(context, pmId, newPartId, mcoId, mbomAttrsMap);

                    effectivityFw.updateRelProposedExpression(context, mbomphantomChildRel.toString(), mcoId, "add");
                  }

                  DomainRelationship mbomphantomChildRel = connectPhantomPartToChild(context, newPartId, childId,mcoId, mbomRelValues);
                  effectivityFw.updateRelProposedExpression(context, mbomphantomChildRel.toString(), mcoId, "add");
                 
                    // update the CUT MBOM REL with MCO OUT AND pointer
                  mbomUtil.doCutWithMCOOut(context, mcoId, mbomCutId);
              }
              else
              {
            	  // As on the cut path, the parent-to-phantom connection is made once, from the
            	  // first entry's parentId.
            	  if( i == 0 ) {
                  // Connect  the phantonpart with the parent part.
                  DomainRelationship mbomphantomParentRel = connectPhantomPartToParent(context, parentId, newPartId, mcoId, mbomAttrsMap);
                  effectivityFw.updateRelProposedExpression(context, mbomphantomParentRel.toString(), mcoId, "add");
                      }

                  // Runs after the parent-to-phantom connection exists, and removes only pending
                  // connections from this parent to this child for this plant.
                  disConnectChildFromParent(context, objectSelects, relSelects, childId, parentId, plantId);
                  
                  // Connect the child part with the phantompart.
                  DomainRelationship mbomphantomChildRel = connectPhantomPartToChild(context, newPartId, childId,mcoId, mbomRelValues);
                  effectivityFw.updateRelProposedExpression(context, mbomphantomChildRel.toString(), mcoId, "add");


              } 

          }                        

          MBOMUtil.getSequenceAttrDefValue( context );

          if( uniquenessAttributes != null )
          {
              PropertyUtil.getSchemaProperty( context, (String)uniquenessAttributes.get(0) );
          }

          objectSelects.add("id");
          objectSelects.add(MBOMConstants.SELECT_PLANT_ID);

          MapList plantList = DomainObject.findObjects(context,
                  TYPE_PLANT,
                  vaultAll,
                  objId_Name,
                  objId_Type,
                  objId_Rev,
                  "", 
                  false, 
                  objectSelects); 

          Map plantMap = null;
          if( plantList != null )
          {
              // The first plant whose plant id equals the form's PlantId is used. A null PlantId
              // matches none, so no Manufacturing Responsibility is created.
              for( int j = 0; j < plantList.size() && plantMap == null; j++ )
              {
                  Map candidate = (Map) plantList.get(j);
                  if( plantId != null && plantId.equals(candidate.get(MBOMConstants.SELECT_PLANT_ID)) )
                  {
                      plantMap = candidate;
                  }
              }
          }

          if( plantMap != null ) 
          {
              String plantObjId = (String) plantMap.get("id");
              DomainObject domPlant = DomainObject.newInstance(context);
              domPlant.setId(plantObjId);

              // Connect Manufacturing Responsibility
              String language = context.getSession().getLanguage();
              String orgName = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.SystemECOName");

              // Connects the matched plant to the new phantom as its Manufacturing Responsibility,
              // marked Current and Active, with the make/buy code from the form.
              DomainRelationship mr = DomainRelationship.connect(
                      context,
                      domPlant,
                      MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, 
                      domObject);

              MBOMGenerationUtil.connectMCOToMRAsMCOIN(context, mcoId, mr.toString(), null);

              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, orgName);
              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, "Current");

              // set erpstatus to Active.
              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");		     
              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE, makeBuy);   

              // release the objects.
              mr.close( context );
          }
          ContextUtil.commitTransaction(context);

        } catch( Exception ex ) {
          ContextUtil.abortTransaction(context);
          String strMsg = "";
          // The original exception is rethrown unchanged after the abort.
          throw ex;
        } finally {
          ContextUtil.popContext(context);
        }

        return newPartId;

    }

    /**
     * Callers pass the phantom id as parentId and the child id as phantonId; both go to
     * addNewSeqMBOMRev in that order.
     */
    private DomainRelationship connectPhantomPartToChild( Context context     , 
                                                            String parentId     ,
                                                            String phantonId    ,
                                                            String mcoId        ,
                                                            HashMap mbomAttrsMap) throws Exception 
    {
      DomainRelationship mbomPhantomToChildRel = null;

      mbomPhantomToChildRel = addNewSeqMBOMRev( context, parentId, phantonId, mcoId, mbomAttrsMap );
      return mbomPhantomToChildRel;

    }

    /**
     * Callers pass the parent id first and the phantom id second.
     */
    private DomainRelationship connectPhantomPartToParent(  Context context     , 
                                                            String parentId     , 
                                                            String phantonId    ,
                                                            String mcoId        ,
                                                            HashMap mbomAttrsMap) throws Exception 
    {
      DomainRelationship mbomPhantomToParentRel = null;
      
      mbomPhantomToParentRel = addNewSeqMBOMRev( context, parentId, phantonId, mcoId, mbomAttrsMap );
      
      return mbomPhantomToParentRel;

    }

    @SuppressWarnings("rawtypes")
    private void disConnectChildFromParent( Context context             ,
                                            StringList objectSelects    ,
                                            StringList relSelects       ,
                                            String childId              ,
                                            String parentId             ,
                                            String plantId              )
                                            throws Exception
    {
       DomainObject parentPart = new DomainObject( parentId );

       // The caller's relSelects is copied rather than extended, because createPhantom reuses the
       // same list on every loop pass.
       StringList relSelectsWithKeys = new StringList();
       for( int j = 0; j < relSelects.size(); j++ )
       {
           relSelectsWithKeys.add( (String)relSelects.get( j ) );
       }
       relSelectsWithKeys.add( "to.id" );
       relSelectsWithKeys.add( MBOMConstants.SELECT_PLANT_ID );

       MapList commEcoList = parentPart.getRelatedObjects( context,
                                                           MBOMConstants.RELATIONSHIP_MBOM_PENDING,  // pattern of relationship
                                                           DomainConstants.TYPE_PART,   // pattern of object types
                                                           objectSelects,               // object selectables
                                                           relSelectsWithKeys,          // relationship selectables
                                                           false,                       // to direction is *not* to be included
                                                           true,                        // from direction is to be included
                                                           (short)1,                    // the number of levels to expand
                                                           "",                          // object where clause
                                                           "",                          // relationship where clause
                                                           null,                          // through relationship pattern
                                                           null,                          // return object pattern string
                                                           null );                      // relationship pattern string

      for( int i = 0; i < commEcoList.size(); i++ )
      {
          Map ecoMap = (Map)commEcoList.get( i );
          // Only rows matching both the child and the plant are disconnected. A null childId or
          // plantId disconnects nothing, and every matching duplicate is removed.
          if( childId == null || !childId.equals( ecoMap.get( "to.id" ) )
                  || plantId == null || !plantId.equals( ecoMap.get( MBOMConstants.SELECT_PLANT_ID ) ) )
          {
              continue;
          }
          String relationShipId = (String)ecoMap.get( "id[connection]" );          
          DomainRelationship relationship = new DomainRelationship();
          DomainRelationship.disconnect( context, relationShipId );
      }

    }

    /**
     * Rebuilds each MBOM connection listed in decision as a connection from newPart to the same
     * child. Rows come from getPartIdsArray, with the part id at index 0 and the connection id at
     * index 2; rows with no part id are skipped.
     */
    public void updatePhantomRel( Context context                , 
                                            DomainObject fromType   ,
                                            DomainRelationship mcoPartRel ,
                                            DomainObject domObj     ,
                                            String decision         ,
                                            DomainObject partMaster ,
                                            String mcoId            ,
                                            String strLastDomRel    ,
                                            DomainObject newPart    )
                                            throws Exception
    {
      final int PART_ID            = 0;
      final int DOMREL_ID          = 2;

      DomainRelationship domRel       = null;

      Map relMap                   = null;
      String sequence              = "";
      String mcoInId               = "";
      String mcoOutId              = "";
      int sequenceId               = -1;
      String mcoId2                = "";

      String[][] strPartRel = getPartIdsArray( decision );

      String defaultEffectivityDate = FrameworkProperties.getProperty( context,"emxMBOM.MCO.DefaultEffectivityDate");

      int len = strPartRel.length;

      MCO mco = new MCO();

      for( int i = 0; i < len; i++)
      {
          String domRelId = strPartRel[i][DOMREL_ID];
          if( strPartRel[i][PART_ID] != null )
          {
          domRel = new DomainRelationship(domRelId);

          relMap = domRel.getAttributeMap(context);
          mcoInId = (String)relMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);
          mcoId2 = mco.getMCOObjId(context,mcoInId);
          String mbomStatus = (String)relMap.get(MBOMConstants.ATTRIBUTE_MBOM_STATUS);
          mcoOutId = (String)relMap.get(MBOMConstants.ATTRIBUTE_MCO_OUT);

          
          sequence = (String)relMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
          // The sequence attribute must hold a number; an empty value throws
          // NumberFormatException.
          sequenceId = Integer.parseInt(sequence );      

          DomainObject childId = DomainObject.newInstance(context);
          childId.setId(strPartRel[i][PART_ID]);

          mco = new MCO();
          mco.setId(mco.getMCOObjId(context,mcoId));

          // A pending connection whose MCO in is not released is removed outright and ends on the
          // default effectivity date. Any other connection is effectivity-out and replaced with
          // sequence plus one under this MCO, so "2" becomes "3".
          if( isPendingRelationship( mbomStatus ) == true && mco.isMCOReleased( context , mcoInId ) != true )
          {

            DomainRelationship.disconnect( context, domRelId );
            mco.setId(mcoId2);

            // Add Parent Part to MCO
            connectMCO(context,mco,newPart.getInfo(context,"id"));

            relMap.put( MBOMConstants.ATTRIBUTE_END_DATE, defaultEffectivityDate);
            
          }
          else { 
              mco.setId(mcoId2);
              
              // Add Parent Part to MCO
              connectMCO(context,mco,newPart.getInfo(context,"id"));
              mco.setId(mco.getMCOObjId(context,mcoId));
              effectOutExistingRelationshipForPhantom(context, domRelId , mco.getMCOObjId(context,mcoId));
              
              // Increment the sequence for the new domrel always
              
              sequenceId++;
              relMap.put( MBOMConstants.ATTRIBUTE_SEQUENCE, "" + sequenceId );

              // Add child Part to MCO to link the effectively out MBOMRep. 
              connectMCO(context,mco,strPartRel[i][PART_ID]);
              
              relMap.put( MBOMConstants.ATTRIBUTE_MCO_IN, mcoId );
          }

          //Set some attributes and get reference to new Relationship
          relMap.put( MBOMConstants.ATTRIBUTE_START_DATE, mco.getInfo(context,MBOMConstants.SELECT_START_DATE));
          relMap.put( MBOMConstants.ATTRIBUTE_MBOM_STATUS, MBOMConstants.STATE_MCO_CREATE );

          DomainRelationship newDomRel = DomainRelationship.connect(context,newPart, new RelationshipType(MBOMConstants.RELATIONSHIP_MBOM), childId);

          newDomRel.setAttributeValues(context, relMap);

          // Only when the old connection had an MCO out does the new one get the end date from
          // relMap and newPart join that MCO.
          if( mcoOutId != null && mcoOutId.trim().length() != 0 )
          {
            String mcoObjId2 = mco.getMCOObjId(context,mcoOutId);
            mco.setId( mcoObjId2 );

            newDomRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_END_DATE, (String)relMap.get(MBOMConstants.ATTRIBUTE_END_DATE));

            // Add Parent Part to MCO Out.
            connectMCO(context,mco,newPart.getInfo(context,"id"));
          }          
          // The part master is taken off the MCO found from the old connection's MCO in, on both
          // paths.
          mco.disconnectMCOPM(context,mcoId2 , partMaster.getInfo(context,"id"));
          }
      }
    }
   

    public String getWIPPlantName(Context context) throws FrameworkException
    {
      return FrameworkProperties.getProperty( context, "emxMBOM.WIPPlant.Name" );
    }

    public String getCorporatePlantName(Context context) throws FrameworkException
    {
      return FrameworkProperties.getProperty( context, "emxMBOM.CorporatePlant.Name" );
    }

    /**
     * Reads the same property key as getCorporatePlantName, so both return the same value.
     */
    public static String getPersonDefaultPlantName( Context ctx ) throws FrameworkException
    {
      return FrameworkProperties.getProperty( ctx, "emxMBOM.CorporatePlant.Name" );
    }

    /**
     * sets the part master for the part, with the MBOM change add and release flags set to FALSE.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @param partMasterId the part master id
     * @return String this returns the part Id
     * @throws Exception
     */
    public String setPartMasterForPart(final Context context, final String partId, final String partMasterId) throws Exception {
        // The one-argument variant defaults both MBOM change flags to FALSE.
        final HashMap map = new HashMap();
        map.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "FALSE");
        map.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_RELEASE, "FALSE");
        return this.setPartMasterForPart(context, partId, partMasterId, map);
    }

    /**
     * this method set the part master for the part.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @param partMasterId the part master id
     * @param map the MBOM change attributes
     * @return String this returns the part Id
     * @throws Exception
     */
    public String setPartMasterForPart(final Context context, final String partId, final String partMasterId, final HashMap map) throws Exception {

        try {
            
            final DomainObject partMaster = DomainObject.newInstance(context);
            partMaster.setId(partMasterId);
            
            final DomainObject part = DomainObject.newInstance(context);
            part.setId(partId);

            // The make/buy code is looked up for this part revision at the plant id stored on the
            // part master.
            final String makeBuy = MBOMUtil.getMakeBuyCodeForPartRevision(context, partId, partMaster.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANT_ID));
            final String effectivityDate = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
            createMBOMChangeRel(context, part, partMaster, effectivityDate, makeBuy, map);
            return partId;
        }
        catch (FrameworkException frameException) {
            throw frameException;
        }
    }

    /**
     * this method set the part master for the part.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @param partMasterId the part master id
     * @param selectedValue the selected part revision type
     * @return String this returns part master Id
     * @throws Exception
     */
    public String setPartMasterForPart(Context context,String partId,String partMasterId,String selectedValue) throws Exception {
        try {
            DomainObject partMaster = DomainObject.newInstance( context );
            partMaster.setId( partMasterId );
            
            DomainObject part = DomainObject.newInstance( context );
            part.setId( partId );
            
            String makeBuy = MBOMUtil.getMakeBuyCodeForPart( context, partId );
            String effectivityDate = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
            createPartRevisionRel( context, part, partMaster,effectivityDate,makeBuy,selectedValue );
        
            // The returned id is looked up again from the part after the connection, not taken
            // from the partMasterId argument.
            return getPartMaster(context,partId);
            
        } catch( FrameworkException ex ) {
        	
            throw ex;
        }	
    }

    /**
     * this method returns all the find number on the part master.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @return StringList the find numbers, or null if there are none
     * @throws Exception
     */
    public StringList getExistingFNums( Context context, String partId ) throws Exception
    {
      StringBuffer relFilter = new StringBuffer();
      StringList fNums = null;
      try
      {
        DomainObject partObj = DomainObject.newInstance(context);
        partObj.setId(partId);
        String partMasterId = getPartMaster( context, partId );
        DomainObject partmaster = DomainObject.newInstance(context);
        partmaster.setId(partMasterId);
        
        StringList selects = new StringList();
        selects.add( DomainObject.SELECT_FIND_NUMBER );
        
        relFilter.append(MBOMConstants.RELATIONSHIP_MBOM);

        // Expands one level in the from direction along MBOM to objects of the part master type,
        // reading the find number from each connection.
        MapList objList = partmaster.getRelatedObjects(context,
                relFilter.toString(), // relationship pattern
                MBOMConstants.TYPE_PART_MASTER, // object pattern
                null, // object selects
                selects, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                "", // object where clause
                "");
        
        int count = objList.size();
        if( count != 0 )
        {
        	fNums = new StringList( count );
            for (Iterator itr = objList.iterator(); itr.hasNext();) 
            {
              Map objMap = (Map)itr.next();
              String fNum = (String) objMap.get( DomainObject.SELECT_FIND_NUMBER );
              fNums.add( fNum );
            }
        }
        
        return fNums;
      }
      catch ( Exception exp )
      {
        throw exp;
      }
    }

}
