/*
 * Describes JWindDirection to JavaBeans tools with ten explicitly bound properties. The needle
 * property uses a custom NeedleEditor. Four icon images are loaded from resource files, and the
 * BeanInfo of the direct superclass is merged in through getAdditionalBeanInfo.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.gui.weatherdisplay.components.JWindDirection;
import de.veldafen.gui.weatherdisplay.components.editors.NeedleEditor;
import de.veldafen.handler.GlobalHandler;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.logging.Level;

/**
 * JCompassBeanInfo
 *
 * The SimpleBeanInfo class for JWindDirection and its subclasses.
 * 
 */
public class JCompassBeanInfo extends SimpleBeanInfo {

    // Bean descriptor information for JWindDirection
    private Class beanClass = JWindDirection.class;
    /**
     * Image resource names passed to loadImage, which resolves them relative to this class; a file
     * that cannot be loaded yields a null icon rather than an exception.
     */
    private String iconColor16 = "JCompassIconColor16.jpg";
    private String iconColor32 = "JCompassIconColor32.jpg";
    private String iconMono16 = "JCompassIconMono16.jpg";
    private String iconMono32 = "JCompassIconMono32.jpg";

    //Property identifiers //GEN-FIRST:Properties
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // drawBorder is read through an is-prefixed getter, and plot has no setter, so it is
        // read-only. If any named accessor is missing, the constructor throws; the whole list is
        // then replaced by null after logging, and tools fall back to reflection.
        try {
            PropertyDescriptor _drawBorder = new PropertyDescriptor("drawBorder", beanClass, "isDrawBorder", "setDrawBorder"); // NOI18N
            PropertyDescriptor _needle = new PropertyDescriptor("needle", beanClass, "getNeedle", "setNeedle"); // NOI18N
            // Tools edit the needle through NeedleEditor instead of the default editor found for
            // the property's type.
            _needle.setPropertyEditorClass(NeedleEditor.class);
            PropertyDescriptor _plot = new PropertyDescriptor("plot", beanClass, "getPlot", null); // NOI18N
            PropertyDescriptor _revolutionDistance = new PropertyDescriptor("revolutionDistance", beanClass, "getRevolutionDistance", "setRevolutionDistance"); // NOI18N
            PropertyDescriptor _roseCenterPaint = new PropertyDescriptor("roseCenterPaint", beanClass, "getRoseCenterPaint", "setRoseCenterPaint"); // NOI18N
            PropertyDescriptor _roseHighlightPaint = new PropertyDescriptor("roseHighlightPaint", beanClass, "getRoseHighlightPaint", "setRoseHighlightPaint"); // NOI18N
            PropertyDescriptor _rosePaint = new PropertyDescriptor("rosePaint", beanClass, "getRosePaint", "setRosePaint"); // NOI18N
            PropertyDescriptor _seriesOutlinePaint = new PropertyDescriptor("seriesOutlinePaint", beanClass, "getSeriesOutlinePaint", "setSeriesOutlinePaint"); // NOI18N
            PropertyDescriptor _seriesPaint = new PropertyDescriptor("seriesPaint", beanClass, "getSeriesPaint", "setSeriesPaint"); // NOI18N
            PropertyDescriptor _value = new PropertyDescriptor("value", beanClass, "getValue", "setValue"); // NOI18N

            PropertyDescriptor[] pds = new PropertyDescriptor[]{_drawBorder, _needle, _plot, _revolutionDistance, _roseCenterPaint, _roseHighlightPaint, _rosePaint, _seriesOutlinePaint, _seriesPaint, _value};
            return pds;
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return null;
        }
    }//GEN-LAST:Properties

    //Icon identifiers //GEN-FIRST:Icons
    @Override
    public Image getIcon(int iconKind) {
        // Each of the four standard kinds maps to its own file; any other kind returns null.
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16 != null ? loadImage(iconColor16) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32 != null ? loadImage(iconColor32) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16 != null ? loadImage(iconMono16) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32 != null ? loadImage(iconMono32) : null;
        }
        return null;
    }//GEN-LAST:Icons

    /**
     * Merges the BeanInfo of JWindDirection's direct superclass so inherited properties show
     * alongside the ten above; an IntrospectionException is logged and null returned.
     */
    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        Class superclass = beanClass.getSuperclass();
        try {
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
            return new BeanInfo[]{superBeanInfo};
        } catch (IntrospectionException ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return null;
        }
    }
}
