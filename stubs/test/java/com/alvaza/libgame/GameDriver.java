package com.alvaza.libgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alvaza.JurassicDinoDefense.JurassicDinoDefense;
import com.example.dungeons.Consts;
import com.fenlera.aidl.TMoneyBillingStandIn;
import com.skplanet.dodo.ReceiptServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the C++ game libgame at the start: starts JurassicDinoDefense under Robolectric
 * with every stand-in in place, then makes the game's calls given in the calls property, e.g.
 * "showMessageBox 3000; showEndMessageBox 1; yes", and prints what came of each. It pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDriver {
    private static final List<Runnable> background = new ArrayList<Runnable>();

    /** Starts the game with the billing service bound (none when null) and the receipt server up. */
    public static JurassicDinoDefense start(TMoneyBillingStandIn billing) throws IOException {
        ReceiptServer.start();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        if (billing != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(Consts.BILLING_SERVICE_PACKAGE, "TMoneyBillingService"), billing);
        }
        return Robolectric.buildActivity(JurassicDinoDefense.class).setup().get();
    }

    /** Runs the looper and the background work until nothing is left. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        JurassicDinoDefense game = start(new TMoneyBillingStandIn());
        System.out.println("start: toast \"" + ShadowToast.getTextOfLatestToast() + "\", signed in: " + game.isSignedIn());
        String games = playGames(game);
        AlertDialog shown = null;
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            if (words[0].equals("yes") || words[0].equals("no")) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(
                        words[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                invoke(words);
            }
            settle();
            if (!ShadowJurassicDinoDefense.received.isEmpty()) {
                System.out.println("  native game got: " + ShadowJurassicDinoDefense.received);
                ShadowJurassicDinoDefense.received.clear();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
            String now = playGames(game);
            if (!games.equals(now)) {
                games = now;
                System.out.println("  play games: " + games);
            }
            Intent screen = shadowOf(game).getNextStartedActivity();
            if (screen != null) {
                System.out.println("  screen: " + screen.toUri(0));
            }
        }
    }

    private static String playGames(JurassicDinoDefense game) {
        return "signed in " + game.isSignedIn() + ", best scores " + game.getGamesClient().bestScores
                + ", achievement steps " + game.getGamesClient().steps;
    }

    private static void invoke(String[] words) throws Exception {
        for (Method method : JurassicDinoDefense.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1
                    && Modifier.isStatic(method.getModifiers())) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                method.invoke(null, args);
                return;
            }
        }
        throw new IllegalArgumentException("no such call: " + String.join(" ", words));
    }
}
