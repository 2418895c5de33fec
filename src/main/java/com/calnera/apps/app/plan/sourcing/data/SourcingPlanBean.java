/*
 * Carries a sourcing plan's level rows as a MapList, plus a lookup from level id to that level's
 * map; both fields stay null until their setters are called.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.domain.util.MapList;

import java.util.Map;

/**
 *  Helper bean to store the node information of sourcing plan.
 */
public class SourcingPlanBean {
  private MapList levelData = null;
  private Map<String, Map> levelIdAndMap = null;

  public MapList getLevelData() {
    return levelData;
  }

  public void setLevelData(MapList levelData) {
    this.levelData = levelData;
  }

  public Map<String, Map> getLevelIdAndMap() {
    return levelIdAndMap;
  }

  public void setLevelIdAndMap(Map<String, Map> levelIdAndMap) {
    this.levelIdAndMap = levelIdAndMap;
  }

  /**
   * Only levelData is checked, so a bean that has only levelIdAndMap filled still reports true.
   */
  public boolean isNull() {
    boolean isNull = false;
    if(levelData == null ) {
      isNull = true;
    }
    return isNull;
  }

}
