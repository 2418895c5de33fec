/*
 * Wraps a database relationship, meaning a connection between two business objects. Static and
 * instance helpers create and remove connections, read and write their attributes, move their
 * ends, change their type, and build instances of a class resolved per relationship type. Most
 * multi-step writes share one shape: start a transaction through ContextUtil, do the work through
 * the inherited Relationship API or a text command sent through MqlUtil, commit, and on any
 * exception abort and rethrow it wrapped in FrameworkException. Static overloads that take an id
 * build a DomainRelationship on that id and delegate to the matching instance method. Every
 * newInstance overload ends in one private reflective factory, which caches this class's Class
 * object in a static field.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.ErrorObject;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Extends Relationship, so the inherited open, close, remove, getAttributes and setAttributes
 * calls act on the connection this wrapper was built for. DomainConstants supplies shared
 * constants such as EMPTY_STRINGLIST, which getInfo uses.
 */
public class DomainRelationship extends Relationship implements DomainConstants {

	/**
	 * These select expressions are public constants so callers can put them in select lists, for
	 * example the one passed to getInfo.
	 */
	public static final String SELECT_DIRECTION = "to.id[direction]";

	public static final String SELECT_FROM = "from[connection]";

	public static final String SELECT_FROM_ID = "from.id[connection]";

	public static final String SELECT_HISTORY = "history[connection]";

	public static final String SELECT_ID = "id[connection]";

	public static final String SELECT_NAME = "name[connection]";

	public static final String SELECT_ORIGINATED = "originated[connection]";

	public static final String SELECT_TO = "to[connection]";

	public static final String SELECT_TO_ID = "to.id[connection]";

	public static final String SELECT_TYPE = "type[connection]";

	/**
	 * getAllowedTypes always fills both keys. Normally include holds the comma-joined type aliases
	 * and exclude is empty. When no types are found, include is empty and exclude holds
	 * EXCLUDE_LIST.
	 */
	public static final String KEY_INCLUDE = "include";

	public static final String KEY_EXCLUDE = "exclude";

	/**
	 * Loaded from FrameworkProperties the first time getAllowedTypes runs and reused after that.
	 * If the property lookup yields null, the field stays null and is looked up again on the next
	 * call.
	 */
	public static String EXCLUDE_LIST = null;

	/**
	 * Constructor
	 */
	public DomainRelationship() {
		super();
	}

	/**
	 * The id-based static helpers in this class all use this constructor to get an instance they
	 * can delegate to.
	 */
	public DomainRelationship(String relId) {
		super(relId);
	}

	/**
	 * connect uses this constructor to wrap the Relationship returned by DomainObject.connect.
	 */
	public DomainRelationship(Relationship domainRelationship) {
		super(domainRelationship);
	}

	/**
	 * Pairs with openRelationship: pass the flag that openRelationship returned, so close runs
	 * only when that earlier call did the opening. A MatrixException thrown by close is not
	 * propagated to the caller.
	 */
	public void closeRelationship(Context context, boolean needsClose) {

		if (needsClose) {
			try {
				close(context);
			} catch (MatrixException e) {
			}
		}
	}

	/**
	 * Wraps the type name in a RelationshipType and delegates to the overload that takes that
	 * type.
	 */
	public static DomainRelationship connect(Context context, DomainObject fromobject, String relType, DomainObject toobject)
			throws FrameworkException {
		return connect(context, fromobject, new RelationshipType(relType), toobject);
	}

	/**
	 * Opens each end only if it is not already open, connects them inside its own transaction, and
	 * closes only the ends it opened. The closing is in finally, so it happens on both success and
	 * failure.
	 */
	public static DomainRelationship connect(Context context, DomainObject fromobject, RelationshipType relType, DomainObject toobject)
			throws FrameworkException {
		boolean needsFromClose = false;
		boolean needsToClose = false;
		Relationship relationship = null;

		// openObject returns true only when it actually opened the object. The flags are set
		// before the try block so that finally can read them.
		needsFromClose = fromobject.openObject(context);
		needsToClose = toobject.openObject(context);

		try {
			ContextUtil.startTransaction(context, true);
			// Passes true as the flag the other connect overloads call isTo, which puts toobject
			// on the to end.
			relationship = fromobject.connect(context, relType, true, toobject);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		} finally {
			fromobject.closeObject(context, needsFromClose);
			toobject.closeObject(context, needsToClose);
		}

		// The relationship is non-null at this point, because every failure above has already been
		// rethrown.
		return new DomainRelationship(relationship);
	}

