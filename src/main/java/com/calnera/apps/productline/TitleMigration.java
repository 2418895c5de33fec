/*
 * Sets the Title of every Test Case or Test Execution object whose Title is empty to that object's
 * name. A caller first asks for an iterator over the matching objects; the first such request runs
 * init, which sets the target types and the where clause and logs both. The caller then passes
 * batches from that iterator to process, which writes the attribute on each object. A failure in a
 * batch is logged and reported by returning false instead of being rethrown.
 */
package com.calnera.apps.productline;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.plmql.DataMigration;
import com.calnera.plmql.DataMigrationIterator;
import com.calnera.plmql.DataMigrationWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class TitleMigration implements DataMigration {
	/**
	 * Used both in the where clause and as a selected value of the query.
	 */
	private static final String SELECT_TITLE = "attribute[Title]";

	private String whereClause;

	/**
	 * Ensures init, and its log lines, run only on the first iterator request made on this
	 * instance.
	 */
	private boolean initialized = false;

	protected String targetType;

	/**
	 * Can be overridden; the comma-separated list makes one query match both types.
	 */
	protected void setTargetType(Context context) {
		targetType = "Test Case,Test Execution";
	}

	private void init(Context context, DataMigrationWriter out) throws IOException {
		setTargetType(context);

		// Matches only objects with an empty Title, so objects that already have a title are
		// skipped.
		whereClause = SELECT_TITLE + " == \"\"";

		out.write("type to migration: " + targetType + "\n");
		out.write("where clause: " + whereClause);
	}

	public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short bulkSize, DataMigrationWriter out, String workingSet)
	throws MatrixException, IOException {
		if (!initialized) {
			init(context, out);
			initialized = true;
		}

		QueryIterator jobIterator = null;
		Query businessObjectQuery = new Query();
		try {
			// The vault pattern "*" searches every vault.
			businessObjectQuery.setVaultPattern("*");
			businessObjectQuery.setBusinessObjectType(targetType);

			StringList selectStmts = new StringList(new String[] {SELECT_TITLE, "id", "name" });

			businessObjectQuery.setWhereExpression(whereClause);

			// bulkSize sets how many objects each fetched batch holds.
			jobIterator = businessObjectQuery.getIterator(context, selectStmts, bulkSize);
			return new DataMigrationIterator(jobIterator);
		} catch (Exception e) {
			out.write(e);
			throw new MatrixException(e);
		} finally {
			if (null != businessObjectQuery) {
				businessObjectQuery.close(context);
			}
		}
	}

	/**
	 * Passes "*" as the working set.
	 */
	public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short bulkSize, DataMigrationWriter out) throws MatrixException, IOException {
		return getIteratorOnObjectsToTreat(context, bulkSize, out, "*");
	}


	public boolean process(Context context, DataMigrationWriter out, List objectsFromIterator, int nthBatch) throws Exception, IOException {
		out.write("\nDEBUG: START PROCESSING OBJECTS \n");

		try {
			// Looks up the schema name of Title once per batch rather than once per object.
			String attrTitleName = PropertyUtil.getSchemaProperty(context, "attribute_Title");
			Iterator iter = objectsFromIterator.iterator();
			while (iter.hasNext()) {
				BusinessObjectWithSelect bows = (BusinessObjectWithSelect) iter.next();
				//Get the name and set the title to that name
				String name = bows.getSelectData("name");

				Map attributes = new HashMap();
				attributes.put(attrTitleName, name);

				DomainObject dObj = DomainObject.newInstance(context, bows);
				dObj.setAttributeValues(context, attributes);
			}

			return true;
		} catch (Exception ex) {
			out.write("\nERROR: An error occurred during TitleMigration for " + targetType + "\n");
			out.write("\tNO data compromised\n");
			out.writeln("\tThe process has been aborted. Please run the program again.\n");
			out.writeln("STACK :");
			out.write(ex);

			out.flush();

			return false;
		}

	}

}
