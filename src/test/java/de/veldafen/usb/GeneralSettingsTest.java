package de.veldafen.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import de.veldafen.TestSupport;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SunRiseSunSet;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The coordinates of the general settings go to the station in the set-time frame (0x35),
 * whose weekday counts from Monday 0 to Sunday 6.
 */
public class GeneralSettingsTest {

    @BeforeClass
    public static void station() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
    }

    /** Monday 0 .. Sunday 6 of the day the clock shows at that offset from UTC. */
    private static int weekday(long millis, int hours) {
        return LocalDate.ofEpochDay(Math.floorDiv(millis + hours * 3600000L, 86400000L)).getDayOfWeek().getValue() - 1;
    }

    @Test
    public void theSetTimeFrameCarriesTheWeekdayAndThePosition() {
        SunRiseSunSet.getInstance().setLatitude(52.5);
        SunRiseSunSet.getInstance().setLongitude(-8.5);
        TimeZone zone = TimeZone.getDefault();
        try {
            // clocks from 23 hours behind to 23 hours ahead of UTC show yesterday, today and tomorrow
            for (int hours = -23; hours <= 23; hours++) {
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
                long before = System.currentTimeMillis();
                byte[] frame = GlobalHandler.getUSBHandler().createSetTimeData().toByteArray();
                long after = System.currentTimeMillis();
                assertTrue(hours + " h: " + frame[4], frame[4] == weekday(before, hours) || frame[4] == weekday(after, hours));
                // FE 35, hour, minute, weekday, day, month, year, longitude -85 and latitude 525 in tenths, FC
                assertArrayEquals(new byte[] {(byte) 0xFE, 0x35}, Arrays.copyOfRange(frame, 0, 2));
                assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xAB, 0x02, 0x0D, (byte) 0xFC}, Arrays.copyOfRange(frame, 8, 13));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
