// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): a pointer to an item to connect to an issue (the path of objects that reaches it).
package com.lanvebex.enovia.issue.interfaces;

import java.util.List;

import matrix.db.BusinessObject;

public interface IInputPointer {
    void addPathElement(BusinessObject element);

}
