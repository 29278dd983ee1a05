/*
 * Builds a multi-choice editor for ICurve values, where a bit mask of OPT_ flags picks which kinds
 * of curve the user may choose. The static getEntries makes one Entry for each chosen kind. Each
 * entry pairs a label and hint with an editor, a null test, a BooleanSupplier and a converter that
 * turns the held value into that kind through CurveUtil. Every constructor ends in the
 * four-argument one, which passes the entries to MultiValEditor. When inline is true the
 * distribution editors are embedded directly; otherwise each one sits behind a button-mode popup
 * that builds its editor on demand.
 */
package evdator.gui.stat;

import static evdator.Intl.intl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import java.util.function.Supplier;

import thunderheadeng.gui.value.IValEditor;
import thunderheadeng.gui.value.MultiValEditor;
import thunderheadeng.gui.value.PopupValEditor;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.stat.ICurve;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.LogNormCurve;
import thunderheadeng.util.stat.StdNormCurve;
import thunderheadeng.util.stat.UniformCurve;

import evdator.data.stat.CurveUtil;
import evdator.data.stat.DisabledCurve;
import evdator.gui.value.DisabledCurveEditor;
import evdator.unitsystem.SIUS;

public class VerboseCurveEditor extends MultiValEditor<ICurve> {
	private static final long serialVersionUID = -6412345981723113656L;
	/** A constant value of a curve */
	public static final int OPT_CONSTANT = 0b1;
	/** A uniform distribution */
	public static final int OPT_UNIFORM = 0b10;
	/** A normal distribution */
	public static final int OPT_NORM = 0b100;
	/** A log-normal distribution */
	public static final int OPT_LOGNORM = 0b1000;
	/** A disabled curve */
	public static final int OPT_DISABLED = 0b10000;
	/** All the curve types except the disabled curve */
	public static final int OPT_ALL = 0b1111;

