package com.calnera.apps.requirements;

import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.plmql.DataMigration;
import com.calnera.plmql.DataMigrationIterator;
import com.calnera.plmql.DataMigrationWriter;

import java.io.IOException;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Migration that sets Propagate Access to false on requirement objects
 * where it is still true.
 */

public class DomainAccessMigration implements DataMigration
{

	//
	// Select expressions
	//
	private static final String SELECT_IS_COMMENT ="type.kindof[Comment]";
    /**
     * Fill this where clause. These objects will be processed by the <i>process</i> method
     */
    private String whereClause;

    /**
     * init runs once per instance; later iterator requests reuse targetType and whereClause.
     */
    private boolean initialized = false;

    protected String targetType;


    /**
     * Sets the targetType property to the comma separated list of types to migrate.
     *
     * @param context the eMatrix context object
     */
    protected void setTargetType (Context context)
    {
      // Comma-separated list, so one query covers all five types.
      targetType = RequirementsUtil.getRequirementType(context)
      +","+ RequirementsUtil.getRequirementGroupType(context)+","
      +RequirementsUtil.getRequirementSpecificationType(context)+","
      +RequirementsUtil.getChapterType(context)
      +","+RequirementsUtil.getCommentType(context);
    }

    /**
     * generate where clause to select object to migrate or not
     * @param context the eMatrix context object
     * @param writer the message logger
     * @throws IOException if writing to the logger fails
     */
    private void init(Context context,DataMigrationWriter writer) throws IOException
    {

    	setTargetType(context);
    	StringBuffer sbWhereClause = new StringBuffer();

    		// Only objects still set to true are selected. Since process sets the attribute to
    		// false, a rerun after a failure picks up only the objects not yet done.
    		sbWhereClause.append("attribute[Propagate Access]==true");

    	whereClause = sbWhereClause.toString();

    	// Logged once, on the first iterator request.
    	writer.write("type to migration: "+targetType+"\n");
    	writer.write("where clause: "+whereClause);

    }

    /**
     * Returns a DataMigrationIterator on objects of type targetType that need to be
     * processed.
     *
     * @param context the eMatrix context object.
     * @param pageSize the size of the iterated pages. Defines also the size of the list paseed to the process method.
     * @param writer the message logger.
     * @param vaultPattern not used; all vaults are searched.
     * @throws MatrixException if an error occurs.
     * @throws IOException if an error occurs.
     * @return DataMigrationIterator on the objects.
     */
    public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pageSize,
        DataMigrationWriter writer,
        String vaultPattern) throws MatrixException, IOException
    {

      if(!initialized)
      {
          init(context,writer);
          initialized = true;
      }

      QueryIterator iter = null;
      Query query = null;

      try
      {

          query = new Query();
          query.setVaultPattern("*");
          query.setBusinessObjectType(targetType);

          // Only id is selected; process reads nothing else.
          StringList busSelects = new StringList(new String[]{"id"});

          query.setWhereExpression(whereClause);

          iter = query.getIterator(context,busSelects,pageSize);


          return new DataMigrationIterator(iter);
        } catch (Exception e) {
          writer.write(e);
          throw new MatrixException(e);
        }
      finally{
        if(null != query)
        {
          // The query is closed in every case, whether or not the iterator was built.
          query.close(context);
        }
      }
    }


    /**
     * Returns a DataMigrationIterator on objects of type targetType that need to be
     * processed. <br>
     * Uses the default "*" vault
     *
     * @param context the eMatrix context object.
     * @param pageSize the size of the iterated pages. Defines also the size of the list paseed to the process method.
     * @param writer the message logger.
     * @throws MatrixException if an error occurs.
     * @throws IOException if an error occurs.
     * @return DataMigrationIterator on the objects.
     */
    public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pageSize,
            DataMigrationWriter writer) throws MatrixException, IOException
    {
      return this.getIteratorOnObjectsToTreat(context, pageSize, writer, "*");
    }

    /**
     * Sets the Propagate Access attribute to false on every object found by the
     * data migration iterator.
     *
     * @param eContext : eMatrix Context
     * @param writer : Data Migration writer
     * @param bosToProcess : list of BusinessObjectWithSelect to process
     * @param pageSize : default page size
     * @return true on success, false if an error occurred
     * @throws IOException thrown when error occured during write operations on writer
     */
    public boolean process(Context eContext, DataMigrationWriter writer,
          List bosToProcess,
          int pageSize) throws Exception, IOException
    {

      String idObj ="";

      try
      {
        for (BusinessObjectWithSelect objectSelects : (List<BusinessObjectWithSelect>) bosToProcess)
        {

            idObj = objectSelects.getSelectData("id");

            // The placeholders take, in order, the object id, the attribute name and the new
            // value.
            MqlUtil.mqlCommand(eContext,"modify bus $1 $2 $3",
                    new String[]{idObj, "Propagate Access", "false"});

        }
        return true;
      }catch(Exception e){
        writer.write("\nERROR: An error occurred during DomainAccessMigration for " + targetType +  "\n");
        writer.write("\tNO data compromised\n");
        writer.writeln("\tThe process has been aborted. Please run the program again.\n");
        writer.writeln("STACK :");
        writer.write(e);
        writer.flush();
        return false;
      }
    }

}
