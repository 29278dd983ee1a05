/*
 * Stand-in for the maker's AMaterialDialog (thunderheadeng.scene3d is not served): a dialog listing
 * the materials of a database, with an editor for the chosen one (size of one repeat of its image,
 * colour, image, opacity) and New, Import, Apply Edits, Delete, Remove Unused and Close buttons.
 * The buttons call the subclass's handlers; edits reach the material through commitMaterial.
 */
package thunderheadeng.scene3d.gui.materialdlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import javafx.stage.FileChooser;
import net.miginfocom.swing.MigLayout;

import org.jscience.physics.units.Unit;

import thunderheadeng.Intl;
import thunderheadeng.gui.ColorIcon;
import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.gui.guiUnitDoubleField;
import thunderheadeng.image.ImageManager;
import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.MatAttrs;
import thunderheadeng.scene3d.geom.Texture;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.TypedProp;

public abstract class AMaterialDialog<M extends AMaterialDialog.IMaterial, DB extends AMaterialDialog.IMaterialDB<M>> extends JDialog
{
  private static final long serialVersionUID = 1L;

  /** A material as the dialog shows it. */
  public interface IMaterial
  {
    String getName();

    IMatAttrs getAttributes();

    /** The width of one repeat of the material's image. */
    UnitDouble getWidth();

    UnitDouble getHeight();
  }

  /** A database of materials. */
  public interface IMaterialDB<M>
  {
    List<M> getMaterials();

    /** The image files a material can be made from. */
    FileChooser.ExtensionFilter[] getFileFilters();
  }

  /** Asks for a material's image file; its chooser opens at the file chosen (or set) last. */
  public static class ImageBtnListener
  {
    public static final ImageBtnListener INSTANCE = new ImageBtnListener();

    private File d_defaultFile;

    public void setDefaultFile(File file)
    {
      d_defaultFile = file;
    }

    /** The file chosen, or null when the chooser was cancelled. */
    public File chooseFile(FileChooser.ExtensionFilter[] filters)
    {
      File file = new guiJFXFileChooser(d_defaultFile == null ? null : d_defaultFile.getPath(), null, null, true, false, false, filters).showOpenDialog();
      if (file != null)
        d_defaultFile = file;
      return file;
    }
  }

  protected final DB d_texDB;
  /** The chosen material, or null. */
  protected M d_choice;

  private final EventChannel d_events;
  private final boolean d_includeNull;
  private final IEventObserver d_observer = e -> SwingUtilities.invokeLater(this::refreshList);
  private final DefaultListModel<M> d_listModel = new DefaultListModel<>();
  private final JList<M> d_list = new JList<>(d_listModel);
  private final guiUnitDoubleField d_width, d_height, d_opacity;
  private final JButton d_colorBtn = new JButton(Intl.intl("Color..."));
  private final JButton d_imageBtn = new JButton(Intl.intl("Image..."));
  /** The colour and image being edited. */
  private MatAttrs d_preview = new MatAttrs();
  private boolean d_updating;

  /**
   * @param type the kind of material: changes to materials of this kind refresh the list
   * @param init the material chosen first, or null
   * @param includeNull whether "<none>" can be chosen
   */
  protected AMaterialDialog(JFrame parent, String title, EventChannel events, Class<M> type, DB db, M init, boolean includeNull)
  {
    super(parent, title, true);
    d_events = events;
    d_texDB = db;
    d_includeNull = includeNull;
    d_width = new guiUnitDoubleField(getLengthUnit());
    d_height = new guiUnitDoubleField(getLengthUnit());
    d_opacity = new guiUnitDoubleField(getPercentageUnit());
    d_list.setCellRenderer(new DefaultListCellRenderer()
    {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus)
      {
        return super.getListCellRendererComponent(list, value == null ? Intl.intl("<none>") : ((IMaterial)value).getName(), index, sel, focus);
      }
    });
    d_list.addListSelectionListener(e -> {
      if (d_updating || e.getValueIsAdjusting() || d_list.getSelectedValue() == d_choice)
        return;
      // edits of the material left are kept first
      M next = d_list.getSelectedValue();
      setChoice(preSave() ? next : d_choice);
    });
    d_colorBtn.addActionListener(e -> {
      Color c = JColorChooser.showDialog(this, Intl.intl("Color"), d_preview.get(MatAttrs.DIFFUSE_COLOR));
      if (c != null)
        showPreview(d_preview.with(MatAttrs.DIFFUSE_COLOR, c));
    });
    d_imageBtn.addActionListener(e -> chooseImage());

    JPanel editor = new JPanel(new MigLayout("", "[][grow,fill]"));
    editor.add(new JLabel(Intl.intl("Width:")));
    editor.add(d_width, "wrap");
    editor.add(new JLabel(Intl.intl("Height:")));
    editor.add(d_height, "wrap");
    editor.add(new JLabel(Intl.intl("Opacity:")));
    editor.add(d_opacity, "wrap");
    editor.add(d_colorBtn, "skip, wrap");
    editor.add(d_imageBtn, "skip, wrap");
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    button(buttons, Intl.intl("New..."), this::actionNew);
    button(buttons, Intl.intl("Import..."), this::actionImport);
    button(buttons, Intl.intl("Apply Edits"), e -> preSave());
    button(buttons, Intl.intl("Delete"), this::actionRemove);
    button(buttons, Intl.intl("Remove Unused"), this::actionRemoveUnused);
    button(buttons, Intl.intl("Close"), e -> dispose());
    JScrollPane listPane = new JScrollPane(d_list);
    listPane.setPreferredSize(new Dimension(160, 200));
    add(listPane, BorderLayout.WEST);
    add(editor, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);

