package com.elvalio.itelmobiledialer.topup;

/**
 * The price of a top-up: the amount in the operator's unit, its cost and the cost's currency.
 */
final class AmountInfo
{
	String amount;
	String cost;
	String currency;
}
