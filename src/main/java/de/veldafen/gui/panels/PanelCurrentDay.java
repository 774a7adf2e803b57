/*
 * Shows today's date and the sunrise and sunset times in a two-column grid of captions and values.
 * Captions come from the language handler, and the date is formatted once when the panel is built.
 * Sun times are taken from the SunRiseSunSet singleton at build time and again on every paint.
 */
package de.veldafen.gui.panels;

import de.veldafen.fields.MyElements;
import de.veldafen.handler.GlobalHandler;
import de.veldafen.handler.SunRiseSunSet;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JPanel enthält die Informationen über den heutigen Tag.
 * Diese sind Datum sowie Uhrzeit für Sonnenauf- und Untergang.
 */
public class PanelCurrentDay extends JPanel
{
    /**
     * Caption labels for column 0; their texts are set once in init.
     */
    private JLabel currentDayLabel = new JLabel();
    private JLabel sunriseTitleLabel = new JLabel();
    private JLabel sunsetTitleLabel = new JLabel();
    /**
     * Value labels for column 1, each beside the caption in the same row.
     */
    private JLabel dateLabel = new JLabel();
    private JLabel sunriseLabel = new JLabel();
    private JLabel sunsetLabel = new JLabel();

    /**
     * Full date style in the default locale, used once for the date label before init replaces
     * this field.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
    
    private GridBagLayout gridBagLayout = new GridBagLayout();
	/**
	 * Field initializers run before the constructor body, so this format is ready when init calls
	 * setSunsetSunrise, even though it is declared after the layout.
	 */
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    public PanelCurrentDay()
    {
        // A failure during setup is printed to standard error and leaves the panel with whatever
        // components were added before it.
        try {
            init();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * @throws Exception
     */
    private void init() throws Exception
    {
        
        setLayout(gridBagLayout);
        
        // The title is empty, so the border draws without caption text.
        setBorder(MyElements.createMyTitleBorder(""));
        
        currentDayLabel.setText(
        		GlobalHandler.getLanguageHandler().getValue("minmax.currentday"));
        sunriseTitleLabel.setText(
        		GlobalHandler.getLanguageHandler().getValue("minmax.sunrise"));
        sunsetTitleLabel.setText(
        		GlobalHandler.getLanguageHandler().getValue("minmax.sunset"));

        // Taken from the clock at construction; paint refreshes only the sun times, not this
        // label, so it keeps the day the panel was built.
        dateLabel.setText(dateFormat.format(new Date()));
        // From here on dateFormat holds the short time format.
        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        // Fills the sun time labels before they are added, so the panel has values at its first
        // layout.
        setSunsetSunrise();
        // Captions go in column 0 with no horizontal weight, so they keep their preferred width.
        add(
                currentDayLabel,
                new GridBagConstraints(
                                        0,
                                        0,
                                        1,
                                        1,
                                        0.0f,
                                        0.0f,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));
        add(
                sunriseTitleLabel,
                new GridBagConstraints(
                                        0,
                                        1,
                                        1,
                                        1,
                                        0.0f,
                                        0.0f,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));
        // The last row carries vertical weight 1 and absorbs spare height, which keeps all three
        // rows at the top of the panel.
        add(
                sunsetTitleLabel,
                new GridBagConstraints(
                                        0,
                                        2,
                                        1,
                                        1,
                                        0.0f, 
                                        1.0f,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));
        // Values in column 1 carry horizontal weight 1, so that column takes the spare width and
        // the captions stay at the left.
        add(
                dateLabel,
                new GridBagConstraints(
                                        1,
                                        0,
                                        1,
                                        1,
                                        1.0f,
                                        0.0f,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));
        add(
                sunriseLabel,
                new GridBagConstraints(
                                        1,
                                        1,
                                        1,
                                        1, 
                                        1.0f,
                                        0.0f,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));
        add(
                sunsetLabel,
                new GridBagConstraints(
                                        1,
                                        2,
                                        1,
                                        1,
                                        1.0f,
                                        1.0f,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 5, 5),
                                        0,
                                        0));
    }
    
    /**
     * Setzt die Sonnenzeiten in die dafür bestimmten Label.
     */
    public void setSunsetSunrise()
    {
		// Both times use the short time style of the default locale, so only hours and minutes are
		// shown.
		sunriseLabel.setText(timeFormat.format(SunRiseSunSet.getInstance().getSunrise()));
		sunsetLabel.setText(timeFormat.format(SunRiseSunSet.getInstance().getSunset()));
    }
    
    /**
     * setzt Labels neu, wenn das Panel neu gezeichnet werden muss.
     */
    @Override
    public void paint(Graphics g)
    {
        // Children are painted first with the current texts. If setSunsetSunrise then changes a
        // text, JLabel.setText requests another repaint, so new times appear in the following
        // paint; unchanged texts request none.
        super.paint(g);
        
        // Runs on every repaint, so the shown times follow whatever SunRiseSunSet returns at that
        // moment.
        setSunsetSunrise();
    }

}
