package com.calnera.apps.modeler_services;

import com.lanvebex.plm.config.expression.exception.ConfigInvalidOperationException;
import com.calnera.apps.exceptions.ConfigObjectNeedsPhysicalOperation;
import com.calnera.apps.modeler_integration.IConfigNavFilterable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class used to encapsulate result of services based on aggregation of IConfigNavFilterable list results
 */
public class MapOfCouples 
{
  private Map <String, Couple> _result;
  
  /**
   * Second value holds either the resulting filterable or a failure object; getSecondValue tells
   * them apart.
   */
  class Couple {
  private Object _e1;
  private Object _e2;
  public Couple (Object iO1, Object iO2){
    _e1 = iO1;
    _e2 = iO2;
  }
  public Object getFirstValue () {return _e1;}
  public Object getSecondValue () {return _e2;}
  public void setFirstValue (Object iO1) {_e1 = iO1;}
  public void setSecondValue (Object iO2) {_e2 = iO2;}
  }
  
  public MapOfCouples (){
    // Note that this map is need to preserve this order in order to define stacking of violations on it 
    // If entries are not in the same order than original tree, the stacking of violations can return unexpected behavior
    _result = new LinkedHashMap <String, Couple>();
  }
  
  /**
   * Method
   * Set a couple of results for this IConfigNavFilterable
   * @param iFilterable
   * @param iResult
   */
  public void put (IConfigNavFilterable iFilterable, Object iResult) {
    Couple o = new Couple (iFilterable, iResult);
    // One entry per getId(). A second put with the same id replaces the couple but keeps the first
    // insertion position in iteration order. A null filterable fails here with
    // NullPointerException.
    _result.put (iFilterable.getId(), o);
  }
  
  /**
   * Method
   * Set a Map of IConfigNavFilterable and list of result
   * @param iResults
   */
  public void put (Map <IConfigNavFilterable, Object> iResults) {
    // Resulting order follows iResults' own iteration, so a HashMap argument gives no defined
    // stacking order. Keys sharing an id collapse to the last one iterated.
    for (IConfigNavFilterable k : iResults.keySet()) {
      _result.put(k.getId(),new Couple (k, iResults.get(k)));
    }
  }
  
  /**
   * Method
   * Add all couple of iResults to this MapOf Filterable
   * @param iResults
   */
  public void addAll  (MapOfCouples iResults) {
    for (String k : iResults.keySet()) {
      // New Couple objects, so later updates on one map do not touch the other, though the stored
      // values are shared.
      _result.put(k,new Couple (iResults._result.get(k).getFirstValue(), iResults._result.get(k).getSecondValue()));
    }
  }
  
  /**
   * Method
   * Update the first value of the couple specified by the ID
   * @param iId
   * @param iObject
   */
  public void updateFirstValue (String iId, Object iObject) {
    // Throws NullPointerException for an unknown id; no entry is created.
    _result.get(iId).setFirstValue(iObject);
  }
  
  /**
   * Method
   * Update the second value of the couple specified by the ID
   * @param iId
   * @param iObject
   */
  public void updateSecondValue (String iId, Object iObject) {
    _result.get(iId).setSecondValue(iObject);
  }
 
  /**
   * Method
   * Get the keys (ID of the IConfucredFilterable) of the couple
   */
  public Set <String> keySet () {
    // Live view: removing a key through it removes the entry here.
    return _result.keySet();
  }
  
  /**
   * Method
   * Get the first value
   * @param iId
   */
  public IConfigNavFilterable getFirstValue (String iId) {
    // Null means either an unknown id or a stored null.
    if (_result.get(iId) != null) return (IConfigNavFilterable) _result.get(iId).getFirstValue();
    return null;
  }
  
  /**
   * Method
   * Get the second value as an IConfigNavFilterable
   * @param iId
   * @throws Exception 
   * @throws ConfigInvalidOperationException 
   * @throws ConfigObjectNeedsPhysicalOperation 
   */
  public IConfigNavFilterable getSecondValue (String iId) throws ConfigObjectNeedsPhysicalOperation, ConfigInvalidOperationException, Exception {
    if (_result.get(iId) != null)
    {
      // A stored exception is rethrown as the same object; the first matching type decides. Any
      // other non-filterable value yields null, like an unknown id.
      if ((_result.get(iId).getSecondValue() != null) && (!(_result.get(iId).getSecondValue() instanceof IConfigNavFilterable))) {
        if (_result.get(iId).getSecondValue() instanceof ConfigObjectNeedsPhysicalOperation) {
          throw (ConfigObjectNeedsPhysicalOperation) _result.get(iId).getSecondValue();
        }
        if (_result.get(iId).getSecondValue() instanceof ConfigInvalidOperationException) {
          throw (ConfigInvalidOperationException) _result.get(iId).getSecondValue();
        }
        if (_result.get(iId).getSecondValue() instanceof Exception) {
          throw (Exception) _result.get(iId).getSecondValue();
        }
         return null;
      }
      return (IConfigNavFilterable) _result.get(iId).getSecondValue();
    }
    return null;
  } 
}
