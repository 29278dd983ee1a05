/*
 * Menu action that replaces the imported texture coordinates of every deep-selected ImportedGeom
 * with default ones, as a single undoable step. The constructor registers with SelectionObserver,
 * so update() re-enables the action only while such objects are selected. run() holds the write
 * lock throughout and builds replacement geometry for every object first. Only after that does it
 * record one undo entry and swap the new geometry in.
 */
package evdator.actions;

import java.util.Collection;
import java.util.Map;

import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.LinkedIdentityHashMap;

import evdator.Intl;
import evdator.EvdatorApp;
import evdator.data.ImportedGeom;
import evdator.data.EvdatorData;
import evdator.geom.GeomUtil;

public class RemoveImportedUVAction extends AMerlinOp implements IEventObserver
{
  public static final UIHook UI_HOOK = new UIHook(new RemoveImportedUVAction(), Intl.intl("Remove Imported Texture Coordinates,-,Removes the imported texture coordinates attached to the object and uses default texture coordinates instead."));
  
  public RemoveImportedUVAction()
  {
    SelectionObserver.add(this, ImportedGeom.class);
    update(null);
  }
  
  protected Collection<ImportedGeom> getObjs(EvdatorData md)
  {
    return md.selection.getDeepSelected(ImportedGeom.class);
  }

  @Override
  public void update(Events events)
  {
    this.setEnabled( ! getObjs(EvdatorApp.getApp().getData()).isEmpty());
  }
    
  public void run(EvdatorApp app, EvdatorData md)
  {
    try ( EvdatorData.WriteLock lock = md.lockWrite(); )
    {
      Undo.begin(Intl.intl("Remove Imported Texture Coordinates"));
        
      Collection<ImportedGeom> geoms = getObjs(md);
      Map<ImportedGeom, IGeomNode> changes = new LinkedIdentityHashMap<>();
      
      // First pass - create new geometry objects and store them.  If all go
      // well, then set the new geometries.
      for (ImportedGeom obj : geoms)
      {
        IGeomNode geom = obj.getGeom();
        // initUVElements produces the node carrying GeomUtil.DEFUV coordinates, and the node on
        // the object is not changed yet.
        IGeomNode newGeom = geom.initUVElements(GeomUtil.DEFUV);
        // When initUVElements hands back the identical node, the object is treated as unchanged
        // and is left out of both the undo entry and the update.
        if (geom != newGeom)
          changes.put(obj, newGeom);
      }
      
      // Second pass - apply the changes.
      if ( ! changes.isEmpty())
      {
        // The restore entry is recorded before any setGeom call, while each object still holds its
        // old geometry.
        Undo.insertUndoEntry_propRestore(md, changes.keySet(), ImportedGeom.PROP_GEOM);
        
        for (Map.Entry<ImportedGeom, IGeomNode> change : changes.entrySet())
          change.getKey().setGeom(change.getValue());
      }
      
      // Undo.end is reached even when no object changed, so the begin and end calls stay paired.
      Undo.end(md);
    }
  }
}
