// Stand-in for Fabric's FluidConstants: droplets in a bucket (81 per mB).
package net.fabricmc.fabric.api.transfer.v1.fluid;

public final class FluidConstants {
    public static final long BUCKET = 81_000L;

    private FluidConstants() {
    }
}
