package com.calnera.apps.requirements;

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

public class PolicyStateMigration implements DataMigration
{




    /**
     * Fill this where clause. These objects will be processed by the <i>process</i> method
     */
    private String whereClause;

    private boolean initialized = false;

    protected String targetType;


    /**
     * Sets the targetType property to the comma separated list of types to migrate.
     *
     * @param context the eMatrix context object
     */
    protected void setTargetType (Context context)
    {
      // Comma-separated, so one query covers both types.
      targetType =RequirementsUtil.getRequirementType(context)+","
      +RequirementsUtil.getUseCaseType(context);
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

    		// Selects objects in Approve or Working. A rerun reselects only the objects still in
    		// one of those states.
    		sbWhereClause.append("current==Approve || current==Working");

    	whereClause = sbWhereClause.toString();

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

      // init runs once per instance, and its log lines are written only then.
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

          // Only id is selected; promote needs no select data.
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
     * Promotes every object found by the data migration iterator by one state.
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

      int modifycount = 0;

      writer.write("\nDEBUG: START PROCESSING OBJECTS \n");
      try
      {
        for (BusinessObjectWithSelect objectSelects : (List<BusinessObjectWithSelect>) bosToProcess)
        {
          // Exactly one promotion per object per run, in list order.
          objectSelects.promote(eContext);
        }
        return true;
      }catch(Exception e){
        writer.write("\nERROR: An error occurred during TitleMigration for " + targetType +  "\n");
        writer.write("\tNO data compromised\n");
        writer.writeln("\tThe process has been aborted. Please run the program again.\n");
        writer.writeln("STACK :");
        writer.write(e);
        writer.flush();
        return false;
      }
    }

}
