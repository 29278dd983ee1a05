/*
 * Dialog handlers that create, import, edit and delete materials in the model's material database,
 * built on the generic material dialog. Each change is wrapped in an AMerlinOp handed to
 * UIHook.run; ops that change material data take the model write lock and insert an undo entry
 * before changing anything. New and import first call preSave and stop if it returns false.
 * Exceptions caught inside an op are collected into a list that is read after UIHook.run returns,
 * and only the first one is reported. Edits push changes to every object that references the
 * material, then write the material's file.
 */
package evdator.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import thunderheadeng.gui.guiJFXFileChooser;
import thunderheadeng.image.IImage;
import thunderheadeng.image.ImageManager;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.MatAttrs;
import thunderheadeng.scene3d.geom.Texture;
import thunderheadeng.scene3d.gui.materialdlg.AMaterialDialog;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Filters;
import thunderheadeng.util.LinkedIdentityHashSet;

import evdator.Intl;
import evdator.MerlinPrefs;
import evdator.EvdatorApp;
import evdator.actions.AMerlinOp;
import evdator.actions.Delete;
import evdator.actions.UIHook;
import evdator.actions.Undo;
import evdator.data.IMerlinObj;
import evdator.data.EvdatorData;
import evdator.data.material.Material;
import evdator.data.material.MaterialDB;
import evdator.unitsystem.UnitSystem;
import evdator.util.Dependencies;

public class MaterialDlg extends AMaterialDialog<Material, MaterialDB>
{

	private static final long serialVersionUID = 1L;

	// constructors
	public MaterialDlg(JFrame parent, MaterialDB texDB, Material init, boolean includeNull)
	{
		// Passes the model's event source to the base dialog together with the material class,
		// database and initial choice.
		super(parent, Intl.intl("Materials"), EvdatorApp.getApp().getData().getEvents(), Material.class, texDB, init, includeNull);

	}

	// Handlers
	public void actionNew(ActionEvent e)
	{
		if (!preSave())
		{
			return;
		}

		List<Exception> exceptions = new ArrayList<>();
		AMerlinOp op = new AMerlinOp()
		{
			@Override
			public void run(EvdatorApp app, EvdatorData md)
			{
				// A null name means the input dialog was cancelled, so nothing is created and no
				// undo entry is made.
				String name = JOptionPane.showInputDialog(MaterialDlg.this, Intl.intl("Enter material name:"));
				if (name == null)
					return;

				try (EvdatorData.WriteLock lock = md.lockWrite())
				{
					// The undo entry is inserted under the write lock before the database is
					// touched, so the new material can be undone as one step.
					Undo.insertEntry_breakChain(md);

					// An empty name falls back to the localized "untitled" rather than leaving the
					// material nameless.
					if (name.equals(""))
						name = Intl.intl("untitled");

					// A new material starts with attributes built with no texture.
					MatAttrs matAttrs = newAttrs(null);
					Material newMat = new Material(name, matAttrs);
					d_texDB.add(newMat);
					d_texDB.importToDB(newMat);

					setChoice(newMat);

				}
				catch (Exception ioe)
				{
					exceptions.add(ioe);
				}
			}
		};
		UIHook.run(UIHook.getComponent(e), Intl.intl("Create New Materials"), op, 0);

		if (!exceptions.isEmpty())
		{
			showException(exceptions.get(0), Intl.intl("Error creating material."));
		}
	}

	public void actionImport(ActionEvent e)
	{
		if (!preSave())
		{
			return;
		}

		// The chooser opens in the directory saved under the open-directory preference and only
		// offers the database's file filters.
		guiJFXFileChooser chooser = new guiJFXFileChooser(null, (String) MerlinPrefs.get(MerlinPrefs.OPEN_DIR_PREF), null, true, true, false, this.d_texDB.getFileFilters());
		List<File> texfiles = chooser.showOpenMultipleDialog();
		if (texfiles == null || texfiles.isEmpty())
			return;

		List<Material> newMaterials = new ArrayList<>(texfiles.size());
		List<Exception> exceptions = new ArrayList<>();
		AMerlinOp op = new AMerlinOp()
		{
			@Override
			public void run(EvdatorApp app, EvdatorData md)
			{
				File newDefaultDir = null;
				try (EvdatorData.WriteLock lock = md.lockWrite())
				{
					Undo.insertEntry_breakChain(md);

					boolean selected = false;
					// Each file becomes one material whose name is the first part returned by
					// splitFilename and whose texture is the image repeated over the "uvset" UV
					// set. An exception stops the loop; materials added before it stay in the
					// database.
					for (File texFile : texfiles)
					{
						IImage img = ImageManager.getImage(texFile.getAbsolutePath(), 3, 0);
						String name = FilenameManager.splitFilename(texFile.getName())[0];
						Texture diffTex = Texture.repeated(img, "uvset");

						IMatAttrs matAttrs = newAttrs(diffTex);
						Material newMat = new Material(name, matAttrs);
						d_texDB.add(newMat);
						d_texDB.importToDB(newMat);
						newMaterials.add(newMat);

						// Only the first imported material becomes the selection, and its file
						// becomes the image button's default.
						if (!selected)
						{
							setChoice(newMat);
							selected = true;
							newDefaultDir = texFile;
						}
					}
				}
				catch (Exception ioe)
				{
					exceptions.add(ioe);
				}

				// The default file is set through md.uiLater, so it is applied after the write
				// lock has been released.
				if (newDefaultDir != null)
				{
					final File dir = newDefaultDir;
					md.uiLater(() ->
					{
						getImageBtnListener().setDefaultFile(dir);
					});
				}
			}
		};
		UIHook.run(UIHook.getComponent(e), Intl.intl("Import Materials"), op, 0);

		if (!exceptions.isEmpty())
		{
			showException(exceptions.get(0), Intl.intl("Error importing material."));
		}
	}

