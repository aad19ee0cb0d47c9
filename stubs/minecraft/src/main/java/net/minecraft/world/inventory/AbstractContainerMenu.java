// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {}
