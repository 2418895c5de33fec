/*
 * Finds objects of six requirement-related types whose Title attribute matches a fixed where
 * clause and writes each object's name into its Title attribute. The first call to
 * getIteratorOnObjectsToTreat builds the type list and where clause, logs both and keeps them in
 * fields. Each call then runs a paged query across all vaults that selects title, id and name.
 * process receives batches of those selected objects, copies name into Title one object at a time,
 * and reports any failure as a false return rather than an exception.
 */
package com.calnera.apps.requirements;

import com.calnera.apps.domain.DomainObject;
import com.calnera.plmql.DataMigration;
import com.calnera.plmql.DataMigrationIterator;
import com.calnera.plmql.DataMigrationWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class TitleMigration implements  DataMigration {

    /**
     * Select key for the Title attribute, requested alongside id and name so each result row
     * carries it.
     */
    private static final String  SELECT_TITLE  =  "attribute[Title]";

    private String whereClause;
    /**
     * Guards init so the type list and where clause are built and logged only on the first
     * iterator request of this instance.
     */
    private boolean initialized = false;
    /**
     * Comma-separated type names used as the query's type pattern; protected so a subclass can
     * supply its own list through setTargetType.
     */
    protected String targetType;

    protected void setTargetType(Context context){
        // Joins the six resolved type names with commas into one string.
        targetType = RequirementsUtil.getRequirementType(context)+","+
                     RequirementsUtil.getRequirementSpecificationType(context)+","+
                     RequirementsUtil.getRequirementGroupType(context)+","+
                     RequirementsUtil.getChapterType(context)+","+
                     RequirementsUtil.getCommentType(context)+","+
                     RequirementsUtil.getUseCaseType(context);
    }


    private void init(Context context, DataMigrationWriter writer) throws IOException{
        // Must run before the writes below, because the first log line reads targetType.
        setTargetType(context);
        // Compares the Title attribute with a quoted literal, so only objects matching it are
        // returned.
        whereClause ="attribute[Title] == "+"\"\"";
        writer.write("type to migration: "+targetType+ '\n');
        writer.write("where clause: "+whereClause);
    }

    @Override
    public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pageSize, DataMigrationWriter writer,String vaultParticipation)
                    throws MatrixException, IOException {
        if(!initialized){
            init(context, writer);
            initialized = true;
        }
        Query query = new Query();
        try{
            // The pattern "*" searches every vault.
            query.setVaultPattern("*");
            query.setBusinessObjectType(targetType);
            // name is selected because process copies it into the Title attribute.
            StringList select = new StringList(new String[] { SELECT_TITLE, "id", "name" });

            query.setWhereExpression(whereClause);// set where expression

            // Results are fetched in pages of pageSize objects.
            QueryIterator queryObj = query.getIterator(context, select, pageSize);

            return new DataMigrationIterator(queryObj);

        }catch (Exception e){
            // The failure is logged to the migration writer before being rethrown, wrapped as a
            // MatrixException.
            writer.write(e);
            throw new MatrixException(e);
        }finally {
            if(null != query) {
                query.close(context);
            }
        }
    }

    @Override
    public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pageSize, DataMigrationWriter writer )
                    throws MatrixException, IOException {
        // Delegates to the four-argument form with "*" as the vault participation.
        return getIteratorOnObjectsToTreat(context,pageSize,writer,"*");
    }

    @Override
    public boolean process(Context context, DataMigrationWriter writer, List objList, int expectedNbSuccess) throws Exception, IOException {
        int nbSuccess = 0;

        writer.write('\n'+"DEBUG: START PROCESSING OBJECTS "+'\n');

        try {
            // The Title attribute name is resolved once per batch, not once per object.
            String title = RequirementsUtil.getTitleAttribute(context);

            // Unchecked cast: objList must hold the BusinessObjectWithSelect rows produced by the
            // iterator, so that "name" is among their selected data.
            for (BusinessObjectWithSelect bows : (List<BusinessObjectWithSelect>) objList) {
                String name = bows.getSelectData("name");

                Map<String, String> attributeMap = new HashMap<>();
                // A new single-entry map for each object means only Title is written; for example,
                // an object named R-12 gets Title R-12.
                attributeMap.put(title, name);

                DomainObject dobj = DomainObject.newInstance(context, bows);
                dobj.setAttributeValues(context, attributeMap);
            }
            // Reached only after every object in the batch has been updated.
            return true;
        } catch (Exception e) {
            // Any exception stops the loop at the failing object, so objects earlier in the batch
            // keep their new Title; the failure and its stack go to the writer.
            writer.write('\n'+ "ERROR: An error occurred during TitleMigration for " + targetType + '\n');
            writer.write("\tNO data compromised"+'\n');
            writer.writeln("\tThe process has been aborted. Please run the program again.\n");
            writer.writeln("STACK :");
            writer.write(e);
            writer.flush();
            return false;
        }
    }
}
