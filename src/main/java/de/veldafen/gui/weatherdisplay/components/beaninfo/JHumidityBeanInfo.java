/*
 * Describes JHumidity to JavaBeans tools with a single wellAreaColor property and four icon
 * resources. It also merges in the BeanInfo of the direct superclass, so inherited properties
 * appear alongside wellAreaColor.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.gui.weatherdisplay.components.JHumidity;
import de.veldafen.handler.GlobalHandler;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.logging.Level;

/**
 * JHumidityBeanInfo
 *
 * The SimpleBeanInfo class for JHumidity and its subclasses.
 * 
 */
public class JHumidityBeanInfo extends SimpleBeanInfo {

    // Bean descriptor information for JHumidity
    private Class beanClass = JHumidity.class;
    /**
     * Loaded through loadImage relative to this class; a resource that cannot be found gives a
     * null icon for that kind.
     */
    private String iconColor16 = "JProgressIconColor16.jpg";
    private String iconColor32 = "JProgressIconColor32.jpg";
    private String iconMono16 = "JProgressIconMono16.jpg";
    private String iconMono32 = "JProgressIconMono32.jpg";

    //Property identifiers //GEN-FIRST:Properties
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Both getWellAreaColor and setWellAreaColor must exist on JHumidity; otherwise the
        // exception is logged and null returned, leaving property discovery to reflection.
        try {
            PropertyDescriptor _wellAreaColor = new PropertyDescriptor("wellAreaColor", beanClass, "getWellAreaColor", "setWellAreaColor"); // NOI18N

            PropertyDescriptor[] pds = new PropertyDescriptor[]{_wellAreaColor};
            return pds;
        } catch (Exception ex) {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return null;
        }
    }//GEN-LAST:Properties

    //Icon identifiers //GEN-FIRST:Icons
    @Override
    public Image getIcon(int iconKind) {
        // Icon kinds not matched by a case fall through to null.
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
     * Returns the superclass BeanInfo as the only additional entry, which the Introspector
     * combines with the wellAreaColor descriptor; an IntrospectionException is logged and null
     * returned.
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
