/*
 * Keeps the latest reading as a double, starting as NaN; a new value is stored only while the
 * sensor is available. On a min/max refresh, the observer's stored extremes are converted into the
 * current unit and passed to the display component.
 */
package de.veldafen.sensors;

public abstract class MultipleUnitASensor extends ASensor {

	private double value = Double.NaN;

	public MultipleUnitASensor(int index) {
		super(index);
		setUnit(getUnit());
	}

	public void setCurrentValue(double currentValue) {
		if (isAvailable()) {
			// Only AirSensor instances run the min/max refresh, and it runs before the value is
			// overwritten.
			if (this instanceof AirSensor)
				refreshMinAndMaxValues(currentValue);
			this.value = currentValue;
		}
	}

	public double getCurrentValue() {
		return this.value;
	}

	@Override
	public void setUnit(int unit) {
		super.setUnit(unit);
		// Re-applies the stored value after a unit change, so the AirSensor path runs again with
		// the same value.
		setCurrentValue(getCurrentValue());
	}

	@Override
	public void setMinumumAndMaximumValues() {
		getMinMaxObserver().refreshAndSetData();
		getDisplayComponent().setDrawMinMax(getMinMaxObserver().isDrawMinMax());
		getDisplayComponent().setMinimumValue(convertSavedValueToUnitValue(getMinMaxObserver().getMinimumValue(), getUnit()));
		getDisplayComponent().setMaximumValue(convertSavedValueToUnitValue(getMinMaxObserver().getMaximumValue(), getUnit()));
		getDisplayComponent().setToolTip(generateWeatherDisplayToolTip());
	}
	
	public void setLabelText() {
		//do nothing
	}

}
