/*
 * Shared static timer that prints to standard output the milliseconds since the last start();
 * interim() numbers laps from 1, and stop() resets the count. All callers share one state.
 */
package de.veldafen.tools;

/**
 * Hilfsklasse um die Geschwindigkeit von Prozessen zu testen
 * 
 */
public class Stopwatch {
    private static long startTime;
    private static long endTime;
    private static int counter;

    public static void start() {
        System.out.println("------ Start ------");
        startTime = System.currentTimeMillis();
        // Example: start at 1000 ms, then interim at 1250 prints lap 1 with 250, and the next
        // interim is lap 2.
        counter = 1;
    }

    public static void stop() {
        endTime = System.currentTimeMillis();
        System.out.println("Dauer: " + (endTime - startTime) + " Millisekunden \n------ Stopp ------");
        counter = 0;
    }

    public static void interim() {
        endTime = System.currentTimeMillis();
        System.out.println("Zwischenzeit " + counter + ": " + (endTime - startTime) + " Millisekunden");
        counter++;
    }

    public static void interim(String text) {
        endTime = System.currentTimeMillis();
        System.out.println(text + " - Zwischenzeit " + counter + ": " + (endTime - startTime) + " Millisekunden");
        counter++;
    }
}
