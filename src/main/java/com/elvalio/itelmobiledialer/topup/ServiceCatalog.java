/*
 * Entry i of groupedItems holds the service types of entry i of items; the form indexes both lists
 * together.
 */
package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

final class ServiceCatalog
{

	public String label = "";
	public ArrayList<Operator> items = new ArrayList<Operator>();
	public ArrayList<ArrayList<Operator>> groupedItems = new ArrayList<ArrayList<Operator>>();

}
