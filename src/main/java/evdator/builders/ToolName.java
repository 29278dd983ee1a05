package evdator.builders;

import evdator.Intl;

/**
 * The names of the view's tools; a keyboard shortcut names the tool it starts by one of these.
 */
public enum ToolName
{
	ADD_A_JUNCTION(Intl.intl("Add a Junction")),
	ADD_A_SEGMENT(Intl.intl("Add a Segment"));

	private final String d_name;

	ToolName(String name)
	{
		d_name = name;
	}

	/** The tool's name, as ITool.getName gives it. */
	public String get()
	{
		return d_name;
	}
}
