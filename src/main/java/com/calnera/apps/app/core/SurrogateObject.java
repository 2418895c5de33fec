/*
 * Wraps one platform business object (a DomainObject held in a single field) behind unchecked
 * calls, so callers get FrameworkException instead of MatrixException. Each call reads the context
 * from RunningState, delegates to the DomainObject or to static helpers, and wraps any checked
 * failure. Most mutating methods first call the inherited checkActiveTransaction; reads do not.
 * The wrapped object is set by the id constructor, by create, or by setDomainObject, and delete
 * sets it back to null. New or revised objects are turned back into surrogates through
 * SurrogateObjectFactory by object id.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.EscapeType;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.ModifyObjectCommand;
import com.calnera.apps.app.core.security.AccessRight;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslatedMap;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileList;
import matrix.db.Policy;
import matrix.db.User;
import matrix.db.Vault;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SurrogateObject extends Surrogate implements Checkee {
	/**
	 * Null until the id constructor, create or setDomainObject assigns it, and null again after a
	 * successful delete; exists is the only method that checks it for null.
	 */
	private DomainObject object = null;

	/**
	 * Leaves the wrapped object null, so a later create or setDomainObject call must supply one
	 * before any delegating method is used.
	 */
	public SurrogateObject() {
	};

	/**
	 * Builds the wrapper through the overridable newDomainObject(String), and rethrows a
	 * MatrixException as the unchecked FrameworkException.
	 */
	public SurrogateObject(String objectId) {
		try {
			object = newDomainObject(objectId);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}

	}

	/**
	 * Takes a blank instance from newDomainObject() and only sets its id; nothing is opened or
	 * loaded here, so later calls such as getName open it as needed.
	 */
	protected DomainObject newDomainObject(String objectId)
			throws MatrixException {
		DomainObject object = newDomainObject();
		object.setId(objectId);
		return object;
	}

	/**
	 * Overriding this hook changes the DomainObject class used by both the id constructor and
	 * create.
	 */
	protected DomainObject newDomainObject() throws MatrixException {
		return DomainObject.newInstance(RunningState.getContext());
	}

	/**
	 * The cast to T is unchecked, so a caller asking for the wrong subtype gets a
	 * ClassCastException where the result is assigned, not inside this method.
	 */
	protected static <T extends DomainObject> T newDomainObject(
			final String type, final String name) {
		try {
			return (T) DomainObject
					.newInstance(RunningState.getContext(), type, name);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Same unchecked cast as the type/name variant; the instance comes from an existing
	 * DomainObject and a relationship name.
	 */
	protected static <T extends DomainObject> T newDomainObject(
			final DomainObject domainObject, final String relationship) {
		try {
			return (T) DomainObject
					.newInstance(RunningState.getContext(), domainObject, relationship);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Guards the transaction before the lifecycle change, like promote.
	 */
	public void demote() {
		try {
			checkActiveTransaction();
			object.demote(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Answers false without a database call when nothing is wrapped, which is the state after
	 * delete or the no-argument constructor.
	 */
	public boolean exists() {
		try {
			if (object == null) {
				return false;
			}
			// This method requires to be open.
			open();
			return object.exists(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public String getDescription() {
		try {
			return object.getDescription(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * One select per call; use a list overload to fetch several fields in one round trip.
	 */
	public String getData(final String fieldName) {
		try {
			return object.getInfo(RunningState.getContext(), fieldName);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Copies the Java list into a StringList because the platform call takes only that type; a
	 * null list fails on iteration.
	 */
	public Map<String, String> getData(final List<String> dataList) {
		try {
			StringList newList = new StringList();
			for (String item : dataList) {
				newList.add(item);
			}
			return object.getInfo(RunningState.getContext(), newList);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}

	}

	/**
	 * Array form of the same copy-then-getInfo path.
	 */
	public Map<String, String> getData(final String[] dataList) {
		try {
			StringList newList = new StringList();
			for (String item : dataList) {
				newList.add(item);
			}
			return object.getInfo(RunningState.getContext(), newList);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Fetches the named properties in one getData call and adds the results to the caller's map.
	 */
	public void fillTranslatedMap(final List<String> properties,
			TranslatedMap data) {
		data.putAll(getData(properties));
	}

	public String getModified() {
		try {
			return object.getModified(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Opens the object first only when it is not already open, because the name is read from the
	 * loaded object rather than queried.
	 */
	public String getName() {
		if (!object.isOpen()) {
			try {
				object.open(RunningState.getContext());
			} catch (MatrixException e) {
				throw new FrameworkException(e);
			}
		}
		return object.getName();
	}

	/**
	 * Unlike getName, no open is attempted before reading.
	 */
	public String getRevision() {
		return object.getRevision();
	}

	public String getObjectId() {
		try {
			return object.getObjectId(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public User getOwner() {
		try {
			return object.getOwner(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public Policy getPolicy() {
		try {
			return object.getPolicy(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Null select lists become empty StringLists, so callers may pass null for no extra selects.
	 */
	@SuppressWarnings("rawtypes")
	public Map getRelatedObject(String pattern, boolean doTo,
			List<String> objectSelects, List<String> relSelects) {
		try {
			StringList newObjectSelects = new StringList();
			if (objectSelects != null) {
				for (String item : objectSelects) {
					newObjectSelects.add(item);
				}
			}

			StringList newRelSelects = new StringList();
			if (relSelects != null) {
				for (String item : relSelects) {
					newRelSelects.add(item);
				}
			}

			return object.getRelatedObject(RunningState.getContext(), pattern,
					doTo, newObjectSelects, newRelSelects);

		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Opens unconditionally before reading the type, unlike getName, which checks isOpen first.
	 */
	public String getTypeName() {
		open();
		return object.getTypeName();

	}

	/**
	 * Reads the vault through the generic getInfo select, so a failure arrives as the domain
	 * FrameworkException and is rewrapped as the core one.
	 */
	public String getVault() {
		try {
			return object.getInfo(RunningState.getContext(), "vault");
		} catch (com.calnera.apps.domain.util.FrameworkException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void lock() {
		try {
			checkActiveTransaction();
			object.lock(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}

	}

	/**
	 * Guards the transaction like lock, then uses the update-specific lock call.
	 */
	public void lockForUpdate() {
		try {
			checkActiveTransaction();
			object.lockForUpdate(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * The flag is handed straight to the platform open call.
	 */
	public void open(boolean openLock) {
		try {
			object.open(RunningState.getContext(), openLock);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}

	}

	public void open() {
		try {
			object.open(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}

	}

	public void close() {
		try {
			object.close(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void promote() {
		try {
			checkActiveTransaction();
			object.promote(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public Map<String, String> getAttributeValues() {
		try {
			// The true flag is passed unchanged to the platform call.
			return object.getAttributeMap(RunningState.getContext(), true);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public String getAttributeValue(String attributeName) {
		try {
			return object.getAttributeValue(RunningState.getContext(),
					attributeName);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Results are keyed by the attribute name each Attribute reports, so an attribute asked for
	 * twice appears once in the map.
	 */
	public Map<String, String> getAttributeValues(String... attributes) {
		try {
			Map<String, String> result = new HashMap<String, String>();
			StringList list = new StringList();
			for (String key : attributes) {
				list.add(key);
			}
			// The true flag is passed through as in the no-argument variant.
			AttributeList attrList = object.getAttributeValues(
					RunningState.getContext(), list, true);

			int size = attrList.size();
			for (int i = 0; i < size; i++) {
				Attribute current = (Attribute) attrList.get(i);
				result.put(current.getName(), current.getValue());
			}
			return result;
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setAttributeValue(String name, String value) {
		try {
			checkActiveTransaction();
			object.setAttributeValue(RunningState.getContext(), name, value);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setAttributeValues(Map<String, String> values) {
		try {
			checkActiveTransaction();
			object.setAttributeValues(RunningState.getContext(), values);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setDescription(String value) {
		try {
			checkActiveTransaction();
			object.setDescription(RunningState.getContext(), value);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setName(String value) {
		try {
			checkActiveTransaction();
			object.setName(RunningState.getContext(), value);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setOwner(String owner) {
		try {
			checkActiveTransaction();
			object.setOwner(RunningState.getContext(), owner);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setOwner(User owner) {
		try {
			checkActiveTransaction();
			object.setOwner(RunningState.getContext(), owner);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setPolicy(Policy policy) {
		try {
			checkActiveTransaction();
			object.setPolicy(RunningState.getContext(), policy);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setPolicy(String policy) {
		try {
			checkActiveTransaction();
			object.setPolicy(RunningState.getContext(), policy);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Returns the platform's int result unchanged.
	 */
	public int setState(String value) {
		try {
			checkActiveTransaction();
			return object.setState(RunningState.getContext(), value);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setVault(String vault) {
		try {
			checkActiveTransaction();
			object.setVault(RunningState.getContext(), vault);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void setVault(Vault vault) {
		try {
			checkActiveTransaction();
			object.setVault(RunningState.getContext(), vault);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void unlock() {
		try {
			checkActiveTransaction();
			object.unlock(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void update() {
		try {
			checkActiveTransaction();
			object.update(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Gives subclasses and other surrogates direct access, as connectTo does with the target's
	 * object.
	 */
	protected DomainObject getDomainObject() {
		return object;
	}

	protected void setDomainObject(DomainObject object) {
		this.object = object;
	}

	/**
	 * Passes null for itemsWhere, itemsSort and requestMap to the full list-based overload.
	 */
	public List<Map> getRelatedObjects(String relationshipPattern,
			String objectPattern, boolean doTo, boolean doFrom,
			int recurseToLevel, List<String> objectSelects,
			List<String> relationshipSelects, String objectWhere,
			String relationshipWhere) {
		return getRelatedObjects(relationshipPattern, objectPattern, doTo,
				doFrom, recurseToLevel, objectSelects, relationshipSelects,
				objectWhere, relationshipWhere, null, null, null);
	}

	/**
	 * Array-select shortcut that also passes null for itemsWhere, itemsSort and requestMap.
	 */
	public List<Map> getRelatedObjects(String relationshipPattern,
			String objectPattern, String[] objectSelects, String[] relationshipSelects,
			boolean doTo, boolean doFrom, int recurseToLevel,
			String objectWhere, String relationshipWhere) {
		return getRelatedObjects(relationshipPattern, objectPattern, objectSelects,
				relationshipSelects, doTo, doFrom, recurseToLevel, objectWhere,
				relationshipWhere, null, null, null);
	}

	/**
	 * All list-based and array-based overloads end here; null select lists become empty
	 * StringLists before the platform call.
	 */
	public List<Map> getRelatedObjects(String relationshipPattern,
			String objectPattern, boolean doTo, boolean doFrom,
			int recurseToLevel, List<String> objectSelects,
			List<String> relationshipSelects, String objectWhere,
			String relationshipWhere, String itemsWhere, String itemsSort,
			Map requestMap) {
		try {
			StringList newObjectSelects = new StringList();
			if (objectSelects != null) {
				for (String item : objectSelects) {
					newObjectSelects.add(item);
				}
			}

			StringList newRelSelects = new StringList();
			if (relationshipSelects != null) {
				for (String item : relationshipSelects) {
					newRelSelects.add(item);
				}
			}

			// A fixed 0 is passed between relationshipWhere and itemsWhere on every call.
			return object.getRelatedObjects(RunningState.getContext(),
					relationshipPattern, objectPattern, doTo, doFrom,
					recurseToLevel, newObjectSelects, newRelSelects,
					objectWhere, relationshipWhere, 0, itemsWhere, itemsSort,
					requestMap);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Turns each filter into its where-clause text; a filter whose escape type is DOMAIN gets an
	 * "escape " prefix, for example a filter rendering as name == 'A*' becomes escape name ==
	 * 'A*'. A null filter gives a null where clause.
	 */
	public List<Map> getRelatedObjects(String relationshipPattern,
			String objectPattern, boolean doTo, boolean doFrom,
			int recurseToLevel, List<String> objectSelects,
			List<String> relationshipSelects,
			FilterCondition filterConditionObject,
			FilterCondition filterConditionRel, String itemsWhere,
			String itemsSort, Map requestMap) {

		String objectWhere = null;
		if (filterConditionObject != null) {
			// getEscapeOn must not return null, since equals is called on its result.
			objectWhere = (filterConditionObject.getEscapeOn()
					.equals(EscapeType.DOMAIN)) ? "escape "
					+ filterConditionObject.toString()
					: filterConditionObject.toString();
		}

		String relWhere = null;
		if (filterConditionRel != null) {
			relWhere = (filterConditionRel.getEscapeOn()
					.equals(EscapeType.DOMAIN)) ? "escape "
					+ filterConditionRel.toString()
					: filterConditionRel.toString();
		}
		return getRelatedObjects(relationshipPattern, objectPattern, doTo,
				doFrom, recurseToLevel, objectSelects, relationshipSelects,
				objectWhere, relWhere, itemsWhere, itemsSort, requestMap);
	}

	/**
	 * Arrays are wrapped with Arrays.asList and null stays null, so the list overload handles both
	 * the same way.
	 */
	public List<Map> getRelatedObjects(String relationshipPattern,
			String objectPattern, String[] objectSelects, String[] relationshipSelects,
			boolean doTo, boolean doFrom, int recurseToLevel,
			String objectWhere, String relationshipWhere, String itemsWhere,
			String itemsSort, Map requestMap) {
		return getRelatedObjects(relationshipPattern, objectPattern,
				doTo, doFrom, recurseToLevel,
				(objectSelects != null) ? Arrays.asList(objectSelects) : null,
				(relationshipSelects != null) ? Arrays.asList(relationshipSelects) : null,
				objectWhere, relationshipWhere,
				itemsWhere, itemsSort, requestMap);
	}

	public Access getAccessMask() {
		try {
			return object.getAccessMask(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * This object is passed as the first end and the target as the second; connectFrom reverses
	 * that order.
	 */
	public SurrogateRelationship connectTo(String relationshipName,
			SurrogateObject target) {
		try {
			checkActiveTransaction();
			DomainRelationship newRelationship = DomainRelationship.connect(
					RunningState.getContext(), getDomainObject(),
					relationshipName, target.getDomainObject());
			return new SurrogateRelationship(newRelationship);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * The mirror of connectTo with the two ends swapped, so the target comes first.
	 */
	public SurrogateRelationship connectFrom(String relationshipName,
			SurrogateObject target) {
		try {
			checkActiveTransaction();
			DomainRelationship newRelationship = DomainRelationship.connect(
					RunningState.getContext(), target.getDomainObject(),
					relationshipName, getDomainObject());
			return new SurrogateRelationship(newRelationship);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Connects several existing objects by id in one call; false is the direction flag, where
	 * connectTo(String, String...) passes true.
	 */
	public Map<String, String> connectFrom(String relationshipName,
			String... ids) {
		try {
			checkActiveTransaction();
			return DomainRelationship.connect(RunningState.getContext(),
					getDomainObject(), relationshipName, false, ids);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * The new object is created in the same vault as this one, because getVault() is read here and
	 * passed to the factory; true selects the to direction.
	 */
	public <T extends SurrogateObject> T connectToNew(String relationshipName,
			String targetType, String targetName, String targetRevision,
			String policy) {
		checkActiveTransaction();
		return SurrogateObjectFactory.getInstance().create(this, relationshipName,
				true, targetType, targetName, targetRevision, policy,
				getVault());
	}

	/**
	 * Same as the five-argument form, with autoName forwarded to the factory.
	 */
	public <T extends SurrogateObject> T connectToNew(String relationshipName,
			String targetType, String targetName, String targetRevision,
			String policy, boolean autoName) {
		checkActiveTransaction();
		return SurrogateObjectFactory.getInstance().create(this, relationshipName,
				true, targetType, targetName, targetRevision, policy, autoName,
				getVault());
	}

	/**
	 * Same as the five-argument form, with the attribute map forwarded to the factory.
	 */
	public <T extends SurrogateObject> T connectToNew(String relationshipName,
			String targetType, String targetName, String targetRevision,
			String policy, Map<String, String> attributes) {
		checkActiveTransaction();
		return SurrogateObjectFactory.getInstance().create(this, relationshipName,
				true, targetType, targetName, targetRevision, policy,
				getVault(), attributes);
	}

	/**
	 * Passes false as the direction flag, which is the only difference from connectToNew.
	 */
	public <T extends SurrogateObject> T connectFromNew(String relationshipName,
			String targetType, String targetName, String targetRevision,
			String policy) {
		checkActiveTransaction();
		return SurrogateObjectFactory.getInstance().create(this, relationshipName,
				false, targetType, targetName, targetRevision, policy,
				getVault());
	}

	public <T extends SurrogateObject> T connectFromNew(String relationshipName,
			String targetType, String targetName, String targetRevision,
			String policy, boolean autoName) {
		checkActiveTransaction();
		return SurrogateObjectFactory.getInstance().create(this, relationshipName,
				false, targetType, targetName, targetRevision, policy, autoName,
				getVault());
	}

	public <T extends SurrogateObject> T connectFromNew(String relationshipName,
			String targetType, String targetName, String targetRevision,
			String policy, Map<String, String> attributeMap) {
		checkActiveTransaction();
		return SurrogateObjectFactory.getInstance().create(this, relationshipName,
				false, targetType, targetName, targetRevision, policy,
				getVault(), attributeMap);
	}

	/**
	 * Returns the map produced by the platform connect call for the given ids.
	 */
	public Map<String, String> connectTo(String relName, String... ids) {
		try {
			checkActiveTransaction();
			return DomainRelationship.connect(RunningState.getContext(),
					getDomainObject(), relName, true, ids);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Catches Exception rather than MatrixException, so a runtime failure from
	 * checkActiveTransaction is also wrapped as FrameworkException.
	 */
	public static void deleteObjects(String... ids) {
		try {
			checkActiveTransaction();
			DomainObject.deleteObjects(RunningState.getContext(), ids);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Also catches Exception broadly; the field is cleared only after deleteObject succeeds.
	 */
	public void delete() {
		try {
			checkActiveTransaction();
			object.deleteObject(RunningState.getContext());
			// After this, exists returns false and other delegating methods would dereference
			// null.
			object = null;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Returns the first id found or null when there are none; with several connections, which id
	 * comes first depends on QueryConnection's ordering.
	 */
	public String getRelationshipId(SurrogateObject relSurrogate,
			String relName, boolean blnTo) {
		String[] ids = getRelationshipIds(relSurrogate, relName, blnTo);
		if (ids == null || ids.length <= 0) {
			return null;
		}
		return ids[0];
	}

	public String getToRelationshipId(SurrogateObject relSurrogate,
			String relName) {
		return getRelationshipId(relSurrogate, relName, true);
	}

	public String getFromRelationshipId(SurrogateObject relSurrogate,
			String relName) {
		return getRelationshipId(relSurrogate, relName, false);
	}

	/**
	 * With blnTo true this object is the to end and the argument the from end; with false the
	 * roles swap. For two matching connections the map list has two entries and the array holds
	 * their "id" values in iteration order.
	 */
	public String[] getRelationshipIds(SurrogateObject fromSurrogate,
			String strType, boolean blnTo) {
		String[] result = null;
		QueryConnection queryConn = new QueryConnection();
		String strTo = blnTo ? getObjectId() : fromSurrogate.getObjectId();
		String strFrom = blnTo ? fromSurrogate.getObjectId() : getObjectId();
		List connIdsList = queryConn
				.getRelationDetails(strFrom, strTo, strType);
		result = new String[connIdsList.size()];
		// Fill index into result; it advances once per connection map.
		int and = 0;
		for (Iterator ite = connIdsList.iterator(); ite.hasNext();) {
			Map connMap = (Map) ite.next();
			result[and++] = (String) connMap.get("id");
		}
		return result;
	}

	public String[] getToRelationshipIds(SurrogateObject toSurrogate,
			String strType) {
		return getRelationshipIds(toSurrogate, strType, true);
	}

	public String[] getFromRelationshipIds(SurrogateObject fromSurrogate,
			String strType) {
		return getRelationshipIds(fromSurrogate, strType, false);
	}

	public boolean isKindOf(String type) {
		try {
			return object.isKindOf(RunningState.getContext(), type);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public boolean isLastRevision() {
		try {
			return object.isLastRevision(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Builds a throwaway DomainObject only to reach the instance method that looks up a policy's
	 * default revision.
	 */
	public static String getDefaultRevision(String policy) {
		try {
			return DomainObject.newInstance(RunningState.getContext())
					.getDefaultRevision(RunningState.getContext(), policy);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public static String getAutoGeneratedName(String nameGenerator,
			String object) {
		try {
			return DomainObject.getAutoGeneratedName(RunningState.getContext(),
					nameGenerator, object);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Maps a physical admin name back to its alias through FrameworkUtil; the true flag is passed
	 * as given.
	 */
	public static String getSymbolicName(String type, String physicalName) {
		try {
			return FrameworkUtil.getAliasForAdmin(RunningState.getContext(),
					type, physicalName, true);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Resolves symbolic type, policy and vault to schema names, then either creates the object
	 * with partName or has FrameworkUtil.autoName make one and return its id. The new object is
	 * then opened, given its description and non-empty attributes, updated, closed, and only then
	 * stored in the field.
	 */
	protected void create(String symbolicType, String symbolicPolicy,
			String revisionName, String partName, String description,
			String symbolicVaultName, Map<String, ?> attributeMap) {

		checkActiveTransaction();

		// Symbolic vault name used only by the autoName branch; it is replaced by a fixed default
		// when no vault is given.
		String defaultVault = symbolicVaultName;
		Context context = RunningState.getContext();
		// Checked before the try block so a missing context fails with a clear message instead of
		// inside a platform call.
		if (context == null) {
			throw new FrameworkException("running state context is null ");
		}
		try {

			DomainObject newObject = newDomainObject();
			String actualType = PropertyUtil.getSchemaProperty(context,
					symbolicType);
			String actualPolicy = PropertyUtil.getSchemaProperty(context,
					symbolicPolicy);
			String actualVault = Vaults.E_SERVICE_PRODUCTION;
			// A revision of only whitespace counts as missing, so "  " falls back to the policy's
			// default revision while "B" is kept.
			String revisionId = (revisionName != null && revisionName.trim()
					.length() >= 1) ? revisionName : newObject
					.getDefaultRevision(context, actualPolicy);
			// When no vault is given, the fixed Vaults constant is used for createObject and the
			// matching symbolic name for autoName, so both paths use the same default vault.
			if (symbolicVaultName == null
					|| symbolicVaultName.trim().length() == 0) {
				defaultVault = "vault_eServiceProduction";
			} else {
				actualVault = PropertyUtil.getSchemaProperty(context,
						symbolicVaultName);
			}
			if (partName != null && partName.length() != 0) {
				newObject.createObject(context, actualType, partName, revisionId,
						actualPolicy, actualVault);
				newObject.getId();
			} else {
				// autoName receives the symbolic type, policy and vault, not the resolved names
				// used by createObject.
				newObject
						.setId(FrameworkUtil.autoName(context, symbolicType, "", symbolicPolicy, defaultVault, revisionId));
			}
			newObject.openObject(context);
			if ((description != null) && (description.length() > 0)) {
				newObject.setDescription(context, description);
			}
			// Each value is cast to String, so the map must hold String values; a non-String value
			// throws ClassCastException.
			if (attributeMap != null && attributeMap.size() > 0) {
				// drop attributes whose value is empty or "null"
				ArrayList<String> removableAttributeMap = new ArrayList<String>();
				// Keys are gathered first and removed in a second loop, because removing from the
				// map while iterating its keySet would throw ConcurrentModificationException. The
				// removal changes the caller's map; for example {Weight=5, Color=NULL, Notes=}
				// leaves only Weight to be set.
				for (String att : attributeMap.keySet()) {
					String value = (String) attributeMap.get(att);
					if (value == null || value.length() == 0
							|| value.equalsIgnoreCase("null")) {
						removableAttributeMap.add(att);
					}
				}

				for (String remove_att : removableAttributeMap) {
					attributeMap.remove(remove_att);
				}
				newObject.setAttributeValues(context, attributeMap);
			}
			// Update and close run after all values are set, and the field is assigned last, so a
			// failure leaves this surrogate's earlier object in place.
			newObject.update(context);
			newObject.closeObject(context, true);
			this.object = newObject;

		} catch (FrameworkException framEx) {
			LogUtil.error(Constants.PACKAGE_NAME, framEx.toString());
			throw framEx;
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * The copy is read back by id through the factory, so the returned surrogate's type is chosen
	 * there.
	 */
	public <T extends SurrogateObject> T clone(String sCopiedName,
			String sCopiedRevision, String sCopiedDescription,
			boolean copyFiles) {
		// Unlike revise, no active-transaction check runs before cloning, and the description is
		// set on the copy after it exists.
		try {
			BusinessObject clone = object.cloneObject(RunningState.getContext(),
					sCopiedName, sCopiedRevision, null, copyFiles);
			clone.setDescription(RunningState.getContext(), sCopiedDescription);
			String objectId = clone.getObjectId(RunningState.getContext());
			return SurrogateObjectFactory.getInstance().newInstance(objectId);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Returns a surrogate for the new revision; this surrogate still wraps the earlier revision.
	 */
	public <T extends SurrogateObject> T revise(boolean copyFiles) {
		try {
			checkActiveTransaction();
			BusinessObject reviseObject = object.reviseObject(
					RunningState.getContext(), copyFiles);
			String objectId = reviseObject.getObjectId(RunningState
					.getContext());
			return SurrogateObjectFactory.getInstance().newInstance(objectId);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * A null title list becomes an empty StringList; no transaction check runs before the
	 * check-in.
	 */
	public void checkinFile(boolean expand, boolean unlock, String _format,
			String _filePath, List<String> _titles) {
		try {
			StringList newTitleList = new StringList();
			if (_titles != null) {
				for (String item : _titles) {
					newTitleList.add(item);
				}
			}
			object.checkinFromServer(RunningState.getContext(), expand, unlock,
					_format, _filePath, newTitleList);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * The AccessRight is turned into its value for the platform check.
	 */
	public boolean checkAccess(AccessRight accessRight) {
		try {
			return object.checkAccess(RunningState.getContext(),
					accessRight.getValue());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void checkoutFile(boolean expand, String staging, String format,
			String fileName) {
		try {
			object.checkoutFile(RunningState.getContext(), expand, staging,
					format, fileName);
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	public void goToTargetState(String iStateName) {
		try {
			checkActiveTransaction();
			mxBus.gotoTargetState(RunningState.getContext(), this.getObjectId(),
					iStateName);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * One transaction check covers the whole batch; if one id fails, the loop stops, later ids are
	 * not processed, and earlier ones remain moved.
	 */
	public static void goToTargetState(String[] iObjectIds, String iStateName) {
		try {
			checkActiveTransaction();
			for (String id : iObjectIds) {
				mxBus.gotoTargetState(RunningState.getContext(), id, iStateName);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * An empty id from FrameworkUtil means no last revision was found, and null is returned.
	 */
	public SurrogateObject getLastRevision() {
		try {
			String revisionId = FrameworkUtil.getLastRevision(RunningState.getContext(), 
					getObjectId());
			if(revisionId.length() > 0){
				return new SurrogateObject(revisionId);
			}
			return null;
		} catch (com.calnera.apps.domain.util.FrameworkException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Same call as getObjectId.
	 */
	public String getId() {
		try {
			return object.getObjectId(RunningState.getContext());
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * As with getLastRevision, an empty id gives null.
	 */
	public SurrogateObject getPreviousRevision() {
		try {
			String revisionId = object.getPreviousRevision(
					RunningState.getContext()).getObjectId();
			if(revisionId.length()>0)
				return new SurrogateObject(revisionId);
			return null;
		} catch (com.calnera.apps.domain.util.FrameworkException mx) {
			throw new FrameworkException(mx);
		}
	}

	/**
	 * Returns null when the object has no default format or no file in that format; otherwise the
	 * name of the first file listed.
	 */
	public String getDefaultFileName() {

		try {
			String strFormat = object.getDefaultFormat(RunningState.getContext());
			if(strFormat == null || strFormat.length() <= 0){
				return null;
			}
			FileList files = object.getFiles(RunningState.getContext(), strFormat);
			if (files != null && files.size() > 0) {
				return ((File) files.get(0)).getName();
			}
			return null;
		} catch (MatrixException mx) {
			throw new FrameworkException(mx);
		}

	}
	
	/**
	 * This method will add an interface to the object
	 *
	 * @param iInterfaceName interface name
	 */  
	public void addInterface(String iInterfaceName) {
		// The name is wrapped in single quotes, so Foo becomes the command add interface 'Foo',
		// run against this object's id.
		checkActiveTransaction();
		String createString = "add interface '" + iInterfaceName + "'";
		ModifyObjectCommand modifyObjectCommand = new ModifyObjectCommand(
				this.getId(), createString);
		modifyObjectCommand.execute();
	}
	/**
	 * This method will remove an interface from the object
	 *
	 * @param iInterfaceName interface name
	 */ 
	public void removeInterface(String iInterfaceName) {
		// Mirrors addInterface with the remove keyword, giving remove interface 'Foo' for Foo.
		checkActiveTransaction();
		String removeString = "remove interface '" + iInterfaceName + "'";
		ModifyObjectCommand modifyObjectCommand = new ModifyObjectCommand(
				this.getId(), removeString);
		modifyObjectCommand.execute();
	}
}
