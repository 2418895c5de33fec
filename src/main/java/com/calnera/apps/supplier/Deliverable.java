package com.calnera.apps.supplier;

import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * A Deliverable is a MessageHolder; deleting it also deletes its threads, their messages and the
 * direct replies to those messages.
 */
public class Deliverable extends DomainObject implements MessageHolder {
  /**
   * A simple constructor
   */

  public Deliverable() {}

  /**
   * A simple constructor.
   * Construct a Deliverable DomainObject with an object oid.
   * @param objectId A String object contains an object id.
   * @exception java.lang.Exception if operation fails.
   */
  public Deliverable(String objectId) throws Exception {
    super(objectId);
  }

  /**
   * A simple constructor.
   * Construct a Deliverable DomainObject with a Business Object.
   * @param bus A BusinessObject object
   * @exception java.lang.Exception if operation fails.
   */
  public Deliverable(BusinessObject bus) throws Exception {
    super(bus);
  }

  /**
   * A simple constructor.
   * Construct a Deliverable DomainObject with a DecoratedOid object.
   * @param decOid A DecoratedOid object contains a deliverable object id.
   * @throws java.lang.Exception if operation fails.
   */
  public Deliverable(DecoratedOid decOid) throws Exception {
    super(decOid.getOID());
  }

  /**
   * Implements create method of MessageHolder interface; Create a deliverable object from the specified business object.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId an Object id.
   * @throws FrameworkException if operation fails.
   */
  @Override
  public void create(Context context, String objectId) throws FrameworkException {
    cloneObject(context, objectId);
  }

  /**
   * Implements delete method of MessageHolder interface; Delete a deliverable object
   * together with its threads, their messages and the replies to those messages.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @throws FrameworkException if operation fails.
   */
  public void delete(Context context) throws FrameworkException {
    try {
      // The whole tree is deleted in one transaction, so a failure at any depth keeps every
      // object.
      ContextUtil.startTransaction(context, true);

      DomainObject mObj = null;
      DomainObject tObj = null;
      StringList objectSelects = new StringList(SELECT_ID);

      // Threads are the objects one level away in the from direction. Only the id is
      // selected, because only the objects themselves are needed for deletion.
      MapList mList = getRelatedObjects(context, // matrix context
                        RELATIONSHIP_THREAD, // relationship pattern
                        TYPE_THREAD, // object pattern
                        objectSelects, // object selects
                        null, // relationship selects
                        false, // to direction
                        true, // from direction
                        (short) 1, // recursion level
                        null, // object where clause
                        null); // relationship where clause

      MapList rList = null;
      MapList replyList = null;

      // A null list only skips that level; the parent is still deleted afterwards.
      if(mList!=null)
      {
        for(int i=0;i<mList.size();i++)
        {
          mObj = newInstance(context, (String) ((Map) mList.get(i)).get(SELECT_ID));
          rList = mObj.getRelatedObjects(context, // matrix context
                        RELATIONSHIP_MESSAGE, // relationship pattern
                        TYPE_MESSAGE, // object pattern
                        objectSelects, // object selects
                        null, // relationship selects
                        false, // to direction
                        true, // from direction
                        (short) 1, // recursion level
                        null, // object where clause
                        null); // relationship where clause
          if(rList!=null)
          {
            for(int j=0;j<rList.size();j++)
            {
              tObj = newInstance(context, (String) ((Map) rList.get(j)).get(SELECT_ID));
              // Replies are taken one level deep only: a reply whose parent is itself a reply is
              // not reached from here.
              replyList = tObj.getRelatedObjects(context, // matrix context
                        RELATIONSHIP_REPLY, // relationship pattern
                        TYPE_MESSAGE, // object pattern
                        objectSelects, // object selects
                        null, // relationship selects
                        false, // to direction
                        true, // from direction
                        (short) 1, // recursion level
                        null, // object where clause
                        null); // relationship where clause
              if(replyList!=null)
              {
                for(int k=0;k<replyList.size();k++)
                {
                  // Deletion runs deepest first: replies, then their message, then the thread.
                  // Each object's children must be looked up while its connections still exist.
                  newInstance(context, (String) ((Map) replyList.get(k)).get(SELECT_ID)).deleteObject(context);
                }
              }
              tObj.deleteObject(context);
            }
          }
          mObj.deleteObject(context);
        }
      }
      // The deliverable itself goes last, after everything that was found through it.
      deleteObject(context);
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }
}
