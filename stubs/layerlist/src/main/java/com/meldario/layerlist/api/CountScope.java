// Stand-in for the layer-list mod's count scope (not the real interface).
package com.meldario.layerlist.api;

import java.util.List;

import fi.dy.masa.litematica.selection.Box;

public interface CountScope
{
    boolean isActive();

    List<Box> getCountBoxes();

    String getLabel();

    List<String> getFooterLines();

    String getSignature();

    boolean searchWholeZone();

    boolean ignoreLayers();
}
