package evdator.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Collection;

import thunderheadeng.util.WarningReport;

import evdator.data.EvdatorData;

/**
 * The stream a saved model is read from.
 */
public class EvdatorOIS extends ObjectInputStream
{
	/** Answers the questions a version update asks the user. */
	public interface DecisionMaker
	{
	}

	/** Collects the changes the version updates made. */
	public static class ChangeTracker
	{
	}

	/** The version of the models this program writes; a stream starts with the version it was written in. */
	public static final int VERSION = 222;

	public EvdatorOIS(InputStream in) throws IOException
	{
		super(in);
	}

	/**
	 * Brings vd, read from a stream of version streamVer, up to VERSION: each update step after
	 * streamVer, in rising order, is handed to every handler. Returns true when one changed vd.
	 */
	public static boolean applyVersionUpdates(int streamVer, Collection<? extends IInputStreamFeatureHandler> handlers, WarningReport warns,
		EvdatorData vd)
	{
		DecisionMaker decisions = new DecisionMaker() {};
		ChangeTracker changes = new ChangeTracker();
		boolean changed = false;
		for (int ver = streamVer + 1; ver <= VERSION; ver++)
			for (IInputStreamFeatureHandler handler : handlers)
				changed |= handler.applyVersionUpdates(ver, streamVer, decisions, changes, warns, vd);
		return changed;
	}
}
