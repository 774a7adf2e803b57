/*
 * Describes the bean properties of AbstractJWeatherMeter to the java.beans Introspector, so
 * builders and property sheets can inspect and edit a meter. getPropertyDescriptors binds each
 * property name to named accessor methods on the class held in beanClass and returns them as one
 * array. getIcon maps the four BeanInfo icon kinds to the icon name fields. Both methods only read
 * private fields that are set when the instance is constructed, so they may be called in any
 * order.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.handler.GlobalHandler;

/**
 * @file      JMeterBeanInfo.java
 * @package   de.veldafen.gui.weatherdisplay.components.beaninfo
 *
 */
public class JMeterBeanInfo extends java.beans.SimpleBeanInfo
{

    /**
     * Creates instance of this class(BeanInfo descriptor for class
     * AbstractJWeatherMeter)
     */
    public JMeterBeanInfo()
    {
    }

    /**
     * Bean's properties
     */
    @Override
    public java.beans.PropertyDescriptor[] getPropertyDescriptors()
    {
        // The PropertyDescriptor constructor checks that each named method exists on beanClass and
        // throws IntrospectionException if it does not. Every descriptor is built in this one
        // block, so a single renamed or removed accessor makes the whole method log and return
        // null instead of returning the remaining properties.
        try
        {
            // Each descriptor takes the property name, the bean class, the getter name and the
            // setter name. Construction also fails if the setter's parameter type differs from the
            // getter's return type.
            java.beans.PropertyDescriptor _arcStroke = new java.beans.PropertyDescriptor("arcStroke", beanClass, "getArcStroke", "setArcStroke");
            java.beans.PropertyDescriptor _criticalPaint = new java.beans.PropertyDescriptor("criticalPaint", beanClass, "getCriticalPaint", "setCriticalPaint");
            java.beans.PropertyDescriptor _criticalRange = new java.beans.PropertyDescriptor("criticalRange", beanClass, "getCriticalRange", "setCriticalRange");
            // The setter name is null, so dataset is exposed as read-only: a property sheet can
            // show it but not change it.
            java.beans.PropertyDescriptor _dataset = new java.beans.PropertyDescriptor("dataset", beanClass, "getDataset", null);
            java.beans.PropertyDescriptor _dialBackgroundPaint = new java.beans.PropertyDescriptor("dialBackgroundPaint", beanClass, "getDialBackgroundPaint", "setDialBackgroundPaint");
            java.beans.PropertyDescriptor _dialOutlinePaint = new java.beans.PropertyDescriptor("dialOutlinePaint", beanClass, "getDialOutlinePaint", "setDialOutlinePaint");
            // The getter is named with the is prefix here, so renaming it on the bean to a get
            // form must be mirrored in this string.
            java.beans.PropertyDescriptor _drawBorder = new java.beans.PropertyDescriptor("drawBorder", beanClass, "isDrawBorder", "setDrawBorder");
            java.beans.PropertyDescriptor _lowerBound = new java.beans.PropertyDescriptor("lowerBound", beanClass, "getLowerBound", "setLowerBound");
            java.beans.PropertyDescriptor _meterAngle = new java.beans.PropertyDescriptor("meterAngle", beanClass, "getMeterAngle", "setMeterAngle");
            java.beans.PropertyDescriptor _minMeterValue = new java.beans.PropertyDescriptor("minMeterValue", beanClass, "getMinMeterValue", "setMinMeterValue");
            java.beans.PropertyDescriptor _needleBorderColor = new java.beans.PropertyDescriptor("needleBorderColor", beanClass, "getNeedleBorderColor", "setNeedleBorderColor");
            java.beans.PropertyDescriptor _needlePaint = new java.beans.PropertyDescriptor("needlePaint", beanClass, "getNeedlePaint", "setNeedlePaint");
            java.beans.PropertyDescriptor _normalPaint = new java.beans.PropertyDescriptor("normalPaint", beanClass, "getNormalPaint", "setNormalPaint");
            java.beans.PropertyDescriptor _normalRange = new java.beans.PropertyDescriptor("normalRange", beanClass, "getNormalRange", "setNormalRange");
            java.beans.PropertyDescriptor _numberOfTicks = new java.beans.PropertyDescriptor("numberOfTicks", beanClass, "getNumberOfTicks", "setNumberOfTicks");
            java.beans.PropertyDescriptor _range = new java.beans.PropertyDescriptor("range", beanClass, "getRange", "setRange");
            java.beans.PropertyDescriptor _shape = new java.beans.PropertyDescriptor("shape", beanClass, "getShape", "setShape");
            java.beans.PropertyDescriptor _tickLabelFont = new java.beans.PropertyDescriptor("tickLabelFont", beanClass, "getTickLabelFont", "setTickLabelFont");
            java.beans.PropertyDescriptor _tickLabelFormat = new java.beans.PropertyDescriptor("tickLabelFormat", beanClass, "getTickLabelFormat", "setTickLabelFormat");
            java.beans.PropertyDescriptor _tickLabelPaint = new java.beans.PropertyDescriptor("tickLabelPaint", beanClass, "getTickLabelPaint", "setTickLabelPaint");
            java.beans.PropertyDescriptor _tickLabelType = new java.beans.PropertyDescriptor("tickLabelType", beanClass, "getTickLabelType", "setTickLabelType");
            java.beans.PropertyDescriptor _tickStroke = new java.beans.PropertyDescriptor("tickStroke", beanClass, "getTickStroke", "setTickStroke");
            java.beans.PropertyDescriptor _unit = new java.beans.PropertyDescriptor("unit", beanClass, "getUnit", "setUnit");
            java.beans.PropertyDescriptor _upperBound = new java.beans.PropertyDescriptor("upperBound", beanClass, "getUpperBound", "setUpperBound");
            java.beans.PropertyDescriptor _value = new java.beans.PropertyDescriptor("value", beanClass, "getValue", "setValue");
            java.beans.PropertyDescriptor _valueFont = new java.beans.PropertyDescriptor("valueFont", beanClass, "getValueFont", "setValueFont");
            java.beans.PropertyDescriptor _valuePaint = new java.beans.PropertyDescriptor("valuePaint", beanClass, "getValuePaint", "setValuePaint");
            java.beans.PropertyDescriptor _warningPaint = new java.beans.PropertyDescriptor("warningPaint", beanClass, "getWarningPaint", "setWarningPaint");
            java.beans.PropertyDescriptor _warningRange = new java.beans.PropertyDescriptor("warningRange", beanClass, "getWarningRange", "setWarningRange");
            // The array lists the descriptors alphabetically by name, the same order in which they
            // are built above; a new property needs both a descriptor line and an entry here.
            java.beans.PropertyDescriptor[] pds = new java.beans.PropertyDescriptor[] {
                _arcStroke, _criticalPaint, _criticalRange, _dataset, _dialBackgroundPaint, _dialOutlinePaint, _drawBorder, _lowerBound, _meterAngle,
                _minMeterValue, _needleBorderColor, _needlePaint, _normalPaint, _normalRange, _numberOfTicks, _range, _shape, _tickLabelFont, _tickLabelFormat,
                _tickLabelPaint, _tickLabelType, _tickStroke, _unit, _upperBound, _value, _valueFont, _valuePaint, _warningPaint, _warningRange };
            return pds;
        }
        catch(Exception ex)
        {
            // The exception text and stack trace go to the application logger at WARNING level.
            GlobalHandler.getLogger().log(java.util.logging.Level.WARNING, ex.toString(), ex);
            // Null is also SimpleBeanInfo's default and tells the Introspector to find the
            // properties by reflection on the class instead.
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
        // Each of the four standard icon kinds reads its own name field, and loadImage resolves a
        // non-null name as a resource relative to this class. A null name returns null, meaning no
        // icon.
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
        // Reached only for iconKind values other than the four BeanInfo icon constants.
        return null;
    }

    // ------- variables ---------------------
    private java.lang.String iconName1;
    /**
     * Together with iconName1, these fields follow the case order in getIcon: color 16x16, color
     * 32x32, mono 16x16, mono 32x32.
     */
    private java.lang.String iconName2;
    private java.lang.String iconName3;
    private java.lang.String iconName4;
    /**
     * This is the class every descriptor is checked against. It is set before any method runs
     * because instance field initializers execute during construction, even though the field is
     * declared below the methods.
     */
    private java.lang.Class beanClass = de.veldafen.gui.weatherdisplay.components.AbstractJWeatherMeter.class;

}
