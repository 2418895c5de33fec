// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.jaxb_ext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import java.util.List;

/** A grid served by the structure browser: its columns and the ids of its rows. */
public interface ENXSBGrid {
    List<ENXSBColumn> getColumns();

    void setColumns(List<ENXSBColumn> columns);

    ENXSBColumn getColumn(String columnName);

    int getColumnIndex(String columnName);

    Datacollection getRowIds();

    void setRowIds(Datacollection rowIds);

    Datacollection getRows(Datacollection rowIds);

    Datacollection getRows(Datacollection rowIds, List<String> requestedAttributes);

    void modifyRows(Datacollection rowData);
}
