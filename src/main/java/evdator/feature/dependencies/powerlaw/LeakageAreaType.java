/*
 * Lists the three bases on which a leakage area can be given, each with a localized label that
 * serves as its name and display text.
 */
package evdator.feature.dependencies.powerlaw;

import thunderheadeng.gui.ILabeled;

import evdator.Intl;

public enum LeakageAreaType implements ILabeled
{
	ITEM(1, Intl.intl("Per Item")),
	LENGTH(2, Intl.intl("Per Unit Length")),
	AREA(3, Intl.intl("Per Unit Area")),
	;

	public final String name;

	/** Unique serial num, in declaration order. */
	public final int sequence;
	
	private LeakageAreaType(int sequence, String name)
	{
		this.sequence = sequence;
		this.name = name;
	}

	@Override
	public String toString()
	{ return name; }

	/**
	 * No description is kept; always empty.
	 */
	@Override
	public String getDescription()
	{ return ""; }

	@Override
	public String getName()
	{ return name; }
}
