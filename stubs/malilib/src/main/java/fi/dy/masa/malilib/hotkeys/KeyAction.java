// Stand-in for malilib's KeyAction (not the real enum).
package fi.dy.masa.malilib.hotkeys;

public enum KeyAction { PRESS, RELEASE, BOTH }
