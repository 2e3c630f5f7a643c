// Stand-in for Minecraft's SoundManager: takes sound instances and plays nothing (the last ones are kept for tests).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (played.size() >= 64) played.remove(0);
        played.add(sound);
    }

    public List<SoundInstance> played() { return played; }
}
