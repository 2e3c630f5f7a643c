/*
 * Forwards client-side game events into the mod. Each living entity's client tick runs
 * `clientEffectTick` for active effects that implement ClientTickedEffect. Recipes received from
 * the server go to RecipeContent. The end of each player tick is passed to ArmorClient.
 */
package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.client.armor.ArmorClient;
import com.hp.thermalshockreforged.content.recipe.RecipeContent;
import com.hp.thermalshockreforged.content.status.ClientTickedEffect;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class ClientGameEvents {
    @SubscribeEvent
    public static void effectTick(EntityTickEvent.Pre event) {
        // Only living entities in a client-side level are handled. The same event also fires for
        // server entities, which this skips.
        if (!(event.getEntity() instanceof LivingEntity entity) || !entity.level().isClientSide()) {
            return;
        }
        // Loops over a copy so that a `clientEffectTick` which adds or removes effects cannot
        // disturb this iteration.
        for (MobEffectInstance effect : List.copyOf(entity.getActiveEffects())) {
            if (effect.getEffect().value() instanceof ClientTickedEffect ticked
                    && (effect.isInfiniteDuration() || effect.getDuration() > 0)) {
                // Infinite effects have no countdown, so the entity's age stands in as the tick
                // counter. Finite effects pass their remaining duration. The effect's own
                // `shouldApplyEffectTickThisTick` then decides, given the amplifier, whether this
                // tick fires.
                int tick = effect.isInfiniteDuration() ? entity.tickCount : effect.getDuration();
                if (effect.getEffect().value().shouldApplyEffectTickThisTick(tick, effect.getAmplifier())) {
                    ticked.clientEffectTick(entity, effect.getAmplifier());
                }
            }
        }
    }

    @SubscribeEvent
    public static void recipesReceived(RecipesReceivedEvent event) {
        RecipeContent.acceptClientRecipes(event.getRecipeMap());
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post event) {
        ArmorClient.playerTick(event);
    }
}
