package com.pribevan.sgc.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command (mvn -q test-compile exec:java) runs this: the game's part under
 * Robolectric (PelsaBexExample, MarsExample). It ends with System.exit, as Robolectric's threads stay alive.
 */
public class ExampleMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PelsaBexExample.class, MarsExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("EXAMPLE failed: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.out.println("EXAMPLE run=" + result.getRunCount() + " failed=" + result.getFailureCount());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