	/**
	 * With viaMQL, builds one batch holding a connect command per id and runs the whole batch in a
	 * single mqlCommand call inside one transaction. Without viaMQL, it delegates to the API
	 * overload and discards the result map that overload returns.
	 */
	public static void connect(Context context, DomainObject domainobject, String relname, boolean isTo, String[] ids, boolean viaMQL)
			throws FrameworkException {
		if (viaMQL) {
			ContextUtil.startTransaction(context, true);
			try {
				// The capacity guesses 50 characters per id; the buffer grows if that is too
				// small.
				StringBuffer mqlCommands = new StringBuffer(ids.length * 50);
				final String TERM_TO = " to ";
				final String TERM_FROM = " from ";

				String sideCommand = null;

				// isTo chooses the keyword that puts each related id on the to end or on the from
				// end of the new connection.
				if (isTo) {
					sideCommand = TERM_TO;
				} else {
					sideCommand = TERM_FROM;
				}

				// Each command starts with a semicolon. For ids A and B, object X and isTo true,
				// the batch is ;connect bus X preserve relationship "R" to A;connect bus X
				// preserve relationship "R" to B.
				for (int i = 0; i < ids.length; i++) {

					String relatedID = ids[i];
					// 2 parts of the Command
					// 1)what is to be connected, i.e the BO that is connected
					// 2)the type/name/relationship of the connection use the
					// preserve option?
					mqlCommands.append(";connect bus ").append(domainobject.getObjectId()).append(" preserve relationship \"").append(relname)
							.append("\"").append(sideCommand).append(relatedID);

				}
				MqlUtil.mqlCommand(context, mqlCommands.toString());
				ContextUtil.commitTransaction(context);
			} catch (Exception e) {
				ContextUtil.abortTransaction(context);
				throw new FrameworkException(e);
			}
		} else {
			connect(context, domainobject, relname, isTo, ids);
		}
	}

	public static Map connect(Context context, DomainObject domainobject, String relName, boolean isTo, String[] relatedIDs)
			throws FrameworkException {
		RelationshipType relType = new RelationshipType(relName);
		return connect(context, domainobject, relType, isTo, relatedIDs);
	}

