package evdator.data;

/**
 * Reported as added to the model's events when the model was saved to or read from a file, so
 * the file can be offered again.
 */
public class RecentFilesEntry
{
	public final String filename;

	public RecentFilesEntry(String filename)
	{
		this.filename = filename;
	}
}
