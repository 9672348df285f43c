/*
 * Holds the ringing flag shared by CallEvent, its thread and ServiceCall.
 */
package app.pellalia.talkingnotificationgirl.other;

public class glob {
    public static Boolean isRinging;
}
