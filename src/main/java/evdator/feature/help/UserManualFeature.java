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
 * A feature that, when added to the UI, opens the user manual at a particular outgoing link using the
 * {@link OpenExternalLinkAction}.
 */
public class UserManualFeature {
    /**
     * Resolved once, when the class loads, pairing the Manual document with the running Evdator
     * year and release number.
     */
    private static final String s_outgoingURL = WebUrls.getSupportUrl(WebUrls.SupportProduct.Evdator,
            WebUrls.SupportDoc.Manual, WebUrls.SupportVersion.get(Version.INTVER.yyyy, Version.INTVER.n));

    public static final UIHook UI_HOOK_LINK = new UIHook(
            new OpenExternalLinkAction(OpenExternalLinkAction.Type.URL, s_outgoingURL),
            Intl.intl("Evdator User &Manual"), null,
            KeyEvent.VK_T);
    /**
     * Position 0 puts the manual first in the "help" menu; other help items insert at later
     * positions.
     */
    public static final IAppMenuItem menuItem = root -> root.getNode("help").add(0, UI_HOOK_LINK.getMenuItem());

    /**
     * Creates a new feature that can add a User Manual menu item to the menu bar.
     */
    public static Feature create() {
        return new Feature(menuItem);
    }
}
