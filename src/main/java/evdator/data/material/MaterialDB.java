package evdator.data.material;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.stage.FileChooser;

import thunderheadeng.scene3d.gui.materialdlg.AMaterialDialog;

import evdator.Intl;
import evdator.data.Composite;
import evdator.data.IMerlinObj;

/**
 * The materials of a model: those of the global database, shared by every model and kept as one
 * file per material in s_dir, and those local to this model. Taking a material out of the
 * database's model deletes its file; putting it back (undo) writes it again.
 */
public class MaterialDB extends Composite<Material> implements AMaterialDialog.IMaterialDB<Material>
{
	private static final long serialVersionUID = 1L;

	/** The folder of the global database. */
	public static File s_dir = new File(System.getProperty("user.home"), ".evdator/materials");

	/** The file of each material that is in the global database. */
	private final Map<Material, File> d_files = new IdentityHashMap<>();

	/** Holds the materials of the global database. */
	public MaterialDB()
	{
		super(Intl.intl("Materials"));
		File[] files = s_dir.listFiles((dir, name) -> name.endsWith(".mat"));
		for (File f : files == null ? new File[0] : files)
		{
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
			{
				Material mat = (Material)in.readObject();
				add(mat);
				d_files.put(mat, f);
			}
			catch (IOException | ClassNotFoundException | ClassCastException e)
			{
				System.err.printf(Intl.intl("Can't read material %s: %s%n"), f, e);
			}
		}
	}

	/** Whether mat belongs to this model only, not to the global database. */
	public boolean isLocal(Material mat)
	{
		return !d_files.containsKey(mat);
	}

	/** Puts mat into the global database, as a new file named after it. */
	public void importToDB(Material mat) throws IOException
	{
		if (isLocal(mat))
		{
			String base = mat.getName().replaceAll("[^\\w .-]", "_");
			File f = new File(s_dir, base + ".mat");
			for (int n = 2; f.exists(); n++)
				f = new File(s_dir, base + " " + n + ".mat");
			d_files.put(mat, f);
		}
		updateFile(mat);
	}

	/** Writes mat's file again, if it is in the global database. */
	public void updateFile(Material mat) throws IOException
	{
		File f = d_files.get(mat);
		if (f == null)
			return;
		s_dir.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f)))
		{
			out.writeObject(mat);
		}
	}

	@Override
	public void add(IMerlinObj obj)
	{
		super.add(obj);
		if (obj instanceof Material mat && d_files.containsKey(mat) && !d_files.get(mat).exists())
		{
			try
			{
				updateFile(mat);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public void remove(IMerlinObj obj)
	{
		super.remove(obj);
		if (obj instanceof Material mat && d_files.containsKey(mat))
			d_files.get(mat).delete();
	}

	@Override
	public List<Material> getMaterials()
	{
		return getDeepMembers(Material.class);
	}

	/** The image files a material can be made from. */
	@Override
	public FileChooser.ExtensionFilter[] getFileFilters()
	{
		return new FileChooser.ExtensionFilter[] {
			new FileChooser.ExtensionFilter(Intl.intl("Images"), "*.png", "*.jpg", "*.jpeg", "*.gif", "*.bmp") };
	}
}
