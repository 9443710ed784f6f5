/*
 * Fills the five WheelViews in a time picker view and reads them back as text. initDateTimePicker
 * must run before getTime, since it sets each wheel's range and starting item. A listener on the
 * year and month wheels rebuilds the day wheel so its range fits the chosen month. Wheels store
 * indexes, which are turned back into values by adding each wheel's start.
 */
package com.brarolix.yihutohz.wheel.selectTime;

import java.util.Calendar;
import java.util.GregorianCalendar;

import android.view.View;

import com.telnevan.R;

/**
 * Date and time picker of the timepicker layout: wheels for year, month, day, hour and minute.
 */
public class WheelMain {
	private View view;
	private WheelView wv_year, wv_month, wv_day, wv_hour, wv_min;
	private int startYear;
	/**
	 * Set before initDateTimePicker to size the wheel text. 0 leaves the default size.
	 */
	public int screenheight;

	/** mode 0: date and time (the only mode in use). */
	public WheelMain(View timepickerView, int mode) {
		this.view = timepickerView;
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		// The year wheel spans 21 years centred on the given one, so index 10 is that year.
		startYear = year - 10;
		wv_year = wheel(R.id.year, new NumericWheelAdapter(startYear, year + 10), "年", year - startYear);
		// The month wheel index equals the 0-based month, so January is index 0 and is shown as
		// 01.
		wv_month = wheel(R.id.month, new NumericWheelAdapter(1, 12), "月", month);
		wv_day = wheel(R.id.day, new NumericWheelAdapter(1, 31), "日", 0);
		wv_hour = wheel(R.id.hour, new NumericWheelAdapter(0, 23), "时", hour);
		wv_min = wheel(R.id.min, new NumericWheelAdapter(0, 59), "分", minute);
		// 年、月变了，日的天数跟着变
		OnWheelChangedListener days = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		wv_year.addChangingListener(days);
		wv_month.addChangingListener(days);
		// The day range is set before the day is selected, so the index is checked against the
		// month's real length.
		setDays();
		wv_day.setCurrentItem(day - 1);
	}

	private WheelView wheel(int id, WheelAdapter adapter, String label, int current) {
		WheelView w = (WheelView) view.findViewById(id);
		w.setAdapter(adapter);
		// Every wheel except the year wraps around.
		w.setCyclic(id != R.id.year);
		w.setLabel(label);
		w.setCurrentItem(current);
		if (screenheight > 0) {
			// For example, a 1920 px screen gives a text size of 48.
			w.setTextSize(screenheight / 40);
		}
		return w;
	}

	private void setDays() {
		// Uses day 1 of the chosen month, with the month index passed as Calendar's 0-based month.
		// getActualMaximum then gives, e.g., 29 for February of a leap year or 30 for April.
		int n = new GregorianCalendar(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, n));
	}

	/** The picked time as "yyyy-MM-dd HH:mm". */
	public String getTime() {
		// Month and day indexes are 0-based, so both add 1. Hour and minute indexes are already
		// the values, because those wheels start at 0.
		return String.format("%d-%02d-%02d %02d:%02d", startYear + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hour.getCurrentItem(),
				wv_min.getCurrentItem());
	}
}
