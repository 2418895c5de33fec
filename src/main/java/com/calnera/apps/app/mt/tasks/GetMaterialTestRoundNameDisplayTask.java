/*
 * Turns each row of a material test table into a display string. A result row becomes a "Round: n"
 * div whose ID is a sortable key built from its revision, and any other row becomes a label that
 * links to its color object when it has one. execute first resolves the parent from paramList's
 * objectId, then fetches four selectables for every row in one bulk call. Whether the parent is a
 * fabric decides how the non-round labels are built: either marketing name plus an approved-color
 * article number, or marketing name, trim finish, size and an article number taken from the size
 * record or the parent.
 */
package com.calnera.apps.app.mt.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;

/**
 * Builds the display labels for material test rounds and their color/size rows
 */
public class GetMaterialTestRoundNameDisplayTask implements Task<Vector> {
	
	/**
	 * Supplies both the request's paramList and the table rows that execute reads.
	 */
	private ProgramMap programMap = null;
	
	/**
	 * Nine-digit zero padding; BIG_INT_VALUE is nine nines, so adding a negative revision down to
	 * -999999999 still fits this width.
	 */
	private static final String FIXED_LENGTH_FORMAT = "000000000";
	private static final int BIG_INT_VALUE = 999999999;
	
    

	public GetMaterialTestRoundNameDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}
	/**
	 * Get the revision name as a fixed length string for sort purposes
	 */
    private String getFixedLengthFormat(String revision)
    {
      
        // Integer.valueOf throws NumberFormatException for a revision that is not an integer, and
        // execute does not catch it. The '!' prefix sorts before '+' in ASCII, so negative
        // revisions come first: 3 gives "+000000003", -1 gives "!999999998" and -2 gives
        // "!999999997", which keeps -2 before -1.
        int numericRevision = Integer.valueOf(revision);
        DecimalFormat decimalFormat = new DecimalFormat(FIXED_LENGTH_FORMAT);
        //this code does the right thing only with integer values.
        // Create a string with +000000001 i.e. prefix with single+ AND
        // then as many 0 as needed to make length equal to minimum length
        if (numericRevision >= 0) {
            return "+" + decimalFormat.format(numericRevision);
        }
        //Create a string prefixed with a single ! AND
        // then as many 0 as needed to make length equal to minimum length
        else {
            //Since numericRevision is negative, adding it to BIG_INT_VALUE
            return "!" + decimalFormat.format(BIG_INT_VALUE + numericRevision);
        }
    }
	
	@Override
	public Vector execute() {
		Map paramList = (Map) programMap.get("paramList");
		String parentOID = (String) paramList.get("objectId");
		SurrogateObject parent = new SurrogateObject(parentOID);
		// When objectId names a Material Testing object, the material on the from side of the
		// Material Testing relationship becomes the parent, so the later connection and attribute
		// lookups run against the material.
		if(parent.isKindOf(MaterialTestingConstants.TYPE_MATERIAL_TESTING)){
	    	 String objectSelect = "to["+MaterialTestingConstants.REL_MATERIAL_TESTING+"].from.id";
	    	 String material_id = parent.getData(objectSelect);
	    	 parent=new SurrogateObject(material_id);
	     }
		
		// Decided once for all rows: a fabric parent uses the approved-color branch below, and
		// anything else is handled as trims.
		boolean isFabric = parent.isKindOf(MaterialTestingConstants.TYPE_FABRIC);
   
		
		Vector vec = new Vector();
		List objectList = programMap.getObjectList();
		
		// Row ids are gathered so that one ObjectInfoRetriever call fetches, for every row, the
		// kind-of flag, the revision, the connected color id and the selected size id, instead of
		// one query per row.
		String[] oid_array = new String[objectList.size()];
		for (int i = 0; i < oid_array.length; i++) {
			oid_array[i] = (String) ((Map)objectList.get(i)).get("id");
		}
		ObjectInfoRetriever oir = new ObjectInfoRetriever(oid_array);
		String kindofResultSelectable = new ExpressionBuilder().kindof(MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT);
		String revisionSelectable = new ExpressionBuilder().revision().toString();
		String colorSelectable = new ExpressionBuilder().from(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR).to().id().toString();
		
		String sizeSelectable = new ExpressionBuilder().from(MaterialTestingConstants.REL_SELECTED_TRIM_SIZE).to().id().toString();
		List result = oir.getData(new String[]{kindofResultSelectable, revisionSelectable, colorSelectable, sizeSelectable});
		
		
		for (Iterator itr = result.iterator(); itr.hasNext();) {
			String label = "";
			String trimSize="";
			String trimFinish="";
			String articleNumber="";
		
			String marketingName="";
			Map record = (Map) itr.next();
			// Boolean.parseBoolean yields false for null or for any text other than "true" in any
			// case, so a row whose kind-of select is missing is labelled as a color/size row.
			boolean isRound = Boolean.parseBoolean((String) record.get(kindofResultSelectable));
			if(isRound){
				String round = (String) record.get(revisionSelectable);
				
				div span = new div();
				// The div ID carries the fixed-length sort key while the visible text shows the
				// raw revision, e.g. ID "+000000002" with text "Round: 2".
				span.setID(getFixedLengthFormat(round));
				span.addElement(new TextElement("Round: "+round));
				vec.add(span.toString());
			}
			else{
				//Retrieve the connected color object, if any
				SurrogateObject color = null;
				// An empty or missing color id leaves color null, which later selects the
				// placeholder name and suppresses the link.
				String matColor = (String)record.get(colorSelectable);
				if(matColor!=null&&matColor.length()>0)
					color = new SurrogateObject(matColor);
				
				if(isFabric){
					marketingName =color!=null ?color.getAttributeValue(MaterialTestingConstants.ATTR_MARKETING_NAME):"\"No Color/Print\"";
					try{
						if(color!=null){
							// Newlines are stripped from the returned id before use. When no
							// ApprovedColors connection exists between parent and color, the
							// article number stays empty. Any failure here is only logged, and the
							// label is still built from the marketing name.
							String relId = ConnectionHelper.getRelationshipID( RunningState.getContext(), parent.getObjectId(),
					                color.getObjectId(), "relationship_ApprovedColors").replaceAll( "\n", "" );
							if(null!=relId&&relId.length()>0){
								DomainRelationship dr = DomainRelationship.newInstance(RunningState.getContext(), relId);
							
								articleNumber = dr.getAttributeValue(RunningState.getContext(), MaterialTestingConstants.ATTR_ARTICLE_NUMBER);
							
							}
						}
					}catch (Exception ex){
						LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
						
					}
					// E.g. name "Navy" with article "A12" gives "Navy/A12"; with no article the
					// label is just "Navy".
					label = marketingName;
					if(articleNumber!=null&&articleNumber.length()>0)
						label+="/"+articleNumber;
					// Only rows with a color get a link to the color's tree page, and the link
					// text is the whole label built so far; the trims branch does the same.
					if(color!=null){
						String strUrl = "../common/emxTree.jsp?objectId="+color.getObjectId();
						TableLinkSnippet link = new TableLinkSnippet(strUrl, label, null, "");
						label = link.getResultElement().toString();
					}
				}
				else{ // It is TRIMS 
					// Get the size
					String size = (String) record.get(sizeSelectable);
					try{
						
						// Check if Trims is allowed to connect Size
						Boolean trimAllowed = TrimHelper.isTrimAllowedToConnectSize(RunningState.getContext(), parent.getId());
						// There are three cases. With a size and trims allowed to connect sizes,
						// the article number comes from the size object if a SizeRecord connection
						// to the parent exists, otherwise from the parent. With sizes not allowed,
						// it comes from the parent. With sizes allowed but no size, it stays
						// empty.
						if(size!=null&&size.length()>0&&trimAllowed){
							String relId = ConnectionHelper.getRelationshipID( RunningState.getContext(), parent.getObjectId(),
					                size, "relationship_SizeRecord" ).replaceAll( "\n", "" );
							if(relId!=null&&relId.length()>0){
								SurrogateObject sizeObj = new SurrogateObject(size);
								articleNumber = sizeObj.getAttributeValue(MaterialTestingConstants.ATTR_ARTICLE_NUMBER);
								
							}
							else
								articleNumber = parent.getAttributeValue(MaterialTestingConstants.ATTR_ARTICLE_NUMBER);
							
						}
						else if(trimAllowed!=true){
							articleNumber = parent.getAttributeValue(MaterialTestingConstants.ATTR_ARTICLE_NUMBER);
						}
					}catch (Exception ex){
						LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
							
					}
					
					// Size and finish are read only when the row has a size; without one, a trim
					// label holds just the marketing name and the article number.
					if(size!=null&&size.length()>0){
						SurrogateObject sizeObj = new SurrogateObject(size);
						SurrogateObject colorObj = new SurrogateObject(matColor);
						trimSize = sizeObj.getAttributeValue(TrimConstants.ATTR_TRIM_SIZE);
						String trimfinishType = PropertyUtil.getSchemaProperty(RunningState.getContext(),"type_TrimFinish");
						// The matColor check runs first, so isKindOf is never called on an object
						// built from a null or empty id. A finish is read only when the color object is a
						// TrimFinish.
						if(matColor!=null&&matColor.length()>0&&colorObj.isKindOf(trimfinishType)){
							trimFinish= colorObj.getAttributeValue(MaterialTestingConstants.ATTR_TRIM_FINISH);
						}
						
					}
					
					marketingName = color!=null ?color.getAttributeValue(MaterialTestingConstants.ATTR_MARKETING_NAME):"\"No Color\"";
					label = marketingName;
					// The finish is appended with no separator, while size and article each get a
					// slash: "Red" with finish "Matte", size "M" and article "A12" gives
					// "RedMatte/M/A12".
					if(trimFinish!=null&&trimFinish.length()>0)
						label+=trimFinish;
					if(trimSize!=null&&trimSize.length()>0)
						label+="/"+trimSize;
						
					if(articleNumber!=null&&articleNumber.length()>0)
						label+="/"+articleNumber;
					
					if(color!=null){
						String strUrl = "../common/emxTree.jsp?objectId="+color.getObjectId();
						TableLinkSnippet link = new TableLinkSnippet(strUrl, label, null, "");
						label = link.getResultElement().toString();
					}
					
				}
				
				
				
				
				// Every non-round row adds one label, so the result holds one entry per record
				// returned by the bulk query.
				vec.add(label);
			}
		}
		
		return vec;
	}

}
