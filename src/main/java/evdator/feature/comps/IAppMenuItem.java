package evdator.feature.comps;

import thunderheadeng.util.GroupedSequence;

/**
 * A component that places items in the main window's menu bar.
 */
@FunctionalInterface
public interface IAppMenuItem
{
  void addMenuItems(GroupedSequence root);
}
