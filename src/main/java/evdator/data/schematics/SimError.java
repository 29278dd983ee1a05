/*
 * Describes one problem found in the simulation input or results: a severity level, a cause text,
 * a suggested remedy, the objects involved and whether it concerns DATA or RESULTS. The cause and
 * remedy are handed to the Warning base class. getWarningInfo answers two extra indices itself:
 * the joined names of the involved objects, and a shared icon for the level that sorts critical
 * entries ahead of moderate ones. Every other index is passed on to the base class.
 */
package evdator.data.schematics;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;

import thunderheadeng.util.Warning;

import evdator.data.IMerlinObj;
import evdator.data.INamed;
import evdator.gui.guiUtil;

public class SimError extends Warning {
	///////////////////////////////////////
	// Static Nested Classes
	///////////////////////////////////////

	@SuppressWarnings("hiding")
	public enum Level implements Comparable<Level> {
		/**
		 * Levels compare by declaration order, not by the severity number, so MODERATE ranks below
		 * CRITICAL through compareTo.
		 */
		MODERATE (5),
		CRITICAL (10);

		public final int severity;

		Level(int severity) {
			this.severity = severity;
		}
	}

	public static enum Type {
		DATA,
		RESULTS
	}

	/** Icon that compares by level, most critical first */
	private static class LevelIcon implements Icon, Comparable<LevelIcon> {
		Icon d_icon;
		Level d_level;

		LevelIcon(Icon i, Level l) {
			d_icon = i;
			d_level = l;
		}

		@Override
		public int compareTo(LevelIcon o) {
			// The operands are swapped to reverse the enum order: with this CRITICAL and o
			// MODERATE the result is 0 - 1 = -1, so CRITICAL sorts first.
			return o.d_level.compareTo(d_level);
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			d_icon.paintIcon(c, g, x, y);
		}

		@Override
		public int getIconWidth() {
			return d_icon.getIconWidth();
		}

		@Override
		public int getIconHeight() {
			return d_icon.getIconHeight();
		}
		
		@Override
		public String toString() {
			return d_level.toString();
		}
	}

	///////////////////////////////////////
	// Static Attributes
	///////////////////////////////////////
	private static final LevelIcon MODERATE_ICON = new LevelIcon(guiUtil.s_warningIcon.icon, Level.MODERATE);  // Using gui.guiUtil means that this class is not "headless" safe
	private static final LevelIcon CRITICAL_ICON = new LevelIcon(guiUtil.s_errorIcon.icon, Level.CRITICAL);

	/**
	 * Indices answered by getWarningInfo itself; any other index goes to Warning.
	 */
	public static final int WARNINGINFO_OBJS  = 2;
	public static final int WARNINGINFO_LEVEL = 3;

	///////////////////////////////////////
	// Object Attributes
	///////////////////////////////////////
	public final Level level;
	public final String cause;
	public final String fix;
	public final Collection<? extends IMerlinObj> causeObjs;
	public final Type type;

	///////////////////////////////////////
	// Initialization
	///////////////////////////////////////
	public SimError(Level lvl, String cause, String fix, IMerlinObj... objs) {
		// Arrays.asList wraps the varargs array as a fixed-size list; with no objects the list is
		// empty, which yields an empty name string.
		this(lvl, cause, fix, Arrays.asList(objs));
	}

	public SimError(Level lvl, String cause, String fix, Collection<? extends IMerlinObj> objs) {
		// Errors built without an explicit type count as DATA problems.
		this(lvl, cause, fix, objs, Type.DATA);
	}

	public SimError(Level lvl, String cause, String fix, Collection<? extends IMerlinObj> objs, Type type) {
		super(cause, fix);

		level = lvl;
		this.cause = cause;
		this.fix = fix;
		causeObjs = objs;
		this.type = type;
	}

	///////////////////////////////////////
	// Attribute Access
	///////////////////////////////////////
	@Override
	public Comparable<?> getWarningInfo(int i) {
		if (i == WARNINGINFO_OBJS) {
			// Objects without a name still take a slot as an empty string, so three objects where
			// only the first is named A give "A; ; ".
			List<String> names = causeObjs.stream().map(o -> (o instanceof INamed ? ((INamed) o).getName() : ""))
				.collect(Collectors.toList());
			return String.join("; ", names);
		} else if (i == WARNINGINFO_LEVEL) {
			// Any level other than MODERATE maps to the critical icon; both icons are shared
			// static instances rather than one per error.
			return this.level == Level.MODERATE ? MODERATE_ICON : CRITICAL_ICON;
		} else {
			return super.getWarningInfo(i);
		}
	}
}
