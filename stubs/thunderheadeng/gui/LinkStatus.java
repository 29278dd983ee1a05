/*
 * Stand-in for the maker's LinkStatus (thunderheadeng.gui is not served): ties components to a
 * toggle button, so they are enabled only while the button is enabled and selected.
 */
package thunderheadeng.gui;

import java.awt.Component;

import javax.swing.AbstractButton;

public class LinkStatus
{
  /** Links the components to the button now and on every later change of its selection or enabling. */
  public static void link(AbstractButton button, Component... comps)
  {
    Runnable apply = () ->
    {
      boolean on = button.isEnabled() && button.isSelected();
      for (Component c : comps)
        c.setEnabled(on);
    };
    button.addItemListener(e -> apply.run());
    button.addPropertyChangeListener("enabled", e -> apply.run());
    apply.run();
  }
}
