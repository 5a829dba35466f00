/*
 * As a StandIn test it has the server started before and stopped after. The texts print in the
 * depth-first order StandIn.texts collects.
 */
package com.pelbelia;

import android.app.Activity;

import org.junit.Test;

// The app's start for a person (README): mvn -q test -Dtest=AppStart prints what the first screen shows.
public class AppStart extends StandIn {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
