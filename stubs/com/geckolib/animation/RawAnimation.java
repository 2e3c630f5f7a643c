// Stand-in for GeckoLib's RawAnimation: an ordered list of named animation stages with their loop types.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    public enum LoopType { PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }

    public record Stage(String animationName, LoopType loopType) {}

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { return then(animationName, LoopType.PLAY_ONCE); }
    public RawAnimation thenLoop(String animationName) { return then(animationName, LoopType.LOOP); }
    public RawAnimation thenPlayAndHold(String animationName) { return then(animationName, LoopType.HOLD_ON_LAST_FRAME); }

    public RawAnimation then(String animationName, LoopType loopType) {
        stages.add(new Stage(animationName, loopType));
        return this;
    }

    public List<Stage> getAnimationStages() { return stages; }

    // A stage list that reaches a looping stage never ends; a held last stage ends but stays shown.
    public boolean loops() { return stages.stream().anyMatch(stage -> stage.loopType() == LoopType.LOOP); }

    @Override public boolean equals(Object other) { return other instanceof RawAnimation raw && raw.stages.equals(stages); }
    @Override public int hashCode() { return stages.hashCode(); }
    @Override public String toString() { return "RawAnimation" + stages; }
}
