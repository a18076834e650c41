// Stand-in for com.mocklets.pluto.modules.exceptions.ANRException (Pluto debug-tools library, not
// served by any registry here): an ANR report with the state of every thread as text.
package com.mocklets.pluto.modules.exceptions;

public class ANRException extends Exception {
    private final String threadStateMap;

    public ANRException(String message, String threadStateMap) {
        super(message);
        this.threadStateMap = threadStateMap;
    }

    public String getThreadStateMap() {
        return threadStateMap;
    }
}
