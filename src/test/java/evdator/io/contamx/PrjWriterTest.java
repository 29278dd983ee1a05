/*
 * Builds a small duct model in the started app, runs the duct PRJ data writers into a PrjData,
 * then writes it with PrjWriter. The tests check section counts, row contents and the file's last
 * line. exportModel puts fresh sim-params, weather and wind-profile data in place and initialises
 * the duct element and duct object data, so each export starts from the same state. write splits
 * the output into lines, and rowAfter reads the row under a label. The second test adds
 * contaminants and checks that a mass fraction is kept for each junction and contaminant.
 */
package evdator.io.contamx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import org.jscience.physics.units.Unit;
import org.junit.jupiter.api.Test;

import thunderheadeng.units.UnitDouble;

import evdator.EvdatorApp;
import evdator.TestApp;
import evdator.data.EvdatorData;
import evdator.data.value.Schedule;
import evdator.feature.comps.IPrjDataWriter;
import evdator.feature.ducts.DuctElementPrjWriter;
import evdator.feature.ducts.DuctFlowElement;
import evdator.feature.ducts.DuctFlowElementData;
import evdator.feature.ducts.DuctFlowElementRoot;
import evdator.feature.ducts.DuctObjectRoot;
import evdator.feature.ducts.DuctObjectsData;
import evdator.feature.ducts.Junction;
import evdator.feature.ducts.JunctionConcentrationPrjDataWriter;
import evdator.feature.ducts.JunctionPrjWriter;
import evdator.feature.ducts.Segment;
import evdator.feature.ducts.SegmentPrjWriter;
import evdator.feature.simparams.SimParamsFeature;
import evdator.feature.simparams.SimParamsProps;
import evdator.feature.weather.WeatherFeature;
import evdator.feature.weather.WeatherProps;
import evdator.feature.windprofiles.WindProfileFeature;

class PrjWriterTest
{
	/**
	 * The app's model with two junctions 4 m apart on level 1 joined by one segment of the default
	 * duct element with a constant multiplier of 2; its PrjData after the four duct writers ran in
	 * Order, with the given species as contaminants.
	 */
	private static PrjData exportModel(String... species) throws Exception
	{
		EvdatorApp app = TestApp.start();
		EvdatorData md = app.getData();
		// Fresh defaults replace whatever earlier tests left in these components.
		md.setComponentData(SimParamsFeature.GUID, new SimParamsProps());
		md.setComponentData(WeatherFeature.GUID, new WeatherProps());
		md.setComponentData(WindProfileFeature.GUID, new WindProfileFeature.Root());
		// init puts the element and object roots into md; the segment below takes its element from
		// the first.
		new DuctFlowElementData().init(md);
		new DuctObjectsData().init(md);
		DuctObjectRoot root = md.getComponentData(DuctObjectsData.GUID);
		Junction a = new Junction("A"), b = new Junction("B");
		// Junction A stays at the origin, so the segment's length comes out as 4 m.
		b.set(Junction.LOCATION, new Point3d(4, 0, 0));
		Segment s = new Segment("S");
		s.set(Segment.JUNCTION_A, a);
		s.set(Segment.JUNCTION_B, b);
		// The first DuctFlowElement in the flattened element tree is used as the segment's
		// element.
		s.set(Segment.ELEMENT, md.<DuctFlowElementRoot>getComponentData(DuctFlowElementData.GUID).flatten(DuctFlowElement.class).get(0));
		s.set(Segment.MULTIPLIER, Schedule.newConstant(new UnitDouble(2, Unit.ONE)));
		root.add(a);
		root.add(b);
		root.add(s);

		PrjData data = new PrjData(md);
		for (String name : species)
		{
			PrjData.Species spec = new PrjData.Species();
			data.speciesList.add(spec);
			// Species numbers count from 1 by list size, and nspcs and nctm both equal the count,
			// so every species is a contaminant. For "CO2", "SF6": CO2 is 1, SF6 is 2, nspcs =
			// nctm = 2.
			spec.nr = data.nspcs = data.nctm = data.speciesList.size();
			spec.name = name;
			spec.ccdef = 0.5;
			data.contaminantsList.add(spec.nr);
		}
		// Copied into an ArrayList because List.of is immutable and sort changes the list.
		List<IPrjDataWriter> writers = new ArrayList<>(List.of(new JunctionConcentrationPrjDataWriter(),
			new SegmentPrjWriter(), new JunctionPrjWriter(), new DuctElementPrjWriter()));
		// Sorting by getOrder makes the writers run in their declared order, not in the order
		// listed above.
		writers.sort(Comparator.comparing(IPrjDataWriter::getOrder));
		for (IPrjDataWriter w : writers)
			w.addPrjData(app, md, Map.of(), data);
		return data;
	}

