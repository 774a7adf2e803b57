/*
 * Gives the Introspector explicit descriptors for seventeen JWindDirection properties and supplies
 * icons by kind. getPropertyDescriptors resolves each named getter and setter on the class in
 * beanClass, and getIcon maps the four BeanInfo icon kinds to the icon name fields. Most
 * properties have both accessors, but three are described with a setter only.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.handler.GlobalHandler;

/**
 * @file      JWindDirectionBeanInfo.java
 * @package   de.veldafen.gui.weatherdisplay.components.beaninfo
 *
 */
public class JWindDirectionBeanInfo extends java.beans.SimpleBeanInfo
{

    /**
     * Creates instance of this class(BeanInfo descriptor for class
     * JWindDirection)
     */
    public JWindDirectionBeanInfo()
    {
    }

    /**
     * Bean's properties
     */
    @Override
    public java.beans.PropertyDescriptor[] getPropertyDescriptors()
    {
        // Every descriptor is constructed in one try block, so a single missing or mistyped method
        // name makes the method log and return null for all seventeen.
        try
        {
            java.beans.PropertyDescriptor _circleColor = new java.beans.PropertyDescriptor("circleColor", beanClass, "getCircleColor", "setCircleColor");
            // The eight direction label properties (north, south, east, west and the four
            // diagonals) each have a plain get and set pair on the bean.
            java.beans.PropertyDescriptor _eastLabel = new java.beans.PropertyDescriptor("eastLabel", beanClass, "getEastLabel", "setEastLabel");
            java.beans.PropertyDescriptor _labelColor = new java.beans.PropertyDescriptor("labelColor", beanClass, "getLabelColor", "setLabelColor");
            java.beans.PropertyDescriptor _labelFont = new java.beans.PropertyDescriptor("labelFont", beanClass, "getLabelFont", "setLabelFont");
            java.beans.PropertyDescriptor _needleBorderColor = new java.beans.PropertyDescriptor("needleBorderColor", beanClass, "getNeedleBorderColor", "setNeedleBorderColor");
            java.beans.PropertyDescriptor _needleColor = new java.beans.PropertyDescriptor("needleColor", beanClass, "getNeedleColor", "setNeedleColor");
            java.beans.PropertyDescriptor _northEastLabel = new java.beans.PropertyDescriptor("northEastLabel", beanClass, "getNorthEastLabel", "setNorthEastLabel");
            java.beans.PropertyDescriptor _northLabel = new java.beans.PropertyDescriptor("northLabel", beanClass, "getNorthLabel", "setNorthLabel");
            java.beans.PropertyDescriptor _northWestLabel = new java.beans.PropertyDescriptor("northWestLabel", beanClass, "getNorthWestLabel", "setNorthWestLabel");
            java.beans.PropertyDescriptor _southEastLabel = new java.beans.PropertyDescriptor("southEastLabel", beanClass, "getSouthEastLabel", "setSouthEastLabel");
            java.beans.PropertyDescriptor _southLabel = new java.beans.PropertyDescriptor("southLabel", beanClass, "getSouthLabel", "setSouthLabel");
            java.beans.PropertyDescriptor _southWestLabel = new java.beans.PropertyDescriptor("southWestLabel", beanClass, "getSouthWestLabel", "setSouthWestLabel");
            // A null getter name makes tickColor write-only: a property sheet can set it but
            // cannot read back its current value.
            java.beans.PropertyDescriptor _tickColor = new java.beans.PropertyDescriptor("tickColor", beanClass, null, "setTickColor");
            java.beans.PropertyDescriptor _value = new java.beans.PropertyDescriptor("value", beanClass, "getValue", "setValue");
            // valueFont, and valuePaint below it, are also write-only, with only their setters
            // named.
            java.beans.PropertyDescriptor _valueFont = new java.beans.PropertyDescriptor("valueFont", beanClass, null, "setValueFont");
            java.beans.PropertyDescriptor _valuePaint = new java.beans.PropertyDescriptor("valuePaint", beanClass, null, "setValuePaint");
            java.beans.PropertyDescriptor _westLabel = new java.beans.PropertyDescriptor("westLabel", beanClass, "getWestLabel", "setWestLabel");
            // The array is ordered alphabetically by property name; adding a property means adding
            // both its descriptor and its entry here.
            java.beans.PropertyDescriptor[] pds = new java.beans.PropertyDescriptor[] {
                _circleColor, _eastLabel, _labelColor, _labelFont, _needleBorderColor, _needleColor, _northEastLabel, _northLabel, _northWestLabel,
                _southEastLabel, _southLabel, _southWestLabel, _tickColor, _value, _valueFont, _valuePaint, _westLabel };
            return pds;
        }
        catch(Exception ex)
        {
            GlobalHandler.getLogger().log(java.util.logging.Level.WARNING, ex.toString(), ex);
            // Null tells the Introspector to derive the properties by reflection instead of from
            // this BeanInfo.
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
        // Each icon kind reads its own name field, and a non-null name is loaded by loadImage as a
        // resource relative to this class. A null name or an unrecognised kind returns null.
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

    // ------- variables ---------------------
    private java.lang.String iconName1;
    private java.lang.String iconName2;
    private java.lang.String iconName3;
    private java.lang.String iconName4;
    /**
     * This is the class whose accessors every descriptor above is resolved against. It is set
     * during construction, before any method can run.
     */
    private java.lang.Class beanClass = de.veldafen.gui.weatherdisplay.components.JWindDirection.class;

}
