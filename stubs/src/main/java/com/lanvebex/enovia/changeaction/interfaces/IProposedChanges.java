// Stand-in for the platform's proposed change of a change action (com.lanvebex): the item it is on.
package com.lanvebex.enovia.changeaction.interfaces;

import matrix.db.BusinessObject;

public interface IProposedChanges {
    BusinessObject getWhere();
}
