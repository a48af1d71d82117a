// Stand-in for Minecraft's FluidState: a fluid, as a source or flowing.
package net.minecraft.world.level.material;

public record FluidState(Fluid getType, boolean isSource) {
}
