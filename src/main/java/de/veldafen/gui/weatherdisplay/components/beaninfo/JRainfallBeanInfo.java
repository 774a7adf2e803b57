/*
 * Supplies the Introspector with descriptors for properties on JRainfall, plus the BeanInfo of
 * JRainfall's superclass so that inherited properties are merged in. getPropertyDescriptors ties
 * each name to accessors on the class in beanClass, and getIcon maps icon kinds to the name
 * fields. getAdditionalBeanInfo derives the superclass from beanClass and introspects it.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.handler.GlobalHandler;

/**
 * @file      JRainfallBeanInfo.java
 * @package   de.veldafen.gui.weatherdisplay.components.beaninfo
 *
 */
public class JRainfallBeanInfo extends java.beans.SimpleBeanInfo
{

    /**
     * Creates instance of this class(BeanInfo descriptor for class JRainfall)
     */
    public JRainfallBeanInfo()
    {
    }

    /**
     * Bean's properties
     */
    @Override
    public java.beans.PropertyDescriptor[] getPropertyDescriptors()
    {
        // All fifteen descriptors are built in one try block. An IntrospectionException from any
        // missing or type-mismatched accessor discards the whole set, and the method returns null.
        try
        {
            java.beans.PropertyDescriptor _domainAxisLabel = new java.beans.PropertyDescriptor("domainAxisLabel", beanClass, "getDomainAxisLabel", "setDomainAxisLabel");
            java.beans.PropertyDescriptor _lastDayColor = new java.beans.PropertyDescriptor("lastDayColor", beanClass, "getLastDayColor", "setLastDayColor");
            java.beans.PropertyDescriptor _lastDayLabel = new java.beans.PropertyDescriptor("lastDayLabel", beanClass, "getLastDayLabel", "setLastDayLabel");
            java.beans.PropertyDescriptor _lastDayValue = new java.beans.PropertyDescriptor("lastDayValue", beanClass, "getLastDayValue", "setLastDayValue");
            java.beans.PropertyDescriptor _lastHourColor = new java.beans.PropertyDescriptor("lastHourColor", beanClass, "getLastHourColor", "setLastHourColor");
            java.beans.PropertyDescriptor _lastHourLabel = new java.beans.PropertyDescriptor("lastHourLabel", beanClass, "getLastHourLabel", "setLastHourLabel");
            java.beans.PropertyDescriptor _lastHourValue = new java.beans.PropertyDescriptor("lastHourValue", beanClass, "getLastHourValue", "setLastHourValue");
            // The property and its accessors are spelled rangAxisLabel, and these strings must
            // match the bean's method names exactly.
            java.beans.PropertyDescriptor _rangAxisLabel = new java.beans.PropertyDescriptor("rangAxisLabel", beanClass, "getRangAxisLabel", "setRangAxisLabel");
            java.beans.PropertyDescriptor _showLegend = new java.beans.PropertyDescriptor("showLegend", beanClass, "isShowLegend", "setShowLegend");
            java.beans.PropertyDescriptor _showToolTips = new java.beans.PropertyDescriptor("showToolTips", beanClass, "isShowToolTips", "setShowToolTips");
            java.beans.PropertyDescriptor _totalColor = new java.beans.PropertyDescriptor("totalColor", beanClass, "getTotalColor", "setTotalColor");
            java.beans.PropertyDescriptor _totalLabel = new java.beans.PropertyDescriptor("totalLabel", beanClass, "getTotalLabel", "setTotalLabel");
            java.beans.PropertyDescriptor _totalValue = new java.beans.PropertyDescriptor("totalValue", beanClass, "getTotalValue", "setTotalValue");
            // Like showLegend and showToolTips, urls is read through an is-prefixed getter named
            // explicitly here.
            java.beans.PropertyDescriptor _urls = new java.beans.PropertyDescriptor("urls", beanClass, "isUrls", "setUrls");
            java.beans.PropertyDescriptor _value = new java.beans.PropertyDescriptor("value", beanClass, "getValue", "setValue");
            java.beans.PropertyDescriptor[] pds = new java.beans.PropertyDescriptor[] {_domainAxisLabel, _lastDayColor, _lastDayLabel, _lastDayValue, _lastHourColor, _lastHourLabel, _lastHourValue, _rangAxisLabel, _showLegend, _showToolTips, _totalColor, _totalLabel, _totalValue, _urls, _value };
            return pds;
        }
        catch(Exception ex)
        {
            GlobalHandler.getLogger().log(java.util.logging.Level.WARNING, ex.toString(), ex);
            // A null result makes the Introspector fall back to reflection on JRainfall for its
            // properties.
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
        // Each standard icon kind reads its own name field, and loadImage resolves that name
        // relative to this class. A null name or any other kind value returns null.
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
        // getSuperclass runs outside the try block because only the introspection of the
        // superclass can throw IntrospectionException.
        Class superclass = beanClass.getSuperclass();
        try
        {
            // Introspector.getBeanInfo analyses the superclass and its own ancestors and caches
            // the result. The Introspector then merges it with this BeanInfo, and this class's
            // descriptors take precedence where both describe the same property.
            java.beans.BeanInfo superBeanInfo = java.beans.Introspector.getBeanInfo(superclass);
            return new java.beans.BeanInfo[] { superBeanInfo };
        }
        catch(java.beans.IntrospectionException ex)
        {
            GlobalHandler.getLogger().log(java.util.logging.Level.WARNING, ex.toString(), ex);
            // On failure the exception is logged at WARNING and null is returned, so the
            // Introspector receives no additional BeanInfo from this class.
            return null;
        }
    }

    // ------- variables ---------------------
    private java.lang.String iconName1;
    private java.lang.String iconName2;
    private java.lang.String iconName3;
    private java.lang.String iconName4;
    /**
     * Fixed to JRainfall. The superclass introspected in getAdditionalBeanInfo is derived from
     * this field, so changing it changes both the own descriptors and the inherited set.
     */
    private java.lang.Class beanClass = de.veldafen.gui.weatherdisplay.components.JRainfall.class;

}
