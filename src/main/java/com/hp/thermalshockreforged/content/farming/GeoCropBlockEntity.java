/*
 * Plays GeckoLib animations for a crop based on the block state's ANIMATION property. One
 * controller loops animation "0" whenever the property is 0. A second controller plays the
 * requested numbered animation once, and when that animation stops it writes 0 back into the block
 * state so the idle loop takes over again. The field previousAnimation carries the last request
 * from one controller callback to the next, so a changed request can be detected.
 */
package com.hp.thermalshockreforged.content.farming;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Crop block entity driving idle and procedure animations from the block's animation property. */
public final class GeoCropBlockEntity extends FarmInventoryBlockEntity implements GeoBlockEntity {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private String previousAnimation = "0";
    public final CropKind kind;

    public GeoCropBlockEntity(CropKind kind, BlockPos pos, BlockState state) {
        super(FarmingContent.cropEntity(kind), pos, state);
        this.kind = kind;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Idle controller: it returns STOP for any nonzero property value, so it never competes
        // with the procedure controller.
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state ->
                getBlockState().getValue(GeoCropBlock.ANIMATION) == 0
                        ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                        : PlayState.STOP));
        controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state -> {
            String requested = Integer.toString(getBlockState().getValue(GeoCropBlock.ANIMATION));
            // Enters when a nonzero request either finds the controller stopped or differs from
            // the last one seen. For example, when the property goes from 0 to 2, "2" differs from
            // "0", so the controller resets and plays "2".
            if (!requested.equals("0") && state.getController().getAnimationState()
                    == LegacyAnimationController.State.STOPPED
                    || !requested.equals(previousAnimation) && !requested.equals("0")) {
                if (!requested.equals(previousAnimation)) state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(requested));
                // Once the one-shot animation has stopped, the property is set back to 0 so the
                // next callback takes the idle branch.
                if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                    if (level != null) {
                        level.setBlock(worldPosition, getBlockState().setValue(GeoCropBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    }
                    state.getController().forceAnimationReset();
                }
            } else if (requested.equals("0")) {
                previousAnimation = "0";
                return PlayState.STOP;
            }
            // Records the request even after a replay, so the same number does not force another
            // reset.
            previousAnimation = requested;
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
