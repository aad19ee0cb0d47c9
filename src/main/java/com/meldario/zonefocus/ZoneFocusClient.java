/*
 * Sets up the client side of the mod and routes its hotkeys. onInitializeClient loads the config
 * and registers it with malilib, then registers this object as keybind provider and as the
 * callback of each entry in HOTKEYS, so every press of those keys reaches onKeyAction. It detects
 * material-hud before installing the bridge and registering the tool button and key hints. It then
 * hooks rendering, chunk loading, ticks and world clicks. The render, chunk and verifier hooks
 * check ZoneFocusModule.isEnabled() on every event, so turning the option off pauses them without
 * unregistering anything.
 */
package com.meldario.zonefocus;

import com.meldario.zonefocus.compat.MaterialHudBridge;
import com.meldario.zonefocus.compat.MaterialHudCompat;
import com.meldario.zonefocus.config.GuiZoneFocusConfigs;
import com.meldario.zonefocus.config.ZoneFocusConfigs;
import com.meldario.zonefocus.gui.GuiZoneList;
import com.meldario.zonefocus.gui.ZoneFocusScreens;
import com.meldario.zonefocus.render.ZoneRenderer;
import com.meldario.zonefocus.render.ZoneVerifyRenderer;
import com.meldario.zonefocus.shaded.ui.ModSwitcher;
import com.meldario.zonefocus.shaded.ui.Nav;
import com.meldario.zonefocus.tool.ToolButton;
import com.meldario.zonefocus.tool.ToolKeyHints;
import com.meldario.zonefocus.tool.ZoneTool;
import com.meldario.zonefocus.verify.ZoneVerifier;
import com.meldario.zonefocus.zone.ZoneManager;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.hotkeys.IHotkeyCallback;
import fi.dy.masa.malilib.hotkeys.IKeybind;
import fi.dy.masa.malilib.hotkeys.IKeybindManager;
import fi.dy.masa.malilib.hotkeys.IKeybindProvider;
import fi.dy.masa.malilib.hotkeys.KeyAction;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;

