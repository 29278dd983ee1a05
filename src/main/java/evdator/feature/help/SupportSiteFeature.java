package evdator.feature.help;

import java.awt.event.KeyEvent;

import thunderheadeng.util.WebUrls;

import evdator.Intl;
import evdator.Version;
import evdator.actions.OpenExternalLinkAction;
import evdator.actions.UIHook;
import evdator.feature.Feature;
import evdator.feature.comps.IAppMenuItem;

/**
 * A feature that, when added to the UI, opens a web browser to a particular outgoing link using the
 * {@link OpenExternalLinkAction}.
 */
public class SupportSiteFeature {
    /**
     * Resolved once, when the class loads, from the running Evdator version; SupportDoc.None gives
     * a site-wide link rather than one for a single document.
     */
    private static final String s_outgoingURL = WebUrls.getSupportUrl(WebUrls.SupportProduct.Evdator,
            WebUrls.SupportDoc.None /* site-wide rather than doc-specific */, WebUrls.SupportVersion.get(Version.INTVER.yyyy, Version.INTVER.n));

    public static final UIHook UI_HOOK_LINK = new UIHook(
            new OpenExternalLinkAction(OpenExternalLinkAction.Type.URL, s_outgoingURL),
            Intl.intl("More Help &Online"), null,
            KeyEvent.VK_T);
    /**
     * Inserts at position 2 of the "help" menu node, so the item lands after whatever already
     * holds positions 0 and 1 there.
     */
    public static final IAppMenuItem menuItem = root -> root.getNode("help").add(2, UI_HOOK_LINK.getMenuItem());

    /**
     * Creates a new feature that can add a Support Site menu item to the menu bar.
     */
    public static Feature create() {
        return new Feature(menuItem);
    }
}
