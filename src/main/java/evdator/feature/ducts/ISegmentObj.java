package evdator.feature.ducts;

import evdator.data.schematics.ISchematicObj;

/** A duct flow segment. */
public interface ISegmentObj
    extends ISchematicObj {
}
