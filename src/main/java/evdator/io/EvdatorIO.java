package evdator.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import thunderheadeng.util.WarningReport;

import evdator.data.EvdatorData;
import evdator.data.RecentFilesEntry;
import evdator.data.schematics.Floors;
import evdator.feature.FeatureGuid;
import evdator.feature.comps.IDataModel;

/**
 * Writes a model to a file and reads it back. The file holds, with Java serialization, the
 * version it was written in (EvdatorOIS.VERSION), the levels, then each feature's data by its key.
 */
public class EvdatorIO
{
	public static void writeModel(String filename, EvdatorData md) throws IOException
	{
		Map<String, Object> data = new LinkedHashMap<>();
		for (Map.Entry<FeatureGuid<?>, Object> e : md.getAllComponentData().entrySet())
			data.put(e.getKey().id, e.getValue());
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename))))
		{
			out.writeInt(EvdatorOIS.VERSION);
			out.writeObject(md.floors);
			out.writeObject(data);
		}
	}

	/**
	 * Reads the model in filename into md, which keeps its own objects: the file is read into a
	 * new model (whose features start with fresh data), brought up to date by the handlers, then
	 * each data model takes its data over into md. The undo history and selection of md are
	 * cleared. Returns the warnings of the version updates.
	 */
	@SuppressWarnings("unchecked")
	public static WarningReport readModel(String filename, EvdatorData md, Collection<? extends IDataModel> dataModels,
		Collection<? extends IInputStreamFeatureHandler> handlers) throws IOException, ClassNotFoundException
	{
		EvdatorData src = new EvdatorData();
		for (IDataModel dm : dataModels)
			dm.init(src);
		int streamVer;
		try (EvdatorOIS in = new EvdatorOIS(new BufferedInputStream(new FileInputStream(filename))))
		{
			streamVer = in.readInt();
			src.floors.restoreFrom((Floors)in.readObject());
			for (Map.Entry<String, Object> e : ((Map<String, Object>)in.readObject()).entrySet())
				src.setComponentData(new FeatureGuid<>(e.getKey(), Object.class), e.getValue());
		}
		WarningReport warns = new WarningReport();
		EvdatorOIS.applyVersionUpdates(streamVer, handlers, warns, src);

		try (EvdatorData.WriteLock lock = md.lockWrite())
		{
			md.selection.set();
			md.floors.restoreFrom(src.floors);
			for (IDataModel dm : dataModels)
				dm.loadFrom(src, md);
			md.clearUndoStack();
			md.filename = filename;
			md.setModified(false);
			md.getEvents().added(new RecentFilesEntry(filename));
			md.getEvents().changed(md, EvdatorData.MODEL_LOADED);
		}
		return warns;
	}
}
