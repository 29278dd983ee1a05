package evdator.actions;

import java.util.function.BiConsumer;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;

/**
 * An op whose run is given as a function of the app and its model.
 */
public class MerlinOpImpl extends AMerlinOp
{
  private final BiConsumer<EvdatorApp, EvdatorData> d_run;

  public MerlinOpImpl(BiConsumer<EvdatorApp, EvdatorData> run)
  {
    d_run = run;
  }

  @Override
  public void run(EvdatorApp app, EvdatorData md)
  {
    d_run.accept(app, md);
  }
}
