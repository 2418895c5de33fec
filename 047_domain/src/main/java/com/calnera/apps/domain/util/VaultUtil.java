/*
 * Lists the database's vaults as name and description maps, optionally marking those linked to a
 * person as an employee, and works out which vaults the active servers hold locally. Both
 * getVaults methods open and close each vault to read its description. The person variant first
 * reads that person's employee vaults, then tags matching names with the "used" key.
 * getLocalVaults reuses one MQL command object for each call, checking its error text before
 * reading its result. Any failure is wrapped in a FrameworkException.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Vault;
import matrix.db.VaultItr;
import matrix.util.StringItr;
import matrix.util.StringList;

public class VaultUtil
{
   /**
    * Select expression that follows the employee relationship from the person to the vault of the
    * connected object.
    */
   public static String SELECT_EMPLOYEE_VAULT = "from[" + DomainConstants.RELATIONSHIP_EMPLOYEE + "].to.vault";
   /**
    * Put into a map as both key and value, so callers only need to test whether the key is
    * present.
    */
   public static String SELECT_USED = "used";

   public static MapList getVaults( Context context )  throws FrameworkException
   {
      MapList result = new MapList();

      try
      {
          VaultItr vaults = new VaultItr(Vault.getVaults(context, true, false ));
          while ( vaults.next() )
          {
              Vault vault = vaults.obj();
              // The vault is opened before getDescription is called and closed right after, so no
              // vault stays open during the loop.
              vault.open(context);
              String description = vault.getDescription( context );
              String name        = vault.getName();
              vault.close(context);

              Map map = new HashMap();
              map.put( "name", name );
              map.put( "description", description );

              result.add( map );
          }
      }
      catch ( Exception ex )
      {
         throw new FrameworkException(ex);
      }


      return result;
   }

   public static MapList getVaults( Context context, String personId )  throws FrameworkException
   {
      // A null id returns the plain list, with no "used" flags.
      if ( personId == null )
         return getVaults(context);

      MapList result = new MapList();

      try
      {
         DomainObject person = DomainObject.newInstance(context, personId);
         Vector usedVaults = person.getInfoList(context, SELECT_EMPLOYEE_VAULT);

          VaultItr vaults = new VaultItr(Vault.getVaults(context, true, false ));
          while ( vaults.next() )
          {
              Vault vault = vaults.obj();
              vault.open(context);
              String description = vault.getDescription( context );
              String name        = vault.getName();
              vault.close(context);

              Map map = new HashMap();
              map.put( "name", name );
              map.put( "description", description );

              // Exact name match, so a vault is flagged only if its name appears among the
              // person's employee vault values.
              if ( usedVaults.contains(name) )
                 map.put( SELECT_USED, SELECT_USED );

              result.add( map );
          }
      }
      catch ( Exception ex )
      {
         throw new FrameworkException(ex);
      }


      return result;
   }

   public static StringList getLocalVaults( Context context )  throws FrameworkException
   {
      StringList vaults = new StringList();
      StringList servers = new StringList();
      try
      {
         MQLCommand mql = new MQLCommand();
         // The output is read as pairs of lines: a server line and then its active line.
         mql.executeCommand( context, "list server * select active");

         String result = mql.getError();
         result = result.trim();
         if ( result.length() != 0 )
            throw new FrameworkException(result + "\n");

         StringTokenizer data;
         String result2 = mql.getResult();
         result2 = result2.trim();
         if ( result2.length() > 0 )
         {
            data = new StringTokenizer(result2, "\n\r");
            while ( data.hasMoreTokens() )
            {
               String server = data.nextToken();
               // Each pass takes two tokens, so an odd number of lines throws and is wrapped
               // below. For example, "server S1" followed by a line ending in "TRUE" adds "S1".
               String active = data.nextToken();
               if ( active.endsWith("TRUE")  && server.startsWith("server") )
                  servers.addElement(server.substring("server".length()).trim());
            }

            StringItr serverItr = new StringItr(servers);
            while( serverItr.next() )
            {
               mql.executeCommand(context, "print server " + serverItr.obj() );

               // If fetch succeeded, then the error is empty
               result = mql.getError();
               result = result.trim();
               if ( result.length() != 0 )
                  throw new FrameworkException(result + "\n");

               result2 = mql.getResult();
               result2 = result2.trim();

               data = new StringTokenizer(result2, "\n\r");

               while ( data.hasMoreTokens() )
               {
                  String line = data.nextToken().trim();

                  if ( ! line.startsWith("vault") )
                     continue;

                  // Only vault lines ending in "Copied" or "Master" count as local.
                  if ( ! line.endsWith("Copied") && ! line.endsWith("Master") )
                     continue;

                  line = line.substring("vault".length() ).trim();

                  // The name is the text before the first colon, e.g. "vault V1: ... Master" gives
                  // "V1". A line with no colon makes substring throw.
                  int ndx = line.indexOf(":");

                  String vaultName = line.substring(0, ndx);

                  // The same vault may be printed by several servers, so each name is added once.
                  if ( ! vaults.contains(vaultName) )
                     vaults.addElement(vaultName);
               }
            }
         }
         else
         {
            // When no servers are listed at all, every vault name is returned.
            VaultItr vaultItr = new VaultItr(Vault.getVaults(context, true, false ));
            while( vaultItr.next() )
            {
               vaults.addElement(vaultItr.obj().getName());
            }
         }
      }
      catch ( Exception ex )
      {
         throw new FrameworkException(ex);
      }

      return vaults;
   }
}
