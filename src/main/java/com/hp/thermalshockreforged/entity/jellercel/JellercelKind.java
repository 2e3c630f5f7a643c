package com.hp.thermalshockreforged.entity.jellercel;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The jellercel colours. Each kind gets its own entity type, spawn egg and renderer, all named by
 * id.
 */
public enum JellercelKind {
	CERULEAN("cerulean_jellercel"),
	FUSCHIA("fuschia_jellercel"),
	VERIDIAN("veridian_jellercel");

	public final String id;
	public final float width = 0.8F;
	public final float height = 0.8F;
	public final float shadow = 0.4F;
	public final double swimmingGoalSpeed = 1.0D;
	/**
	 * Texture of the glow layer, drawn over the entity's own texture.
	 */
	public final String glow;

	JellercelKind(String id) {
		this.id = id;
		this.glow = id + "_glow";
	}

	public AttributeSupplier.Builder attributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MOVEMENT_SPEED, 0.6D)
			.add(Attributes.MAX_HEALTH, 6.0D)
			.add(Attributes.ARMOR, 0.0D)
			.add(Attributes.ATTACK_DAMAGE, 1.0D)
			.add(Attributes.FOLLOW_RANGE, 16.0D)
			.add(Attributes.STEP_HEIGHT, 0.6D);
	}
}
