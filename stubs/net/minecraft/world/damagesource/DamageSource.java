// Stand-in for Minecraft's DamageSource: a damage type with its causing and direct entities and position.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }

    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public boolean isDirect() { return causingEntity == directEntity; }

    public Entity getDirectEntity() { return directEntity; }

    public Entity getEntity() { return causingEntity; }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public String getMsgId() { return type.value().msgId(); }

    public float getFoodExhaustion() { return type.value().exhaustion(); }

    public boolean isCreativePlayer() { return causingEntity instanceof Player player && player.getAbilities().instabuild; }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    public DamageType type() { return type.value(); }

    public Holder<DamageType> typeHolder() { return type; }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
