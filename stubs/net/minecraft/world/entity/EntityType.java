// Stand-in for Minecraft's EntityType: factory, category, size and flags of an entity kind, plus the vanilla types the stand-ins need.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

public class EntityType<T extends Entity> implements FeatureElement {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).noSave().noSummon());
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", Builder.<AreaEffectCloud>of(AreaEffectCloud::new, MobCategory.MISC).fireImmune().sized(6.0F, 0.5F));
    public static final EntityType<net.minecraft.world.entity.animal.pig.Pig> PIG = register("pig", Builder.<net.minecraft.world.entity.animal.pig.Pig>of(net.minecraft.world.entity.animal.pig.Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, builder.build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final boolean canSerialize;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final ResourceKey<EntityType<?>> key;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, boolean canSummon, boolean canSerialize,
            int clientTrackingRange, int updateInterval, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.canSummon = canSummon;
        this.canSerialize = canSerialize;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.key = key;
    }

    /**
     * Minecraft returns null here when the type's required feature flags are not enabled in the
     * level, but this stub always calls the factory and never checks features.
     */
    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    // Creates an entity at the bottom centre of pos (raised by one block when asked), configured and finalized like a spawn.
    public T create(ServerLevel level, Consumer<T> configure, BlockPos pos, EntitySpawnReason reason, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        T entity = create(level, reason);
        if (entity == null) return null;
        // Minecraft works out the raised height from the collision shapes at the position, using
        // shouldOffsetYMore, while this stub adds a flat 1.0 and ignores shouldOffsetYMore.
        double y = pos.getY() + (shouldOffsetY ? 1.0 : 0.0);
        entity.snapTo(pos.getX() + 0.5, y, pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F - 180.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.yHeadRot = mob.getYRot();
            mob.yBodyRot = mob.getYRot();
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        }
        if (configure != null) configure.accept(entity);
        return entity;
    }

    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, null, pos, reason, false, false);
        // Minecraft adds the entity together with its passengers here, while this stub adds only
        // the entity itself.
        if (entity != null) level.addFreshEntity(entity);
        return entity;
    }

    // Makes the entity a saved "id" names and loads the rest of the save into it.
    public static Optional<Entity> create(ValueInput input, Level level, EntitySpawnReason reason) {
        return input.getString("id").map(Identifier::parse).map(BuiltInRegistries.ENTITY_TYPE::getValue).map(type -> (Entity) type.create(level, reason))
                .map(entity -> {
                    entity.load(input);
                    return entity;
                });
    }

    public EntityDimensions getDimensions() { return dimensions; }

    public float getWidth() { return dimensions.width(); }

    public float getHeight() { return dimensions.height(); }

    public boolean fireImmune() { return fireImmune; }

    public boolean canSummon() { return canSummon; }

    public boolean canSerialize() { return canSerialize; }

    public MobCategory getCategory() { return category; }

    public int clientTrackingRange() { return clientTrackingRange; }

    public int updateInterval() { return updateInterval; }

    public ResourceKey<EntityType<?>> getKey() { return key; }

    public String getDescriptionId() {
        Identifier id = key.identifier();
        return "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /**
     * Minecraft keeps an intrusive holder made at construction, while this stub looks the key up
     * each call and throws if the type is not registered yet.
     */
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.get(key).orElseThrow(); }

    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }

    @Override
    public String toString() { return key.identifier().toString(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean canSummon = true;
        private boolean canSerialize = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        public Builder<T> noSummon() {
            canSummon = false;
            return this;
        }

        public Builder<T> noSave() {
            canSerialize = false;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            updateInterval = interval;
            return this;
        }

        /**
         * This stub ignores the value, while Minecraft stores it as the type's velocity-tracking
         * flag.
         */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, dimensions, fireImmune, canSummon, canSerialize, clientTrackingRange, updateInterval, key);
        }
    }
}
