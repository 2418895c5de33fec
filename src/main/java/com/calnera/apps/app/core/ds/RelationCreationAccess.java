package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.ds.endpoint.BusObject;
import com.calnera.apps.app.core.ds.endpoint.EndPoint;
import com.calnera.apps.app.core.ds.endpoint.Relation;
import com.calnera.apps.app.core.ds.query.AttributeFilter;
import com.calnera.apps.app.core.ds.query.ConnectionCreateCommand;
import com.calnera.apps.app.core.ds.query.ConnectionQuery;
import com.calnera.apps.app.core.ds.query.EndPointFilter;
import com.calnera.apps.app.core.ds.query.JointFilter;
import com.calnera.apps.app.core.ds.query.UnaryObjectQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Class to represent a connection between two business objects 
 * 
 */
public final class RelationCreationAccess {

	/**
	 * Data extractor
	 */
	private SelectableQueryExtractor extractor;

	/********************************************************************************************************/
	/* R E G E X P R E S S I O N S */
	/********************************************************************************************************/

	private final static String[] REGEX = {};

	/**
	 * REGEX is empty, so no key is ignored and masking does nothing. Adding an expression here
	 * makes every key that fully matches it drop out of the endpoint attribute filter.
	 */
	private static final Pattern[] IGNORE_PATTERN = new Pattern[REGEX.length];
	static {
		for (int i = 0; i < REGEX.length; i++) {
			IGNORE_PATTERN[i] = Pattern.compile(REGEX[i]);
		}
	}

	/********************************************************************************************************/
	/* C O N S T R U C T O R S */
	/********************************************************************************************************/

	/**
	 * Default Constructor
	 */
	public RelationCreationAccess() {
		this.extractor = new SelectableQueryExtractor();
	}

	/********************************************************************************************************/
	/* I M P L E M E N T A T I O N M E T H O D S( P R I V A T E ) */
	/********************************************************************************************************/

	/**
	 * Determines if a key is ignore
	 * 
	 * @param key
	 * @return
	 */
	private static boolean isIgnored(String key) {
		for (int i = 0; i < IGNORE_PATTERN.length; i++) {
			if (IGNORE_PATTERN[i].matcher(key).matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes key from the set of attributes
	 * 
	 * @param attrs Key values pair of attributes to mask. Removes attribute to be
	 *              masked.
	 */
	private static void maskIgnoredAttribute(Map<String, String> attrs) {
		// Removal goes through the iterator, so the relation's own attribute map loses the ignored
		// keys.
		if (IGNORE_PATTERN.length > 0) {
			Iterator<String> iterator = attrs.keySet().iterator();
			while (iterator.hasNext()) {
				String attr = iterator.next();
				if (isIgnored(attr)) {
					iterator.remove();
				}
			}
		}
	}

	/********************************************************************************************************/
	/* G E N E R A L I M P L E M E N T A T I O N M E T H O D S( P U B L I C ) */
	/********************************************************************************************************/

	public Relation create(String type, boolean sourceRelation, String sourceId, boolean targetRelation, String targetId) {
		return this.create(type, sourceRelation, sourceId, targetRelation, targetId, null);
	}

	/**
	 * Each endpoint is built from the flag: a Relation when true, a BusObject otherwise, each with
	 * an empty first argument and the given id. The returned relation carries the new id only if
	 * creation ran.
	 */
	public Relation create(String type, boolean sourceRelation, String sourceId, boolean targetRelation, String targetId,
			Map<String, String> attributes) {
		Relation relation = new Relation();
		relation.setType(type);
		relation.setSource((sourceRelation) ? new Relation("", sourceId) : new BusObject("", sourceId));
		relation.setTarget((targetRelation) ? new Relation("", targetId) : new BusObject("", targetId));
		if (attributes != null) {
			relation.createAttrs().putAll(attributes);
		}
		this.create(relation);
		return relation;
	}

	/**
	 * One command object is reused for every relation; its name, endpoints and attributes are
	 * reset before each execute.
	 */
	private void create(Relation... relations) {
		ConnectionCreateCommand command = new ConnectionCreateCommand();
		for (Relation relation : relations) {
			// Endpoints without an id are looked up first; if either still has none, the relation
			// is only printed and left without an id.
			this.findEndPoints(relation);
			if (relation.getSource().getId() != null && relation.getTarget().getId() != null) {
				command.setRelationName(relation.getType());
				command.setEndPoints(relation.getSource(), relation.getTarget());
				command.setAttributes(relation.getAttrs());
				relation.setId(command.execute(RunningState.getContext()));
			} else {
				System.out.println("Cannot create " + relation);
			}
		}
	}

	/**
	 * Takes "id" from the first returned row; when nothing matches, the id stays unset.
	 */
	private void find(BusObject busObject) {
		UnaryObjectQuery query = new UnaryObjectQuery(busObject.getType(), busObject.getKey(), busObject.getRev());
		Map<String, String> map = extractor.retrieve(query);
		if (map == null) {
			System.out.println("Cannot found " + busObject);
		} else {
			busObject.setId(map.get("id"));
		}
	}

	/**
	 * Resolves this relation's own endpoints first, then matches a connection of the type between
	 * them. Non-empty attributes narrow the match.
	 */
	private void find(Relation relation) {
		this.findEndPoints(relation);
		if (relation.getSource().getId() != null && relation.getTarget().getId() != null) {
			JointFilter filter = new JointFilter(true);
			filter.add(new EndPointFilter(relation.getSource(), relation.getTarget()));
			Map<String, String> attrs = relation.getAttrs();
			if (attrs != null) {
				maskIgnoredAttribute(attrs);
				if (attrs.isEmpty() == false) {
					filter.add(new AttributeFilter(attrs));
				}
			}
			ConnectionQuery query = new ConnectionQuery(relation.getType());
			query.setFilter(filter);
			Map<String, String> map = extractor.retrieve(query);
			if (map == null) {
				System.out.println("Cannot found " + relation);
				System.out.println(query);
			} else {
				relation.setId(map.get("id"));
			}
		}
	}

	/**
	 * Endpoints that already have an id are never looked up; a Relation endpoint is resolved
	 * recursively through its own endpoints.
	 */
	private void findEndPoints(Relation relation) {
		EndPoint[] endPoints = { relation.getSource(), relation.getTarget() };
		for (EndPoint endPoint : endPoints) {
			if (endPoint.getId() == null) {
				if (endPoint instanceof Relation) {
					find((Relation) endPoint);
				} else {
					find((BusObject) endPoint);
				}
			}
		}
	}

}
