/*
 * Lets the user override a schematic room's calculated volume with a custom value. update()
 * enables the action only when the selection is exactly one SchematicRoom. run() reads that room's
 * state under a read lock and opens SetVolumeDlg preloaded with those values. On OK, it wraps
 * dlg.save in an AMerlinOp that takes the write lock and runs it through UIHook. The dialog
 * rejects a negative value, but only when the custom checkbox is ticked.
 */
package evdator.actions;

import java.awt.Component;
import java.util.Collection;
import java.util.Set;

import javax.swing.JFrame;

import net.miginfocom.swing.MigLayout;

import thunderheadeng.gui.AbstractDlgListener;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiUnitDoubleField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.data.IMerlinObj;
import evdator.data.MerlinSelectionModel;
import evdator.data.EvdatorData;
import evdator.data.schematics.geom.SchematicRoom;
import evdator.gui.MerlinUDF;
import evdator.unitsystem.UnitSystem;

//--------------------------------------
//--- Set Volume Constraint
//--------------------------------------
public class SetVolumeAction extends AMerlinOp implements IEventObserver
{
  public static final UIHook UI_HOOK = new UIHook(new SetVolumeAction(), Intl.intl("Edit Custom Volume..."));
  
  public SetVolumeAction()
  {
    SelectionObserver.add(this, IMerlinObj.class);
    update(null);
  }
  
  public void update(Events events)
  {
    EvdatorData data = EvdatorApp.getApp().getData();
    Set<IMerlinObj> sel = data.selection.getSelected(IMerlinObj.class);
    // Selecting several rooms, or any non-room object, disables the action.
    setEnabled(sel.size() == 1 && sel.iterator().next() instanceof SchematicRoom);
  }

  public void run(EvdatorApp app, EvdatorData md)
  {
    MerlinSelectionModel sel = md.selection;
    assert ! sel.isEmpty();

    Collection<IMerlinObj> d_elements = sel.getSelected(IMerlinObj.class);
    UnitSystem us = EvdatorApp.getApp().getUnitSystem();
    // These defaults, a zero volume in the current volume unit with the box cleared, remain only
    // if no SchematicRoom is among the selection.
    UnitDouble vol = new UnitDouble(0.0, us.getUnit(UnitSystem.VOLUME));
    boolean selected = false;

    // Load the selected room's values into the dialog
    try ( EvdatorData.ReadLock lock = md.lockRead(); )
    {
      for (IMerlinObj selObj : d_elements)
      {
        if (selObj instanceof SchematicRoom r)
        {
          // The loop keeps the values of the last room iterated; while update() has the action
          // enabled there is exactly one.
          selected = r.getUseManualVolume();
          // With the box cleared, the field shows the calculated volume, so ticking the box starts
          // from that figure.
          vol = selected ? r.getManualVolume() : r.getVolume();
        }
      }
    }

    SetVolumeDlg dlg = new SetVolumeDlg(app.getMainFrame(), d_elements);
    dlg.load(vol, selected);
    dlg.addDlgListener(new AbstractDlgListener()
    {
      public void okPressed()
      {
        AMerlinOp op = new AMerlinOp()
        {
          public void run(EvdatorApp app, EvdatorData md)
          {
            try ( EvdatorData.WriteLock lock = md.lockWrite(); )
            {
              // save runs inside the write lock taken by this inner op, not the read lock used for
              // loading.
              dlg.save(d_elements);
            }
          }
        };
        UIHook.run(null, SetVolumeAction.class.getSimpleName(), op, 0);
      }
    });
    dlg.doModal();
  }

  public static class SetVolumeDlg extends guiDialog
  {
    private static final long serialVersionUID = 1L;
    private final guiCheckBox d_useManualVolumeCB = new guiCheckBox(Intl.intl("Custom Volume:"));
    private final guiUnitDoubleField  d_volume = new MerlinUDF(UnitSystem.VOLUME);

    public SetVolumeDlg(JFrame owner, Collection<IMerlinObj> elements)
    {
      super(owner, Intl.intl("Edit Custom Volume"), 9);
      d_volume.setToolTipText(Intl.intl("Override the calculated zone volume with a custom value."));
      
      LinkStatus.link(d_useManualVolumeCB, new Component[]{d_volume});

      guiPanel p = getDialogPane();
      p.setLayout(new MigLayout("insets 0, gap 6"));
      p.add(d_useManualVolumeCB);
      p.add(d_volume, "wrap");
    }

    public boolean validateData(boolean showWarn, boolean allowModify)
    {
      if ( ! super.validateData(showWarn, allowModify))
        return false;

      if (d_useManualVolumeCB.isSelected())
      {
        // The test is strictly less than zero, so a volume of 0.0 passes.
        if (d_volume.getValue().getRawValue() < 0.0)
        {
          showMessageBox(Intl.intl("A volume cannot be negative."));
          return false;
        }
      }
      return true;
    }

    public void load(UnitDouble volume, boolean selected)
    {
      d_useManualVolumeCB.setSelected(selected);
      d_volume.setValue(volume);
    }

    public void save(Collection<IMerlinObj> elements)
    {
      for (IMerlinObj selObj : elements)
      {
        if (selObj instanceof SchematicRoom r)
        {
          r.setUseManualVolume(d_useManualVolumeCB.isSelected());
          // Clearing the box only resets the flag; the room keeps whatever manual volume it last
          // had.
          if (d_useManualVolumeCB.isSelected())
            r.setManualVolume(d_volume.getValue());
        }
      }
    }
  }
}
