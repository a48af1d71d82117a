// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;

    Fluid(String name) {
        this.name = name;
    }

    public FluidState defaultFluidState() {
        return new FluidState(this, this != Fluids.EMPTY);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
