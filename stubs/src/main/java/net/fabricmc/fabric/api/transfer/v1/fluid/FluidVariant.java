// Stand-in for Fabric's FluidVariant: a fluid, or blank.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public record FluidVariant(Fluid fluid) {
    /**
     * Flowing fluids are accepted here; Fabric's of throws for them.
     */
    public static FluidVariant of(Fluid fluid) {
        return new FluidVariant(fluid);
    }

    public static FluidVariant blank() {
        return new FluidVariant(Fluids.EMPTY);
    }

    public boolean isBlank() {
        return this.fluid == Fluids.EMPTY;
    }

    public Fluid getFluid() {
        return this.fluid;
    }
}