@Environment(EnvType.CLIENT)
public class ZoneFocusClient implements ClientModInitializer, IKeybindProvider, IHotkeyCallback
{
    @Override
    public void onInitializeClient()
    {
        // The values are loaded before the handler is registered and before any hook below can
        // query an option such as ENABLED.
        ZoneFocusConfigs configs = new ZoneFocusConfigs();
        configs.load();
        ConfigManager.getInstance().registerConfigHandler("zonefocus", configs);

        // As a keybind provider, this object gets malilib's calls to addKeysToMap and addHotkeys
        // below.
        InputEventHandler.getKeybindManager().registerKeybindProvider(this);

        for (ConfigHotkey hotkey : ZoneFocusConfigs.HOTKEYS)
        {
            // One shared callback means onKeyAction has to tell the hotkeys apart by comparing
            // keybind references.
            hotkey.getKeybind().setCallback(this);
        }

        // ZoneTool gets raw mouse input through malilib, separately from the click callbacks
        // registered further down.
        InputEventHandler.getInputManager().registerMouseInputHandler(ZoneTool.getInstance());
        // The supplier builds a new config GUI each time, with a null parent and a null label.
        ModSwitcher.register("zonefocus", "Litematica Zone Focus", () -> GuiZoneFocusConfigs.create(null, null));

        // detect material-hud's shared API before the buttons register
        MaterialHudCompat.detect();
        // Adds a tick handler only when the ZF_SHOTS variable is "1" or a zf_shots file exists in
        // the game directory; otherwise it does nothing.
        DevScreenshots.register();

        // install the zone scope into the layer list's API
        if (MaterialHudCompat.isIntegrated())
        {
            try
            {
                // The version check has already passed, but linking the API's classes can still
                // fail at this point.
                MaterialHudBridge.install();
            }
            catch (LinkageError e)
            {
                // Clearing the flag makes the rest of the mod treat material-hud as not
                // integrated.
                MaterialHudCompat.markBroken();
            }
        }

        ToolButton.register();
        ToolKeyHints.register();

        LevelRenderEvents.BEFORE_GIZMOS.register(context ->
        {
            if (ZoneFocusModule.isEnabled())
            {
                // The tool's per-frame update runs before both renderers in the same callback.
                ZoneTool.getInstance().onRenderTick(Minecraft.getInstance());
                ZoneRenderer.render();
                ZoneVerifyRenderer.render();
            }
        });

        // newly loaded chunks are passed on to the verifier
        ClientChunkEvents.CHUNK_LOAD.register((world, chunk) ->
        {
            if (ZoneFocusModule.isEnabled())
            {
                // Only the chunk's x and z coordinates are passed on, not the chunk itself.
                ZoneVerifier.getInstance().onChunkLoaded(chunk.getPos().x(), chunk.getPos().z());
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc ->
        {
            // The zone manager ticks even while the module is disabled; only the verifier's tick
            // depends on the flag.
            ZoneManager.getInstance().onClientTick(mc);
            if (ZoneFocusModule.isEnabled())
            {
                ZoneVerifier.getInstance().onClientTick(mc);
            }
        });

        // while the zone tool asks for it, clicks must NOT reach the
        // world (block interaction/breaking, entity attacks)
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) ->
                ZoneTool.getInstance().shouldSuppressBlockInteraction() ?
                        InteractionResult.FAIL : InteractionResult.PASS);
        // FAIL cancels the interaction, while PASS lets the other handlers and vanilla handling go
        // on.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
                ZoneTool.getInstance().shouldSuppressBlockInteraction() ?
                        InteractionResult.FAIL : InteractionResult.PASS);
        // Entity attacks use the same suppression check as block clicks.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) ->
                ZoneTool.getInstance().shouldSuppressBlockInteraction() ?
                        InteractionResult.FAIL : InteractionResult.PASS);
    }

    private static void printMessage(String message)
    {
        Minecraft mc = Minecraft.getInstance();
        // Messages are dropped when there is no player or the text is empty.
        if (mc.player != null && !message.isEmpty())
        {
            // Adds Minecraft's aqua formatting code before the text.
            mc.player.sendSystemMessage(Component.literal("§b" + message));
        }
    }

    @Override
    public void addKeysToMap(IKeybindManager manager)
    {
        for (ConfigHotkey hotkey : ZoneFocusConfigs.HOTKEYS)
        {
            // Each keybind is added so the manager can match pressed keys to it.
            manager.addKeybindToMap(hotkey.getKeybind());
        }
    }

    @Override
    public void addHotkeys(IKeybindManager manager)
    {
        // Lists every hotkey under the "zonefocus" category for malilib's hotkey menus.
        manager.addHotkeysForCategory("zonefocus", "Litematica Zone Focus", ZoneFocusConfigs.HOTKEYS);
    }

    @Override
    public boolean onKeyAction(KeyAction action, IKeybind key)
    {
        // the settings hotkey works even while the module is disabled —
        // otherwise it could not be pressed to re-enable it
        if (key == ZoneFocusConfigs.OPEN_SETTINGS.getKeybind())
        {
            Nav.clear();
            GuiBase.openGui(ZoneFocusScreens.settings(null, null));
            return true;
        }

        // While disabled, every key except the settings key is reported as unhandled.
        if (!ZoneFocusModule.isEnabled())
        {
            return false;
        }

        if (key == ZoneFocusConfigs.OPEN_ZONE_LIST.getKeybind())
        {
            Nav.clear();
            // The zone list gets ZoneFocusScreens.zonesParent() as its parent, so closing it leads
            // there.
            GuiBase.openGui(new GuiZoneList(ZoneFocusScreens.zonesParent()));
            return true;
        }

        if (key == ZoneFocusConfigs.NEXT_ZONE.getKeybind())
        {
            // +1 moves to the next zone and -1 to the previous one.
            ZoneManager.getInstance().cycleZone(1);
            return true;
        }

        if (key == ZoneFocusConfigs.PREV_ZONE.getKeybind())
        {
            ZoneManager.getInstance().cycleZone(-1);
            return true;
        }

        if (key == ZoneFocusConfigs.TOGGLE_TOOL.getKeybind())
        {
            ZoneTool.getInstance().toggle();
            return true;
        }

        if (key == ZoneFocusConfigs.VERIFY_ZONE.getKeybind())
        {
            // The verifier's toggle returns the text to show, and printMessage skips it when it is
            // empty.
            printMessage(ZoneVerifier.getInstance().toggle());
            return true;
        }

        // Returning false leaves the key unhandled when none of the hotkeys matched.
        return false;
    }
}
