// Stand-in for the platform's knowledge parameter interface (com.lanvebex): only the members the
// project calls.
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;
import matrix.db.Context;

public interface IPlmParameter {
    enum PLMParm_ValuationType { NONE, SIMPLE, MULTI }

    IKweType getDimension(Context context) throws Exception;
    PLMParm_ValuationType getValuationType(Context context) throws Exception;
    IKweUnit getDisplayUnit(Context context) throws Exception;
    String getTitle(Context context) throws Exception;
    void setParameterTitle(Context context, String title) throws Exception;
    void setDisplayUnit(Context context, IKweUnit unit) throws Exception;
    String getId(Context context) throws Exception;
    Object getValue(Context context) throws Exception;
}
