// Stand-in for Minecraft's SoundSource: sound categories (sounds are ignored here).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
