/*
 * Line Item relationship wrapper that exposes select strings for three of its attributes and a
 * RelationshipType for lookups, with constructors that pass an id or Relationship straight to
 * DomainRelationship.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.domain.DomainRelationship;

import matrix.db.Relationship;
import matrix.db.RelationshipType;

public class LineItemRelationship extends DomainRelationship
{
   static public final String SELECT_ANNUAL_QUANTITY      = getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);
   static public final String SELECT_REQUIRED_AVAILABILITY= getAttributeSelect(ATTRIBUTE_REQUIRED_AVAILABILITY);
   static public final String SELECT_UNIT_OF_MEASURE      = getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);

   /**
    * Built once at class load from the Line Item relationship name, and shared by every caller.
    */
   public final static RelationshipType RELATIONSHIPTYPE_LINE_ITEM = new RelationshipType(RELATIONSHIP_LINE_ITEM);

   public LineItemRelationship()
   {
   }

   public LineItemRelationship( String id)
   {
      super(id);
   }

   public LineItemRelationship(Relationship busObj)
   {
      super(busObj);
   }
}