	private static List<String> write(PrjData data)
	{
		StringWriter out = new StringWriter();
		PrjWriter.writePrjFile(new PrintWriter(out), data);
		// lines() splits on any line terminator, so the checks do not depend on the platform
		// separator.
		return out.toString().lines().toList();
	}

	/** The cells of the line after the one ending with label. */
	private static List<String> rowAfter(List<String> lines, String label)
	{
		// The first line ending with the label wins; a label on the last line makes get(i + 1)
		// throw.
		for (int i = 0; i < lines.size(); i++)
			if (lines.get(i).trim().endsWith(label))
				return List.of(lines.get(i + 1).trim().split("\\s+"));
		throw new AssertionError("no " + label);
	}

	@Test
	void twoJunctionsJoinedByOneSegmentGiveTheirSectionsRowsAndClosers() throws Exception
	{
		List<String> lines = write(exportModel());

		// Only lines that are exactly -999 are counted, so a -999 cell inside a data row does not
		// add to the 25.
		assertEquals(25, lines.stream().filter("-999"::equals).count());
		assertEquals("* end project file.", lines.get(lines.size() - 1));
		// Each count line must match exactly, spacing included. Zones are 0 because the model has
		// none.
		for (String count : List.of("1 ! levels plus icon data:", "1 ! day-schedules:", "1 ! week-schedules:",
				"1 ! duct elements:", "0 ! zones:", "2 ! duct junctions:", "1 ! duct segments:"))
			assertTrue(lines.contains(count), count);
		// nr, flags, type 3 (ambient terminal), no zone, ..., level 1
		assertEquals(List.of("1", "0", "3", "-1", "0", "0", "0", "0", "1"), rowAfter(lines, "<T:terminalData>").subList(0, 9));
		// the 22 junction columns up to vf_name, then the 17 of the terminal data
		assertEquals(39, rowAfter(lines, "<T:terminalData>").size());
		// from junction 1 to 2 through element 1, multiplier as schedule 1, length 4 m
		assertEquals(List.of("1", "0", "1", "2", "1", "0", "1", "0", "0", "4"), rowAfter(lines, "<cdvfName>").subList(0, 10));
		// The third cell of the first duct element's row is its type, dct_dwc for the default
		// element.
		assertEquals("dct_dwc", rowAfter(lines, "! duct elements:").get(2));
	}

	@Test
	void junctionConcentrationsHaveOneMassFractionPerJunctionAndContaminant() throws Exception
	{
		PrjData data = exportModel("CO2", "SF6");

		// 2 junctions times 2 contaminants gives 4 mass fractions.
		assertEquals(4, data.numOfMassFractions);
		List<String> lines = write(data);
		assertTrue(lines.contains("4 ! initial junction concentrations:"));
		// The row under the count line is a "!" header naming the junction column, then each
		// contaminant in species order.
		assertEquals(List.of("!", "J#", "CO2", "SF6"), rowAfter(lines, "4 ! initial junction concentrations:"));
	}
}
