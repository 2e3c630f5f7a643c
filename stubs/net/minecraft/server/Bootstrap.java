// Stand-in for Minecraft's Bootstrap: class-initializes the vanilla holders once, in an order that works.
package net.minecraft.server;

public final class Bootstrap {
    private static volatile boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Registries and components first, then what the others build on: fluids before blocks before items, effects before potions.
        init(net.minecraft.core.registries.BuiltInRegistries.class);
        init(net.minecraft.core.component.DataComponents.class);
        init(net.minecraft.sounds.SoundEvents.class);
        init(net.minecraft.world.level.material.Fluids.class);
        init(net.minecraft.world.level.block.Blocks.class);
        init(net.minecraft.world.entity.ai.attributes.Attributes.class);
        init(net.minecraft.world.effect.MobEffects.class);
        init(net.minecraft.world.item.alchemy.Potions.class);
        init(net.minecraft.world.item.Items.class);
        init(net.minecraft.core.particles.ParticleTypes.class);
        init(net.minecraft.world.entity.EntityType.class);
        init(net.minecraft.world.inventory.MenuType.class);
        init(net.minecraft.world.level.gamerules.GameRules.class);
        net.minecraft.world.level.storage.loot.predicates.VanillaConditions.bootstrap();
        net.minecraft.world.level.storage.loot.functions.SetItemCountFunction.bootstrap();
    }

    private static void init(Class<?> holder) {
        try {
            Class.forName(holder.getName(), true, holder.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
