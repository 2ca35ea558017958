/*
 * menu rebuilds FishingCanvas.menuTexts from the current settings, and reload reads a settings
 * file and the country codes again, so each check sees the menu that those settings produce.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;

/** param.dat and the SMS centre turn the main menu's items on and off (loadConfig, loadCountryCodes). */
public class ConfigTest {
    static String[] menu() {
        Emulator.call("loadMenuTexts");
        return FishingCanvas.menuTexts;
    }

    static void reload(String name) {
        // These fields are reset first so that nothing from an earlier load carries into this one.
        FishingCanvas.smsInviteEnabled = false;
        FishingCanvas.paymentsEnabled = true;
        FishingCanvas.moreGamesUrl = "";
        GMidlet.canvas.inviteUrl = "";
        Emulator.call("loadConfig", name);
        Emulator.call("loadCountryCodes");
    }

    @Test
    public void invitesCoinsAndMoreGamesFollowTheSettings() throws Exception {
        Emulator.startToMenu();
        assertArrayEquals(new String[] {"Play", "Invite friend", "Coins", "Records", "Settings", "About", "Help", "More games", "Exit"}, menu());

        // Emulator.start set an SMS centre. With it cleared, no country code matches and Coins
        // leaves the menu.
        System.clearProperty("wireless.messaging.sms.smsc"); // a phone whose SMS centre is in no listed country
        reload("param.dat");
        assertArrayEquals(new String[] {"Play", "Invite friend", "Records", "Settings", "About", "Help", "More games", "Exit"}, menu());

        System.setProperty("wireless.messaging.sms.smsc", "+393000000");
        // Entries are written with writeUTF and ended by an empty string. The file goes into
        // target/test-classes, which Maven puts on the test classpath.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/plain.dat"))) {
            for (String entry : new String[] {"more_games_url: SiteURL", "sms_invite_url: none", "country_code: 49|39",
                    "sms_No_0: 1|2", "sms_text: A|B", "payment_text_0: X|Y", "registration: no", "monetization: no", ""}) {
                out.writeUTF(entry);
            }
        }
        // The +39 centre is the second code in country_code. partnerSmsAddress gets "2" from
        // sms_No_0 and paymentText gets "Y" from payment_text_0, the second entry of each.
        reload("plain.dat");
        assertNull(GMidlet.siteUrl);
        assertArrayEquals(new String[] {"Play", "Coins", "Records", "Settings", "About", "Help", "Exit"}, menu());
        assertArrayEquals(new String[] {"2", "2", "Y"}, new String[] {FishingCanvas.smsText, GMidlet.partnerSmsAddress, FishingCanvas.paymentText});
    }
}
