/*
 * Keeps an int bit mask whose bits callers set, test and clear, one or more at a time.
 */
package com.pribevan.mars.billing;

public class FlagSet {
    private int flags = 0;

    public int getFlags() {
        return flags;
    }

    public void clearFlags(int newFlags) {
        if (hasFlags(newFlags)) {
            this.flags = ~newFlags & this.flags;
        }
    }

    /**
     * True when any given bit is set, not all of them: with flags 0b0101, hasFlags(0b0110) is
     * true.
     */
    public boolean hasFlags(int flags) {
        return (flags & this.flags) != 0;
    }

    public void addFlags(int flags) {
        if ((flags & this.flags) != flags) {
            this.flags = flags | this.flags;
        }
    }
}
