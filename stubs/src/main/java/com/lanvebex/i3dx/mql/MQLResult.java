// Stand-in for the platform's result of one command of a procedure (com.lanvebex): its output and error.
package com.lanvebex.i3dx.mql;

public class MQLResult {
    private final String result, error;
    public MQLResult(String result, String error) { this.result = result; this.error = error; }
    public String getResult() { return result; }
    public String getError() { return error; }
}
