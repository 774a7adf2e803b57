/*
 * Stand-in for the listener interface of FTDI's D2XX Java wrapper (jd2xx), which no
 * registry serves. See JD2XX.java in this folder.
 */
package jd2xx;

import java.util.EventListener;

public interface JD2XXEventListener extends EventListener {

    void jd2xxEvent(JD2XXEvent event);
}
