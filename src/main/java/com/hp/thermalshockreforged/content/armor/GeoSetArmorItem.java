/*
 * Defines a GeckoLib-animated armor item whose Style picks model, texture, tooltip line and
 * default looping animation. Each wearer and slot gets a Playback record keyed by a long built
 * from entity id and slot: prepareInstance creates or replaces it, renderInstance stamps its
 * render time, observeAnimation queues a one-shot animation name, and pruneInstances drops stale
 * records with their animation managers. Two controllers read the record while animating: one
 * loops the default animation while nothing else plays, the other starts the queued name and
 * clears the playing state when it ends. All bookkeeping lives in one ArmorCache per item, shared
 * by its stacks.
 */
package com.hp.thermalshockreforged.content.armor;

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

public final class GeoSetArmorItem extends Item implements GeoItem {
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		GeoRenderProviders.accept(this, consumer);
	}

	private final ArmorCache animations = new ArmorCache(this);
	private final Style style;
	private final ArmorType type;

	/**
	 * Per-set presentation data: model name, texture name, tooltip key (empty for none) and the
	 * animation looped by the default controller.
	 */
	public enum Style {
		STRANGESILK("stranger_armor", "strangearmor", ""),
		CORRIAL_DIVING("corrial_diving_helmet", "corrialdivinghelmet", "tooltip.thermal_shock_reforged.armor.corrial_diving"),
		DEV_SCARF("voidflare_scarf", "voidflarescarf", "tooltip.thermal_shock_reforged.armor.dev_scarf", "idle"),
		RUSTSILK("stranger_armor", "dweller_armor", ""),
		RUBY("rubyarmor", "rubyarmor", "tooltip.thermal_shock_reforged.armor.ruby"),
		CARBORUNDUM("carborundum_armor", "carborundum_armor", "tooltip.thermal_shock_reforged.armor.carborundum"),
		RUBY_ZENITH("rubyarmor", "rubyarmorzenith", "tooltip.thermal_shock_reforged.armor.ruby_zenith"),
		BLOOD_ZENITH("bloodarmor", "bloodarmorzenith", "tooltip.thermal_shock_reforged.armor.blood_zenith"),
		BLOOD("bloodarmor", "bloodarmor", "tooltip.thermal_shock_reforged.armor.blood"),
		SENTRY("sentry_armor", "sentryarmor", "tooltip.thermal_shock_reforged.armor.sentry", "idle");

		private final String model;
		private final String texture;
		private final String tooltipKey;
		private final String defaultAnimation;

		/**
		 * Sets without their own default animation loop the one named "0".
		 */
		Style(String model, String texture, String tooltipKey) {
			this(model, texture, tooltipKey, "0");
		}

		Style(String model, String texture, String tooltipKey, String defaultAnimation) {
			this.model = model;
			this.texture = texture;
			this.tooltipKey = tooltipKey;
			this.defaultAnimation = defaultAnimation;
		}
	}

	/**
	 * Shortcut for the two generated sets: true picks CARBORUNDUM, false RUBY.
	 */
	public GeoSetArmorItem(Holder<ArmorMaterial> material, ArmorType type, boolean carbon, Properties properties) {
		this(material, type, carbon ? Style.CARBORUNDUM : Style.RUBY, properties);
	}

	public GeoSetArmorItem(Holder<ArmorMaterial> material, ArmorType type, Style style, Properties properties) {
		super(properties.humanoidArmor(material.value(), type));
		this.type = type;
		this.style = style;
	}

	/**
	 * ArmorSetEvents.wearing uses this type's slot to decide where each set piece must be worn.
	 */
	public ArmorType getType() {
		return type;
	}

	public String modelName() {
		return style.model;
	}

	public String textureName() {
		return style.texture;
	}

	@Override
	public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
		super.inventoryTick(stack, level, entity, slot);
		// Gives the stack a GeckoLib id while it ticks in a server inventory; prepareInstance and
		// prune compare this id to tell stacks apart.
		GeoItem.getOrAssignId(stack, level);
	}

	public long prepareInstance(LivingEntity owner, ItemStack stack, EquipmentSlot slot) {
		// Entity id in the high bits, slot ordinal in the low four, which fit every EquipmentSlot
		// value. Example: entity 37 at ordinal 2 gives 37 << 4 = 592, then | 2 = 594.
		long key = ((long) owner.getId() << 4) | slot.ordinal();
		long logicalId = GeoItem.getId(stack);
		var active = animations.bindings.get(key);
		// An existing record is replaced when the key now refers to another entity object or a
		// stack with another id; for stacks at the Long.MAX_VALUE id the stack object itself is
		// compared. The manager under the same key is removed too, so animation restarts from
		// scratch.
		if (active != null && (active.owner.get() != owner || active.logicalId != logicalId
			|| logicalId == Long.MAX_VALUE && active.stack.get() != stack)) {
			animations.bindings.remove(key);
			animations.managersRemove(key);
			active = null;
		}
		if (active == null) {
			animations.bindings.put(key, new Playback(owner, stack, slot, logicalId));
		}
		return key;
	}

	public long renderInstance(LivingEntity owner, ItemStack stack, EquipmentSlot slot) {
		long key = prepareInstance(owner, stack, slot);
		// prepareInstance always leaves a record under the key, so get does not return null here.
		animations.bindings.get(key).lastRendered = System.nanoTime();
		return key;
	}

	/**
	 * Repeats of the same name return early, so a name is queued once per change; an empty name is
	 * recorded but queues nothing, "empty" cancels any queued or running one-shot, and any other
	 * name is queued unless it is already the one playing.
	 */
	public void observeAnimation(LivingEntity owner, ItemStack stack, EquipmentSlot slot, String animation) {
		var active = animations.bindings.get(prepareInstance(owner, stack, slot));
		if (active.observed.equals(animation)) {
			return;
		}
		active.observed = animation;
		if (animation.isEmpty()) {
			return;
		}
		if (animation.equals("empty")) {
			active.pending = "";
			active.playing = false;
			active.current = "";
		} else if (!active.playing || !active.current.equals(animation)) {
			active.pending = animation;
		}
	}

	public void pruneInstances(Level level) {
		animations.prune(level);
	}

	public void clearInstances() {
		animations.bindings.clear();
		animations.clearManagers();
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
		super.appendHoverText(stack, context, display, tooltipAdder, flag);
		if (!style.tooltipKey.isEmpty()) {
			tooltipAdder.accept(Component.translatable(style.tooltipKey));
		}
	}

	/**
	 * Per wearer-and-slot state; weak references let entity and stack be collected while the
	 * record sits in the map, after which prune treats it as obsolete.
	 */
	private static final class Playback {
		private final WeakReference<LivingEntity> owner;
		private final WeakReference<ItemStack> stack;
		private final EquipmentSlot slot;
		private final long logicalId;
		/**
		 * observed is the last name reported, pending the name waiting for procedureController,
		 * current the one it runs, playing whether it runs, lastRendered a System.nanoTime stamp.
		 */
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

		private ArmorCache(GeoSetArmorItem item) {
			super(item);
		}

		/**
		 * Entries in the inherited managers map are removed under the same long keys that bindings
		 * uses.
		 */
		private void managersRemove(long key) {
			managers.remove(key);
		}

		private void clearManagers() {
			managers.clear();
		}

		private void prune(Level level) {
			Iterator<Map.Entry<Long, Playback>> iterator = bindings.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, Playback> entry = iterator.next();
				Playback state = entry.getValue();
				LivingEntity owner = state.owner.get();
				// A record is obsolete once its owner is gone, removed or in another level, or the
				// slot no longer holds this item with the recorded id (or, at id Long.MAX_VALUE,
				// the same stack object).
				boolean obsolete = owner == null || owner.isRemoved() || owner.level() != level;
				if (!obsolete) {
					ItemStack equipped = owner.getItemBySlot(state.slot);
					obsolete = equipped.getItem() != animatable
						|| GeoItem.getId(equipped) != state.logicalId
						|| state.logicalId == Long.MAX_VALUE && state.stack.get() != equipped;
				}
				// Obsolete records survive until 5 seconds (5,000,000,000 ns) have passed since
				// their last render, then go together with their manager.
				if (obsolete && System.nanoTime() - state.lastRendered > 5_000_000_000L) {
					managers.remove(entry.getKey().longValue());
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Returns null when the render data lacks entity, stack or slot; otherwise the record for that
	 * wearer and slot, created if absent.
	 */
	private Playback playback(LegacyAnimationController.LegacyAnimationState<GeoSetArmorItem> state) {
		LivingEntity owner = state.getData(TsrDataTickets.ENTITY);
		ItemStack stack = state.getData(TsrDataTickets.ITEMSTACK);
		EquipmentSlot slot = state.getData(TsrDataTickets.EQUIPMENT_SLOT);
		return owner == null || stack == null || slot == null
			? null
			: animations.bindings.get(prepareInstance(owner, stack, slot));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
		// Loops the style's default animation, and stops while a one-shot from procedureController
		// is playing.
		registrar.add(new LegacyAnimationController<>(this, "controller", 5, state -> {
			var active = playback(state);
			return active != null && active.playing ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop(style.defaultAnimation));
		}));
		registrar.add(new LegacyAnimationController<>(this, "procedureController", 5, state -> {
			var active = playback(state);
			if (active == null) {
				return PlayState.STOP;
			}
			// A queued name starts once: the controller is reset, the name moves to current and
			// pending is emptied, so later calls fall through to the checks below.
			if (!active.pending.isEmpty()) {
				state.getController().forceAnimationReset();
				state.getController().setAnimation(RawAnimation.begin().thenPlay(active.pending));
				active.current = active.pending;
				active.pending = "";
				active.playing = true;
				return PlayState.CONTINUE;
			}
			// Once the one-shot has finished, or was cancelled through "empty", playing is cleared
			// so the default controller takes over again.
			if (!active.playing || state.getController().getAnimationState() == LegacyAnimationController.State.STOPPED) {
				active.playing = false;
				active.current = "";
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animations;
	}

}
