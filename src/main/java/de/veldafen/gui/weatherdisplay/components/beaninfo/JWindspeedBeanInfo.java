/*
 * Describes six JWindspeed properties to the Introspector, covering the two draw flags and the
 * second value with its unit, color and font. It also hands over the superclass's BeanInfo so that
 * inherited properties are merged in. All three methods work from the class held in beanClass or
 * from the icon name fields.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.handler.GlobalHandler;

/**
 * @file      JWindspeedBeanInfo.java
 * @package   de.veldafen.gui.weatherdisplay.components.beaninfo
 *
 */
public class JWindspeedBeanInfo extends java.beans.SimpleBeanInfo
{

    /**
     * Creates instance of this class(BeanInfo descriptor for class
     * JWindspeed)
     */
    public JWindspeedBeanInfo()
    {
    }

    /**
     * Bean's properties
     */
    @Override
    public java.beans.PropertyDescriptor[] getPropertyDescriptors()
    {
        // An accessor that is missing, or whose getter and setter types disagree, makes its
        // descriptor throw, and the catch then drops all six descriptors.
        try
        {
            // Both draw flags use is-prefixed getters, named explicitly here.
            java.beans.PropertyDescriptor _drawFirstValue = new java.beans.PropertyDescriptor("drawFirstValue", beanClass, "isDrawFirstValue", "setDrawFirstValue");
            java.beans.PropertyDescriptor _drawSecondValue = new java.beans.PropertyDescriptor("drawSecondValue", beanClass, "isDrawSecondValue", "setDrawSecondValue");
            java.beans.PropertyDescriptor _secondUnit = new java.beans.PropertyDescriptor("secondUnit", beanClass, "getSecondUnit", "setSecondUnit");
            java.beans.PropertyDescriptor _secondValue = new java.beans.PropertyDescriptor("secondValue", beanClass, "getSecondValue", "setSecondValue");
            java.beans.PropertyDescriptor _secondValueColor = new java.beans.PropertyDescriptor("secondValueColor", beanClass, "getSecondValueColor", "setSecondValueColor");
            java.beans.PropertyDescriptor _secondValueFont = new java.beans.PropertyDescriptor("secondValueFont", beanClass, "getSecondValueFont", "setSecondValueFont");
            java.beans.PropertyDescriptor[] pds = new java.beans.PropertyDescriptor[] {_drawFirstValue, _drawSecondValue, _secondUnit, _secondValue, _secondValueColor, _secondValueFont };
            return pds;
        }
        catch(Exception ex)
        {
            GlobalHandler.getLogger().log(java.util.logging.Level.WARNING, ex.toString(), ex);
            // Null makes the Introspector find this class's properties by reflection instead.
            return null;
        }
    }

    /**
     * Get bean's icons
     *
     * @param iconKind the kind of icon requested
     */
    @Override
    public java.awt.Image getIcon(int iconKind)
    {
        // Each standard icon kind maps to its own name field; a null name or an unknown kind
        // returns null.
        switch( iconKind )
        {
            case java.beans.BeanInfo.ICON_COLOR_16x16:
                return iconName1 != null ? loadImage(iconName1) : null;
            case java.beans.BeanInfo.ICON_COLOR_32x32:
                return iconName2 != null ? loadImage(iconName2) : null;
            case java.beans.BeanInfo.ICON_MONO_16x16:
                return iconName3 != null ? loadImage(iconName3) : null;
            case java.beans.BeanInfo.ICON_MONO_32x32:
                return iconName4 != null ? loadImage(iconName4) : null;
        }
        return null;
    }

    /**
     * Get Bean's super-class BeanInfo
     */
    @Override
    public java.beans.BeanInfo[] getAdditionalBeanInfo()
    {
        // The superclass of beanClass is introspected fully, and the Introspector merges that
        // BeanInfo with this one. This class's descriptors take precedence where both describe the
        // same property.
        Class superclass = beanClass.getSuperclass();
        try
        {
            java.beans.BeanInfo superBeanInfo = java.beans.Introspector.getBeanInfo(superclass);
            return new java.beans.BeanInfo[] { superBeanInfo };
        }
        catch(java.beans.IntrospectionException ex)
        {
            GlobalHandler.getLogger().log(java.util.logging.Level.WARNING, ex.toString(), ex);
            // On IntrospectionException the error is logged, and null means no additional BeanInfo
            // is offered.
            return null;
        }
    }

    // ------- variables ---------------------
    private java.lang.String iconName1;
    private java.lang.String iconName2;
    private java.lang.String iconName3;
    private java.lang.String iconName4;
    /**
     * Every descriptor and the superclass lookup are derived from this class reference.
     */
    private java.lang.Class beanClass = de.veldafen.gui.weatherdisplay.components.JWindspeed.class;

}
