/*
 * Immutable id and name pair for countries, operators and service types; the no-argument form
 * yields an empty name and id 0.
 */
package com.elvalio.itelmobiledialer.topup;

final class Operator
{
	
	private String name="";
	private int id=0;
	
	public Operator(){}
	
	public Operator(int id, String name)
	{
		this.name=name;
		this.id=id;
	}
	
	final public String getName(){return this.name;}
	final public int    getId(){return this.id;}
}
