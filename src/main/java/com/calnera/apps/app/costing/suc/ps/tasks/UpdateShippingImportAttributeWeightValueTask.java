/*
 * Writes half of a product's Weight attribute from an inline edit and keeps the other half as
 * stored. The row object's "id" data gives the product, and its Weight input value and input unit
 * are read. The edited half is then joined to the stored half with a space. isGetUnit decides
 * whether the edit is the unit or the number. programMap starts as null, so setProgramMap must be
 * called before execute.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.PropertyUtil;

public class UpdateShippingImportAttributeWeightValueTask implements Task<Void>{
    private ProgramMap programMap = null;
    /**
     * When true, the edited value is the unit. When false, it is the number.
     */
    private boolean isGetUnit = false;

    public boolean isGetUnit(){
        return this.isGetUnit;
    }

    public void setGetUnit(boolean isGetUnit){
        this.isGetUnit = isGetUnit;
    }

    @Override
    public Void execute(){
        ParamMap paramMap = this.programMap.getParamMap();
        String newValue = paramMap.getNewValue();
        String rowId = paramMap.getObjectId();
        SurrogateObject rowObj = new SurrogateObject(rowId);
        // Resolves the symbolic name to the real attribute name used in the select expressions
        // below.
        String weightAttr = PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_Weight");
        // The product id comes from the row object's "id" data, not from the row id itself.
        String productId = rowObj.getData("id");
        SurrogateObject product = new SurrogateObject(productId);
        String inputValueCheckVal = product.getData("attribute[" + weightAttr + "].inputvalue");
        String inputUnitCheckVal = product.getData("attribute[" + weightAttr + "].inputunit");
        // An empty edit defaults to "0.0" for the number, or keeps the stored unit, before the halves are joined.
        if(newValue == null || newValue.length() == 0){
            newValue = isGetUnit ? inputUnitCheckVal : "0.0";
        }
        String weightValue = "";
        // Example with a stored value of "2.5" and a stored unit of "kg": a unit edit "lb" writes
        // "2.5 lb", a number edit "3" writes "3 kg", and an empty number edit writes "0.0 kg".
        if(isGetUnit){
            newValue = inputValueCheckVal + " " + newValue;
        }else{
            newValue = newValue + " " + inputUnitCheckVal;
        }
        product.setAttributeValue(weightAttr, newValue);
        return null;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

}
