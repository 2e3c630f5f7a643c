// Stand-in for NeoForge's RegisterClientExtensionsEvent: client extensions per item, block and mob effect.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientRegistrations;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public void registerItem(IClientItemExtensions extensions, ItemLike... items) {
        for (ItemLike item : items) put(ClientRegistrations.ITEM_EXTENSIONS, item.asItem(), extensions, "item");
    }

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        for (Block block : blocks) put(ClientRegistrations.BLOCK_EXTENSIONS, block, extensions, "block");
    }

    public void registerMobEffect(IClientMobEffectExtensions extensions, MobEffect... effects) {
        for (MobEffect effect : effects) put(ClientRegistrations.MOB_EFFECT_EXTENSIONS, effect, extensions, "mob effect");
    }

    @SafeVarargs
    public final void registerMobEffect(IClientMobEffectExtensions extensions, Holder<MobEffect>... effects) {
        for (Holder<MobEffect> effect : effects) registerMobEffect(extensions, effect.value());
    }

    private static <K, V> void put(java.util.Map<K, V> map, K key, V value, String kind) {
        if (map.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate client extensions for " + kind + " " + key);
    }
}
