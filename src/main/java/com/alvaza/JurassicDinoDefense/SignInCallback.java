package com.alvaza.JurassicDinoDefense;

public interface SignInCallback {

    public void onSignInFailed();

    public void onSignInSucceeded();

}
