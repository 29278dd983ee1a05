package evdator.actions;

import javax.swing.KeyStroke;

/**
 * A keyboard shortcut and what it starts (a tool's name, for tools).
 *
 * @param <T> the kind of thing started
 */
public class Shortcut<T>
{
  private final ShortcutInfo d_info;
  private final T d_target;

  public Shortcut(ShortcutInfo info, T target)
  {
    d_info = info;
    d_target = target;
  }

  public T getTarget()
  {
    return d_target;
  }

  /** The key that starts the target, or null when it has none. */
  public KeyStroke getKeyStroke()
  {
    return d_info.getKeyStroke();
  }
}
