// Stand-in for malilib's ConfigBase (not the real class).
package fi.dy.masa.malilib.config.options;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.config.IConfigResettable;

public abstract class ConfigBase implements IConfigBase, IConfigResettable {
    private final String name;

    protected ConfigBase(String name) { this.name = name; }
    @Override public String getName() { return name; }
}
