// Stand-in for the platform's procedure result (com.lanvebex): the list of its MQLResult entries.
package com.lanvebex.i3dx.mql;

public class ProcedureResult extends java.util.ArrayList<MQLResult> { }
