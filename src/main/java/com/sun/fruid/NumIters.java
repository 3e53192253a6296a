/*
 * Carries an iteration count, read as num by IterField and IterRecord, with its segment and path.
 */
package com.sun.fruid;

public class NumIters {
    public int num;
    public String foundSegName;
    public String foundPath;

    NumIters (int num, String segName, String path) {
        this.num = num;
        foundSegName = segName;
        foundPath = path;
    }
}
