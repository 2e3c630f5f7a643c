/*
 * Armor item that doubles as a GeckoLib animatable, keeping animation playback state per wearer
 * and equipment slot. Renderer-side code calls prepareInstance or renderInstance to get a long
 * key, and the cache stores both a Playback binding and GeckoLib's animation manager under that
 * key. observeAnimation queues procedure animations on that binding. The two controllers
 * registered in registerControllers read the binding: one loops the idle animation "0" unless a
 * procedure is playing, and the other plays a queued procedure once. Bindings whose wearer or
 * equipped stack changed are dropped by pruneInstances after five seconds without a render, or at
 * once by clearInstances.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.SingletonAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.compat.TsrDataTickets;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.Level;

/** Server item plus model-aware renderer provider for fabricated armor pieces. */
public final class FabricatedArmorItem extends Item implements GeoItem {
    /**
     * One cache per item instance, shared by every stack of this item; separate wearers are told
     * apart by the key from prepareInstance.
     */
    private final ArmorCache animations = new ArmorCache(this);
    private final ArmorType type;
    private final Style style;

    public FabricatedArmorItem(Holder<ArmorMaterial> material, ArmorType type, Style style,
            Properties properties) {
        // humanoidArmor applies the material's armor settings for the given piece type to the item
        // properties.
        super(properties.humanoidArmor(material.value(), type));
        this.type = type;
        this.style = style;
    }

    public ArmorType getType() {
        return type;
    }

    /**
     * modelName and textureName expose the Style strings for the renderer provider wired in
     * createGeoRenderer.
     */
    public String modelName() {
        return style.model;
    }

    public String textureName() {
        return style.texture;
    }

    /** Model and texture names used by the renderer for each armor style. */
    public enum Style {
        PROPULSION("spark_striders", "spark_striders"),
        SILENCED("silenced_armor", "silenced_armor");

        private final String model;
        private final String texture;

