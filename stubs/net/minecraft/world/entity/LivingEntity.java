// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, item use, movement input, damage and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.EffectParticleModificationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<List<?>> DATA_EFFECT_PARTICLES = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.LIST);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    protected Stack<DamageContainer> damageContainers = new Stack<>();
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public int hurtTime, hurtDuration, deathTime;
    public int swingTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    protected boolean dead;
    protected boolean jumping;
    protected int noActionTime;
    protected float lastHurt;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private float speed;
    private float absorptionAmount;
    private int noJumpDelay;
    private int arrowCount;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.attributes.setOnDirty(this::onAttributeUpdated);
        setHealth(getMaxHealth());
        setYRot(random.nextFloat() * 360.0F);
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
        builder.define(DATA_EFFECT_PARTICLES, List.of());
    }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    // As in the game, a changed maximum health clamps the health on the next tick, so a modifier replaced in one step keeps it.
    private boolean maxHealthChanged;

    protected void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute().value() == Attributes.MAX_HEALTH.value()) maxHealthChanged = true;
    }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    @Override
    public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    @Override
    protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    /**
     * Always 1 here; the game reads the scale attribute, so resized entities keep their type's
     * size in this stub.
     */
    public float getScale() { return 1.0F; }

    public boolean isBaby() { return false; }

    // ---- health ----
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }

    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.clamp(health, 0.0F, getMaxHealth())); }

    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0) return;
        if (getHealth() > 0.0F) setHealth(getHealth() + event.getAmount());
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public float getAbsorptionAmount() { return absorptionAmount; }

    /**
     * Only negatives are clamped here; the game also caps absorption at the entity's maximum
     * absorption attribute.
     */
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, amount); }

    public int getArrowCount() { return arrowCount; }

    public void setArrowCount(int count) { arrowCount = count; }

    // ---- effects ----
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        Map<Holder<MobEffect>, MobEffectInstance> map = new LinkedHashMap<>();
        activeEffects.values().forEach(e -> map.put(e.getEffect(), e));
        return map;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    /**
     * Every effect is accepted here; the game refuses some effects for some entity types and
     * NeoForge lets event handlers veto one.
     */
    public boolean canBeAffected(MobEffectInstance effect) { return true; }

    public final boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect().value());
        boolean changed = false;
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            activeEffects.put(effect.getEffect().value(), effect);
            onEffectAdded(effect, source);
            changed = true;
            effect.onEffectAdded(this);
        } else if (old.update(effect)) {
            onEffectUpdated(old, true, source);
            changed = true;
        }
        effect.onEffectStarted(this);
        return changed;
    }

    public void forceAddEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.put(effect.getEffect().value(), effect);
        if (old == null) onEffectAdded(effect, source);
        else onEffectUpdated(effect, true, source);
    }

    // Instant effects (like instant health) apply at once instead of being added.
    public boolean addEffectOrInstant(MobEffectInstance effect, Entity source) {
        if (effect.getEffect().value().isInstantenous()) {
            if (level() instanceof ServerLevel server) effect.getEffect().value().applyInstantenousEffect(server, source, source, this, effect.getAmplifier(), 1.0);
            return true;
        }
        return addEffect(effect, source);
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance instance = activeEffects.get(effect.value());
        if (instance == null) return false;
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance)).isCanceled()) return false;
        activeEffects.remove(effect.value());
        onEffectsRemoved(List.of(instance));
        return true;
    }

    public boolean removeAllEffects() {
        if (level().isClientSide()) return false;
        if (activeEffects.isEmpty()) return false;
        List<MobEffectInstance> removed = new ArrayList<>();
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance)).isCanceled()) continue;
            activeEffects.remove(instance.getEffect().value());
            removed.add(instance);
        }
        onEffectsRemoved(removed);
        return !removed.isEmpty();
    }

    protected void onEffectAdded(MobEffectInstance effect, Entity source) {
        if (!level().isClientSide()) effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        updateEffectVisuals();
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean reapplyModifiers, Entity source) {
        if (reapplyModifiers && !level().isClientSide()) {
            effect.getEffect().value().removeAttributeModifiers(attributes);
            effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        }
        updateEffectVisuals();
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> effects) {
        if (!level().isClientSide()) for (MobEffectInstance effect : effects) effect.getEffect().value().removeAttributeModifiers(attributes);
        updateEffectVisuals();
    }

    private void updateEffectVisuals() {
        entityData.set(DATA_EFFECT_PARTICLES, activeEffects.values().stream()
                .filter(effect -> NeoForge.EVENT_BUS.post(new EffectParticleModificationEvent(this, effect, effect.isVisible())).isVisible())
                .map(MobEffectInstance::getEffect).toList());
        setGlowingTag(hasEffect(MobEffects.GLOWING));
    }

    protected void tickEffects() {
        List<?> particles = entityData.get(DATA_EFFECT_PARTICLES);
        if (!(level() instanceof ServerLevel server)) return;
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(effect.getEffect().value()) != effect) continue;
            if (!effect.tickServer(server, this, () -> onEffectUpdated(effect, true, null))) {
                if (activeEffects.get(effect.getEffect().value()) != effect) continue;
                NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect));
                activeEffects.remove(effect.getEffect().value());
                onEffectsRemoved(List.of(effect));
            }
        }
        if (particles.isEmpty() && !activeEffects.isEmpty()) updateEffectVisuals();
    }

    // ---- equipment and hands ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public boolean hasItemInSlot(EquipmentSlot slot) { return !getItemBySlot(slot).isEmpty(); }

    // Swaps the attribute modifiers of items that left or entered a slot (armour, weapon damage...).
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY), now = getItemBySlot(slot);
            // Unlike the game, no NeoForge equipment change event is posted and the new items are
            // not sent to clients.
            if (ItemStack.matches(old, now)) continue;
            ItemAttributeModifiers removed = old.get(DataComponents.ATTRIBUTE_MODIFIERS), added = now.get(DataComponents.ATTRIBUTE_MODIFIERS);
            if (removed != null) removed.forEach(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) instance.removeModifier(modifier.id());
            });
            if (added != null) added.forEach(slot, (attribute, modifier) -> {
                AttributeInstance instance = getAttribute(attribute);
                if (instance != null) instance.addOrUpdateTransientModifier(modifier);
            });
            lastEquipment.put(slot, now.copy());
        }
    }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public boolean isHolding(Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }

    /**
     * Fixed to the right arm here; the game leaves this to each subclass, and a player's choice or
     * a left-handed mob gives LEFT.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    /**
     * Empty here; the game shows the item-break effect to nearby clients.
     */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {}

    // ---- item use ----
    public void startUsingItem(InteractionHand hand) {
        // No NeoForge item-use events are posted in this stub, so handlers cannot change or cancel
        // a use or its duration.
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedItemHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public InteractionHand getUsedItemHand() { return usedItemHand; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    /**
     * Always false here, unlike the game, where raising a shield counts as blocking after a short
     * delay.
     */
    public boolean isBlocking() { return false; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = usedItemHand;
        ItemStack result = useItem.finishUsingItem(level(), this);
        if (result != useItem) setItemInHand(hand, result);
        stopUsingItem();
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedItemHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && !level().isClientSide()) completeUsingItem();
    }

    public void swing(InteractionHand hand) { swing(hand, false); }

    // NeoForge first asks the held item (onEntitySwing); true cancels the swing.
    public void swing(InteractionHand hand, boolean updateSelf) {
        // updateSelf is ignored and no swing animation is sent to clients, unlike the game.
        ItemStack held = getItemInHand(hand);
        if (!held.isEmpty() && held.getItem().onEntitySwing(held, this, hand)) return;
        // The swing length is fixed at 6 ticks here; in the game Haste shortens it and Mining
        // Fatigue lengthens it.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // Progress of the arm swing, 0 to 1, between ticks.
    public float getAttackAnim(float partialTick) { return swinging ? Math.clamp((swingTime + partialTick) / 6.0F, 0.0F, 1.0F) : 0.0F; }

    protected void updateSwingTime() {
        if (swinging) {
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else swingTime = 0;
    }

    // ---- combat bookkeeping ----
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
        setLastHurtByMob(player);
    }

    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }

    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            lastHurtMob = living;
            lastHurtMobTimestamp = tickCount;
        }
    }

    public DamageSource getLastDamageSource() { return lastDamageSource; }

    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    public boolean canAttack(LivingEntity target) { return !(target instanceof Player player && (player.isCreative() || player.isSpectator())) && target.isAlive(); }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level() || other.distanceToSqr(this) > 128.0 * 128.0) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public void awardKillScore(Entity killed, DamageSource source) {}

    // ---- damage ----
    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, hits are never stopped or reduced by a shield here.
        if (isInvulnerableTo(source) || isRemoved() || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        DamageContainer container = new DamageContainer(source, amount);
        damageContainers.push(container);
        try {
            if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
            amount = Math.max(0.0F, container.getNewDamage());
            noActionTime = 0;
            boolean fresh = true;
            if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
                if (amount <= lastHurt) return false;
                actuallyHurt(level, source, amount - lastHurt);
                lastHurt = amount;
                fresh = false;
            } else {
                lastHurt = amount;
                invulnerableTime = container.getPostAttackInvulnerabilityTicks();
                actuallyHurt(level, source, amount);
                hurtDuration = 10;
                hurtTime = hurtDuration;
            }
            Entity attacker = source.getEntity();
            if (attacker instanceof Player player) setLastHurtByPlayer(player);
            else if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
            if (fresh) {
                markHurt();
                Vec3 from = source.getSourcePosition();
                if (from != null && !source.is(DamageTypeTags.NO_KNOCKBACK)) {
                    double dx = from.x - getX(), dz = from.z - getZ();
                    if (dx * dx + dz * dz < 1.0E-8) { dx = (random.nextDouble() - random.nextDouble()) * 0.01; dz = (random.nextDouble() - random.nextDouble()) * 0.01; }
                    knockback(0.4F, dx, dz);
                }
            }
            lastDamageSource = source;
            if (isDeadOrDying() && !checkTotemDeathProtection(source)) {
                die(source);
                SoundEvent death = getDeathSound();
                if (death != null) playSound(death, getSoundVolume(), getVoicePitch());
            } else if (fresh) playHurtSound(source);
            return true;
        } finally {
            damageContainers.pop();
        }
    }

    // A held item with death protection (a totem) is used up instead of dying: the holder lives on at 1 health and its death effects apply.
    private boolean checkTotemDeathProtection(DamageSource source) {
        // Unlike the game, no totem animation is broadcast to clients, no item-use statistic is
        // counted and no NeoForge totem event is posted.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = getItemInHand(hand);
            DeathProtection protection = held.get(DataComponents.DEATH_PROTECTION);
            if (protection == null) continue;
            ItemStack used = held.copy();
            held.shrink(1);
            setHealth(1.0F);
            protection.applyEffects(used, this);
            return true;
        }
        return false;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        hurtAfterArmor(source, getDamageAfterArmorAbsorb(source, amount));
    }

    // What a hit does once armour has absorbed its part: effects, the damage events, absorption, then health.
    protected void hurtAfterArmor(DamageSource source, float amount) {
        DamageContainer container = damageContainers.isEmpty() ? null : damageContainers.peek();
        amount = getDamageAfterMagicAbsorb(source, amount);
        if (container != null) {
            container.setNewDamage(amount);
            NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
            amount = Math.max(0.0F, container.getNewDamage());
        }
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        if (container != null && absorbed > 0) container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        float damage = amount - absorbed;
        if (damage > 0.0F) setHealth(getHealth() - damage);
        if (container != null) NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        // The game also lets enchantments on the attacker's weapon change armour effectiveness
        // here, and it wears down the worn armour; this stub does neither.
        float effective = Math.clamp(armor - amount / f, armor * 0.2F, 20.0F);
        float result = amount * (1.0F - effective / 25.0F);
        if (!damageContainers.isEmpty() && result < amount) damageContainers.peek().setReduction(DamageContainer.Reduction.ARMOR, amount - result);
        return result;
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return amount;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int k = (resistance.getAmplifier() + 1) * 5;
            // Protection enchantments on worn items are not applied here; the game reduces the
            // damage by them after resistance.
            float result = Math.max(amount * (25 - k) / 25.0F, 0.0F);
            if (!damageContainers.isEmpty() && result < amount) damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, amount - result);
            amount = result;
        }
        return amount;
    }

    public void knockback(double strength, double x, double z) {
        // Unlike NeoForge, no knockback event is posted, so handlers cannot change or cancel the
        // push.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hurtMarked = true;
        double length = Math.sqrt(x * x + z * z);
        // A near-zero direction gives no push here; the game picks a small random direction
        // instead.
        if (length < 1.0E-7) return;
        Vec3 old = getDeltaMovement();
        double nx = x / length * strength, nz = z / length * strength;
        setDeltaMovement(old.x / 2.0 - nx, onGround() ? Math.min(0.4, old.y / 2.0 + strength) : old.y, old.z / 2.0 - nz);
    }

    @Override
    public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        int damage = calculateFallDamage(event.getDistance(), event.getDamageMultiplier());
        if (damage <= 0) return false;
        return hurt(source, damage);
    }

    protected int calculateFallDamage(double distance, float multiplier) {
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        return (int) Math.floor((distance - safe) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }

    // ---- death and drops ----
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        LivingEntity credit = getKillCredit();
        if (credit != null) credit.awardKillScore(this, source);
        dead = true;
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
        level().broadcastEntityEvent(this, (byte) 3);
        setPose(Pose.DYING);
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            level().broadcastEntityEvent(this, EntityEvent.POOF);
            remove(RemovalReason.KILLED);
        }
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayer != null;
        dropFromLootTable(level, source, recentlyHit);
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment(level);
        dropExperience(level, source.getEntity());
    }

    protected void dropEquipment(ServerLevel level) {}

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    public Optional<ResourceKey<LootTable>> getLootTable() { return getDefaultLootTable(); }

    protected Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(Registries.LOOT_TABLE, id.withPrefix("entities/")));
    }

    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean recentlyHit) {
        Optional<ResourceKey<LootTable>> key = getLootTable();
        if (key.isEmpty()) return;
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key.get());
        LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position()).withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity()).withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity());
        for (ItemStack stack : table.getRandomItems(params.create(LootContextParamSets.ENTITY))) spawnAtLocation(level, stack);
    }

    protected void dropExperience(ServerLevel level, Entity killer) {
        // No NeoForge experience-drop event is posted here, so handlers cannot change the amount.
        if (!isAlwaysExperienceDropper() && (lastHurtByPlayer == null || !shouldDropExperience())) return;
        int reward = getExperienceReward(level, killer);
        if (reward > 0) ExperienceOrb.award(level, position(), reward);
    }

    protected boolean isAlwaysExperienceDropper() { return false; }

    protected boolean shouldDropExperience() { return true; }

    /**
     * The game passes the base reward through the killer's enchantments that change experience;
     * here it is returned unchanged.
     */
    public final int getExperienceReward(ServerLevel level, Entity killer) { return getBaseExperienceReward(level); }

    protected int getBaseExperienceReward(ServerLevel level) { return 0; }

    // ---- sounds ----
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }

    protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

    protected void playHurtSound(DamageSource source) {
        SoundEvent sound = getHurtSound(source);
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    protected float getSoundVolume() { return 1.0F; }

    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }

    // ---- size ----
    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }

    protected EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }

    // ---- rotation ----
    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float rot) { yHeadRot = rot; }

    @Override
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    // ---- ticking and movement ----
    @Override
    public void baseTick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.baseTick();
        // Unlike the game, there is no air supply, drowning or suffocation in blocks in this stub.
        if (isAlive()) tickEffects();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying() && !level().isClientSide()) tickDeath();
    }

    @Override
    public void tick() {
        super.tick();
        if (maxHealthChanged) {
            maxHealthChanged = false;
            if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        }
        if (!level().isClientSide()) detectEquipmentUpdates();
        updatingUsingItem();
        updateSwingTime();
        if (!isRemoved()) aiStep();
        if (!isPassenger()) {
            double dx = getX() - xo, dz = getZ() - zo;
            if (dx * dx + dz * dz > 2.5E-7F) yBodyRot = getYRot();
        }
        calculateEntityAnimation(false);
    }

    public void calculateEntityAnimation(boolean includeHeight) {
        double dx = getX() - xo, dy = includeHeight ? getY() - yo : 0.0, dz = getZ() - zo;
        walkAnimation.update((float) Math.min(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0, 1.0), 0.4F);
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0.0 : v.x, Math.abs(v.y) < 0.003 ? 0.0 : v.y, Math.abs(v.z) < 0.003 ? 0.0 : v.z);
        if (isImmobile()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (!level().isClientSide()) serverAiStep();
        if (jumping) {
            if (isInWater()) setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
            else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else noJumpDelay = 0;
        xxa *= 0.98F;
        zza *= 0.98F;
        Vec3 input = new Vec3(xxa, yya, zza);
        if (hasEffect(MobEffects.SLOW_FALLING) || hasEffect(MobEffects.LEVITATION)) resetFallDistance();
        if (getControllingPassenger() instanceof Player rider && isAlive()) travelRidden(rider, input);
        else if (!isPassenger()) travel(input);
        if (!level().isClientSide()) pushEntities();
    }

    protected void serverAiStep() {}

    protected boolean isImmobile() { return isDeadOrDying(); }

    private void travelRidden(Player rider, Vec3 input) {
        Vec3 ridden = getRiddenInput(rider, input);
        tickRidden(rider, ridden);
        setSpeed(getRiddenSpeed(rider));
        travel(ridden);
    }

    protected void tickRidden(Player rider, Vec3 input) {}

    protected Vec3 getRiddenInput(Player rider, Vec3 input) { return input; }

    protected float getRiddenSpeed(Player rider) { return getSpeed(); }

    // Plain physics: input accelerates along the facing, gravity pulls, friction slows.
    public void travel(Vec3 input) {
        // Unlike the game, lava, elytra gliding and fluids other than water get no movement of
        // their own here.
        double gravity = getGravity();
        if (getDeltaMovement().y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING)) gravity = Math.min(gravity, 0.01);
        if (isInWater()) {
            moveRelative(isNoGravity() ? getSpeed() * 0.1F : 0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * 0.8, v.y * 0.8 - gravity / 16.0, v.z * 0.8);
            return;
        }
        // The block stood on sets the ground friction (0.6 for most, 0.98 for ice).
        float friction = onGround() ? level().getBlockState(getOnPos()).getBlock().getFriction() * 0.91F : 0.91F;
        moveRelative(onGround() ? getSpeed() : getFlyingSpeed(), input);
        // On a ladder-like block the entity slides down slowly, safe from falls, and climbs while it pushes against it or jumps.
        boolean climbing = onClimbable();
        if (climbing) {
            resetFallDistance();
            setDeltaMovement(getDeltaMovement().x, Math.max(getDeltaMovement().y, -0.15), getDeltaMovement().z);
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double vy = climbing && (horizontalCollision || jumping) ? 0.2 : v.y;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) vy += (0.05 * (levitation.getAmplifier() + 1) - vy) * 0.2;
        else vy -= gravity;
        setDeltaMovement(v.x * friction, vy * (isNoGravity() ? 0.91 : 0.98), v.z * friction);
    }

    protected float getFlyingSpeed() { return isNoGravity() || getControllingPassenger() instanceof Player ? getSpeed() * 0.1F : 0.02F; }

    /**
     * Fixed here; the game scales it by the jump strength attribute, the block's jump factor and
     * Jump Boost.
     */
    protected float getJumpPower() { return 0.42F; }

    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, Math.max(getJumpPower(), v.y), v.z);
        if (isSprinting()) {
            float yaw = getYRot() * (float) (Math.PI / 180.0);
            addDeltaMovement(new Vec3(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public void setXxa(float xxa) { this.xxa = xxa; }

    public void setYya(float yya) { this.yya = yya; }

    public void setZza(float zza) { this.zza = zza; }

    protected void pushEntities() {
        AABB box = getBoundingBox();
        for (Entity other : level().getEntities(this, box, e -> e.isPushable() && !(e instanceof Player p && p.isSpectator()))) doPush(other);
    }

    protected void doPush(Entity other) { other.push(this); }

    public boolean onClimbable() {
        net.minecraft.world.level.block.state.BlockState state = level().getBlockState(blockPosition());
        return !isSpectator() && state.getBlock().isLadder(state, level(), blockPosition(), this);
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel server) hurtServer(server, damageSources().fellOutOfWorld(), 4.0F);
    }

    public boolean isSleeping() { return false; }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", getHealth());
        output.putShort("HurtTime", (short) hurtTime);
        output.putShort("DeathTime", (short) deathTime);
        output.putFloat("AbsorptionAmount", getAbsorptionAmount());
        ValueOutput.ValueOutputList effects = output.childrenList("active_effects");
        for (MobEffectInstance effect : activeEffects.values()) {
            ValueOutput e = effects.addChild();
            e.putString("id", BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value()).toString());
            e.putInt("duration", effect.getDuration());
            e.putInt("amplifier", effect.getAmplifier());
            e.putBoolean("ambient", effect.isAmbient());
            e.putBoolean("show_particles", effect.isVisible());
            e.putBoolean("show_icon", effect.showIcon());
        }
        ValueOutput.ValueOutputList attributeList = output.childrenList("attributes");
        for (AttributeInstance instance : attributes.getInstances()) {
            ValueOutput a = attributeList.addChild();
            a.putString("id", BuiltInRegistries.ATTRIBUTE.getKey(instance.getAttribute().value()).toString());
            a.putDouble("base", instance.getBaseValue());
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = equipment.get(slot);
            if (stack != null && !stack.isEmpty()) output.store("equipment_" + slot.getName(), ItemStack.CODEC, stack);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        for (ValueInput a : input.childrenListOrEmpty("attributes")) {
            a.getString("id").map(Identifier::parse).map(BuiltInRegistries.ATTRIBUTE::getValue).ifPresent(attribute -> {
                AttributeInstance instance = getAttribute(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute));
                if (instance != null) instance.setBaseValue(a.getDoubleOr("base", attribute.getDefaultValue()));
            });
        }
        setAbsorptionAmount(input.getFloatOr("AbsorptionAmount", 0.0F));
        activeEffects.clear();
        for (ValueInput e : input.childrenListOrEmpty("active_effects")) {
            MobEffect effect = e.getString("id").map(Identifier::parse).map(BuiltInRegistries.MOB_EFFECT::getValue).orElse(null);
            if (effect == null) continue;
            MobEffectInstance instance = new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect), e.getIntOr("duration", 0), e.getIntOr("amplifier", 0),
                    e.getBooleanOr("ambient", false), e.getBooleanOr("show_particles", true), e.getBooleanOr("show_icon", true));
            activeEffects.put(effect, instance);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        hurtTime = input.getShortOr("HurtTime", (short) 0);
        deathTime = input.getShortOr("DeathTime", (short) 0);
        for (EquipmentSlot slot : EquipmentSlot.values()) input.read("equipment_" + slot.getName(), ItemStack.CODEC).ifPresent(stack -> equipment.put(slot, stack));
    }
}
