package com.calnera.apps.requirements;

import com.calnera.apps.domain.util.ContextUtil;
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

public class PolicySoftwareRequirementSpecificationMigration implements DataMigration
{




    /**
     * Fill this where clause. These objects will be processed by the <i>process</i> method
     */
    private String whereClause;

    private boolean initialized = false;

    protected String targetType;


    /**
     * Sets the targetType property to the type of the objects to migrate.
     *
     * @param context the eMatrix context object
     */
    protected void setTargetType (Context context)
    {
      // Only one type is migrated here.
      targetType = RequirementsUtil.getRequirementSpecificationType(context);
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

    		// Only objects still on the old policy are selected; once process changes the policy,
    		// they no longer match.
    		sbWhereClause.append("policy==\"Software Requirement Specification\"");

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

          StringList busSelects = new StringList(new String[]{"id"});
          // The state is read before the policy change, because it decides how far to promote
          // afterwards.
          busSelects.add("current");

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
     * Moves every object found by the data migration iterator to the
     * Requirement Specification policy and promotes it according to the
     * state it had before.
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

      String stState = "";
      String objectId = "";
      int modifycount=0;

      writer.write("\nDEBUG: START PROCESSING OBJECTS \n");
      try
      {
        for (BusinessObjectWithSelect objectSelects : (List<BusinessObjectWithSelect>) bosToProcess)
        {
           stState = objectSelects.getSelectData("current");
           objectId = objectSelects.getSelectData("id");
           ContextUtil.startTransaction(eContext, true);
           		  // The policy changes first, and the promotions below count from the state the
           		  // object is in right after that change.
           		  MqlUtil.mqlCommand(eContext,
        				  			"mod bus $1 policy $2",
        				  			new String[]{objectId, "Requirement Specification"});
        			  // Promotions per old state: Plan 0, Working or Draft 1, Review 2, Complete
        			  // 3. Any other state gets none.
        			  switch(stState) {
        			  case "Working":
        				  objectSelects.promote(eContext);
        				  break;
        			  case "Draft":
        				  objectSelects.promote(eContext);
        				  break;
        			  case "Plan":
        				  break;
        			  case "Review":
        				  objectSelects.promote(eContext);
        				  objectSelects.promote(eContext);
      				  break;
        			  case "Complete":
        				  objectSelects.promote(eContext);
        				  objectSelects.promote(eContext);
        				  objectSelects.promote(eContext);
      				  break;
        			}
        			ContextUtil.commitTransaction(eContext);
        }
        return true;
      }catch(Exception e){
        ContextUtil.abortTransaction(eContext);
        writer.write("\nERROR: An error occurred during PolicySoftwareRequirementSpecificationMigration for " + targetType +  "\n");
        writer.write("\tNO data compromised\n");
        writer.writeln("\tThe process has been aborted. Please run the program again.\n");
        writer.writeln("STACK :");
        writer.write(e);
        writer.flush();
        return false;
      }
    }

}
