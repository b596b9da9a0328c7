/*
 * Starts the game under Robolectric through GameDriver.start and calls its static entry points.
 * settle then runs the main looper and the queued background tasks. Each test checks
 * ShadowJurassicDinoDefense.received, the latest dialog, or the state kept by GamesClient and
 * IapPlugin. That state is static and outlives each activity, so reset clears it before every
 * test.
 */
package com.alvaza.JurassicDinoDefense;

import static com.alvaza.libgame.GameDriver.settle;
import static com.alvaza.libgame.GameDriver.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.alvaza.libgame.ShadowJurassicDinoDefense;
import com.fenlera.aidl.TMoneyBillingStandIn;
import com.google.android.gms.games.GamesClient;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.pmss.secure.crypto.PMSSCrypto;
import com.skplanet.pmss.secure.device.PMSSDeviceManager;

import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JurassicDinoDefenseTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own billing binder.
     */
    private final TMoneyBillingStandIn billing = new TMoneyBillingStandIn();
    /**
     * A static list of what the game received, in call order; reset clears it.
     */
    private final List<Object> received = ShadowJurassicDinoDefense.received;

    /**
     * Without this step, purchases or a refuse flag set by one test would change the results of
     * the next.
     */
    @Before
    public void reset() {
        received.clear();
        IapPlugin.purchases.clear();
        GamesClient.refuse = false;
    }

    /**
     * Settling after the call lets dialogs and background work finish before any assertion looks
     * at them.
     */
    private static void box(int it) {
        JurassicDinoDefense.showMessageBox(it);
        settle();
    }

    private static void assertDialog(String title, String message) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, dialog.getTitle().toString());
        assertEquals(message, dialog.getMessage().toString());
    }

    /**
     * Clicks a button of the latest dialog and settles, so the handling of the click has run.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void startSignsInBindsBillingAndGetsThePlugin() throws Exception {
        JurassicDinoDefense game = start(billing);
        assertEquals("更多游戏请访问：http://a.d.cn/", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isSignedIn());
        // A non-null callback shows the game registered with the billing binder when it connected.
        assertNotNull(billing.callback);
        assertTrue(IapPlugin.open);
    }

    @Test
    public void inAppPurchaseReachesTheGameOnlyWhenPaid() throws Exception {
        start(billing);
        // Unpaid, the first purchase reaches the game as -1. After paid is set, the second reaches
        // it as 1100.
        box(0);
        billing.paid = true;
        box(0);
        assertEquals(List.of(-1, 1100), received);
    }

    @Test
    public void withoutBillingServicePurchaseAndRestoreFail() throws Exception {
        // With no billing binder, both the purchase (0) and the restore (100) reach the game as
        // -1.
        start(null);
        box(0);
        box(100);
        assertEquals(List.of(-1, -1), received);
    }

    @Test
    public void restoreGivesOwnedItemsAgain() throws Exception {
        start(billing);
        // Paid before buying with 2, so both the purchase and the later restore report 1300.
        billing.paid = true;
        box(2);
        box(100);
        assertEquals(List.of(1300, 1300), received);
    }

    @Test
    public void tstorePaymentReachesTheGameOnlyWhenPaidAndVerified() throws Exception {
        start(billing);
        // The first 200 follows a pay call and yields 1100. The second has no pay call, so it is
        // unpaid and yields -1.
        IapPlugin.pay("consumable");
        box(200);
        box(200);
        IapPlugin.pay("consumable");
        JurassicDinoDefense.showMessageBox(202);
        // Only the main looper is run here, so the queued background work waits until settle.
        shadowOf(Looper.getMainLooper()).idle();
        IapPlugin.purchases.clear(); // before the receipt goes out: the server refuses it
        settle();
        assertEquals(List.of(1100, -1, -1), received);
    }

    @Test
    public void tstoreRestoreFindsTheOwnedNonConsumable() throws Exception {
        start(billing);
        // A restore before any payment gives -1. After the non-consumable is paid for and bought,
        // a restore finds it and gives 1100.
        box(300);
        IapPlugin.pay("non-consumable");
        box(200);
        box(300);
        assertEquals(List.of(-1, 1100, 1100), received);
    }

    @Test
    public void resultMessagesShowTheirDialogs() throws Exception {
        start(billing);
        // Codes 1000 and 4000 each show a dialog, and the title and message are matched exactly.
        box(1000);
        assertDialog("성공", "아이템 구매 성공");
        box(4000);
        assertDialog("FAIL", "Item buy fail");
    }

    @Test
    public void quitEndsTheGameOnlyOnYes() throws Exception {
        start(billing);
        JurassicDinoDefense.showEndMessageBox(0);
        settle();
        assertDialog("게임 종료", "게임을 종료하시겠습니까?");
        // The negative button leaves everything as it was: nothing reaches the game, one service
        // stays bound and the plugin stays open.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(), received);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertTrue(IapPlugin.open);

        JurassicDinoDefense.showEndMessageBox(1);
        settle();
        // The positive button ends the game: the billing callback is cleared, every binding is
        // released and the plugin exits.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("nativeGameEnd"), received);
        assertNull(billing.callback);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertFalse(IapPlugin.open);
    }

    @Test
    public void signInFailsWhenPlayGamesRefuses() throws Exception {
        // refuse makes GamesClient.connect fail, so the sign-in done at start fails too.
        GamesClient.refuse = true;
        assertFalse(start(billing).isSignedIn());
    }

    @Test
    public void leaderboardSignsInFirstThenShowsTheBoard() throws Exception {
        GamesClient.refuse = true;
        JurassicDinoDefense game = start(billing);
        GamesClient.refuse = false;
        // The first call, made while signed out, starts no screen but signs in. The second call
        // shows the board with the given id.
        JurassicDinoDefense.showLeaderBoard(1);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(game.isSignedIn());
        JurassicDinoDefense.showLeaderBoard(1);
        assertEquals("CgkIssXVsb8YEAIQAw", shadowOf(game).getNextStartedActivity().getStringExtra("leaderboard"));
    }

    @Test
    public void scoresKeepTheBestOnlyWhenSignedIn() throws Exception {
        GamesClient.refuse = true;
        JurassicDinoDefense game = start(billing);
        // 900 is reported while signed out and is not kept, because the GamesClient here keeps the
        // maximum and the result is 500. After sign-in, 500 then 300 leave 500 as the best.
        JurassicDinoDefense.reportScore(0, 900);
        GamesClient.refuse = false;
        JurassicDinoDefense.gameServicesSignIn();
        JurassicDinoDefense.reportScore(0, 500);
        JurassicDinoDefense.reportScore(0, 300);
        assertEquals(Long.valueOf(500), game.getGamesClient().bestScores.get("CgkIssXVsb8YEAIQAg"));
    }

    @Test
    public void achievementsAddStepsAndShowTheirScreen() throws Exception {
        JurassicDinoDefense game = start(billing);
        // Steps add up per achievement: 2 + 2 gives 4.
        JurassicDinoDefense.updateAchievement("CgkIssXVsb8YEAIQBQ", 2);
        JurassicDinoDefense.updateAchievement("CgkIssXVsb8YEAIQBQ", 2);
        assertEquals(Integer.valueOf(4), game.getGamesClient().steps.get("CgkIssXVsb8YEAIQBQ"));
        JurassicDinoDefense.showAchievements();
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(game.getGamesClient().getAchievementsIntent().getAction(), screen.getAction());
    }

    @Test
    public void deviceKeyCipherDecryptsOnlyWithItsOwnKey() throws Exception {
        PMSSDeviceManager device = new PMSSDeviceManager();
        byte[] data = "AX pack".getBytes();
        byte[] sealed = new PMSSCrypto(device, "key").getDeviceKeyCipherInstance(Cipher.ENCRYPT_MODE).doFinal(data);
        assertArrayEquals(data,
                new PMSSCrypto(device, "key").getDeviceKeyCipherInstance(Cipher.DECRYPT_MODE).doFinal(sealed));
        // Decrypting with a cipher for another key either throws BadPaddingException or gives
        // bytes that differ from the data.
        try {
            assertFalse(Arrays.equals(data,
                    new PMSSCrypto(device, "other").getDeviceKeyCipherInstance(Cipher.DECRYPT_MODE).doFinal(sealed)));
        } catch (BadPaddingException expected) {
            // a cipher of another key does not decrypt it
        }
    }
}
