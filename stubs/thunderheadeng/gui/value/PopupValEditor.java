/*
 * Stand-in for the maker's PopupValEditor (thunderheadeng.gui.value is not served): shows its value
 * as text (a button, a plain flat button, or an HTML link) and edits it in a modal dialog holding
 * the editor the supplier gives. OK takes the editor's value, if it validates, and reports it;
 * Cancel loads the kept value back into the editor.
 */
package thunderheadeng.gui.value;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import thunderheadeng.gui.guiPanel;

public class PopupValEditor<T> extends guiPanel implements IValEditor<T>
{
  private static final long serialVersionUID = 1L;

  public enum Mode
  {
    BUTTON, PLAIN_BUTTON, HTML
  }

  private final Mode d_mode;
  private final Class<T> d_type;
  private final String d_desc;
  private final Supplier<? extends IValEditor<T>> d_editor;
  private final Function<? super T, String> d_format;
  private final List<ValueListener> d_listeners = new ArrayList<>();
  private final JButton d_button = new JButton();
  private T d_value;

  public PopupValEditor(Mode mode, Class<T> type, String desc, Supplier<? extends IValEditor<T>> editor, Function<? super T, String> format)
  {
    super(new BorderLayout());
    d_mode = mode;
    d_type = type;
    d_desc = desc;
    d_editor = editor;
    d_format = format;
    if (mode != Mode.BUTTON)
    {
      d_button.setBorderPainted(false);
      d_button.setContentAreaFilled(false);
    }
    d_button.setToolTipText(desc);
    d_button.addActionListener(e -> editValue());
    add(d_button);
    showValue();
  }

  private void showValue()
  {
    String text = d_format.apply(d_value);
    d_button.setText(d_mode == Mode.HTML ? "<html><a href=''>" + text + "</a>" : text);
  }

  /** Opens the dialog on the value; true when the user took an edited value with OK. */
  public boolean editValue()
  {
    IValEditor<T> editor = d_editor.get();
    editor.setValue(d_value);
    Window owner = SwingUtilities.getWindowAncestor(this);
    JDialog dlg = new JDialog(owner, d_desc, JDialog.DEFAULT_MODALITY_TYPE);
    boolean[] ok = { false };
    JButton okBtn = new JButton("OK"), cancelBtn = new JButton("Cancel");
    okBtn.addActionListener(e -> {
      if (editor.validateData(true, true))
      {
        ok[0] = true;
        dlg.dispose();
      }
    });
    cancelBtn.addActionListener(e -> dlg.dispose());
    guiPanel buttons = new guiPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okBtn);
    buttons.add(cancelBtn);
    dlg.add((Component) editor, BorderLayout.CENTER);
    dlg.add(buttons, BorderLayout.SOUTH);
    dlg.getRootPane().setDefaultButton(okBtn);
    dlg.pack();
    dlg.setLocationRelativeTo(owner);
    dlg.setVisible(true);
    dlg.remove((Component) editor);
    if (!ok[0])
    {
      editor.setValue(d_value);
      return false;
    }
    d_value = editor.getValue();
    showValue();
    for (ValueListener l : new ArrayList<>(d_listeners))
      l.valueChanged(this);
    return true;
  }

  @Override
  public Class<T> getValueType()
  {
    return d_type;
  }

  @Override
  public T getValue()
  {
    return d_value;
  }

  @Override
  public void setValue(T value)
  {
    d_value = value;
    showValue();
  }

  @Override
  public void addValueListener(ValueListener l)
  {
    d_listeners.add(l);
  }
}
