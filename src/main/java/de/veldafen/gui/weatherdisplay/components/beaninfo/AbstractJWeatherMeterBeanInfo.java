/*
 * Describes AbstractJWeatherMeter to JavaBeans tools: getPropertyDescriptors lists fourteen
 * properties by explicit accessor names, and getIcon maps the four standard icon kinds to resource
 * names. Since every icon name is null, getIcon returns null for each kind. Unlike the other
 * BeanInfo classes here, it gives no additional BeanInfo for a superclass.
 */
package de.veldafen.gui.weatherdisplay.components.beaninfo;

import de.veldafen.gui.weatherdisplay.components.AbstractJWeatherMeter;
import de.veldafen.handler.GlobalHandler;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.logging.Level;

/**
 * AbstractJWeatherMeterBeanInfo
 *
 * The SimpleBeanInfo class for AbstractJWeatherMeter and its subclasses.
 * 
 */
public class AbstractJWeatherMeterBeanInfo extends SimpleBeanInfo {
   
	// Bean descriptor information for AbstractJWeatherMeter
    private Class beanClass = AbstractJWeatherMeter.class;
    /**
     * Resource names meant for SimpleBeanInfo.loadImage; a null name makes getIcon return null for
     * that kind.
     */
    private String iconColor16 = null;
    private String iconColor32 = null;
    private String iconMono16 = null;
    private String iconMono32 = null;

    /**
     * Builds the descriptors with explicit getter and setter names. meterAngle and normalPaint get
     * a null setter and are read-only, while tickLabelType gets a null getter and is write-only.
     * If any named method is missing on the bean class, the PropertyDescriptor constructor throws
     * IntrospectionException. That is logged and turned into null, which tells the Introspector to
     * fall back to its own reflective analysis.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor _lowerBound = new PropertyDescriptor ( "lowerBound", beanClass, "getLowerBound", "setLowerBound" ); // NOI18N
            PropertyDescriptor _meterAngle = new PropertyDescriptor ( "meterAngle", beanClass, "getMeterAngle", null ); // NOI18N
            PropertyDescriptor _needleBorderColor = new PropertyDescriptor ( "needleBorderColor", beanClass, "getNeedleBorderColor", "setNeedleBorderColor" ); // NOI18N
            PropertyDescriptor _needlePaint = new PropertyDescriptor ( "needlePaint", beanClass, "getNeedlePaint", "setNeedlePaint" ); // NOI18N
            PropertyDescriptor _normalPaint = new PropertyDescriptor ( "normalPaint", beanClass, "getNormalPaint", null ); // NOI18N
            PropertyDescriptor _numberOfTicks = new PropertyDescriptor ( "numberOfTicks", beanClass, "getNumberOfTicks", "setNumberOfTicks" ); // NOI18N
            PropertyDescriptor _tickLabelFont = new PropertyDescriptor ( "tickLabelFont", beanClass, "getTickLabelFont", "setTickLabelFont" ); // NOI18N
            PropertyDescriptor _tickLabelPaint = new PropertyDescriptor ( "tickLabelPaint", beanClass, "getTickLabelPaint", "setTickLabelPaint" ); // NOI18N
            PropertyDescriptor _tickLabelType = new PropertyDescriptor ( "tickLabelType", beanClass, null, "setTickLabelType" ); // NOI18N
            PropertyDescriptor _unit = new PropertyDescriptor ( "unit", beanClass, "getUnit", "setUnit" ); // NOI18N
            PropertyDescriptor _upperBound = new PropertyDescriptor ( "upperBound", beanClass, "getUpperBound", "setUpperBound" ); // NOI18N
            PropertyDescriptor _value = new PropertyDescriptor ( "value", beanClass, "getValue", "setValue" ); // NOI18N
            PropertyDescriptor _valueFont = new PropertyDescriptor ( "valueFont", beanClass, "getValueFont", "setValueFont" ); // NOI18N
            PropertyDescriptor _valuePaint = new PropertyDescriptor ( "valuePaint", beanClass, "getValuePaint", "setValuePaint" ); // NOI18N

            PropertyDescriptor[] pds = new PropertyDescriptor[] {_lowerBound, _meterAngle, _needleBorderColor, _needlePaint, _normalPaint, _numberOfTicks, _tickLabelFont, _tickLabelPaint, _tickLabelType, _unit, _upperBound, _value, _valueFont, _valuePaint};
            return pds;
        }
        catch(Exception ex)
        {
            GlobalHandler.getLogger().log(Level.WARNING, ex.toString(), ex);
            return null;
        }
    }

    @Override
    public Image getIcon(int iconKind)
    {
        // Icon kinds not matched by a case fall through to null.
        switch(iconKind)
        {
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
}
