package evdator.data.schematics.geom;

import java.awt.Color;
import java.util.Collection;

import thunderheadeng.util.Pair;

import evdator.data.schematics.ISchematicObj;

/**
 * A component of the schematic (a zone or a part of one) with a colour, an opacity, an
 * enabled state and a visibility, that can report conflicts with other components. It is a
 * schematic object: it has geometry and connections.
 */
public interface ISchematicComp extends ISchematicObj
{
	/** How two components conflict. */
	enum ConflictType
	{
		/** The two components overlap in space. */
		OVERLAP
	}

	/** The components this one conflicts with, each with the kind of conflict. */
	Collection<Pair<ISchematicComp, ConflictType>> getConflicts();

	Color getColor();

	void setColor(Color color);

	float getOpacity();

	void setOpacity(float opacity);

	boolean isEnabled();

	boolean isVisible();

	void setVisible(boolean visible);
}
