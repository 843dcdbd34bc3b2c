package com.elvalio.itelmobiledialer.topup;

import java.util.Comparator;

/**
 * Orders countries and operators by name, ignoring case, for the spinners of the top-up form.
 */
final class OperatorNameComparator implements Comparator<Operator>
{
	final MobileTopUpActivity activity;

	OperatorNameComparator(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public int compare(Operator a, Operator b)
	{
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
