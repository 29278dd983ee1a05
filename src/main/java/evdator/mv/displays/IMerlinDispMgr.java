package evdator.mv.displays;

/**
 * Keeps a scene showing the model's objects of type T.
 */
public interface IMerlinDispMgr<T>
{
	/** Shows the model's objects of type T again, as they are now. */
	void refresh();
}
