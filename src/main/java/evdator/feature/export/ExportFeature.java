package evdator.feature.export;

import evdator.feature.Feature;

/**
 * File > Export > CONTAM PRJ File.
 */
public class ExportFeature {
	public static Feature create() {
		return new Feature(ExportPrj.getAppMenuItemComp());
	}
}
