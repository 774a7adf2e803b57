package de.veldafen.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.veldafen.TestSupport;
import de.veldafen.database.DatabaseUpdates;
import de.veldafen.database.DialogStartCreateDB;
import de.veldafen.gui.navigation.MenuControl;
import de.veldafen.gui.navigation.ToolbarControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each period step of menu and toolbar gives the window its caller describes, and a start of
 * the program restores the window from the stored start instead of widening it.
 */
public class DataPeriodTest {

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        new DialogStartCreateDB(null).createDatabase();
        DatabaseUpdates.updateDatabase();
    }

    @Test
    public void eachStepGivesItsWindow() {
        // The first start has no stored start: the default month ends now.
        long before = System.currentTimeMillis();
        DataPeriod.initDataPeriod();
        assertEndsNow(before, Calendar.MONTH, 1);

        // A start stored by an earlier run: the month begins there, on every start alike.
        GlobalHandler.getPreferencesHandler().setLongPreference("startTime", new GregorianCalendar(2026, Calendar.FEBRUARY, 10, 6, 0).getTimeInMillis());
        DataPeriod.initDataPeriod();
        assertEquals("2026-02-10 06:00 - 2026-03-10 06:00", window());
        DataPeriod.initDataPeriod();
        assertEquals("2026-02-10 06:00 - 2026-03-10 06:00", window());

        MenuControl menu = new MenuControl(null);
        step(menu, "week");
        assertEquals("2026-02-10 06:00 - 2026-02-17 06:00", window());
        step(menu, "forward");
        assertEquals("2026-02-17 06:00 - 2026-02-24 06:00", window());
        step(menu, "back");
        assertEquals("2026-02-10 06:00 - 2026-02-17 06:00", window());
        step(menu, "hour6");
        assertEquals("2026-02-10 06:00 - 2026-02-10 12:00", window());
        step(menu, "forward");
        assertEquals("2026-02-10 12:00 - 2026-02-10 18:00", window());

        // The toolbar's periods end now; a start keeps that window.
        before = System.currentTimeMillis();
        step(new ToolbarControl(null), "day");
        assertEndsNow(before, Calendar.DAY_OF_MONTH, 1);
        String day = window();
        DataPeriod.initDataPeriod();
        assertEquals(day, window());

        // Today runs from midnight to now, also after a start.
        step(menu, "today");
        before = System.currentTimeMillis();
        DataPeriod.initDataPeriod();
        GregorianCalendar midnight = new GregorianCalendar();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), GlobalHandler.getDataPeriod().getStartTime().getTimeInMillis());
        assertTrue(GlobalHandler.getDataPeriod().getEndTime().getTimeInMillis() >= before);
    }

    private static void step(ActionListener control, String command) {
        control.actionPerformed(new ActionEvent(control, ActionEvent.ACTION_PERFORMED, command));
    }

    private static String window() {
        return FORMAT.format(GlobalHandler.getDataPeriod().getStartTime().getTime()) + " - "
                + FORMAT.format(GlobalHandler.getDataPeriod().getEndTime().getTime());
    }

    /**
     * The window ends between before and now and begins the given amount of the calendar field
     * earlier, counted as the lenient calendar does.
     */
    private static void assertEndsNow(long before, int field, int amount) {
        GregorianCalendar end = (GregorianCalendar) GlobalHandler.getDataPeriod().getEndTime().clone();
        assertTrue(end.getTimeInMillis() >= before && end.getTimeInMillis() <= System.currentTimeMillis());
        end.set(field, end.get(field) - amount);
        assertEquals(end.getTimeInMillis(), GlobalHandler.getDataPeriod().getStartTime().getTimeInMillis());
    }
}
