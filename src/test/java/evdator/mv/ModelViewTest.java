package evdator.mv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import thunderheadeng.util.GroupedSequence;

import evdator.TestApp;
import evdator.data.EvdatorData;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;
import evdator.feature.ducts.JunctionSceneItem;

class ModelViewTest
{
	private static Color pixel(ModelView mv, Point2D p)
	{
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		mv.getCanvas().paint(img.createGraphics());
		return new Color(img.getRGB((int)p.getX(), (int)p.getY()));
	}

	/** J16: a junction added to the model is drawn by its scene item; its View item hides it. */
	@Test
	void junctionDrawnAndHiddenByItsFilter() throws Exception
	{
		EvdatorData md = TestApp.start().getData();
		SwingUtilities.invokeAndWait(() -> {
			JunctionSceneItem item = new JunctionSceneItem();
			ModelView mv = new ModelView(md, List.of(item), List.of(), List.of());
			mv.getCanvas().setSize(400, 300);
			GroupedSequence view = new GroupedSequence("view", "View");
			mv.addFilterItems(List.of(item), view);
			Junction j = new Junction("J");
			j.set(Junction.LOCATION, new Point3d(3, 2, 0));
			md.<DuctObjectRoot>getComponentData(DuctObjectsData.GUID).add(j);
			Point2D p = mv.toScreen(j.getElevatedLocation());
			assertEquals(j.get(Junction.COLOR), pixel(mv, p));

			((FilterAction<?>)view.getItems().get(0)).setSelected(false);
			assertEquals(Color.WHITE, pixel(mv, p));
		});
	}
}