	public void actionRemoveUnused(ActionEvent e)
	{
		AMerlinOp op = new AMerlinOp()
		{
			@Override
			public void run(EvdatorApp app, EvdatorData md)
			{
				List<Material> unused = new ArrayList<>();

				Set<Material> inuse = md.getMaterialsInUse();
				// Keeps only materials that nothing uses and that are local to the model's
				// material composite; unused materials outside it are never deleted here.
				Predicate<Material> filter = Filters.reject(inuse).and(mat -> md.materials.isLocal(mat));
				unused = new ArrayList<>(md.materials.flatten(Material.class, filter));

				// An empty list gets the warning that the remaining unused materials are global,
				// and the delete is skipped.
				if (unused.isEmpty())
				{
					JOptionPane.showMessageDialog(MaterialDlg.this, Intl.intl("All unused materials are stored in the global database and will not be deleted."), Intl.intl("Delete Warning"), JOptionPane.WARNING_MESSAGE);
					return;
				}

				Delete.uiDelete(app, md, unused, true);
			}
		};
		UIHook.run(UIHook.getComponent(e), "MaterialDlg.RemoveUnusedAction.actionPerformed", op, 0);
	}

	public void actionRemove(ActionEvent e)
	{
		if (d_choice == null)
		{
			return;
		}

		AMerlinOp op = new AMerlinOp()
		{
			@Override
			public void run(EvdatorApp app, EvdatorData md)
			{
				// d_choice is read when the op runs, not when the button is pressed.
				Material toRemove = d_choice;
				Delete.uiDelete(app, md, Arrays.asList(toRemove), true);
			}
		};
		UIHook.run(UIHook.getComponent(e), "MaterialDlg.RemoveAction.actionPerformed", op, 0);
	}

	@Override
	protected void commitMaterial(Material entry, UnitDouble width, UnitDouble height, IMatAttrs previewAttrs, final Component source)
	{
		AMerlinOp op = new AMerlinOp()
		{
			@Override
			public void run(EvdatorApp app, EvdatorData md)
			{
				try (EvdatorData.WriteLock lock = md.lockWrite())
				{
					Undo.insertEntry_breakChain(md);
					try
					{
						entry.setSize(width, height);
						MatAttrs attrs = (MatAttrs) entry.getAttributes();
						// Only the settable properties are copied from the preview attributes, so
						// any other attribute of the stored material is kept.
						attrs = attrs.mergeWith(previewAttrs, MatAttrs.getSettableProps());
						entry.setAttributes(attrs);

						// An identity set keyed on the referencing object gives each referrer one
						// change event, however many references lead to it, in the order they were
						// found.
						Set<IMerlinObj> referencing = new LinkedIdentityHashSet<>();
						Dependencies.getObjReferences(md, o -> o == entry, (r, l, e) ->
						{
							referencing.add(r);
						});
						for (IMerlinObj ref : referencing)
						{
							ref.changedEvt();
						}

						md.materials.updateFile(entry);
					}
					catch (Exception exp)
					{
						// The error dialog is queued on the Swing event thread, so it is not
						// opened while the write lock is held.
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								guiUtil.showError(source, Intl.intl("Error"), Intl.intl("Error saving material to file."), exp);
							}
						});
					}

				}
			}
		};
		UIHook.run(this, Intl.intl("Edit Material"), op, 0);
	}

	@Override
	protected ImageBtnListener getImageBtnListener()
	{
		// Every dialog shares the single listener instance, so a default file set by an import
		// also applies to later dialogs.
		return ImageBtnListener.INSTANCE;
	}

	protected IUnitSrc getLengthUnit()
	{
		return UnitSystem.getType(UnitSystem.LENGTH, false);
	}
	
	protected IUnitSrc getPercentageUnit()
	{
		return UnitSystem.getType(UnitSystem.PERCENT, false);
	}

	protected IUnitSrc getUnitlessUnit()
	{
		return UnitSystem.getType(UnitSystem.NONE, false);
	}

}