	/**
	 * Entries always come out in the order disabled, constant, uniform, normal, log-normal, and
	 * any kind whose flag is missing is skipped. For example, options 0b10101 (disabled, constant,
	 * normal) gives three entries. OPT_ALL never gives the disabled entry, since its bit 0b10000
	 * lies outside 0b1111.
	 */
	public static Collection<Entry<ICurve, ? extends ICurve>> getEntries(int unit, int options, boolean inline, UnitDoubleVR range) {
		List<Entry<ICurve, ? extends ICurve>> entries = new ArrayList<>();
		// true when every flag of i is set in options
		final IntPredicate opt = i->(i&options)==i;
		if(opt.test(OPT_DISABLED)) {
			// The disabled entry's converter ignores the held value and always builds a fresh
			// DisabledCurve from SIUS.unit(unit).
			IValEditor<DisabledCurve> noneEditor = new DisabledCurveEditor(SIUS.unit(unit));
			BooleanSupplier noneFunc = ()->true;
			entries.add(new Entry<>(
				intl("<disabled>"), "",
				noneEditor, curve -> curve!=null, noneFunc,
				curve -> new DisabledCurve(SIUS.unit(unit))
			));
		}
		ConstantEditor constEditor = new ConstantEditor(unit, range);
		// Converters cast the held ICurve to IDistributedVal<UnitDouble>, so any value being
		// converted must implement that interface or a ClassCastException is thrown.
		if(opt.test(OPT_CONSTANT)) entries.add(new Entry<>(
			intl("Constant"), intl("Enter a constant value."),
			constEditor, curve -> curve!=null, ()->true,
			curve -> CurveUtil.toConstantCurve((IDistributedVal<UnitDouble>)curve, unit)
		));
		
		// These are declared as Component so one variable can hold either the inline editor or its
		// popup wrapper; the IValEditor casts below rely on both being editors. The suppliers
		// default to always true, which the inline branch keeps.
		@SuppressWarnings("unchecked") Component normEditor; BooleanSupplier normFunc=()->true;
		@SuppressWarnings("unchecked") Component uniformEditor; BooleanSupplier uniformFunc=()->true;
		@SuppressWarnings("unchecked") Component logNormEditor; BooleanSupplier logNormFunc=()->true;
		if(inline) {
			normEditor = new NormEditor(unit, range);
			uniformEditor = new UniformEditor(unit, range);
			logNormEditor = new LogNormEditor(unit, range);
		} else {
			// The wrappers get suppliers, so the inner NormEditor, UniformEditor and LogNormEditor
			// are built only when the popup asks for them, not here.
			DlgCurveEditor<StdNormCurve> dlgStdNormEditor = new DlgCurveEditor<>(
				StdNormCurve.class, ()->new NormEditor(unit, range), intl("Normal Distribution")
			);
			DlgCurveEditor<UniformCurve> dlgUniformEditor = new DlgCurveEditor<>(
				UniformCurve.class, ()->new UniformEditor(unit, range), intl("Uniform Distribution")
			);
			DlgCurveEditor<LogNormCurve> dlgLogNormEditor = new DlgCurveEditor<>(
				LogNormCurve.class, ()->new LogNormEditor(unit, range), intl("Log Normal Distribution")
			);
			
			// In popup mode each entry's BooleanSupplier returns the result of the wrapper's
			// editValue instead of a constant true.
			normFunc = ()->dlgStdNormEditor.editValue();
			uniformFunc = ()->dlgUniformEditor.editValue();
			logNormFunc = ()->dlgLogNormEditor.editValue();
			
			normEditor = dlgStdNormEditor;
			uniformEditor = dlgUniformEditor;
			logNormEditor = dlgLogNormEditor;
		}
		if(opt.test(OPT_UNIFORM)) entries.add(new Entry<>(
			intl("Uniform"), intl("Enter a uniform distribution."),
			(IValEditor<UniformCurve>)uniformEditor, curve -> curve!=null, uniformFunc,
			curve -> CurveUtil.toUniformCurve((IDistributedVal<UnitDouble>)curve, unit)
		));
		if(opt.test(OPT_NORM)) entries.add(new Entry<>(
			intl("Normal"), intl("Enter a normal distribution."),
			(IValEditor<StdNormCurve>)normEditor, curve -> curve!=null, normFunc,
			curve -> CurveUtil.toStdNormCurve((IDistributedVal<UnitDouble>)curve, unit)
		));
		if(opt.test(OPT_LOGNORM)) entries.add(new Entry<>(
			intl("Log-normal"), intl("Enter a log normal distribution."),
			(IValEditor<LogNormCurve>)logNormEditor, curve -> curve!=null, logNormFunc,
			curve -> CurveUtil.toLogNormCurve((IDistributedVal<UnitDouble>)curve, unit)
		));
		
		return entries;
	}
	/**
	 * Constructors without a range fall back to UnitDoubleVR.above with a lower bound of 0 in
	 * SIUS.unit(unit). Constructors without options use OPT_ALL, so the disabled choice appears
	 * only when OPT_DISABLED is passed explicitly.
	 */
	public VerboseCurveEditor(int unit, boolean inline) {
		this(unit, inline, UnitDoubleVR.above(0., SIUS.unit(unit), true));
	}
	public VerboseCurveEditor(int unit, boolean inline, UnitDoubleVR range) {
		this(unit, inline, OPT_ALL, range);
	}
	public VerboseCurveEditor(int unit, boolean inline, int options) {
		this(unit, inline, options, UnitDoubleVR.above(0., SIUS.unit(unit), true));
	}
	public VerboseCurveEditor(int unit, boolean inline, int options, UnitDoubleVR range) {
		super(ICurve.class, getEntries(unit, options, inline, range), false);
	}
	
	/**
	 * Popup editor in BUTTON mode whose display function casts the current curve to
	 * IDistributedVal<UnitDouble> and passes it to guiCurveUtil.format.
	 */
	private static class DlgCurveEditor<T extends ICurve> extends PopupValEditor<T> {
		private static final long serialVersionUID = 5537386820022245425L;
		
		public DlgCurveEditor(Class<T> type, Supplier<? extends IValEditor<T>> editor, String desc) {
			super(PopupValEditor.Mode.BUTTON, type, desc, editor, (curve)->guiCurveUtil.format((IDistributedVal<UnitDouble>)curve));
		}
	}
}
