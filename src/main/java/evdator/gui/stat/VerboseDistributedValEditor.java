/*
 * Builds a multi-choice editor for IDistributedVal<UnitDouble> values, where a bit mask of OPT_
 * flags picks which kinds of distribution are offered. The static getEntries makes one Entry for
 * each chosen kind: constant, uniform, normal, log-normal or discrete. Each entry pairs a label
 * and hint with an editor, a null test, a BooleanSupplier and a CurveUtil converter from the held
 * value to that kind. Every constructor ends in the four-argument one, which passes the entries to
 * MultiValEditor. When inline is true the editors are embedded directly; otherwise each one sits
 * behind a button-mode popup that builds its editor lazily.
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
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.IUrn;
import thunderheadeng.util.stat.LogNormCurve;
import thunderheadeng.util.stat.StdNormCurve;
import thunderheadeng.util.stat.UniformCurve;

import evdator.data.stat.CurveUtil;
import evdator.unitsystem.SIUS;

public class VerboseDistributedValEditor extends MultiValEditor<IDistributedVal<UnitDouble>> {
	private static final long serialVersionUID = -2729712180348926416L;
	/** A constant value of a distribution */
	public static final int OPT_CONSTANT = 0b1;
	/** A uniform distribution */
	public static final int OPT_UNIFORM = 0b10;
	/** A normal distribution */
	public static final int OPT_NORM = 0b100;
	/** A log-normal distribution */
	public static final int OPT_LOGNORM = 0b1000;
	/** A discrete distribution */
	public static final int OPT_DISCRETE = 0b10000;
	/** Show all the options */
	public static final int OPT_ALL = 0b11111;

	/**
	 * Entries always come out in the order constant, uniform, normal, log-normal, discrete, and
	 * any kind whose flag is missing is skipped. For example, options 0b11010 gives uniform,
	 * log-normal and discrete. Here OPT_ALL covers all five bits, so every kind is offered by
	 * default. Converters receive the value already typed as IDistributedVal<UnitDouble>, so they
	 * need no cast.
	 */
	@SuppressWarnings("unchecked")
	public static Collection<Entry<IDistributedVal<UnitDouble>, ? extends IDistributedVal<UnitDouble>>> getEntries(int unit, int options, boolean inline, UnitDoubleVR range) {
		List<Entry<IDistributedVal<UnitDouble>, ? extends IDistributedVal<UnitDouble>>> entries = new ArrayList<>();
		// true when every flag of i is set in options
		final IntPredicate opt = i->(i&options)==i;
		ConstantEditor constEditor = new ConstantEditor(unit, range);
		if(opt.test(OPT_CONSTANT)) entries.add(new Entry<>(
			intl("Constant"), intl("Enter a constant value."),
			constEditor, curve -> curve!=null, ()->true,
			curve -> CurveUtil.toConstantCurve(curve, unit)
		));
		
		// Each variable is typed as Component so it can hold either the inline editor or its popup
		// wrapper, and is then cast to IValEditor when its entry is added. Each supplier stays
		// always true unless the popup branch replaces it.
		@SuppressWarnings("unchecked") Component normEditor; BooleanSupplier normFunc=()->true;
		@SuppressWarnings("unchecked") Component uniformEditor; BooleanSupplier uniformFunc=()->true;
		@SuppressWarnings("unchecked") Component logNormEditor; BooleanSupplier logNormFunc=()->true;
		@SuppressWarnings("unchecked") Component discreteEditor; BooleanSupplier discreteFunc=()->true;
		if(inline) {
			normEditor = new NormEditor(unit, range);
			uniformEditor = new UniformEditor(unit, range);
			logNormEditor = new LogNormEditor(unit, range);
			// The discrete editor is built from the unit alone; the range is not passed to it.
			discreteEditor = new DiscreteCurveEditor<IUrn<UnitDouble>>(unit);
		} else {
			DlgCurveEditor<StdNormCurve> dlgStdNormEditor = new DlgCurveEditor<>(
				StdNormCurve.class, ()->new NormEditor(unit, range), intl("Normal Distribution")
			);
			DlgCurveEditor<UniformCurve> dlgUniformEditor = new DlgCurveEditor<>(
				UniformCurve.class, ()->new UniformEditor(unit, range), intl("Uniform Distribution")
			);
			DlgCurveEditor<LogNormCurve> dlgLogNormEditor = new DlgCurveEditor<>(
				LogNormCurve.class, ()->new LogNormEditor(unit, range), intl("Log Normal Distribution")
			);
			// IUrn.class is a raw Class<IUrn>, so it must go through Class<?> before it can be
			// cast to Class<IUrn<UnitDouble>>. This is the unchecked cast covered by the method's
			// SuppressWarnings.
			DlgCurveEditor<IUrn<UnitDouble>> dlgDiscreteCurveEditor = new DlgCurveEditor<>(
				(Class<IUrn<UnitDouble>>)(Class<?>)IUrn.class, ()->new DiscreteCurveEditor<>(unit), intl("Discrete Distribution")
			);
			
			// In popup mode each entry's BooleanSupplier returns the result of the wrapper's
			// editValue rather than a constant true. The lambdas capture the wrappers, so each
			// entry stays tied to its own popup.
			normFunc = ()->dlgStdNormEditor.editValue();
			uniformFunc = ()->dlgUniformEditor.editValue();
			logNormFunc = ()->dlgLogNormEditor.editValue();
			discreteFunc = ()->dlgDiscreteCurveEditor.editValue();
			
			normEditor = dlgStdNormEditor;
			uniformEditor = dlgUniformEditor;
			logNormEditor = dlgLogNormEditor;
			discreteEditor = dlgDiscreteCurveEditor;
		}
		if(opt.test(OPT_UNIFORM)) entries.add(new Entry<>(
			intl("Uniform"), intl("Enter a uniform distribution."),
			(IValEditor<UniformCurve>)uniformEditor, curve -> curve!=null, uniformFunc,
			curve -> CurveUtil.toUniformCurve(curve, unit)
		));
		if(opt.test(OPT_NORM)) entries.add(new Entry<>(
			intl("Normal"), intl("Enter a normal distribution."),
			(IValEditor<IDistributedVal<UnitDouble>>)normEditor, curve -> curve!=null, normFunc,
			curve -> CurveUtil.toStdNormCurve(curve, unit)
		));
		if(opt.test(OPT_LOGNORM)) entries.add(new Entry<>(
			intl("Log-normal"), intl("Enter a log normal distribution."),
			(IValEditor<LogNormCurve>)logNormEditor, curve -> curve!=null, logNormFunc,
			curve -> CurveUtil.toLogNormCurve(curve, unit)
		));
		if(opt.test(OPT_DISCRETE)) entries.add(new Entry<>(
			intl("Discrete"), intl("Enter a discrete distribution."),
			(IValEditor<IUrn<UnitDouble>>)discreteEditor, curve -> curve!=null, discreteFunc,
			curve -> CurveUtil.toDiscreteCurve(curve, unit)
		));
		
		return entries;
	}
	/**
	 * Constructors without a range default to UnitDoubleVR.above with a lower bound of 0 in
	 * SIUS.unit(unit), and those without options default to OPT_ALL.
	 */
	public VerboseDistributedValEditor(int unit, boolean inline) {
		this(unit, inline, UnitDoubleVR.above(0., SIUS.unit(unit), true));
	}
	public VerboseDistributedValEditor(int unit, boolean inline, UnitDoubleVR range) {
		this(unit, inline, OPT_ALL, range);
	}
	public VerboseDistributedValEditor(int unit, boolean inline, int options) {
		this(unit, inline, options, UnitDoubleVR.above(0., SIUS.unit(unit), true));
	}
	public VerboseDistributedValEditor(int unit, boolean inline, int options, UnitDoubleVR range) {
		super(IDistributedVal.class, getEntries(unit, options, inline, range), false);
	}
	
	/**
	 * Popup editor in BUTTON mode whose display function passes the current value to
	 * guiCurveUtil.format; since T is already an IDistributedVal<UnitDouble>, no cast is needed.
	 */
	private static class DlgCurveEditor<T extends IDistributedVal<UnitDouble>> extends PopupValEditor<T> {
		private static final long serialVersionUID = 1104839981710285898L;
		
		public DlgCurveEditor(Class<T> type, Supplier<? extends IValEditor<T>> editor, String desc) {
			super(PopupValEditor.Mode.BUTTON, type, desc, editor, (curve)->guiCurveUtil.format(curve));
		}
	}
}
