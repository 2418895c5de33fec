/*
 * Copies a graph of business objects by walking a tree of NodeContent settings as a visitor. At
 * the root, each seeded id is copied. At each child, objects related to the parent's originals are
 * found and copied, or revised or reused depending on the clone mode. Each copy is then connected
 * to the parent's copy. A stack holds the original ids of each open level, so enter and leave must
 * be called in matched pairs. Two maps record original-to-copy ids for objects and relationships.
 * Both maps are shared across the whole walk, so each object or connection is produced only once.
 * Example: with root [A] and a child following R, A becomes A2, related B becomes B2, and
 * connection r1 is recreated as A2–R–B2.
 */
package com.calnera.apps.app.core.data.copy;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.app.core.util.NodeVisitor;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import matrix.db.Context;

public class NodeCopier implements NodeVisitor<NodeContent>
{
	/**
	 * Original object id to copy id, used both to skip repeated copies and to look up a parent's
	 * copy when connecting children.
	 */
	private Map<String, String> hmObjects = null;
	/**
	 * Original relationship id to the id of the connection made between the copies.
	 */
	private Map<String, String> hmRels = null;
	
	/**
	 * Original ids at the level being entered; seed it with setObjectId or setObjectIds before the
	 * walk starts.
	 */
	private List<String> objectIds = null; 
	private List<String> rootIds = null;
	
	private String callerId = null;
	
