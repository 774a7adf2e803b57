/*
 * Reports HumidityPlot's wellArea property and merges in the BeanInfo of its direct superclass
 * through getAdditionalBeanInfo, so inherited properties stay visible to tools. All four icon
 * names are null, so getIcon always returns null.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.gui.weatherdisplay.components.HumidityPlot;
import de.veldafen.handler.GlobalHandler;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.logging.Level;

/**
 * HumidityPlotBeanInfo
 *
 * The SimpleBeanInfo class for HumidityPlot and its subclasses.
 * 
 */
public class HumidityPlotBeanInfo extends SimpleBeanInfo {

    private Class beanClass = HumidityPlot.class;
    private String iconColor16 = null;
    private String iconColor32 = null;
    private String iconMono16 = null;
    private String iconMono32 = null;

    /**
     * A missing getWellArea or setWellArea makes the constructor throw; the error is logged and
     * null returned, leaving property discovery for this class to reflection.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor _wellArea = new PropertyDescriptor("wellArea", beanClass, "getWellArea", "setWellArea"); // NOI18N

            PropertyDescriptor[] pds = new PropertyDescriptor[]{_wellArea};
            return pds;
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return null;
        }
    }

    @Override
    public Image getIcon(int iconKind) {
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
    }

    /**
     * Asks the Introspector for the direct superclass's BeanInfo, which uses that class's own
     * BeanInfo if one exists; an IntrospectionException is logged and null returned, meaning no
     * additional information.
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
