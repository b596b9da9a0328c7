package com.alvaza.libgame;

import com.alvaza.JurassicDinoDefense.JurassicDinoDefense;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the C++ game libgame: keeps what the activity's native methods give it, in order.
 */
@Implements(JurassicDinoDefense.class)
public class ShadowJurassicDinoDefense extends ShadowActivity {
    public static final List<Object> received = new ArrayList<Object>();

    @Implementation
    protected void nativeResultFunc(int result) {
        received.add(result);
    }

    @Implementation
    protected void nativeGameEnd() {
        received.add("nativeGameEnd");
    }
}
