/*
 * Checks the plan view, ModelView, by painting its canvas into an image and reading pixels, and by
 * sending synthetic mouse events. The first test builds its own ModelView with a JunctionSceneItem
 * and a View filter group. The second drives the main frame's ModelView through the toolbar's
 * junction tool, a handle drag on the selected junction and an undo. All Swing work runs on the
 * event thread through invokeAndWait.
 */
package evdator.mv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

import thunderheadeng.util.GroupedSequence;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.actions.Undo;
import evdator.data.EvdatorData;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;
import evdator.feature.ducts.JunctionSceneItem;

class ModelViewTest
{
	/**
	 * Paints into a 400×300 image, the canvas size the tests set. The point is truncated to whole
	 * pixels and must lie inside the image, or getRGB throws.
	 */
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
			// The canvas is never shown, so it needs a size before toScreen and painting match the
			// 400×300 image.
			mv.getCanvas().setSize(400, 300);
			GroupedSequence view = new GroupedSequence("view", "View");
			// Fills the "view" group with one filter action for each item given.
			mv.addFilterItems(List.of(item), view);
			Junction j = new Junction("J");
			j.set(Junction.LOCATION, new Point3d(3, 2, 0));
			md.<DuctObjectRoot>getComponentData(DuctObjectsData.GUID).add(j);
			// The junction is drawn at its elevated location, so that is the pixel checked for its
			// colour.
			Point2D p = mv.toScreen(j.getElevatedLocation());
			assertEquals(j.get(Junction.COLOR), pixel(mv, p));

			((FilterAction<?>)view.getItems().get(0)).setSelected(false);
			assertEquals(Color.WHITE, pixel(mv, p));
		});
	}

	/**
	 * Depth-first: gives c itself when it has the type, else the first match among its
	 * descendants, or null.
	 */
	private static <T> T find(Component c, Class<T> type)
	{
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container box)
			for (Component child : box.getComponents())
				if (find(child, type) != null)
					return find(child, type);
		return null;
	}

	private static void mouse(JComponent c, int id, Point2D p)
	{
		// A left-button event with click count 1 and no popup trigger at the rounded screen point,
		// dispatched straight to the component.
		c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, (int)p.getX(), (int)p.getY(), 1, false, MouseEvent.BUTTON1));
	}

	/** J13 and J15: the toolbar's junction tool adds a junction where the plan is clicked, and dragging its handle moves it as one undo step. */
	@Test
	void junctionToolPlacesAJunctionWhoseHandleDragMovesIt() throws Exception
	{
		EvdatorApp app = TestApp.start();
		EvdatorData md = app.getData();
		DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
		SwingUtilities.invokeAndWait(() -> {
			ModelView mv = find(app.getMainFrame(), ModelView.class);
			JComponent canvas = mv.getCanvas();
			Point2D at = mv.toScreen(new Point3d(1, 1, 0));
			int before = root.flatten(Junction.class).size();
			AbstractButton tool = findButton(app.getMainFrame(), "Add a Junction");
			tool.doClick();
			// The full move, press, release and click sequence a real click would produce.
			mouse(canvas, MouseEvent.MOUSE_MOVED, at);
			mouse(canvas, MouseEvent.MOUSE_PRESSED, at);
			mouse(canvas, MouseEvent.MOUSE_RELEASED, at);
			mouse(canvas, MouseEvent.MOUSE_CLICKED, at);
			// Clears the active tool before the drag below.
			mv.setTool(null);
			List<Junction> junctions = root.flatten(Junction.class);
			assertEquals(before + 1, junctions.size());
			// The new junction is taken to be the last one in the flattened list.
			Junction j = junctions.getLast();
			// The 0.05 tolerance allows for rounding the model point to whole screen pixels.
			assertEquals(1, j.get(Junction.LOCATION).x, 0.05);

			// Selecting the junction gives it the handle the drag below grabs.
			md.selection.set(j);
			Point2D to = mv.toScreen(new Point3d(3, 1, 0));
			Point2D from = mv.toScreen(j.get(Junction.LOCATION));
			mouse(canvas, MouseEvent.MOUSE_PRESSED, from);
			mouse(canvas, MouseEvent.MOUSE_DRAGGED, to);
			mouse(canvas, MouseEvent.MOUSE_RELEASED, to);
			assertEquals(3, j.get(Junction.LOCATION).x, 0.05);
			// One undo returns x to 1, so the whole drag is a single undo step.
			Undo.undo(md);
			assertEquals(1, j.get(Junction.LOCATION).x, 0.05);
		});
	}

	/**
	 * Finds a button by its exact text, depth-first; gives null when no button matches.
	 */
	private static AbstractButton findButton(Component c, String text)
	{
		if (c instanceof AbstractButton b && text.equals(b.getText()))
			return b;
		if (c instanceof Container box)
			for (Component child : box.getComponents())
				if (findButton(child, text) != null)
					return findButton(child, text);
		return null;
	}
}
