package evdator.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.framework.ObjSource;
import thunderheadeng.gui.framework.property.PropComparisonsFramework;
import thunderheadeng.util.LinkedIdentityHashMap;
import thunderheadeng.util.LinkedIdentityHashSet;

import evdator.data.EvdatorData;
import evdator.data.IMerlinObj;

/**
 * A titled pane of check boxes, one for each object of a source, for choosing a set of them.
 * While fewer than the minimum count are checked, the invalid message shows below the boxes.
 */
public class SetChooser<T extends IMerlinObj> extends guiPanel implements PropComparisonsFramework.ISetChooser<T>
{
	private static final long serialVersionUID = 1L;

	private final ObjSource<T> d_source;
	private final int d_minCount;
	private final guiPanel d_boxPanel = new guiPanel(new GridLayout(0, 1));
	private final JLabel d_invalidLbl;
	/** The check box of each listed object (null for a "none" entry), in list order. */
	private Map<T, guiCheckBox> d_boxes = new LinkedIdentityHashMap<>();

	public SetChooser(EvdatorData vd, String title, String invalidMsg, int minCount, ObjSource<T> source)
	{
		super(new BorderLayout());
		d_source = source;
		d_minCount = minCount;
		setBorder(BorderFactory.createTitledBorder(title));
		JScrollPane scroll = new JScrollPane(d_boxPanel);
		scroll.setPreferredSize(new Dimension(220, 140));
		add(scroll, BorderLayout.CENTER);
		d_invalidLbl = new JLabel(invalidMsg);
		d_invalidLbl.setForeground(Color.RED);
		add(d_invalidLbl, BorderLayout.SOUTH);
		// the model is listed under its read lock
		try (EvdatorData.ReadLock lock = vd.lockRead())
		{
			setChoices(source.getObjs());
		}
	}

	@Override
	public JComponent getUi()
	{
		return this;
	}

	/** The checked objects, in list order. */
	@Override
	public Set<T> getChosen()
	{
		Set<T> chosen = new LinkedIdentityHashSet<>();
		d_boxes.forEach((obj, box) ->
		{
			if (box.isSelected())
				chosen.add(obj);
		});
		return chosen;
	}

	@Override
	public void setChoices(List<? extends T> objs)
	{
		Set<T> chosen = getChosen();
		Map<T, guiCheckBox> boxes = new LinkedIdentityHashMap<>();
		d_boxPanel.removeAll();
		for (T obj : objs)
		{
			guiCheckBox box = new guiCheckBox(d_source.getFormat().apply(obj, false));
			box.setFont(box.getFont().deriveFont(d_source.getFontStyle(obj)));
			box.setSelected(chosen.contains(obj));
			box.addActionListener(e -> updateValidity());
			boxes.put(obj, box);
			d_boxPanel.add(box);
		}
		d_boxes = boxes;
		updateValidity();
		revalidate();
		repaint();
	}

	private void updateValidity()
	{
		d_invalidLbl.setVisible(getChosen().size() < d_minCount);
	}
}