	/**
	 * All connections share one transaction, so a single failure aborts the whole batch and leaves
	 * none of the connections in place. An empty array yields an empty map and a committed
	 * transaction with no changes.
	 */
	public static Map connect(Context context, DomainObject domainobject, RelationshipType relType, boolean isTo, String[] relatedIDs)
			throws FrameworkException {
		try {
			ContextUtil.startTransaction(context, true);
			// A single DomainObject is reused for every id; its id is reset on each pass instead
			// of creating a new wrapper per id.
			DomainObject relatedObject = new DomainObject();
			ErrorObject relationships = null;

			Map insertResult = new HashMap(relatedIDs.length);
			for (int i = 0; i < relatedIDs.length; i++) {
				relatedObject.setId(relatedIDs[i]);
				relationships = domainobject.connect(context, relType, isTo, relatedObject);
				// Each related id maps to the getName() of the object that connect returned. If an
				// id appears twice, both connects are attempted, but the map keeps only the later
				// name.
				insertResult.put(relatedIDs[i], relationships.getName());
			}

			ContextUtil.commitTransaction(context);
			return insertResult;
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * When usePointers is true, each connect runs under a savepoint. A failure rolls back only
	 * that one connection, stores the Exception as that id's map value, and the loop continues.
	 * Callers must therefore check whether each value is a name or an Exception. When usePointers
	 * is false, the first failure aborts the whole transaction.
	 */
	public static Map connect(Context context, DomainObject domainobject, RelationshipType relType, boolean isTo, String[] relatedIDs,
			boolean usePointers) throws FrameworkException {

		try {

			ContextUtil.startTransaction(context, true);
			DomainObject relatedObject = new DomainObject();
			ErrorObject relationships = null;

			Map insertResult = new HashMap(relatedIDs.length);
			for (int i = 0; i < relatedIDs.length; i++) {
				relatedObject.setId(relatedIDs[i]);
				if (usePointers) {
					// The same savepoint name is set again before every attempt, so abortSavePoint
					// undoes only the connect that just failed.
					ContextUtil.setSavePoint(context, "CONNECTION");
				}
				try {
					relationships = domainobject.connect(context, relType, isTo, relatedObject);
					insertResult.put(relatedIDs[i], relationships.getName());
				} catch (Exception e) {
					DebugUtil.debug(e.getMessage());
					// This branch keeps the failure local. Rethrowing instead lands in the outer
					// catch, which aborts every connection made so far.
					if (usePointers) {
						ContextUtil.abortSavePoint(context, "CONNECTION");
						// use the relatedIDs[i] to set error message
						insertResult.put(relatedIDs[i], e);
					} else {
						// Throw this error, if not using pointers
						throw e;
					}
				}
			}

			// Commits the connections that succeeded. Ids whose connect failed under usePointers
			// stay in the map with their exceptions.
			ContextUtil.commitTransaction(context);
			return insertResult;
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * Builds one connect command and runs it in its own transaction. to_options adds the preserve
	 * keyword in two places: before relationship and after the target id.
	 */
	public static void connect(Context context, String from, String relName, String to, boolean to_options) throws FrameworkException {
		try {
			ContextUtil.startTransaction(context, true);
			String cmd = "";
			if (!to_options) {
				cmd = "connect businessobject " + from + " relationship \"" + relName + "\" to " + to;
			} else {
				cmd = "connect businessobject " + from + " preserve relationship \"" + relName + "\" to " + to + " preserve";
			}
			DebugUtil.debug("connect Command = " + cmd);
			MqlUtil.mqlCommand(context, null, cmd);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Removes the connection through the inherited remove. Unlike the array overload, it starts no
	 * transaction of its own.
	 */
	public static void disconnect(Context context, String relationshipID) throws FrameworkException {
		Relationship relationshipToDelete = new DomainRelationship(relationshipID);
		try {
			relationshipToDelete.remove(context);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Issues a disconnect command by id. pointer appends preserve. No transaction is started here.
	 */
	public static void disconnect(Context context, String relationshipID, boolean pointer) throws FrameworkException {
		try {
			String cmd = "disconnect connection " + relationshipID;
			if (pointer) {
				cmd = cmd + " preserve";
			}
			DebugUtil.debug("disconnect Command = " + cmd);
			MqlUtil.mqlCommand(context, null, cmd);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * All removals share one transaction, so the first failure aborts them all. An empty array
	 * commits with no change. The transaction is started before the try block, so a failure to
	 * start it is thrown without an abort.
	 */
	public static void disconnect(Context context, String[] listOfRelationshipIDs) throws FrameworkException {
		Iterator iter;
		DomainRelationship relationshipToDelete;
		String relationshipID;
		ContextUtil.startTransaction(context, true);
		try {
			for (iter = Arrays.asList(listOfRelationshipIDs).iterator(); iter.hasNext();) {
				relationshipID = (String) iter.next();
				relationshipToDelete = new DomainRelationship(relationshipID);
				relationshipToDelete.remove(context);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	/**
	 * Works like the overload above, but sends one disconnect command per id instead of calling
	 * remove. pointer appends preserve to every command.
	 */
	public static void disconnect(Context context, String[] listOfRelationshipIDs, boolean pointer) throws FrameworkException {
		Iterator iter;
		String relationshipID;
		ContextUtil.startTransaction(context, true);
		try {
			for (iter = Arrays.asList(listOfRelationshipIDs).iterator(); iter.hasNext();) {
				relationshipID = (String) iter.next();
				String cmd = "disconnect connection " + relationshipID;
				if (pointer) {
					cmd = cmd + " preserve";
				}
				DebugUtil.debug("disconnect Command = " + cmd);
				MqlUtil.mqlCommand(context, null, cmd);
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
	}

	public static Map getAttributeMap(Context context, String id) throws FrameworkException {
		DomainRelationship relationship = new DomainRelationship(id);
		return relationship.getAttributeMap(context);
	}

	/**
	 * Passes false as getValues.
	 */
	public Map getAttributeMap(Context context) throws FrameworkException {
		return getAttributeMap(context, false);
	}

	/**
	 * returns the attribute names and values if getValues is true.
	 * 
	 * @param context
	 * @return Map
	 * @throws FrameworkException
	 */
	public Map getAttributeMap(Context context, boolean getValues) throws FrameworkException {
		// Uses a reflection probe to check whether matrix.db.Relationship declares
		// getAttributeValues(Context, boolean), matched against the runtime class of context. If
		// it does, that method supplies the attributes; a NoSuchMethodException makes it fall back
		// to getAttributes.
		AttributeList attributes = null;
		try {
			Map attributeMap = null;
			/* Use getAttributeValues() if available */
			Class paraTypes[] = new Class[2];
			// getMethod needs an exact match on parameter types, so the probe uses the runtime
			// class of context. When that class is not the declared parameter type, the lookup
			// fails and the fallback is taken.
			paraTypes[0] = context.getClass();
			paraTypes[1] = Boolean.TYPE;
			try {
				Class cls = Class.forName("matrix.db.Relationship");
				cls.getMethod("getAttributeValues", paraTypes);
				attributes = getAttributeValues(context, getValues);
			} catch (NoSuchMethodException e) {
				attributes = getAttributes(context);
			}
			// The map is keyed by attribute name and holds each value as getValue returns it. If a
			// name repeats, the last entry wins.
			attributeMap = new HashMap(attributes.size());
			AttributeItr attributeItr = new AttributeItr(attributes);

			while (attributeItr.next()) {
				attributeMap.put(attributeItr.obj().getName(), attributeItr.obj().getValue());
			}
			return attributeMap;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Builds a select of the form attribute[NAME].value; for example, Quantity gives
	 * attribute[Quantity].value. A null name returns the error text instead of throwing.
	 */
	public static String getAttributeSelect(String attributeName) {
		if (attributeName == null) {
			return "ERROR: NULL ATTRIBUTE";
		}
		// The extra 17 is the 10 characters of attribute[ plus the 7 characters of ].value.
		StringBuffer attributeSelect = new StringBuffer(attributeName.length() + 17);
		attributeSelect.append("attribute[");
		attributeSelect.append(attributeName);
		attributeSelect.append("].value");
		return attributeSelect.toString();
	}

	/**
	 * The method getAttributeString is to get the value of a particular
	 * attribute in a jpo/ EC Bean
	 * 
	 * @param attributeName
	 * @return String
	 * @throws FrameworkException
	 */
	public String getAttributeString(Context context, String attributeName) throws FrameworkException {
		return getAttributeValue(context, attributeName);
	}

	/**
	 * Requests the attribute select for the connection named by getName() and reads it from each
	 * returned row. If several rows come back, the last row wins.
	 */
	public String getAttributeValue(Context context, String attributeName) throws FrameworkException {
		String attributeValue = null;
		try {
			String[] connectionSelectables = new String[] { this.getName() };
			String attributeSelect = DomainObject.getAttributeSelect(attributeName);
			StringList selectList = new StringList();
			selectList.add(attributeSelect);
			RelationshipWithSelectList connectionSelects = context.getSelectRelationshipData(connectionSelectables, selectList);
			RelationshipWithSelectItr connectSelectItr = new RelationshipWithSelectItr(connectionSelects);
			StringList sl = null;

			while (connectSelectItr.next()) {
				Hashtable info = connectSelectItr.obj().getRelationshipData();
				try {
					sl = (StringList) info.get(attributeSelect);
					// A non-empty StringList becomes its toString() form, and an empty one gives
					// null.
					if (sl.size() != 0)
						attributeValue = sl.toString();
					else {
						attributeValue = null;
					}
				} catch (Exception e) {					
					// Reached when the value is not a StringList, which makes the cast fail, or
					// when the key is missing, which makes sl null and sl.size() throw. In the
					// missing-key case the String cast returns null.
					attributeValue = (String) info.get(attributeSelect);
				}
			}
			return attributeValue;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public static String getAttributeString(Context context, String id, String attributeName) throws FrameworkException {
		return getAttributeValue(context, id, attributeName);
	}

	public static String getAttributeValue(Context context, String id, String attributeName) throws FrameworkException {
		DomainRelationship relationship = new DomainRelationship(id);
		return relationship.getAttributeValue(context, attributeName);
	}

	/**
	 * Returns the attribute details of this relationship through getAttributeDetails.
	 */
	public Map getAttributeTypeMap(Context context, String typeName) throws FrameworkException {
		return getAttributeDetails(context);
	}

	public Map getAttributeDetails(Context context) throws FrameworkException {
		try {
			return getAttributeDetails(context, false);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * get a map of attribute names(key) and attribute details(value) for this
	 * relationship
	 * 
	 * @param context
	 * @return Map
	 * @throws FrameworkException
	 */
	public Map getAttributeDetails(Context context, boolean getValues) throws FrameworkException {
		// Uses the same getAttributeValues probe and fallback as getAttributeMap. The whole
		// AttributeList then goes to FrameworkUtil.toMap, so each map value is whatever toMap
		// builds for that attribute rather than a plain value.
		AttributeList attributes = null;
		try {
			/* Use getAttributeValues() if available */
			Class paraTypes[] = new Class[2];
			paraTypes[0] = context.getClass();
			paraTypes[1] = Boolean.TYPE;
			try {
				Class cls = Class.forName("matrix.db.Relationship");
				cls.getMethod("getAttributeValues", paraTypes);
				attributes = getAttributeValues(context, getValues);
			} catch (NoSuchMethodException e) {
				attributes = getAttributes(context);
			}
			return FrameworkUtil.toMap(context, attributes);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public static Map getAttributeTypeMapFromRelType(Context context, String typeName) throws FrameworkException {
		return getTypeAttributes(context, typeName);
	}

	/**
	 * Hidden attributes are left out by default.
	 */
	public static Map getTypeAttributes(Context context, String typeName) throws FrameworkException {
		return getTypeAttributes(context, typeName, false);
	}

	public static Map getTypeAttributes(Context context, String typeName, boolean includeHidden) throws FrameworkException {
		AttributeTypeList attributeList = new AttributeTypeList();
		try {
			// The dump separator makes the command return the attribute names joined by a vertical
			// bar.
			String cmd = "list relationship '" + typeName + "' select attribute dump |; ";
			String result = MqlUtil.mqlCommand(context, null, cmd);
			// Splits on the bar and skips empty tokens. For example, A|B gives A and B, and an
			// empty result gives an empty map.
			StringTokenizer strList = new StringTokenizer(result.trim(), "|", false);
			String attrName;
			while (strList.hasMoreTokens()) {
				attrName = strList.nextToken().trim();
				// When includeHidden is false, names that FrameworkUtil.isAttributeHidden reports
				// as hidden are dropped before the AttributeType list is built.
				if (!includeHidden) {
					if (!FrameworkUtil.isAttributeHidden(context, attrName)) {
						attributeList.addElement(new AttributeType(attrName));
					}
				} else {
					attributeList.addElement(new AttributeType(attrName));
				}
			}
			return FrameworkUtil.toMap(context, attributeList);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public DecoratedOid getDecoratedOid(Context context) throws FrameworkException {
		throw new FrameworkException("Not implemented yet");
	}

	/**
	 * Returns one map per id, holding the requested selects, through FrameworkUtil.toMapList.
	 */
	public static MapList getInfo(Context context, String[] objIds, StringList selectList) throws FrameworkException {

		// A null select list is replaced by EMPTY_STRINGLIST, so the query still runs.
		if (selectList == null)
			selectList = EMPTY_STRINGLIST;

		RelationshipWithSelectList returnList;
		MapList mapReturn;
		try {
			returnList = context.getSelectRelationshipData(objIds, selectList);
			mapReturn = FrameworkUtil.toMapList(returnList);
			return mapReturn;
		} catch (Exception e) {
			// Wraps the exception's text rather than the exception object.
			throw new FrameworkException(e.toString());
		}
	}

	/**
	 * The method getSchemaProperty is for getting the property
	 * corresponding to Symbolic name key
	 * 
	 * @param symbolicNameKey
	 * @return String
	 */
	public static String getSchemaProperty(String symbolicNameKey) {
		// validateSelectedAttributes uses this to turn a token's first element into the attribute
		// name it checks.
		return PropertyUtil.getSchemaProperty(symbolicNameKey);

	}

	public static void modifyFrom(Context context, String id, DomainObject domainobject) throws MatrixException {
		setFromObject(context, id, domainobject);
	}

	public static void setFromObject(Context context, String id, DomainObject domainobject) throws MatrixException {
		setFromToObject(context, id, true, domainobject);
	}

	protected static void modifyFromTo(Context context, String id, boolean isFrom, DomainObject domainobject) throws MatrixException {
		setFromToObject(context, id, isFrom, domainobject);
	}

	/**
	 * isFrom picks the keyword, from or to, and the command moves that end of connection id onto
	 * the object's id. No transaction is started here.
	 */
	protected static void setFromToObject(Context context, String id, boolean isFrom, DomainObject domainobject) throws MatrixException {
		String FROM = "";

		if (isFrom) {
			FROM = "from";
		} else {
			FROM = "to";
		}

		// For example, id R, isFrom true and object O give modify connection R from O.
		String cmd = "modify connection " + id + " " + FROM + " " + domainobject.getObjectId();
		MqlUtil.mqlCommand(context, null, cmd);
	}

	public static void modifyTo(Context context, String id, DomainObject domainobject) throws MatrixException {

		setToObject(context, id, domainobject);
	}

	public static void setToObject(Context context, String id, DomainObject domainobject) throws MatrixException {
		setFromToObject(context, id, false, domainobject);
	}

	/**
	 * Returns true only when this call opened the relationship. Pass the result to
	 * closeRelationship.
	 */
	public boolean openRelationship(Context context) throws FrameworkException {
		boolean needsClose = !isOpen();

		if (needsClose) {
			try {
				open(context);
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}

		return needsClose;
	}

	/**
	 * Wraps the single name and value in a one-element AttributeList, so the write is a single
	 * setAttributes call.
	 */
	public void setAttributeValue(Context context, String name, String value) throws FrameworkException {
		AttributeType attrib;
		Attribute otherAttribute;

		try {
			AttributeList attList = new AttributeList(1);
			attrib = new AttributeType(name);
			otherAttribute = new Attribute(attrib, value);
			attList.addElement(otherAttribute);
			setAttributes(context, attList);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public static void setAttributeValue(Context context, String id, String name, String value) throws FrameworkException {
		DomainRelationship relationship = new DomainRelationship(id);
		relationship.setAttributeValue(context, name, value);
	}

	/**
	 * FrameworkUtil.toAttributeList converts the map entries into the list that setAttributes
	 * takes.
	 */
	public void setAttributeValues(Context context, Map attributes) throws FrameworkException {
		try {
			setAttributes(context, FrameworkUtil.toAttributeList(attributes));
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public void setAttributeValues(Context context, AttributeList attributes) throws FrameworkException {
		try {
			setAttributes(context, attributes);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public static void setAttributeValues(Context context, String id, Map attributes) throws FrameworkException {
		DomainRelationship relationship = new DomainRelationship(id);
		relationship.setAttributeValues(context, attributes);
	}

	/**
	 * Changes the type of the connection through a command, without a transaction of its own.
	 */
	public static void setType(Context context, String id, String relType) throws FrameworkException {
		String cmd = "modify connection " + id + " type " + "\"" + relType + "\"";
		MqlUtil.mqlCommand(context, null, cmd);
	}

	/**
	 * Removes the tokens whose attributes don't exist on the given
	 * relationship type and updates the attribute if any were removed
	 * 
	 * @param programTokens
	 *            tokens to validate
	 * @param attrSelect
	 *            attribute to update
	 * @param relType
	 *            relationship Type
	 */
	public List validateSelectedAttributes(Context context, List programTokens, String attrSelect, String relType) throws FrameworkException {
		// Each token is a List. A token is kept only if it has more than one element and its first
		// element, mapped through getSchemaProperty, names an attribute of relType. Null tokens
		// are dropped.
		Vector relAttributes;
		List updatedTokens = null;
		boolean isPushed = false;

		try {

			relAttributes = DomainObject.getTypeAttributeNames(context, relType);

			// iterate through the tokens
			Iterator itr = programTokens.iterator();
			List temp = null;
			updatedTokens = new ArrayList();
			while (itr.hasNext()) {
				temp = (List) itr.next();

				// For example, with three tokens of which one has a single element, two are kept.
				if (temp != null && temp.size() > 1 && relAttributes.contains(getSchemaProperty((String) temp.get(0)))) {
					updatedTokens.add(temp);
				}

			}

			// Push the context
			ContextUtil.pushContext(context);

			// Set only after pushContext succeeds, so finally pops only a context that was
			// actually pushed.
			isPushed = true;
			// The attribute is rewritten only when some token was dropped, as in the 2 kept versus
			// 3 given example. The context is pushed even when no write follows.
			if (updatedTokens.size() != programTokens.size()) {
				// update the attribute if we had to remove from the list.
				setAttributeValue(context, attrSelect, FrameworkUtil.join(updatedTokens, null, null));
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		} finally {
			if (isPushed) {
				ContextUtil.popContext(context);
			}
		}
		return updatedTokens;
	}

	/**
	 * Creates a new instance of this type using the type name specified on the
	 * object ID.
	 * 
	 * @param context
	 * @return a newly created DomainRelationship object
	 * @throws FrameworkException
	 */
	public static DomainRelationship newInstance(Context context) throws FrameworkException {
		// With no id and no type, the private factory builds the class through its no-argument
		// constructor.
		return newInstance(context, null, null, null);
	}

	/**
	 * Creates a new instance of this type, using the values specified on the
	 * decorated object ID.
	 * 
	 * @param context
	 * @param oid
	 *            the decorated object ID
	 * @return a newly created DomainRelationship object
	 * @throws FrameworkException
	 */
	public static DomainRelationship newInstance(Context context, DecoratedOid oid) throws FrameworkException {
		return newInstance(context, oid, null);
	}

	/**
	 * Creates a new instance of this type, using the decorated OID to
	 * determine which object to construct, and using the provided name to
	 * override the matching <tt>jpo</tt>, <tt>eo</tt> or
	 * <tt>programeo</tt> name.
	 * 
	 * @param context
	 * @param oid
	 *            the decorated object ID
	 * @param relationshipName
	 *            the name used to look up the framework object
	 * @return a newly created DomainRelationship object
	 * @throws FrameworkException
	 */
	public static DomainRelationship newInstance(Context context, DecoratedOid oid, String relationshipName) throws FrameworkException {
		// oid must not be null. Its id and type name go to the private factory.
		return newInstance(context, oid.getOID(), oid.getTypeName(), relationshipName);
	}

	/**
	 * Creates a new instance of this type, using the type or object ID
	 * specified.
	 * 
	 * @param context
	 * @param oidOrType
	 *            a MxId or type name
	 * @return a newly created DomainRelationship object
	 * @throws FrameworkException
	 * @see #newInstance(Context, String, String)
	 */
	public static DomainRelationship newInstance(Context context, String oidOrType) throws FrameworkException {
		// If the decorated id carries a type name, that type is used.
		DecoratedOid oid;

		oid = new DecoratedOid(oidOrType);

		if (oid.getTypeName() != null) {
			return newInstance(context, oid);
		}

		try {
			// A real object id is opened to read its relationship type name. Any other string is
			// treated as a type name, and the instance is built without an id.
			if (FrameworkUtil.isObjectId(context, oidOrType)) {
				Relationship obj = new Relationship(oidOrType);
				obj.open(context);
				return newInstance(context, oidOrType, obj.getRelationshipType().getName(), null);
			}
			return newInstance(context, null, oidOrType, null);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Creates a new instance of this type, using the type or object ID to
	 * determine which object to construct.
	 * 
	 * @param context
	 * @param oidOrType
	 *            a MxId or type name
	 * @param relationshipName
	 * @return a new DomainRelationshipobject
	 * @throws FrameworkException
	 * @see #newInstance(Context, String, String)
	 */
	public static DomainRelationship newInstance(Context context, String oidOrType, String relationshipName) throws FrameworkException {
		DecoratedOid oid;

		oid = new DecoratedOid(oidOrType);

		if (oid.getTypeName() != null) {
			return newInstance(context, oid, relationshipName);
		}

		try {
			if (FrameworkUtil.isObjectId(context, oidOrType)) {
				Relationship obj = new Relationship(oidOrType);
				obj.open(context);
				return newInstance(context, oidOrType, obj.getRelationshipType().getName(), relationshipName);
			}
			return newInstance(context, null, oidOrType, relationshipName);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Creates a new instance of this type, using the specified
	 * <tt>Relationship</tt> object.
	 * 
	 * @param context
	 * @param obj
	 *            a Relationship object
	 * @return a newly created DomainRelationship object
	 * @throws FrameworkException
	 */
	public static DomainRelationship newInstance(Context context, Relationship obj) throws FrameworkException {
		boolean needsClose;
		DomainRelationship result;

		// Records whether obj was closed on entry, so it is opened and closed here only in that
		// case.
		needsClose = !obj.isOpen();

		try {
			if (needsClose) {
				obj.open(context);
			}

			// Passes obj.getName() as the id argument of the private factory.
			result = newInstance(context, obj.getName(), obj.getRelationshipType().getName(), null);
		} catch (MatrixException me) {
			throw new FrameworkException(me);
		} finally {
			// A close failure throws from finally, and that exception replaces any exception
			// already in flight.
			try {
				if (needsClose) {
					obj.close(context);
				}
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}

		return result;
	}

	/**
	 * Creates a new instance of this type, using the specified
	 * <tt>Relationship</tt> object.
	 * 
	 * @param context
	 * @param obj
	 *            a Relationship object
	 * @return a newly created DomainRelationship object
	 * @throws FrameworkException
	 * @see #newInstance(Context, String, String)
	 */
	public static DomainRelationship newInstance(Context context, Relationship obj, String name) throws FrameworkException {
		// Same flow as the overload above, with name passed through to the class lookup.
		boolean needsClose;
		DomainRelationship result;

		needsClose = !obj.isOpen();

		try {
			if (needsClose) {
				obj.open(context);
			}

			result = newInstance(context, obj.getName(), obj.getRelationshipType().getName(), name);
		} catch (MatrixException me) {
			throw new FrameworkException(me);
		} finally {
			try {
				if (needsClose) {
					obj.close(context);
				}
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}

		return result;
	}

	/**
	 * Creates a new instance of this type or relationship type, using the specified
	 * object ID, type name, or name.
	 * 
	 * @param context
	 * @param objectID
	 *            the object ID
	 * @param type
	 *            the type name
	 * @param name
	 *            the name used to look up the SE object
	 * @return
	 * @throws FrameworkException
	 */
	private static DomainRelationship newInstance(Context context, String objectID, String type, String name) throws FrameworkException {
		// FrameworkUtil.lookupObject resolves a class for the relationship type, given this class
		// and the optional name, and the class is then built reflectively.
		Class cls;
		Class[] argSig;

		// This class's Class object is loaded once and kept in domainRelationshipClass for later
		// calls.
		cls = FrameworkUtil.lookupObject(context, "relationship", type, domainRelationshipClass == null ? (domainRelationshipClass = classForName("com.calnera.apps.domain.DomainRelationship"))
				: domainRelationshipClass, name);

		argSig = new Class[1];

		// With an id, the resolved class needs a public constructor taking a String. Without one,
		// it needs a public no-argument constructor. Reflection errors, and a result that is not a
		// DomainRelationship, are rethrown as FrameworkException.
		if (objectID != null) {
			try {
				argSig[0] = Class.forName("java.lang.String");
				java.lang.reflect.Constructor cons = cls.getConstructor(argSig);
				Object[] objectArgs = new Object[1];
				objectArgs[0] = objectID;
				return (DomainRelationship) cons.newInstance(objectArgs);
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		} else {
			try {
				return (DomainRelationship) cls.newInstance();
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		}
	}

	/**
	 * Lists the types allowed on one end of relType: to types when toAlias is true, otherwise from
	 * types. Each is given as an admin alias, and the aliases are joined with commas.
	 */
	public static Map getAllowedTypes(Context context, String relType, boolean toAlias) throws FrameworkException {
		BusinessTypeList businessTypeList;
		BusinessTypeItr itr;
		ErrorObject businessType;
		Map result = new HashMap(2);
		StringBuffer buffer = new StringBuffer(1024);
		boolean isFirst = true;

		if (EXCLUDE_LIST == null) {
			EXCLUDE_LIST = FrameworkProperties.getProperty("emxFramework.Types.ExclusionList");
		}

		try {
			RelationshipType relationshipType = new RelationshipType(relType);
			relationshipType.open(context);

			// The false argument is passed unchanged to both getToTypes and getFromTypes.
			if (toAlias) {
				businessTypeList = relationshipType.getToTypes(context, false);
			} else {
				businessTypeList = relationshipType.getFromTypes(context, false);
			}

			itr = new BusinessTypeItr(businessTypeList);

			while (itr.next()) {
				businessType = itr.obj();

				if (isFirst) {
					isFirst = false;
				} else {
					buffer.append(",");
				}

				// For example, types T1 and T2 give alias(T1),alias(T2), and the separator is
				// placed before every name except the first.
				buffer.append(FrameworkUtil.getAliasForAdmin(context, "Type", businessType.getName(), true));
			}

			String includeList = buffer.toString().trim();

			// An empty include list means no allowed types were found, so the configured exclusion
			// list is returned in its place.
			if (includeList.length() == 0) {
				result.put(KEY_INCLUDE, "");
				result.put(KEY_EXCLUDE, EXCLUDE_LIST);
			} else {
				result.put(KEY_INCLUDE, includeList);
				result.put(KEY_EXCLUDE, "");
			}

			return result;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * This is a wrapper around the real method {@link Class#forName(String)
	 * Class.forName()} which converts the {@link ClassNotFoundException} to a
	 * {@link NoClassDefFoundError} containing the
	 * {@link ClassNotFoundException}'s message.
	 * 
	 * @param className
	 *            the full qualified class name of the class to load
	 * @return the loaded class
	 */
	static Class classForName(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Starts null and is filled by the private newInstance the first time it runs.
	 */
	static Class domainRelationshipClass;

}