	/**
	 * One list of original ids per open tree level; the top is the parent's list for the next
	 * child entered.
	 */
	private Stack<List<String>> stack = null;
	
	
	public NodeCopier()
	{
		hmObjects = new HashMap();
		hmRels = new HashMap();
		objectIds = new ArrayList();
		rootIds = new ArrayList();
		stack = new Stack();
		
		callerId = "";
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public void setObjectId(String objectId) 
	{
	    objectIds.add( objectId );
	}

	public void setObjectIds(List<String> objectIds) 
	{
	    this.objectIds = objectIds;
	}

	@Override
	public void enter(Node<NodeContent> node) 
	{
		NodeContent data = node.getData();		
		String symFromType = data.getSymFromType();
		String symToType = data.getSymToType();
		CloneMode cloneMode = data.getCloneMode();
		
		String symToPolicy = data.getSymToPolicy();
		
		String checkingClass = data.getCheckingClass();
		NodeChecking checking = null;
		// A missing or unloadable class leaves checking null, which means no object is filtered
		// out.
		if(checkingClass != null && checkingClass.length() > 0)
		{
			
			
			try
			{
				checking = (NodeChecking)Class.forName(checkingClass).newInstance();
			}
			catch(ClassNotFoundException | IllegalAccessException | InstantiationException ex)
			{
				checking = null;
			}

		}
		
		List<RelInfo> relInfos = data.getRelInfos();
		
		// Child nodes only find objects that are related to the original ids at the parent level
		// on the stack.
		if(!stack.isEmpty())  //ie, is a child
		{
			List<String> parentIds = stack.peek();
			List<String> newIds = new ArrayList();
			
			// When there are no relInfos or isVertex returns true, objectIds is left as it is, so
			// the same list is pushed again for this level.
			if(relInfos != null && !node.isVertex())
			{
				
				NodeContent parentData = node.getParent().getData();
				String parentSymFromType = parentData.getSymFromType();
				for(RelInfo relInfo : relInfos)
				{
					 String relationship = relInfo.getRelationship();
					 boolean from = relInfo.isFrom();
					 
					 for(String parentId : parentIds)
					 {
						List<Record> records = getRecords(parentId, parentSymFromType, relationship, symFromType, from);
						
						for(Record record : records)
						{
							String objectId = record.getObjectId();
							String relId = record.getRelId();
							
							if(checking != null && !checking.checkNode(objectId, callerId))
							{
								continue;
							}
							
							// The copy gets symToType when one is set; otherwise it keeps the
							// source type.
							String type = (symToType != null && symToType.length() > 0)? symToType: symFromType;
							
							// Looks up the parent's copy, so the new connection is made between
							// the copies and not between the originals.
							String parentCopyId = hmObjects.get(parentId);
							
							if(CloneMode.COPY_AND_CONNECT.equals(cloneMode))
							{
								copyAndConnect(objectId, type, symToPolicy, parentCopyId, relId, relationship, from, cloneMode);
							}
							else
							{
								String copyId = copy(objectId, type, symToPolicy, cloneMode);
								hmObjects.put(objectId, copyId);
								
								String relCopyId = connect(parentCopyId, copyId, relationship, from, relId);
								hmRels.put(relId, relCopyId);
							}
							
							newIds.add(objectId);
						}
					}
				}
				
				// The next level of children starts from the originals found here, not from their
				// copies.
				objectIds = newIds;
			}
			
			
		}
		else
		{
			
			// The root level copies each seeded id with the root's own source type and records it
			// as a root.
			for(String objectId : objectIds)
			{
				
				String rootId = objectId;
				
				 String copyId = copy(objectId, symFromType, symToPolicy, cloneMode);
				 hmObjects.put(objectId, copyId);
				 
				 rootIds.add(rootId);
			}
			
			
		}
		
		
		
		// Must be balanced by leave, which pops this list once the subtree has been visited.
		stack.push(objectIds);
	}
	
	public Map<String, String> getNewObjectIds()
	{
		return hmObjects;
	}
	
	
	@Override
	public void leave(Node<NodeContent> node) 
	{
		stack.pop();
	}
	
	/**
	 * Clones the object into its own vault under a random numeric name, opening it before the
	 * clone and closing it afterwards.
	 */
	private String revise(SurrogateObject obj)
	{
		SurrogateObject copy = null;
		
		Random rand = new Random();
		
		obj.open();
		
		copy = obj.clone(obj.getObjectId(), Long.toString( rand.nextLong()), obj.getVault(), false);
		
		
		obj.close();
		
		return copy.getObjectId();
	}
	
	private String revise(SurrogateObject obj, boolean withFiles)
	{
		SurrogateObject copy = null;
		
		copy = obj.revise(withFiles);
	
		return copy.getObjectId();
	}
	
	
	
	/**
	 * Creates the child directly under the parent copy in one step; if the object was already
	 * copied, it only connects that existing copy.
	 */
	private void copyAndConnect(String objectId, String type, String policy, String parentCopyId, String relId, String relationship, boolean from, CloneMode cloneMode)
	{

		String copyId = hmObjects.get(objectId);
		if(copyId == null || copyId.length() <= 0)		
		{
			
			SurrogateObject obj = new SurrogateObject(objectId);
			SurrogateObject copy = null;
			if(obj != null)
			{
			
				Map attrs = obj.getAttributeValues();
				String description = obj.getDescription();
				String name = "";
				SurrogateObject parent = new SurrogateObject(parentCopyId);
				Context ctx = RunningState.getContext();
				String symType = PropertyUtil.getSchemaProperty(ctx,type);
				String symPolicy = PropertyUtil.getSchemaProperty(ctx, policy);
				
				// The direction is flipped because the creation is seen from the parent's side,
				// not from the child's; the type and policy are first resolved from their symbolic
				// names.
				copy = SurrogateObjectFactory.getInstance().create(parent, relationship, !from, name, symType, symPolicy, "", Vaults.E_SERVICE_PRODUCTION, attrs);
				copy.setDescription(description);
				
				String relCopyId = parent.getRelationshipId(copy, relationship, !from);
			
		
				hmObjects.put(objectId, copy.getObjectId());
				hmRels.put(relId, relCopyId);
			
			}
		}
		else
		{
			String relCopyId = connect(parentCopyId, copyId, relationship, from, relId);
			hmRels.put(relId, relCopyId);
		}
	}
	
	
	 private String copy(String objectId, String type, String policy, CloneMode cloneMode)
	  {
		
		 // In RELATIONSHIP_ONLY mode the original itself is used, so later connections link the
		 // parent copy to existing objects.
		 if(CloneMode.RELATIONSHIP_ONLY.equals(cloneMode))
		 {
			 return objectId;
		 }
		 
		// An earlier copy of the same object is reused, so an object reached along several paths
		// is copied only once.
		String copyId = hmObjects.get(objectId);
		if(copyId == null || copyId.length() <= 0)
		{
			
			SurrogateObject obj = new SurrogateObject(objectId);
			SurrogateObject copy = null;
			if(obj != null)
			{
				Map attrs = null;
				String description = "";
				String name = "";

				// The three revise modes return right away; COPY keeps the attributes and
				// description, COPY_RANDOM_NAME also sets a random numeric name, and any other
				// mode creates a bare object.
				if(CloneMode.REVISE.equals(cloneMode))
				{

						return revise(obj);
						
				}
				else if(CloneMode.COPY.equals(cloneMode))
				{
					description = obj.getDescription();
					attrs = obj.getAttributeValues();
				}
				else if(CloneMode.COPY_RANDOM_NAME.equals(cloneMode))
				{
					//assign name if necessary, or non unique error equivalent.

					description = obj.getDescription();
					attrs = obj.getAttributeValues();
					name = Long.toString(   new Random().nextLong()   );

				}
				else if(CloneMode.REVISE_WITH_FILES.equals(cloneMode))
				{
					return revise(obj, true);
				}
				else if(CloneMode.REVISE_WITHOUT_FILES.equals(cloneMode))
				{
					return revise(obj, false);
				}
				


			    // If the source object is a kind of the resolved type (for example a subtype), the
			    // copy takes the object's own type instead; parseBoolean treats anything other
			    // than "true" as false.
			    String derivedCheck = "type.kindof[" + PropertyUtil.getSchemaProperty(RunningState.getContext(), type)+ "]";	    
			    String checkedDerived = obj.getData(derivedCheck);
			    
			    if(Boolean.parseBoolean(checkedDerived))
			    {
			    	//use object type instead
			    	type = SurrogateObject.getSymbolicName("type", obj.getData("type"));
			    }

	    		copy = SurrogateObjectFactory.getInstance().create(type, policy, "", null, name, description, attrs);

				
			}
			
			copyId = copy.getObjectId();
		}
		
		return copyId;
	    
	  }
	 
	  /**
	   * The relationship id cache means each original connection is recreated at most once, even
	   * if it is reached again.
	   */
	  private String connect(String oldParentObjId, String oldChildObjId, String relationshipName, boolean isFrom, String relId)
	  
	  {
		  String relCopyId = hmRels.get(relId);
		  if(relCopyId != null && relCopyId.length() > 0)
		  {
			  return relCopyId;
		  }
		  
		  else
		  {
			  SurrogateObject parent = new SurrogateObject(oldParentObjId);
			  SurrogateObject child = new SurrogateObject(oldChildObjId);
			  SurrogateRelationship rel = null;
			  if(parent != null)
			  {
				  if(isFrom)
				  {
					  rel = parent.connectFrom(relationshipName, child);
				  }
				  else
				  { 
					  rel = parent.connectTo(relationshipName, child);
				  }
			  }
			  
			  return rel.getId();
		  
		  }
	  }
	  
	  private List<Record> getRecords(String parentId, String parentSymFromType, String relationship, String symFromType, boolean isFrom)
	  {
	    List<Record> records = new ArrayList();
	    SurrogateObject parent = new SurrogateObject(parentId);
	    List<String> objectSelects = new ArrayList();
	    objectSelects.add("id");
	    
	    List<String> relSelects = new ArrayList();
	    relSelects.add("id[connection]");
	    
	    // Only names containing "type_" are resolved as symbolic schema names; other names are
	    // passed through as they are.
	    String type = (symFromType.indexOf("type_") > -1)? PropertyUtil.getSchemaProperty(RunningState.getContext(), symFromType) : symFromType;
	    // Fetches objects one level away on the side set by isFrom, selecting each object id
	    // together with its connection id.
	    List list = parent.getRelatedObjects(relationship, type, isFrom, !isFrom, 1, objectSelects, relSelects, "", "", "", "", null);
	    for(Iterator iterator = list.iterator(); iterator.hasNext();)
	    {
	      Map map = (Map)iterator.next();    
	      String id = (String)map.get("id");
	      String relId = (String)map.get("id[connection]");
	      records.add(new Record(id, relId));
	    }

	    return records;
	  }
	  
	  public List<String> getRootIds()
	  {
		  return rootIds;
	  }
	  
	  /**
	   * Resets the maps, the current ids and the stack so another walk can start, but rootIds and
	   * callerId are kept.
	   */
	  public void clean()
	  {
		  hmObjects = new HashMap();
		  hmRels = new HashMap();
		  objectIds = new ArrayList();
		  stack = new Stack();
	  
	  }
}
