/*
 * Stand-in for the maker's WebUrls (thunderheadeng.util is not served): builds the support site's
 * links from a product, a document and a release. The site's base is the setting "webUrls.base".
 */
package thunderheadeng.util;

public class WebUrls
{
  private static final String s_base = System.getProperty("webUrls.base", "https://support.example.com");

  public enum SupportProduct { Evdator }

  public enum SupportDoc { None, Manual }

  public record SupportVersion(int yyyy, int n)
  {
    public static SupportVersion get(int yyyy, int n)
    {
      return new SupportVersion(yyyy, n);
    }
  }

  public static String getSupportUrl(SupportProduct product, SupportDoc doc, SupportVersion version)
  {
    String url = s_base + "/" + product.name().toLowerCase();
    if (doc == SupportDoc.None)
      return url + "/";
    return url + "/" + version.yyyy() + "-" + version.n() + "/" + doc.name().toLowerCase();
  }
}
