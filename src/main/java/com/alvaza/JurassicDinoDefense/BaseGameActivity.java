package com.alvaza.JurassicDinoDefense;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.games.GamesClient;

/**
 * An activity signed in to Play Games: it creates the games client, signs in on the
 * player's request and tells the outcome through {@link SignInCallback}.
 */
public abstract class BaseGameActivity extends Activity implements SignInCallback {
    private GamesClient mGamesClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGamesClient = new GamesClient();
    }

    public void beginUserInitiatedSignIn() {
        mGamesClient.connect();
        if (mGamesClient.isConnected()) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return mGamesClient.isConnected();
    }

    public GamesClient getGamesClient() {
        return mGamesClient;
    }
}
