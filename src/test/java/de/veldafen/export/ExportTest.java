package de.veldafen.export;

import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import de.veldafen.Dialogs;
import de.veldafen.TestSupport;
import de.veldafen.database.DatabaseUpdates;
import de.veldafen.database.DialogStartCreateDB;
import de.veldafen.fields.Data;
import de.veldafen.handler.DataPeriod;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.sensors.HumSensor;
import de.veldafen.sensors.RainSensor;
import de.veldafen.sensors.TempSensor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File → Export of chosen sensors for a period of days writes the known records of those
 * days, as CSV and as SLK.
 */
public class ExportTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.station(TestSupport.WS500, "ws500-replies.txt");
        Locale.setDefault(Locale.ENGLISH);
        new DialogStartCreateDB(null).createDatabase();
        DatabaseUpdates.updateDatabase();
        try (Connection con = TestSupport.db(TestSupport.WS500); Statement stmt = con.createStatement()) {
            double[] temp = {4.0, 8.5, -1.2, 3.0};
            int[] rain = {100, 104, 110, 125};
            for (int i = 0; i < 4; i++) {
                // 10 March 6:00 and 12:00, 11 March 6:00, 12 March 6:00
                Timestamp time = new Timestamp(new GregorianCalendar(2026, Calendar.MARCH, 10 + Math.max(0, i - 1), i == 1 ? 12 : 6, 0).getTimeInMillis());
                stmt.execute(((TempSensor) Data.getAllSensors()[3]).getSaveSQLQuery(time, temp[i], true));
                stmt.execute(((RainSensor) Data.getAllSensors()[5]).getSaveSQLQuery(time, rain[i], false, true));
            }
            // 10 March 9:00: outdoor humidity only, no rain record
            stmt.execute(((HumSensor) Data.getAllSensors()[4]).getSaveSQLQuery(
                    new Timestamp(new GregorianCalendar(2026, Calendar.MARCH, 10, 9, 0).getTimeInMillis()), 80, true));
        }
        DataPeriod.initDataPeriod();
    }

    @Test
    public void exportWritesTheChosenSensorsOfTheChosenDays() throws Exception {
        DialogExport dialog = new DialogExport(null, "export", false);
        Container main = (Container) dialog.getContentPane().getComponent(0);
        PanelChooseSensors panel = Dialogs.find(PanelChooseSensors.class, main);
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : main.getComponents()) {
                if (c instanceof JRadioButton && ((JRadioButton) c).getText().equals(GlobalHandler.getLanguageHandler().getValue("export.choosesensors"))) {
                    ((JRadioButton) c).doClick();
                }
                // the pickers give the chosen days at midnight: from 10 to 11 March
                if (c instanceof JDateChooser) {
                    int row = ((GridBagLayout) main.getLayout()).getConstraints(c).gridy;
                    ((JDateChooser) c).setDate(new GregorianCalendar(2026, Calendar.MARCH, row == 3 ? 10 : 11).getTime());
                }
            }
            panel.panelFixSensors1.getCheckBoxes().get("outside_temp").doClick();
            panel.panelFixSensors1.getCheckBoxes().get("rainfall").doClick();
        });
        // in the English chart units: rain is the counter's rise times 0.295 mm (the station's rain
        // gauge) in inches; the file is in the platform's charset
        assertEquals(new String(("Date;Outdoor temperature;Rainfall;\n;°F;in;\n;;;\n"
                + "3/10/26, 6:00 AM;39.20;0.00;\n3/10/26, 12:00 PM;47.30;0.05;\n3/11/26, 6:00 AM;29.84;0.07;\n").getBytes()),
                export(dialog, "CSV"));
        String slk = export(dialog, "SLK");
        assertEquals(2 + 6 * 3 * 2 + 1, slk.split("\n").length);
        assertEquals("ID;EcisPosten.SYLK\nB;Y65536;X3\nC;Y1;X1;K\"Date\"\nF;Y1;X1;FG0C\nC;Y1;X2;K\"Outdoor temperature\"\n",
                slk.substring(0, slk.indexOf("F;Y1;X2")));
        assertEquals("C;Y6;X1;K\"3/11/26, 6:00 AM\"\nF;Y6;X1;FG0C\nC;Y6;X2;K\"29.84\"\nF;Y6;X2;FG0C\n"
                + "C;Y6;X3;K\"0.07\"\nF;Y6;X3;FG0C\nE\n", slk.substring(slk.indexOf("C;Y6;X1")));

        // a time without a rain record leaves its rain cell empty, and the next rise counts from
        // the reading before it
        SwingUtilities.invokeAndWait(() -> panel.panelFixSensors1.getCheckBoxes().get("outside_hum").doClick());
        assertEquals(new String(("Date;Outdoor temperature;Outdoor humidity;Rainfall;\n;°F;%rH;in;\n;;;;\n"
                + "3/10/26, 6:00 AM;39.20;;0.00;\n3/10/26, 9:00 AM;;80.00;;\n3/10/26, 12:00 PM;47.30;;0.05;\n"
                + "3/11/26, 6:00 AM;29.84;;0.07;\n").getBytes()), export(dialog, "CSV"));
    }

    /** Chooses the file and its format in the dialog, starts the export and returns the file's text. */
    private static String export(DialogExport dialog, String format) throws Exception {
        File file = new File(Files.createTempDirectory("veldafen-export").toFile(), "data");
        SwingUtilities.invokeLater(() -> dialog.buttonChooseFile_actionPerformed(null));
        Dialogs.chooseFile(file, format);
        SwingUtilities.invokeLater(() -> dialog.buttonStart_actionPerformed(null));
        assertEquals(GlobalHandler.getLanguageHandler().getValue("export.success"), Dialogs.answer(JOptionPane.OK_OPTION));
        return new String(Files.readAllBytes(new File(file.getPath() + "." + format.toLowerCase()).toPath()));
    }
}
