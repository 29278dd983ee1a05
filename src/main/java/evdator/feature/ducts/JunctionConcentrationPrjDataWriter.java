package evdator.feature.ducts;

import java.util.HashMap;
import java.util.Map;

import thunderheadeng.util.TypedProp;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;
import evdator.feature.comps.IPrjDataWriter;
import evdator.io.contamx.PrjData;

/**
 * Adds one concentration header per contaminant and one initial concentration row per exported
 * junction.
 */
public class JunctionConcentrationPrjDataWriter
        implements IPrjDataWriter{

    @Override
    public Order getOrder() {
        return Order.AFTER_NORMAL;
    }

    @Override
    public void addPrjData(
            EvdatorApp app, EvdatorData md,
            Map<TypedProp, Object> scenario,
            PrjData prjData) {

        // Runs after the normal writers, so the species of each contaminant can be looked up
        Map<Integer, PrjData.Species> contaminants = new HashMap<>();
        for(Integer m : prjData.contaminantsList){
            // Each contaminant's species is looked up once and reused for headers and rows.
            contaminants.put(m, prjData.findSpeciesNr(m));
        }

        // One header per contaminant, named after its species
        for(Integer m : prjData.contaminantsList){
            prjData.juncConcentrationHeaders.add(contaminants.get(m).name);
        }

        // We need to create junction records for each junction
        for(PrjData.Junction j: prjData.junctionList){
            PrjData.JunctionConcentration jc = new PrjData.JunctionConcentration();
            jc.nr = j.nr;
            for(Integer m : prjData.contaminantsList){
                // Each junction starts at each species' default concentration ccdef, in the same
                // order as the headers.
                jc.concentrations.add(contaminants.get(m).ccdef);
            }
            prjData.juncConcentrationList.add(jc);
        }

        // njct comes from JunctionPrjWriter, which runs in the NORMAL order before this writer.
        // For example, 5 junctions × 2 contaminants = 10 mass fractions.
        prjData.numOfMassFractions = prjData.njct * prjData.nctm;
    }

}
