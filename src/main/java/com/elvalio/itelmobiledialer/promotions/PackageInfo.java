/*
 * String fields for one package. autoRenewText and minutes default to empty, and all others
 * default to null.
 */
package com.elvalio.itelmobiledialer.promotions;

public final class PackageInfo
{
	String packageId;
	String name;
	String autoRenewText = "";
	String price;
	String rate;
	String minutes = "";
	String validity;
	String type;
	String activationTime;
	String deactivationTime;
}
