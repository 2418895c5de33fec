/*
 * Produces the volume column text, one string per row of the object list. Line item rows read the
 * volume through the column's business object expression and the unit through the "Volume UOM
 * Expression" setting, both evaluated on the row's object. Other rows read the volume and length
 * UOM attributes from the row's connection. When both the number and the unit are present, the
 * text is the volume, the localized cubic label and the unit; otherwise it is the bare volume,
 * which may be empty or null. The program map must be set, directly or through setProgramMap,
 * before execute runs.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetColumnVolumeDisplayTask implements Task<Vector<String>>
{
    public ProgramMap programMap = null;

    /**
     * @return the program map
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param map the program map to set
     */
    public void setProgramMap(ProgramMap map) {
        programMap = map;
    }

    @Override
    public Vector<String> execute()
    {
        Vector<String> columnValues = new Vector<String>();

        List objectList = this.programMap.getObjectList();
        for (int i=0, size = objectList.size(); i<size; i++)
        {
          String columnValue = "";

          Map objectInfoMap = (Map) objectList.get(i);

          String objectId = (String) objectInfoMap.get(DomainObject.SELECT_ID);
          String objectType = (String) objectInfoMap.get(DomainConstants.SELECT_TYPE);

          // The type comparison ignores case, and the row's type must be present because it is
          // dereferenced here.
          if (objectType.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM))
          {   
            // Get the column map and then get the bo expression and UOM expression
            ColumnMap columnMap = this.programMap.getColumnMap();
            String value = null;
            // A value is added for a line item row only inside this branch.
            if (columnMap.containsKey("settings"))
            {
              String boExpression = (String) columnMap.get("expression_businessobject");

              String UOMExpression = "";
              Map settings = columnMap.getSettings();
              if (settings.containsKey("Volume UOM Expression"))
              {
                UOMExpression = (String) settings.get("Volume UOM Expression");
              }  

              SurrogateObject surrogateObject = new SurrogateObject(objectId);

              value = surrogateObject.getData(boExpression);

              // With no UOM setting the expression is the empty string, and whatever getData
              // returns for it decides whether a unit is appended.
              String selectable = surrogateObject.getData( UOMExpression);

              if ((value != null) && (value.length()>0) && (selectable != null) 
                          && (selectable.length() > 0)  )
              {                    
                Message volumeUOMCubic = new Message("emxSourcingAccelerator.Common.VolumeUOMCubic");
                // For example, the value "2.5", a label that resolves to "cubic" and the unit "m"
                // give "2.5 cubic m".
                columnValue = value + " " + volumeUOMCubic.toString() + " " + selectable;
              } 
              else
              {
                columnValue = value;
              }

              columnValues.addElement(columnValue);
            }
          }
          else
          {
            String connectionId     = (String) objectInfoMap.get(DomainConstants.SELECT_CONNECTION_ID);

            SurrogateRelationship surrogateRelationship = new SurrogateRelationship(connectionId);

            // The unit comes from the length UOM attribute, and the cubic label in front of it
            // makes it read as a volume unit.
            String[] attributeNames = {RFQConstants.ATTR_VOLUME, RFQConstants.ATTR_LENGTH_UOM};

            Map attributeMap = surrogateRelationship.getAttributeValues(attributeNames);

            String volume = (String) attributeMap.get(RFQConstants.ATTR_VOLUME);
            String uom = (String) attributeMap.get(RFQConstants.ATTR_LENGTH_UOM);

            if ((volume != null) && (volume.length()>0) && (uom != null) 
                                 && (uom.length() > 0)  )
            {                    
              Message volumeUOMCubic = new Message("emxSourcingAccelerator.Common.VolumeUOMCubic");
              columnValue = volume + " " + volumeUOMCubic.toString() + " " + uom;
            }
            else
            {
              columnValue = volume;
            }

            columnValues.addElement(columnValue);
          }
        }

        return columnValues;
    }
}
