/*
 * Maps index i to the number min + i for a wheel, padded to two digits.
 */
package com.brarolix.yihutohz.wheel.selectTime;

/**
 * The numbers min..max, two digits at least (e.g. "05").
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int min, max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0..count-1 give null. For example, min 1 gives "01" at index 0.
		return index >= 0 && index < getItemsCount() ? String.format("%02d", min + index) : null;
	}

	@Override
	public int getMaximumLength() {
		// At least 2 because items are padded, while a four-digit max such as a year gives 4.
		return Math.max(2, String.valueOf(max).length());
	}
}
