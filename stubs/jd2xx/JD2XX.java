/*
 * Stand-in for FTDI's D2XX Java wrapper (jd2xx), which no registry serves, and for the USB
 * weather station behind it, which can't be had here. Only the members that the program calls.
 *
 * One station is present when the system property jd2xx.device holds its USB description
 * (for example "ELV WS 500"); with none set, no device is present. Its answers come from the
 * text file named by jd2xx.replies: one reply frame a line in hex ("FE 33 ... FC", escaped as
 * the station escapes FE, FC and F8); '#' starts a comment. The byte after FE says which
 * request the line answers. For each request frame written, the next reply listed for that
 * command is queued (the last one repeats) and the listener is called with event type 1 from
 * another thread. At 38400 baud (the firmware link) every frame written is acknowledged
 * with 0x11.
 */
package jd2xx;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;

public class JD2XX {

    private static final int FIRMWARE_BAUD_RATE = 38400;
    private static final int ACK = 0x11;
    private static final long EVENT_DELAY_MS = 50;

    /** Received bytes; also the lock, as the program waits and notifies on this object itself. */
    private final ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
    private final Map<Integer, List<byte[]>> replies = new HashMap<Integer, List<byte[]>>();
    private final Map<Integer, Integer> nextReply = new HashMap<Integer, Integer>();
    private volatile JD2XXEventListener listener;
    private volatile boolean notifyOnRxchar;
    private boolean open;
    private int baudRate;

    public JD2XX() {
    }

    public JD2XX(String description, int flags) throws IOException {
        openByDescription(description);
    }

    public void openByDescription(String description) throws IOException {
        String device = System.getProperty("jd2xx.device");
        if (device == null || !device.equals(description)) {
            throw new IOException("device not found: " + description);
        }
        readReplies(System.getProperty("jd2xx.replies"));
        open = true;
    }

    private void readReplies(String file) throws IOException {
        replies.clear();
        nextReply.clear();
        if (file == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file))) {
            int comment = line.indexOf('#');
            String hex = (comment < 0 ? line : line.substring(0, comment)).trim();
            if (hex.isEmpty()) {
                continue;
            }
            String[] parts = hex.split("\\s+");
            byte[] frame = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                frame[i] = (byte) Integer.parseInt(parts[i], 16);
            }
            if (frame.length < 2) {
                throw new IOException("reply frame too short: " + line);
            }
            replies.computeIfAbsent(frame[1] & 0xFF, k -> new ArrayList<byte[]>()).add(frame);
        }
    }

    public void close() throws IOException {
        open = false;
        synchronized (queue) {
            queue.clear();
        }
    }

    public Object[] listDevicesBySerialNumber() throws IOException {
        String device = System.getProperty("jd2xx.device");
        return device == null ? new Object[0] : new Object[] {"VF000001"};
    }

    public Object[] listDevicesByDescription() throws IOException {
        String device = System.getProperty("jd2xx.device");
        return device == null ? new Object[0] : new Object[] {device};
    }

    public void setBaudRate(int baudRate) throws IOException {
        checkOpen();
        this.baudRate = baudRate;
    }

    public void setDataCharacteristics(int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
    }

    public void setTimeouts(int readTimeout, int writeTimeout) throws IOException {
        checkOpen();
    }

    public void addEventListener(JD2XXEventListener listener) throws TooManyListenersException {
        if (this.listener != null) {
            throw new TooManyListenersException();
        }
        this.listener = listener;
    }

    public void removeEventListener() {
        listener = null;
    }

    public void notifyOnRxchar(boolean enable) throws IOException {
        notifyOnRxchar = enable;
    }

    /** Takes the written bytes as request frames (FE command ... FC) and queues their replies. */
    public int write(byte[] data) throws IOException {
        checkOpen();
        if (baudRate == FIRMWARE_BAUD_RATE) {
            synchronized (queue) {
                queue.add(ACK);
            }
            return data.length;
        }
        int replied = 0;
        for (int i = 0; i < data.length - 1; i++) {
            if ((data[i] & 0xFF) == 0xFE) {
                replied += queueReply(data[i + 1] & 0xFF);
            }
        }
        if (replied > 0) {
            fireReceived(replied);
        }
        return data.length;
    }

    private int queueReply(int command) {
        List<byte[]> list = replies.get(command);
        if (list == null) {
            return 0;
        }
        int index = nextReply.getOrDefault(command, 0);
        nextReply.put(command, Math.min(index + 1, list.size() - 1));
        synchronized (queue) {
            for (byte b : list.get(index)) {
                queue.add(b & 0xFF);
            }
        }
        return 1;
    }

    /** One receive event a reply, from another thread, without holding this object's monitor. */
    private void fireReceived(final int count) {
        Thread thread = new Thread("jd2xx-events") {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    try {
                        Thread.sleep(EVENT_DELAY_MS);
                    } catch (InterruptedException ex) {
                        return;
                    }
                    JD2XXEventListener target = listener;
                    if (notifyOnRxchar && target != null) {
                        target.jd2xxEvent(new JD2XXEvent(JD2XX.this, 1));
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public int read() throws IOException {
        checkOpen();
        synchronized (queue) {
            Integer value = queue.poll();
            if (value == null) {
                throw new IOException("read timeout");
            }
            return value;
        }
    }

    public int getQueueStatus() throws IOException {
        checkOpen();
        synchronized (queue) {
            return queue.size();
        }
    }

    public void setRts() throws IOException {
        checkOpen();
    }

    public void clrRts() throws IOException {
        checkOpen();
    }

    public void purge(int mask) throws IOException {
        checkOpen();
        synchronized (queue) {
            queue.clear();
        }
    }

    public void resetDevice() throws IOException {
        checkOpen();
    }

    private void checkOpen() throws IOException {
        if (!open) {
            throw new IOException("device not opened");
        }
    }
}
