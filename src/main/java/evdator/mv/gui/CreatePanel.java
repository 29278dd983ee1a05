package evdator.mv.gui;

import java.awt.FlowLayout;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.JButton;

import evdator.gui.APropEditPanel;
import evdator.util.MerlinProps;

/**
 * A creation panel's button: it runs the create action on the panel's props and is enabled
 * while the test accepts them, checked again on every change of the props.
 */
public class CreatePanel<T extends MerlinProps> extends APropEditPanel<T>
{
	private static final long serialVersionUID = 1L;

	private final JButton d_btn;
	private final Predicate<? super T> d_canCreate;

	public CreatePanel(String label, Predicate<? super T> canCreate, BiConsumer<JButton, T> create)
	{
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		d_canCreate = canCreate;
		d_btn = new JButton(label);
		d_btn.setEnabled(false);
		d_btn.addActionListener(e -> create.accept(d_btn, getProps()));
		add(d_btn);
	}

	@Override
	protected boolean isInteresting(MerlinProps props)
	{
		return true;
	}

	@Override
	protected void updateFromProps(T props)
	{
		d_btn.setEnabled(d_canCreate.test(props));
	}

	@Override
	protected void updateToProps(T props)
	{
	}
}
