package evdator.mv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.manip.IManipulatable;
import thunderheadeng.geometry.manip.ManipException;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.nativebuffered.ModelScene;
import thunderheadeng.scene3d.navtools.CursorTool;
import thunderheadeng.scene3d.picking.ISnapConstraint;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.util.GroupedSequence;

import evdator.Intl;
import evdator.actions.Shortcut;
import evdator.actions.Undo;
import evdator.builders.ToolName;
import evdator.data.EvdatorData;
import evdator.data.schematics.ISchematicObj;
import evdator.feature.comps.IHotkey;
import evdator.feature.comps.ISceneItem;
import evdator.feature.comps.ITool;
import evdator.mv.displays.GlobalDisplayMgr;
import evdator.mv.tools.IConditionallyEnabledTool;
import evdator.util.MerlinProps;

/**
 * The plan view of the model: the scene items' scenes seen from above (x right, y up), the current
 * tool's preview and creation panel, and the handles of the selected objects. The wheel zooms;
 * the middle button (or the left one on empty space) pans. Without a tool a left click selects
 * the object under the pointer and dragging a selected object's handle moves it, as one undo
 * step. Escape cancels the tool's operation, or leaves the tool.
 */
public class ModelView extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** How near the pointer, in pixels, a point or line is hit. */
	private static final double PICK_TOL = 4;
	private static final Color HANDLE_COLOR = new Color(0, 160, 0);
	private static final IDisplayProps HANDLE_PROPS = handleProps();

	private final EvdatorData d_md;
	private final GlobalDisplayMgr d_displays;
	private final ModelScene d_toolScene = new ModelScene();
	private final ModelScene d_handleScene = new ModelScene();
	private final Map<IHandle, ISchematicObj> d_handleOwners = new IdentityHashMap<>();
	private final List<ITool<?>> d_tools = new ArrayList<>();
	private final Map<ITool<?>, AbstractButton> d_buttons = new IdentityHashMap<>();
	private final List<FilterAction<?>> d_filters = new ArrayList<>();
	private final JComponent d_canvas = new JComponent()
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g)
		{
			paintPlan((Graphics2D)g.create());
		}
	};
	private ITool<?> d_tool;
	/** Pixels per model length unit, and the pixel of the model origin. */
	private double d_scale = 40, d_ox = 60, d_oy = Double.NaN;
	/** The view's y in its parent when the plan was last placed. */
	private int d_y;
	private Point d_panFrom;
	private Drag d_drag;

	/** A handle being dragged, the constraint of its places and the geometry it gave last. */
	private record Drag(ISchematicObj obj, IHandle handle, ISnapConstraint constraint, IDisplayProps props, Object[] geom) {}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ModelView(EvdatorData md, List<? extends ISceneItem> sceneItems, List<? extends ITool> tools, List<? extends IHotkey> hotkeys)
	{
		super(new BorderLayout());
		d_md = md;
		d_displays = new GlobalDisplayMgr(this, md, sceneItems);
		for (ModelScene s : d_displays.getScenes())
			s.setChangeListener(d_canvas::repaint);
		d_toolScene.setChangeListener(d_canvas::repaint);
		d_canvas.setFocusable(true);
		add(d_canvas, BorderLayout.CENTER);
		for (ITool tool : tools)
		{
			tool.init(this);
			tool.getTool().attach(d_canvas, (CursorTool.IPicker)(x, y) -> pick(x, y, o -> true));
			tool.getTool().setProps(tool.getBuilder());
			tool.getPanel().setProps(tool.getBuilder());
			d_tools.add(tool);
		}
		for (IHotkey hotkey : hotkeys)
		{
			Shortcut<?> s = hotkey.getKeyboardShortcut();
			if (s.getKeyStroke() != null && s.getTarget() instanceof ToolName name)
				bindKey(s.getKeyStroke(), () -> d_tools.stream().filter(t -> t.getName().equals(name.get())).findFirst().ifPresent(this::setTool));
		}
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), () -> {
			if (d_tool != null && !d_tool.getTool().cancel())
				setTool(null);
		});
		MouseAdapter mouse = new Mouse();
		d_canvas.addMouseListener(mouse);
		d_canvas.addMouseMotionListener(mouse);
		d_canvas.addMouseWheelListener(mouse);
		md.getEvents().addObserver(events -> md.ui(() -> {
			if (events.getEvents(EvdatorData.class).containsChange(EvdatorData.MODEL_LOADED)
				|| events.getEvents(EvdatorData.class).containsChange(EvdatorData.MODEL_RESET))
				d_displays.refresh();
			if (d_drag == null)
				updateHandles();
			updateTools();
			d_canvas.repaint();
		}));
	}

	private void bindKey(KeyStroke key, Runnable r)
	{
		d_canvas.getInputMap().put(key, r);
		d_canvas.getActionMap().put(r, new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				r.run();
			}
		});
	}

	private static IDisplayProps handleProps()
	{
		PropsBuilder pb = new PropsBuilder();
		pb.add(new IPrimProps.Face(new Color(0, 160, 0, 60), null, 0));
		pb.add(new IPrimProps.Edge(HANDLE_COLOR, 1, IPrimProps.DEF_STIPPLE, 0));
		pb.add(new IPrimProps.Vertex(HANDLE_COLOR, 7));
		return pb.finalizeProps();
	}

	public EvdatorData getData()
	{
		return d_md;
	}

	/** The scene the tools' previews and a dragged handle's geometry are drawn in. */
	public ModelScene getToolScene()
	{
		return d_toolScene;
	}

	/** The plan component the tools are attached to. */
	public JComponent getCanvas()
	{
		return d_canvas;
	}

	/** The toolbar: a toggle button for each tool, grouped by the nodes ("duct") the tools add themselves to. */
	public JToolBar createToolBar()
	{
		GroupedSequence root = new GroupedSequence("toolbar", null);
		root.add(30, new GroupedSequence("duct", Intl.intl("Ducts")));
		for (ITool<?> t : d_tools)
			t.addToolbarItem(root);
		JToolBar bar = new JToolBar();
		for (Object node : root.getItems())
		{
			if (bar.getComponentCount() > 0)
				bar.addSeparator();
			for (Object item : node instanceof GroupedSequence g ? g.getItems() : List.of(node))
				for (ITool<?> t : d_tools)
					if (t.getTool() == item)
					{
						JToggleButton b = new JToggleButton(t.getName(), t.getIcon());
						b.setToolTipText(t.getTooltip());
						b.setFocusable(false);
						b.addActionListener(e -> setTool(d_tool == t ? null : t));
						d_buttons.put(t, b);
						bar.add(b);
					}
		}
		updateTools();
		return bar;
	}

	/** Adds the scene items' show/hide items to root (the View menu); the view hides what they hide. */
	public void addFilterItems(List<? extends ISceneItem> sceneItems, GroupedSequence root)
	{
		for (ISceneItem item : sceneItems)
			item.addFilterItems(this, root);
		for (Object item : root.getItems())
			if (item instanceof FilterAction<?> f && !d_filters.contains(f))
			{
				d_filters.add(f);
				f.addItemListener(e -> {
					updateHandles();
					d_canvas.repaint();
				});
			}
	}

	/** Whether obj is shown: no filter hides it. */
	public boolean isShown(Object obj)
	{
		for (FilterAction<?> f : d_filters)
			if (!f.accepts(obj))
				return false;
		return true;
	}

	private boolean isEnabled(ITool<?> t)
	{
		return !(t.getTool() instanceof IConditionallyEnabledTool c) || c.isEnabled(d_md);
	}

	/** Makes t (null: none) the current tool: its preview and creation panel are shown while it is. */
	public void setTool(ITool<?> t)
	{
		if (t == d_tool || t != null && !isEnabled(t))
			return;
		if (d_tool != null)
		{
			d_tool.getTool().deactivate();
			showPreview(d_tool, false);
			remove(d_tool.getPanel());
		}
		d_tool = t;
		if (t != null)
		{
			t.getTool().activate();
			showPreview(t, true);
			add(t.getPanel(), BorderLayout.EAST);
			d_canvas.requestFocusInWindow();
		}
		updateHandles();
		updateTools();
		revalidate();
		repaint();
	}

	private static <P extends MerlinProps> void showPreview(ITool<P> t, boolean show)
	{
		t.getDisplay().setProps(show ? t.getBuilder() : null);
	}

	/** Enables each tool's button as its tool allows; a current tool that became disabled is left. */
	private void updateTools()
	{
		if (d_tool != null && !isEnabled(d_tool))
			setTool(null);
		d_buttons.forEach((t, b) -> {
			b.setEnabled(isEnabled(t));
			b.setSelected(t == d_tool);
		});
	}

	/** Shows the handles of the selected objects, while no tool is current. */
	private void updateHandles()
	{
		d_handleScene.clear();
		d_handleOwners.clear();
		if (d_tool != null)
			return;
		for (Object obj : d_md.selection.getAll())
			if (obj instanceof ISchematicObj s && s.isVisible() && isShown(s)
				&& s.getGeom().flatten().getLocalGeom() instanceof IManipulatable m)
				m.generateManipHandles(h -> {
					d_handleOwners.put(h, s);
					d_handleScene.put(h, new DisplayGeom(h.getGeom(), HANDLE_PROPS));
				});
	}

	/** From model x, y to the canvas's pixels. */
	private AffineTransform getTransform()
	{
		if (Double.isNaN(d_oy))
		{
			d_oy = Math.max(d_canvas.getHeight(), 200) - 60;
			d_y = getY();
		}
		// The plan keeps its place on screen when the view moves, as when the ribbon above it changes height.
		d_oy -= getY() - d_y;
		d_y = getY();
		return new AffineTransform(d_scale, 0, 0, -d_scale, d_ox, d_oy);
	}

	public Point2D toScreen(Point3d p)
	{
		return getTransform().transform(new Point2D.Double(p.x, p.y), null);
	}

	/**
	 * The shown model objects (those incl accepts) at pixel (x, y), topmost first (of equal height,
	 * the one drawn later), then the plain place at z 0.
	 */
	private List<IsectInfo> pick(int x, int y, Predicate<Object> incl)
	{
		List<ModelScene> scenes = new ArrayList<>(d_displays.getScenes());
		Collections.reverse(scenes);
		List<IsectInfo> hits = new ArrayList<>();
		for (ModelScene s : scenes)
			hits.addAll(s.pick(getTransform(), x, y, PICK_TOL, o -> isShown(o) && incl.test(o)));
		hits.sort((a, b) -> Double.compare(b.isectPoint.z, a.isectPoint.z));
		hits.add(new IsectInfo(null, ModelScene.toModel(getTransform(), x, y)));
		return hits;
	}

	private void paintPlan(Graphics2D g)
	{
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, d_canvas.getWidth(), d_canvas.getHeight());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AffineTransform xf = getTransform();
		Set<Object> sel = Collections.newSetFromMap(new IdentityHashMap<>());
		sel.addAll(d_md.selection.getAll());
		ModelScene.draw(g, xf, d_displays.getScenes(), this::isShown, sel::contains);
		ModelScene.draw(g, xf, List.of(d_toolScene), o -> true, o -> false);
		ModelScene.draw(g, xf, List.of(d_handleScene), o -> d_drag == null, o -> false);
		g.dispose();
	}

	/** Starts dragging the handle at the pointer, if there is one. */
	private boolean startDrag(MouseEvent e)
	{
		List<IsectInfo> hits = d_handleScene.pick(getTransform(), e.getX(), e.getY(), PICK_TOL, o -> true);
		if (hits.isEmpty())
			return false;
		IHandle h = (IHandle)hits.get(0).obj;
		ISchematicObj obj = d_handleOwners.get(h);
		ISnapConstraint c = h.getConstraint(hits.get(0).isectPoint);
		h.begin(hits.get(0).isectPoint, c);
		d_drag = new Drag(obj, h, c, obj.getDisplayGeom(null).props(), new Object[1]);
		return true;
	}

	/** Moves the dragged handle to the first snap of the pointer's place, showing the moved geometry. */
	private void dragTo(MouseEvent e)
	{
		List<IsectInfo> hits = pick(e.getX(), e.getY(), o -> o != d_drag.obj()).stream()
			.filter(d_drag.handle().getPickFilter().v2::accept).toList();
		Collection<IsectInfo> snaps = d_drag.constraint().snapPoint(() -> {}, hits, CursorTool.VIEW_DIR);
		if (snaps.isEmpty())
			return;
		IsectInfo snap = snaps.iterator().next();
		try
		{
			d_drag.geom()[0] = d_drag.handle().modify(snap, snap.isectPoint);
		}
		catch (ManipException ex)
		{
			return;
		}
		d_toolScene.put(d_drag, new DisplayGeom(GeomNodeUtil.newNode((IGeom)d_drag.geom()[0]), d_drag.props()));
	}

	/** Gives the dragged object the handle's final geometry, as one undo step. */
	private void endDrag()
	{
		Drag d = d_drag;
		d_drag = null;
		d_toolScene.remove(d);
		if (d.geom()[0] != null)
		{
			IGeom geom = (IGeom)d.handle().end();
			try (EvdatorData.WriteLock l = d_md.lockWrite())
			{
				Undo.begin(Intl.intl("Move"));
				Undo.insertEntry(d_md, Undo.getRestoreAllOp(d_md, d.obj()));
				d.obj().setGeom(GeomNodeUtil.newNode(geom));
				Undo.end(d_md);
			}
		}
		updateHandles();
	}

	private class Mouse extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent e)
		{
			d_canvas.requestFocusInWindow();
			if (SwingUtilities.isMiddleMouseButton(e))
				d_panFrom = e.getPoint();
			else if (d_tool == null && SwingUtilities.isLeftMouseButton(e) && !startDrag(e))
			{
				IsectInfo hit = pick(e.getX(), e.getY(), o -> true).get(0);
				if (hit.obj != null)
					d_md.selection.set(hit.obj);
				else
				{
					d_md.selection.set();
					d_panFrom = e.getPoint();
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			if (d_drag != null)
				dragTo(e);
			else if (d_panFrom != null)
			{
				d_ox += e.getX() - d_panFrom.x;
				d_oy += e.getY() - d_panFrom.y;
				d_panFrom = e.getPoint();
				d_canvas.repaint();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			if (d_drag != null)
				endDrag();
			d_panFrom = null;
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e)
		{
			double f = Math.pow(1.1, -e.getPreciseWheelRotation());
			getTransform();
			d_ox = e.getX() - (e.getX() - d_ox) * f;
			d_oy = e.getY() - (e.getY() - d_oy) * f;
			d_scale *= f;
			d_canvas.repaint();
		}
	}
}