        Style(String model, String texture) {
            this.model = model;
            this.texture = texture;
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, EquipmentSlot slot) {
        super.inventoryTick(stack, level, owner, slot);
        // Ensures the stack carries a GeckoLib id on the server; prepareInstance and prune compare
        // that id to detect a swapped item.
        GeoItem.getOrAssignId(stack, level);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /** Creates isolated playback for one worn piece and replaces stale cache use. */
    public long prepareInstance(LivingEntity owner, ItemStack stack, EquipmentSlot slot) {
        // The entity id is shifted left four bits and the slot ordinal fills the low bits. Entity
        // 37 in a slot with ordinal 2 gives 37 << 4 | 2 = 594.
        long key = (long) owner.getId() << 4 | slot.ordinal();
        long logicalId = GeoItem.getId(stack);
        Playback active = animations.bindings.get(key);
        // The binding is replaced when the key's entity object changed, the stack id changed, or,
        // for stacks with id Long.MAX_VALUE, the stack object differs.
        if (active != null && (active.owner.get() != owner || active.logicalId != logicalId
                || logicalId == Long.MAX_VALUE && active.stack.get() != stack)) {
            animations.bindings.remove(key);
            // The GeckoLib manager under the same key is dropped too, so the new binding starts
            // from fresh animation state.
            animations.managersRemove(key);
            active = null;
        }
        if (active == null) {
            animations.bindings.put(key, new Playback(owner, stack, slot, logicalId));
        }
        return key;
    }

    /** Returns the instance id and updates render recency for cache pruning. */
    public long renderInstance(LivingEntity owner, ItemStack stack, EquipmentSlot slot) {
        long key = prepareInstance(owner, stack, slot);
        // The timestamp taken here is what prune compares against its five-second retention
        // window.
        animations.bindings.get(key).lastRendered = System.nanoTime();
        return key;
    }

    /** Queues a newly observed animation for playback, ignoring repeated values. */
    public void observeAnimation(LivingEntity owner, ItemStack stack, EquipmentSlot slot, String procedure) {
        Playback active = animations.bindings.get(prepareInstance(owner, stack, slot));
        // The observed field filters repeats, so a procedure string reported every frame queues at
        // most once until it changes.
        if (active.observed.equals(procedure)) return;
        active.observed = procedure;
        // An empty string only resets the repeat filter, while the literal "empty" cancels both
        // pending and current playback.
        if (procedure.isEmpty()) return;
        if (procedure.equals("empty")) {
            active.pending = "";
            active.playing = false;
            active.current = "";
        } else if (!active.playing || !active.current.equals(procedure)) {
            active.pending = procedure;
        }
    }

    /** Removes temporary states for removed or replaced equipment in one level. */
    public void pruneInstances(Level level) {
        animations.prune(level);
    }

    /** Invalidates every binding and the underlying GeckoLib item cache. */
    public void clearInstances() {
        animations.bindings.clear();
        animations.clearManagers();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        if (style == Style.PROPULSION) {
            tooltip.accept(Component.translatable("tooltip.thermal_shock_reforged.propulsion_boots.ability"));
        } else {
            String part = getType() == ArmorType.HELMET ? "helmet" : "chestplate";
            tooltip.accept(Component.translatable("tooltip.thermal_shock_reforged.silenced_armor." + part + ".ability"));
            tooltip.accept(Component.translatable("tooltip.thermal_shock_reforged.silenced_armor.set_bonus"));
            tooltip.accept(Component.translatable("tooltip.thermal_shock_reforged.silenced_armor." + part + ".quote"));
        }
    }

    /**
     * Holds the wearer and stack through weak references so cached bindings do not keep removed
     * entities or discarded stacks alive.
     */
    private static final class Playback {
        private final WeakReference<LivingEntity> owner;
        private final WeakReference<ItemStack> stack;
        private final EquipmentSlot slot;
        private final long logicalId;
        private String observed = "";
        private String pending = "";
        private String current = "";
        private boolean playing;
        private long lastRendered;

        private Playback(LivingEntity owner, ItemStack stack, EquipmentSlot slot, long logicalId) {
            this.owner = new WeakReference<>(owner);
            this.stack = new WeakReference<>(stack);
            this.slot = slot;
            this.logicalId = logicalId;
        }
    }

    private static final class ArmorCache extends SingletonAnimatableInstanceCache {
        private final Map<Long, Playback> bindings = new HashMap<>();

        private ArmorCache(FabricatedArmorItem animatable) {
            super(animatable);
        }

        /**
         * managers is GeckoLib's per-key manager map inherited from the singleton cache, keyed
         * like bindings.
         */
        private void managersRemove(long key) {
            managers.remove(key);
        }

        private void clearManagers() {
            managers.clear();
        }

        /** Uses the same five-second retention policy for discarded and swapped items. */
        private void prune(Level level) {
            Iterator<Map.Entry<Long, Playback>> iterator = bindings.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Playback> entry = iterator.next();
                Playback state = entry.getValue();
                LivingEntity owner = state.owner.get();
                // A binding is obsolete when its wearer was collected, removed or moved to another
                // level. Otherwise it is obsolete when that slot now holds another item, a stack
                // with another id, or, for id Long.MAX_VALUE, a different stack object.
                boolean obsolete = owner == null || owner.isRemoved() || owner.level() != level;
                if (!obsolete) {
                    ItemStack equipped = owner.getItemBySlot(state.slot);
                    obsolete = equipped.getItem() != animatable
                            || GeoItem.getId(equipped) != state.logicalId
                            || state.logicalId == Long.MAX_VALUE
                            && state.stack.get() != equipped;
                }
                // Obsolete bindings survive until five seconds (5,000,000,000 ns) after their last
                // render. Current ones are kept however long ago they rendered.
                if (obsolete && System.nanoTime() - state.lastRendered > 5_000_000_000L) {
                    managers.remove(entry.getKey().longValue());
                    iterator.remove();
                }
            }
        }
    }

    private Playback playback(LegacyAnimationController.LegacyAnimationState<FabricatedArmorItem> state) {
        LivingEntity owner = state.getData(TsrDataTickets.ENTITY);
        ItemStack stack = state.getData(TsrDataTickets.ITEMSTACK);
        EquipmentSlot slot = state.getData(TsrDataTickets.EQUIPMENT_SLOT);
        // Render states missing the entity, stack or slot data yield null, which both controllers
        // treat as no binding.
        if (owner == null || stack == null || slot == null) return null;
        return animations.bindings.get(prepareInstance(owner, stack, slot));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Idle controller: loops animation "0" with a 5-tick transition and stops only while a
        // procedure animation is playing.
        registrar.add(new LegacyAnimationController<>(this, "controller", 5, state -> {
            Playback active = playback(state);
            return active != null && active.playing
                    ? PlayState.STOP
                    : state.setAndContinue(RawAnimation.begin().thenLoop("0"));
        }));
        registrar.add(new LegacyAnimationController<>(this, "procedureController", 5, state -> {
            Playback active = playback(state);
            if (active == null) return PlayState.STOP;
            // A queued procedure is started after a forced reset so it plays from the beginning
            // even if the same animation ran before.
            if (!active.pending.isEmpty()) {
                state.getController().forceAnimationReset();
                state.getController().setAnimation(RawAnimation.begin().thenPlay(active.pending));
                active.current = active.pending;
                active.pending = "";
                active.playing = true;
                return PlayState.CONTINUE;
            }
            // The playing flag is held until the controller reports STOPPED, which also keeps the
            // idle controller paused until then.
            if (active.playing
                    && state.getController().getAnimationState()
                    != LegacyAnimationController.State.STOPPED) {
                return PlayState.CONTINUE;
            }
            active.playing = false;
            active.current = "";
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
