package evdator.actions;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import evdator.EvdatorApp;
import evdator.data.EvdatorData;

/**
 * Opens a link outside the program: a URL goes to the system web browser.
 */
public class OpenExternalLinkAction extends AMerlinOp
{
  public enum Type { URL }

  /** Hands a link to the browser: the desktop's browse call, or xdg-open where it has none. */
  interface IBrowser
  {
    void browse(String url) throws IOException;
  }

  static IBrowser s_browser = url -> {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
      Desktop.getDesktop().browse(URI.create(url));
    else
      new ProcessBuilder("xdg-open", url).inheritIO().start();
  };

  private final Type d_type;
  private final String d_link;

  public OpenExternalLinkAction(Type type, String link)
  {
    d_type = type;
    d_link = link;
  }

  @Override
  public void run(EvdatorApp app, EvdatorData md)
  {
    try
    {
      s_browser.browse(d_link);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      app.error(d_type.name(), e.getLocalizedMessage());
    }
  }
}
