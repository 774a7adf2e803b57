/*
 * Gives JAirpressure no properties of its own and no icons, and leaves everything else to the
 * BeanInfo of its direct superclass, merged in through getAdditionalBeanInfo.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.gui.weatherdisplay.components.JAirpressure;
import de.veldafen.handler.GlobalHandler;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.logging.Level;

/**
 * JAirpressureBeanInfo
 *
 * The SimpleBeanInfo class for JAirpressure and its subclasses.
 * 
 */
public class JAirpressureBeanInfo extends SimpleBeanInfo {

    private Class beanClass = JAirpressure.class;
    private String iconColor16 = null;
    private String iconColor32 = null;
    private String iconMono16 = null;
    private String iconMono32 = null;

    /**
     * Returns an empty array rather than null: null would let the Introspector derive properties
     * by reflection, while an empty array declares none here, so visible properties come from the
     * additional superclass BeanInfo.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] pds = new PropertyDescriptor[0];
        return pds;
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
     * If the superclass lookup fails, the exception is logged and null returned, so no inherited
     * properties are added through this BeanInfo.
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
