/*
 * Stand-in for the event class of FTDI's D2XX Java wrapper (jd2xx), which no registry
 * serves. See JD2XX.java in this folder.
 */
package jd2xx;

import java.util.EventObject;

public class JD2XXEvent extends EventObject {

    private final int eventType;

    public JD2XXEvent(JD2XX source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    /** Bit 0 set: characters were received. */
    public int getEventType() {
        return eventType;
    }
}
