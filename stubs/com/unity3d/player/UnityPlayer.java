package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt): each message that the Java
 * side sends to a Unity object is printed on a line and kept in order for the example and tests.
 */
public class UnityPlayer {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unlike Unity, which invokes the GameObject's method, this only records.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println(line);
        messages.add(line);
    }
}
