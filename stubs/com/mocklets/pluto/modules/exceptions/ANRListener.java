// Stand-in for com.mocklets.pluto.modules.exceptions.ANRListener (Pluto debug-tools library, not
// served by any registry here).
package com.mocklets.pluto.modules.exceptions;

public interface ANRListener {
    void onAppNotResponding(ANRException exception);
}
