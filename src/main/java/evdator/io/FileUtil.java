package evdator.io;

import thunderheadeng.io.FilenameManager;

/** The kinds of file the program writes, and their names. */
public class FileUtil
{
	public enum Types
	{
		/** Simulator input. */
		CONTAM_PRJ("prj"),
		/** The simulator's result time series. */
		SIM_RESULTS("csv");

		public final String ext;

		Types(String ext)
		{
			this.ext = ext;
		}
	}

	/** filename with its extension replaced by (or, lacking one, given) the type's. */
	public static String withType(String filename, Types type)
	{
		return FilenameManager.splitFilename(filename)[0] + "." + type.ext;
	}
}
