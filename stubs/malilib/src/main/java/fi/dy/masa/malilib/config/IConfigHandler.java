// Stand-in for malilib's IConfigHandler (not the real interface).
package fi.dy.masa.malilib.config;

public interface IConfigHandler {
    void load();
    void save();
}
