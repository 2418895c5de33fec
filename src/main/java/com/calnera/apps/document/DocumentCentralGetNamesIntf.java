package com.calnera.apps.document;

/*
   DocumentCentralGetNamesIntf provides a default interface for an
   implementation of the methods that retrieve the internal names of
   common DocumentCentral objects.
 */

public interface DocumentCentralGetNamesIntf
{
   /*
      Retuns an internal relationship name of a known friendly name.
    */
    public abstract String getRelationshipName(String friendlyName);

   /*
      Returns the internal event type name that is used for "generic"
      events like "notify" and "approve".
    */
    public abstract String getEventTypeName();
}
