/*
 * Paints a layered weather character picture. On each rebuild it reads temperature, humidity, wind
 * force and the forecast from WeatherForecast, picks sky, sun or moon, cloud, precipitation, wind
 * and figure image names, loads the matching PNGs into an ordered list and blocks until they are
 * loaded. paintComponent then draws every image of that list into the same scaled, centred
 * rectangle, so later entries cover earlier ones. The panel registers itself with WeatherForecast
 * so that each property change rebuilds the list and repaints. The cloudy, windy and raining flags
 * are shared between the rebuild and the figure choice and must be set before the figure name is
 * picked.
 */
package de.veldafen.gui.weatherdisplay;

import de.veldafen.handler.SunRiseSunSet;
import de.veldafen.handler.WeatherForecast;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class WilliImagePanel extends JPanel implements PropertyChangeListener {

    /**
     * Reused by getMoonPhaseImage, which resets it to the current time on every call.
     */
    private GregorianCalendar calendar = new GregorianCalendar();
    /**
     * Recomputed on every rebuild in initWilliImages before getWilliImageName reads them.
     */
    private boolean raining = false, cloudy = false, windy = false;

    private double outsideTemp = 0;
    private double outsideHum = 0;
    private double windForce = 0;

    /**
     * Draw order list: index 0 is the backmost layer, the last entry lies on top.
     */
    private ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Replaced on every rebuild so that waitForAll only waits for the current set of images.
     */
    private MediaTracker tracker = new MediaTracker(this);

    public WilliImagePanel() {
        try {
            init();
            initWilliImages();
            // Registration comes after the first build, so the panel already has its layers before
            // any forecast change arrives.
            WeatherForecast.getInstance().addPropertyChangeListener(this);
        } catch(Exception e) {
            // A failure here is only printed; the panel still exists, possibly without images and
            // without being registered for updates.
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
    }


    @Override
    public void paintComponent(Graphics g) {

        super.paintComponent(g);
        Graphics2D g2D = (Graphics2D)g;

        // get size of available area
        Dimension panelSize = super.getSize();
        // Nothing to draw until layout has given the panel a size.
        if (panelSize.width == 0 || panelSize.height == 0) return;

        // Maximmale Größe, um die Skalierung zu berechnen
        Dimension imageSize = new Dimension(520, 600);

        // Verhältnis ist einzig bedeutsam für die Berechnung des Faktors;
        // d.h. ob die Grafik durch die Breite oder durch die Höhe limitiert ist.
        double ratio = imageSize.getWidth() / imageSize.getHeight();

        // Zu viel Breite? Dann rechne mit der Höhe
        double w = panelSize.getWidth();
        // Fits the 520x600 source area into the panel keeping its ratio: start from the full
        // width, and if the derived height overflows use the full height instead; e.g. a 400x300
        // panel gives h=461.5 > 300, so h=300 and w=260.
        double h = w / ratio;
        if (h > panelSize.getHeight()) {
            h = panelSize.getHeight();
            w = h * ratio;
        }
        if (w == 0 || h == 0) return;

        // center the image
        int dx = (int) ((panelSize.getWidth() - w) / 2);
        // Centring offsets; for the 400x300 example dx=70 and dy=0.
        int dy = (int) ((panelSize.getHeight() - h) / 2);


        for(int i = 0; i < images.size(); i++) {
            // Each image's top-left 520x600 pixels are scaled into the same target rectangle, so
            // all layers must share that coordinate space to line up; no observer is passed,
            // loading was already awaited in initWilliImages.
            g2D.drawImage(images.get(i), dx, dy, dx+(int)w, dy+(int)h, 0, 0, imageSize.width, imageSize.height, null);
        }

    }


    public void initWilliImages() {
        // Snapshot of the current readings; getWilliImageName works on these values.
        outsideTemp = WeatherForecast.getInstance().getOutsideTemp();
        outsideHum = WeatherForecast.getInstance().getOutsideHum();
        windForce = WeatherForecast.getInstance().getWindForce();

        // Lösche alte Icons
        images.clear();
        tracker = new MediaTracker(this);

        // By day the sky and, only for sunny or fair forecasts, the sun; by night the night sky
        // plus a moon phase image regardless of the forecast.
        if(SunRiseSunSet.getInstance().isDay()) {

            addImage("himmel");

            // Sonne
            if(WeatherForecast.getInstance().getWettervorhersage() == WeatherForecast.SONNIG || WeatherForecast.getInstance().getWettervorhersage() == WeatherForecast.HEITER) {
                addImage("sonne");
            }
        }
        else {

            // Mond und Sterne
            addImage("nachthimmel");
            addImage(getMoonPhaseImage());

        }

        // Only BEWOELKT and REGNERISCH add clouds and set cloudy; every other forecast clears it.
        if(WeatherForecast.getInstance().getWettervorhersage() == WeatherForecast.BEWOELKT) {

            // Wolken
            addImage("wolken");
            cloudy = true;

        } else if(WeatherForecast.getInstance().getWettervorhersage() == WeatherForecast.REGNERISCH) {

            // Wolken
            cloudy = true;
            addImage("wolken");

            // A rainy forecast at 4 degrees or below shows snow instead of rain, e.g. 4.0 gives
            // schnee and 4.1 gives regen.
            if(outsideTemp <= 4) {

                // Schnee
                addImage("schnee");

            } else {

                // Regen
                addImage("regen");
            }
        } else {
            // raining is then set from getRegen() below for every forecast.
            cloudy = false;
        }
        // Comes from the current rain reading, not the forecast, so a rainy forecast without
        // ES_REGNET leaves raining false.
        raining = WeatherForecast.getInstance().getRegen() == WeatherForecast.ES_REGNET;

        // Strictly above 10: a wind force of exactly 10 adds no curl layer and leaves windy false.
        if(windForce > 10) {
            // Windlocken
            addImage("wetter_willi_locke");
            windy = true;
        }	else {
            windy = false;
        }

        // Willi (kommt zum schluss, damit er oben aufliegt...)
        addImage(getWilliImageName(outsideTemp, outsideHum));

        try {
            // Blocks the calling thread until every tracked image has loaded or failed; an
            // interrupt is swallowed and whatever loaded is drawn.
            tracker.waitForAll();
        } catch(Exception e) {}
    }

    /**
     * Picks the figure by temperature band first, then lets cloudy and after it raining override,
     * so rain wins over clouds. Wind changes the name only below 14 degrees: from 10 to under 14
     * only together with clouds or rain, below 10 also on its own. If outsideTemp is NaN every
     * comparison fails and the default name stays. Example: 12 degrees, cloudy, windy and raining
     * goes 05, 14, 15, 24, 25.
     */
    private String getWilliImageName(double outsideTemp, double outsideHum) {

        String willi = "wetter_willi_04";

        // Willi Temperatur
        if(outsideTemp >= 25) {

            // At 25 degrees or more, humidity above 80 switches to a separate set of names.
            if(outsideHum <= 80) {

                willi = "wetter_willi_01";

                // Wetterwilli Wolken
                if(cloudy) {
                    willi = "wetter_willi_10";
                    if(windy) {}
                }

                // Wetterwilli - Regen (beinhaltet Wolken automatisch)
                if(raining) {

                    willi = "wetter_willi_20";
                    if(windy) {}
                }
            } else {

                willi = "wetter_willi_30";

                // Wetterwilli Wolken
                if(cloudy) {

                    willi = "wetter_willi_31";
                    if(windy) {}

                }

                // Wetterwilli - Regen (beinhaltet Wolken automatisch)
                if(raining) {

                    willi = "wetter_willi_32";
                    if(windy) {}

                }
            }
        } else if(outsideTemp >= 22) {	// 22 bis 24

            willi = "wetter_willi_02";

            // Wetterwilli Wolken
            if(cloudy) {
                willi = "wetter_willi_11";
                if(windy) {}
            }

            // Wetterwilli - Regen (beinhaltet Wolken automatisch)
            if(raining) {
                willi = "wetter_willi_21";
                if(windy) {}
            }
        }else if(outsideTemp >= 17) {				 //	17 bis 21

            willi = "wetter_willi_03";

            // Wetterwilli Wolken
            if(cloudy) {
                willi = "wetter_willi_12";
                if(windy) {}
            }

            // Wetterwilli - Regen (beinhaltet Wolken automatisch)
            if(raining) {
                willi = "wetter_willi_22";
                if(windy) {}
            }
        }else if(outsideTemp >= 14) {				// 14 bis 16

            willi = "wetter_willi_04";

            // Wetterwilli Wolken
            if(cloudy) {
                willi = "wetter_willi_13";
                if(windy) {}
            }

            // Wetterwilli - Regen (beinhaltet Wolken automatisch)
            if(raining) {
                willi = "wetter_willi_23";
                if(windy) {}

            }
        }else if(outsideTemp >= 10) {				// 10 bis 13

            willi = "wetter_willi_05";

            // Wetterwilli Wolken
            if(cloudy) {
                willi = "wetter_willi_14";
                if(windy) willi = "wetter_willi_15";

            }

            // Wetterwilli - Regen (beinhaltet Wolken automatisch)
            if(raining) {

                willi = "wetter_willi_24";
                if(windy) willi = "wetter_willi_25";

            }
        }else if(outsideTemp >= 5) {				// 5 bis 9,9

            willi = "wetter_willi_06";

            // Wind
            if(windy) willi = "wetter_willi_07";

            // Wetterwilli Wolken
            if(cloudy) {
                willi = "wetter_willi_16";
                if(windy) willi = "wetter_willi_17";

            }

            // Wetterwilli - Regen (beinhaltet Wolken automatisch)
            if(raining)	{
                willi = "wetter_willi_40";
                if(windy) willi = "wetter_willi_41";

            }
        }else if(outsideTemp < 5) {					// unter 5

            willi = "wetter_willi_08";

            // Wind
            if(windy) willi = "wetter_willi_09";

            // Wetterwilli Wolken
            if(cloudy) {
                willi = "wetter_willi_18";
                if (windy) willi = "wetter_willi_19";

            }

            // Wetterwilli - Regen (beinhaltet Wolken automatisch)
            if(raining) {
                willi = "wetter_willi_42";
                if(windy) willi = "wetter_willi_43";

            }
        }
        return willi;
    }

    private String getMoonPhaseImage() {

        String mondphase = "mond_phase_5";

        calendar.setTimeInMillis(System.currentTimeMillis());  // liefert derzeitiges Datum
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Year as a fractional number, e.g. day 100 of 2024 gives about 2024.274.
        double year = calendar.get(Calendar.YEAR) + day/365.0;

        // result is the first two decimal digits of k, truncated: e.g. k=300.57 gives temp 30057
        // and result 57, which selects phase 6.
        double k = (year - 2000.0)*12.3685 - 0.19;
        int temp = (int) (k*100);
        int result = temp % 100;

        // Values above 96 or below 4 wrap around to phase 1; the remaining range is split into
        // seven ascending bands.
        if(result > 96 || result < 4) {
            mondphase = "mond_phase_1";
        }
        else if(result >= 82) {
            mondphase = "mond_phase_8";
        }
        else if(result >= 68) {
            mondphase = "mond_phase_7";
        }
        else if(result >= 54) {
            mondphase = "mond_phase_6";
        }
        else if(result >= 47) {
            mondphase = "mond_phase_5";
        }
        else if(result >= 32) {
            mondphase = "mond_phase_4";
        }
        else if(result >= 18) {
            mondphase = "mond_phase_3";
        }
        else if(result >= 4) {
            mondphase = "mond_phase_2";
        }

        return mondphase;
    }

    private void addImage(String imageName) {
        String iconLocation ="images/willi/";
        // The path is relative to the process working directory, not the classpath; a missing file
        // is skipped silently, leaving that layer out.
        File iconResource = new File( iconLocation+imageName+".png");
        if( iconResource.isFile() & iconResource.getName().endsWith(".png")){
            imageName = iconResource.getName().substring(0,iconResource.getName().lastIndexOf("."));
            Image icon = new ImageIcon(iconLocation+iconResource.getName()).getImage();
            images.add(icon);
            // All images share tracker ID 1, so waitForAll covers them together.
            tracker.addImage(icon, 1);
        }
    }

    /**
     * Overwritten by the next initWilliImages, which rereads the temperature from WeatherForecast.
     */
    public void setOutsideTemp(double outsideTemp) {
        this.outsideTemp = outsideTemp;
    }

    /**
     * Likewise overwritten on the next rebuild from the current rain reading.
     */
    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /**
     * Any property change, whatever its name, rebuilds all layers, blocking until loaded, and then
     * requests a repaint.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        initWilliImages();
        repaint();
    }

}
