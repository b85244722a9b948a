package com.tz.utilView.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter of money fields: digits with at most one point and two decimals, not starting with
 * the point. A change that would break this is refused and the field keeps its text.
 */
public class CashierInputFilter implements InputFilter {

	private static final Pattern MONEY = Pattern.compile("\\d+(\\.\\d{0,2})?|");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		return MONEY.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
	}
}