    events.addObserverInDomain(d_observer, type, true, true);
    refreshList();
    setChoice(init);
    pack();
    setLocationRelativeTo(parent);
  }

  private static void button(JPanel panel, String text, ActionListener l)
  {
    JButton b = new JButton(text);
    b.addActionListener(l);
    panel.add(b);
  }

  public abstract void actionNew(java.awt.event.ActionEvent e);

  public abstract void actionImport(java.awt.event.ActionEvent e);

  public abstract void actionRemove(java.awt.event.ActionEvent e);

  public abstract void actionRemoveUnused(java.awt.event.ActionEvent e);

  /** Sets the size and look of entry; source is the component to report errors over. */
  protected abstract void commitMaterial(M entry, UnitDouble width, UnitDouble height, IMatAttrs previewAttrs, Component source);

  protected abstract ImageBtnListener getImageBtnListener();

  protected abstract IUnitSrc getLengthUnit();

  protected abstract IUnitSrc getPercentageUnit();

  public M getChoice()
  {
    return d_choice;
  }

  /** Chooses m (null for none) and shows it in the editor. */
  public void setChoice(M m)
  {
    if (m != null && !d_listModel.contains(m))
      refreshList();
    d_choice = m != null && d_listModel.contains(m) ? m : null;
    d_updating = true;
    d_list.setSelectedValue(d_choice, true);
    d_updating = false;
    boolean on = d_choice != null;
    for (Component c : List.of(d_width, d_height, d_opacity, d_colorBtn, d_imageBtn))
      c.setEnabled(on);
    if (!on)
      return;
    d_width.setValue(d_choice.getWidth());
    d_height.setValue(d_choice.getHeight());
    d_opacity.setValue(new UnitDouble(d_choice.getAttributes().get(MatAttrs.OPACITY), Unit.ONE));
    showPreview(new MatAttrs().mergeWith(d_choice.getAttributes(), MatAttrs.getSettableProps()));
  }

  /**
   * Commits the editor's changes, if any, to the chosen material.
   * @return false when a field holds no value, so nothing could be committed
   */
  protected boolean preSave()
  {
    if (d_choice == null)
      return true;
    UnitDouble w = (UnitDouble)d_width.getValue(), h = (UnitDouble)d_height.getValue(), o = (UnitDouble)d_opacity.getValue();
    if (w == null || h == null || o == null)
    {
      JOptionPane.showMessageDialog(this, Intl.intl("Enter the material's width, height and opacity."), getTitle(), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    MatAttrs attrs = d_preview.with(MatAttrs.OPACITY, o.getValue(Unit.ONE));
    boolean same = w.compareTo(d_choice.getWidth()) == 0 && h.compareTo(d_choice.getHeight()) == 0;
    for (TypedProp<?> p : MatAttrs.getSettableProps())
      same &= Objects.equals(attrs.get(p), d_choice.getAttributes().get(p));
    if (!same)
      commitMaterial(d_choice, w, h, attrs, this);
    return true;
  }

  /** Attributes with the given image and every other value at its default. */
  protected MatAttrs newAttrs(Texture diffuse)
  {
    return new MatAttrs().with(MatAttrs.DIFFUSE_TEXTURE, diffuse);
  }

  protected void showException(Exception e, String message)
  {
    e.printStackTrace();
    JOptionPane.showMessageDialog(this, message + "\n" + e.getMessage(), Intl.intl("Error"), JOptionPane.ERROR_MESSAGE);
  }

  @Override
  public void dispose()
  {
    d_events.removeObserverInDomain(d_observer);
    super.dispose();
  }

  private void refreshList()
  {
    d_updating = true;
    d_listModel.clear();
    if (d_includeNull)
      d_listModel.addElement(null);
    d_listModel.addAll(d_texDB.getMaterials());
    d_updating = false;
    if (d_choice != null && !d_listModel.contains(d_choice))
      setChoice(null);
    else
    {
      d_updating = true;
      d_list.setSelectedValue(d_choice, true);
      d_updating = false;
    }
  }

  private void chooseImage()
  {
    File file = getImageBtnListener().chooseFile(d_texDB.getFileFilters());
    if (file == null)
      return;
    try
    {
      showPreview(d_preview.with(MatAttrs.DIFFUSE_TEXTURE, Texture.repeated(ImageManager.getImage(file.getAbsolutePath(), 3, 0), "uvset")));
    }
    catch (IOException e)
    {
      showException(e, Intl.intl("Error reading image."));
    }
  }

  private void showPreview(MatAttrs attrs)
  {
    d_preview = attrs;
    d_colorBtn.setIcon(new ColorIcon(attrs.get(MatAttrs.DIFFUSE_COLOR), 16, 16, 1));
    Texture tex = attrs.get(MatAttrs.DIFFUSE_TEXTURE);
    d_imageBtn.setText(tex == null ? Intl.intl("Image...") : new File(tex.image.getPath()).getName());
  }
}
