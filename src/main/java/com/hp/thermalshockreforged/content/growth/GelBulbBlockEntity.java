/*
 * Plays the gel bulb's GeckoLib animations as chosen by the block's ANIMATION state property. Two
 * controllers read that property each time they are evaluated. One loops animation "0" while the
 * value is 0. The other plays any other value once, then writes the property back to 0, which
 * hands control back to the idle loop.
 */
package com.hp.thermalshockreforged.content.growth;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.farming.FarmInventoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class GelBulbBlockEntity extends FarmInventoryBlockEntity implements GeoBlockEntity {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last value the procedure controller acted on. It is kept as a string so it compares directly
     * with the animation name, and it starts at the idle "0".
     */
    private String previousAnimation = "0";

    public GelBulbBlockEntity(BlockPos pos, BlockState state) {
        super(GrowthContent.GEL_ENTITY.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new LegacyAnimationController<>(this, "controller", 0, state ->
                getBlockState().getValue(GelBulbBlock.ANIMATION) == 0
                        ? state.setAndContinue(RawAnimation.begin().thenLoop("0"))
                        : PlayState.STOP));
        controllers.add(new LegacyAnimationController<>(this, "procedurecontroller", 0, state -> {
            String animation = Integer.toString(getBlockState().getValue(GelBulbBlock.ANIMATION));
            // Reached when the value is 0, or when the controller is still running the same
            // animation. For example, ANIMATION going from 0 to 2 with previous "0" takes the else
            // branch and resets, while later ticks of "2" land here and just continue.
            if (animation.equals("0") || state.getController().getAnimationState() != LegacyAnimationController.State.STOPPED && (animation.equals(previousAnimation) || animation.equals("0"))) {
                if (animation.equals("0")) {
                    previousAnimation = "0";
                    return PlayState.STOP;
                }
            } else {
                if (!animation.equals(previousAnimation)) {
                    state.getController().forceAnimationReset();
                }
                state.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
                // The one-shot has run out. Resetting ANIMATION to 0 with UPDATE_ALL lets the next
                // evaluation stop this controller and the first controller resume looping "0".
                if (state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
                    if (level != null) level.setBlock(worldPosition, getBlockState().setValue(GelBulbBlock.ANIMATION, 0), Block.UPDATE_ALL);
                    state.getController().forceAnimationReset();
                }
            }
            previousAnimation = animation;
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
