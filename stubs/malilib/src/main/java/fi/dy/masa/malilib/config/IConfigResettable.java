// Stand-in for malilib's IConfigResettable (not the real interface).
package fi.dy.masa.malilib.config;

public interface IConfigResettable {
    void resetToDefault();
    boolean isModified();
}
