// Stand-in for Minecraft's SimpleContainerData: plain int values.
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] values;

    public SimpleContainerData(int count) {
        this.values = new int[count];
    }

    @Override
    public int get(int index) {
        return this.values[index];
    }

    @Override
    public void set(int index, int value) {
        this.values[index] = value;
    }

    @Override
    public int getCount() {
        return this.values.length;
    }
}
