package com.meldario.zonefocus;

import com.meldario.zonefocus.config.GuiZoneFocusConfigs;
import com.meldario.zonefocus.gui.GuiZoneList;
import com.meldario.zonefocus.gui.GuiZoneMain;
import com.meldario.zonefocus.zone.ZoneManager;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.util.GuiUtils;

import java.io.File;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;

/**
 * Dev-only capture harness (active solely when ZF_SHOTS=1 or the
 * {@code zf_shots} marker file exists in the game directory). Walks the UI
 * once and saves screenshots via Minecraft's stock capture path: the zone
 * screen, the config GUI, the zone list, every config tab, then the
 * scrolled last tab, and finally stops the client. Regular runs are
 * completely untouched.
 */
@Environment(EnvType.CLIENT)
public final class DevScreenshots
{
    private DevScreenshots() {}

    /**
     * First step waits 60 ticks, about three seconds at 20 ticks per second, so the world has time
     * to finish loading.
     */
    private static final int START_TICKS = 60;
    /**
     * One step every 10 ticks, so a screen opened on one step has rendered for 10 ticks before the
     * next step captures it.
     */
    private static final int STEP_TICKS = 10;

    private static int ticks;
    private static int step;

    public static void register()
    {
        if (!enabled())
        {
            return;
        }

        ClientTickEvents.END_CLIENT_TICK.register(DevScreenshots::tick);
    }

    private static boolean enabled()
    {
        if ("1".equals(System.getenv("ZF_SHOTS")))
        {
            return true;
        }
        return new File(FabricLoader.getInstance().getGameDir().toFile(), "zf_shots").exists();
    }

    private static void tick(Minecraft mc)
    {
        // Counted even without a world, so a late world load starts on the next aligned tick; with
        // the world present from tick 125, step 0 runs at tick 130.
        ticks++;

        if (mc.level == null || mc.player == null || ticks < START_TICKS)
        {
            return;
        }
        if ((ticks - START_TICKS) % STEP_TICKS != 0)
        {
            return;
        }

        run(mc, step);
        // Advanced only after a run, so each index runs exactly once.
        step++;
    }

    private static void run(Minecraft mc, int index)
    {
        switch (index)
        {
            // a synthetic zone around the player so the 3D overlay has
            // something to draw
            case 0 -> {
                BlockPos base = mc.player.blockPosition();
                ZoneManager.getInstance().setManualBox(
                        base.offset(-24, -8, -24), base.offset(24, 8, 24));
                // open the zone main screen over the shown zone
                mc.gui.setScreen(new GuiZoneMain(null));
            }
            case 1 -> shot(mc, "1-zones");
            // config GUI opened from the zone screen
            case 2 -> GuiZoneFocusConfigs.open(
                    new GuiZoneMain(null), GuiZoneFocusConfigs.ZONES_BACK_LABEL);
            case 3 -> shot(mc, "2-ctrl-j");
            // zone list screen over the shown zone
            case 4 -> mc.gui.setScreen(new GuiZoneList(null));
            case 5 -> shot(mc, "3-list");
            default -> {
                // Two steps per tab, open then shot. With 3 tabs: indices 6 to 11 cover tabs 0 to
                // 2, 12 scrolls, 13 shoots, 14 stops the client.
                int tab = (index - 6) / 2;
                // after the last tab, the still open screen gets a scrolled follow-up
                if (tab == tabCount())
                {
                    // Even offset scrolls; the odd step after it captures the result.
                    if ((index - 6) % 2 == 0)
                    {
                        // real mouse-wheel events on the current screen
                        Screen current = GuiUtils.getCurrentScreen();

                        if (current instanceof GuiBase gui)
                        {
                            for (int i = 0; i < 6; i++)
                            {
                                // Six downward wheel steps at a fixed point inside the screen.
                                gui.onMouseScrolled(200, 150, 0, -1);
                            }
                        }
                    }
                    else
                    {
                        shot(mc, "5-hotkeys-scrolled");
                    }
                    return;
                }
                if (tab > tabCount())
                {
                    // After the scrolled shot nothing is left, so the client is shut down.
                    mc.stop();
                    return;
                }

                if ((index - 6) % 2 == 0)
                {
                    mc.gui.setScreen(GuiZoneFocusConfigs.create(null, null).showTab(tab));
                }
                else
                {
                    shot(mc, "4-tab-" + tab);
                }
            }
        }
    }

    private static int tabCount()
    {
        // Builds a throwaway config screen only to read the tab count, on every default step.
        return GuiZoneFocusConfigs.create(null, null).tabCount();
    }

    private static void shot(Minecraft mc, String name)
    {
        Screenshot.grab(mc, false);
        System.out.println("[zonefocus] screenshot: " + name);
    }
}
