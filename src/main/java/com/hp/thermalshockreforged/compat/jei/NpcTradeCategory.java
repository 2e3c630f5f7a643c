/*
 * Builds a JEI recipe category that shows one NPC's trades. setRecipe adds, for each row, its cost
 * slots and then its result slot, all at 0,0. createRecipeExtras splits that flat slot list back
 * into rows in the same order and gives the groups to a scrolling NpcTradeListWidget, which places
 * them. draw renders a model of the NPC that turns toward the mouse, with the NPC's name and info
 * text beside it, scaled down to fit the model's height. Model entities live in a static cache per
 * client level, and NPCs whose entity fails to create or render go into a static set and are
 * skipped afterward.
 */
package com.hp.thermalshockreforged.compat.jei;

import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public final class NpcTradeCategory implements IRecipeCategory<NpcTradeEntry>
{
	public static final RecipeType<NpcTradeEntry> TYPE = RecipeType.create("thermal_shock_reforged", "npc_trade", NpcTradeEntry.class);

	private static final int WIDTH = 176;
	private static final int MODEL_WIDTH = 60;
	private static final int MODEL_HEIGHT = 72;
	private static final int MODEL_SIZE = 48;
	private static final int LINE = 10;
	/**
	 * TEXT_X is 62, so the text column is 176 - 62 = 114 wide.
	 */
	private static final int TEXT_X = MODEL_WIDTH + 2;
	private static final int TEXT_WIDTH = WIDTH - TEXT_X;
	private static final int LIST_TOP = MODEL_HEIGHT + 2;
	private static final int LIST_WIDTH = 150;
	/**
	 * (176 - 150) / 2 = 13 centres the 150-wide list under the model and text.
	 */
	private static final int LIST_X = (WIDTH - LIST_WIDTH) / 2;
	private static final int COLOR = 0xFF404040;
	/**
	 * Multiplier on MODEL_SIZE per NPC id: lab_machinist is drawn at 24 units, and every other id
	 * at the full 48.
	 */
	private static final Map<String, Float> MODEL_SCALES = Map.of("lab_machinist", 0.5F);
	/**
	 * Static cache keyed by NPC id and shared by every instance. An entry is reused only while its
	 * level is the current client level.
	 */
	private static final Map<String, LivingEntity> ENTITIES = new HashMap<>();
	/**
	 * Nothing here removes ids from this set, so after one failure entity() returns null for that
	 * id from then on.
	 */
	private static final Set<String> FAILED = new HashSet<>();

	private final IDrawable icon;
	private final IDrawable arrow;
	private final IDrawable slot;

	public NpcTradeCategory(IGuiHelper helper, ItemStack icon)
	{
		this.icon = helper.createDrawableItemStack(icon);
		this.arrow = helper.getRecipeArrow();
		this.slot = helper.getSlotDrawable();
	}

	@Override
	public RecipeType<NpcTradeEntry> getRecipeType()
	{
		return TYPE;
	}

	@Override
	public Component getTitle()
	{
		return Component.translatable("jei.thermal_shock_reforged.npc_trade");
	}

	@Override
	public IDrawable getIcon()
	{
		return this.icon;
	}

	@Override
	public int getWidth()
	{
		return WIDTH;
	}

	@Override
	public int getHeight()
	{
		// 72 + 2 + 4 * 18 = 146: the model band, a 2-pixel gap, then four list rows starting at
		// LIST_TOP 74.
		return MODEL_HEIGHT + 2 + NpcTradeListWidget.VISIBLE_ROWS * NpcTradeListWidget.ROW;
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, NpcTradeEntry recipe, IFocusGroup focuses)
	{
		for (NpcTradeEntry.Row row : recipe.rows())
		{
			for (ItemStack cost : row.costs())
			{
				// Positions are 0,0 because the widget moves the slots every frame. Each row adds
				// its costs and then its result, and createRecipeExtras relies on exactly this
				// order.
				builder.addSlot(RecipeIngredientRole.INPUT, 0, 0).setStandardSlotBackground().addItemStack(cost);
			}
			builder.addSlot(RecipeIngredientRole.OUTPUT, 0, 0).setStandardSlotBackground().addItemStack(row.result());
		}
	}

	@Override
	public void createRecipeExtras(IRecipeExtrasBuilder builder, NpcTradeEntry recipe, IFocusGroup focuses)
	{
		List<IRecipeSlotDrawable> slots = builder.getRecipeSlots().getSlots();
		List<List<IRecipeSlotDrawable>> costSlots = new ArrayList<>();
		List<IRecipeSlotDrawable> resultSlots = new ArrayList<>();
		int i = 0;
		for (NpcTradeEntry.Row row : recipe.rows())
		{
			// With rows of 2 costs and 1 cost, slots 0-1 are row 0's costs, slot 2 is its result,
			// slot 3 is row 1's cost and slot 4 is its result.
			costSlots.add(new ArrayList<>(slots.subList(i, i + row.costs().size())));
			i += row.costs().size();
			resultSlots.add(slots.get(i));
			i++;
		}
		NpcTradeListWidget widget = new NpcTradeListWidget(LIST_X, LIST_TOP, LIST_WIDTH, recipe, costSlots, resultSlots, this.slot, this.arrow);
		// Every slot is handed to the widget so it controls where they are drawn. Registering it
		// as an input handler routes wheel, click and drag events to its scrolling.
		builder.addSlottedWidget(widget, slots);
		builder.addInputHandler(widget);
	}

	@Override
	public void draw(NpcTradeEntry recipe, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY)
	{
		LivingEntity entity = entity(recipe.npc());
		if (entity != null)
		{
			float offsetX = MODEL_WIDTH / 2.0F;
			// The model box is 60x72, and the 48-unit model sits centred in it: offsetX = 30 and
			// offsetY = 12 + 24 = 36.
			float offsetY = (MODEL_HEIGHT - MODEL_SIZE) / 2.0F + MODEL_SIZE / 2.0F;
			// atan of the mouse's distance from the model centre over 40 keeps both angles
			// bounded, so the model turns less the farther the pointer is.
			float yaw = (float) Math.atan((offsetX - mouseX) / 40.0);
			float pitch = (float) Math.atan((offsetY - mouseY) / 40.0);
			Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
			Quaternionf camera = new Quaternionf().rotateX(pitch * 20.0F * Mth.DEG_TO_RAD);
			pose.mul(camera);
			// The cached entity is shared across draws, so its rotations are saved here and
			// restored after rendering, including when rendering throws.
			float bodyRot = entity.yBodyRot;
			float yRot = entity.getYRot();
			float xRot = entity.getXRot();
			float headRotO = entity.yHeadRotO;
			float headRot = entity.yHeadRot;
			entity.yBodyRot = 180.0F + yaw * 20.0F;
			entity.setYRot(180.0F + yaw * 40.0F);
			entity.setXRot(-pitch * 20.0F);
			entity.yHeadRot = entity.getYRot();
			entity.yHeadRotO = entity.getYRot();
			// A tick count from wall-clock time at 50 ms per tick lets the animation advance
			// without the entity ever being ticked.
			entity.tickCount = (int) (Util.getMillis() / 50L);
			float s = MODEL_SIZE * MODEL_SCALES.getOrDefault(recipe.npc(), 1.0F);
			// Fits the larger bounding-box side into s and cancels the entity's own scale. For
			// example, height 1.95, width 0.6 and scale 1 give 48 / 1.95 ≈ 24.6.
			float scale = s / Math.max(entity.getBbHeight(), entity.getBbWidth()) / entity.getScale();
			try
			{
				EntityRenderState renderState = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity).createRenderState(entity, 1.0F);
				// 清除阴影与描边后再绘制实体。
				renderState.shadowPieces.clear();
				renderState.outlineColor = 0;
				// graphics.entity takes screen corners, so the box corners go through the current
				// pose transform.
				Vector2f topLeft = graphics.pose().transformPosition(0.0F, 0.0F, new Vector2f());
				Vector2f bottomRight = graphics.pose().transformPosition(MODEL_WIDTH, MODEL_HEIGHT, new Vector2f());
				graphics.entity(renderState, scale, new Vector3f(0.0F, entity.getBbHeight() / 2.0F, 0.0F), pose, camera, Math.round(topLeft.x), Math.round(topLeft.y), Math.round(bottomRight.x), Math.round(bottomRight.y));
			}
			catch (Exception exception)
			{
				// Recording the failure stops later frames from retrying; entity() returns null
				// for this NPC from now on.
				FAILED.add(recipe.npc());
				ThermalShockReforged.LOGGER.warn("JEI npc trade entity render failed: {}", recipe.npc(), exception);
			}
			entity.yBodyRot = bodyRot;
			entity.setYRot(yRot);
			entity.setXRot(xRot);
			entity.yHeadRotO = headRotO;
			entity.yHeadRot = headRot;
		}
		Font font = Minecraft.getInstance().font;
		List<Component> info = new ArrayList<>();
		info.add(Component.translatable("entity.thermal_shock_reforged." + recipe.npc()));
		info.addAll(recipe.info());
		float textScale = 1.0F;
		List<FormattedCharSequence> lines = new ArrayList<>();
		// Up to four passes: wrap at TEXT_WIDTH / scale and stop once lines * 10 * scale fits in
		// 72. For example, 9 lines at scale 1 need 90, so the scale becomes 72 / 90 = 0.8 and the
		// next pass wraps at 142. The scale never goes below 0.5.
		for (int i = 0; i < 4; i++)
		{
			lines.clear();
			for (Component line : info)
			{
				lines.addAll(font.split(line, (int) (TEXT_WIDTH / textScale)));
			}
			if (lines.size() * LINE * textScale <= MODEL_HEIGHT)
			{
				break;
			}
			textScale = Math.max(0.5F, textScale * MODEL_HEIGHT / (lines.size() * LINE * textScale));
		}
		graphics.pose().pushMatrix();
		// Centres the text block vertically in the model's 72-pixel height.
		graphics.pose().translate(TEXT_X, (MODEL_HEIGHT - lines.size() * LINE * textScale) / 2.0F);
		graphics.pose().scale(textScale, textScale);
		int wrapWidth = (int) (TEXT_WIDTH / textScale);
		int y = 0;
		for (FormattedCharSequence line : lines)
		{
			// Centres each line inside the unscaled wrap width, which the scale maps back onto the
			// 114-pixel column.
			graphics.text(font, line, (wrapWidth - font.width(line)) / 2, y, COLOR, false);
			y += LINE;
		}
		graphics.pose().popMatrix();
	}

	/**
	 * Returns a living entity for the NPC id, or null when there is no client level or the id has
	 * failed before. It reuses the cached instance while the level is unchanged.
	 */
	private static LivingEntity entity(String npc)
	{
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null || FAILED.contains(npc))
		{
			return null;
		}
		LivingEntity cached = ENTITIES.get(npc);
		// After a level change the cached entity belongs to the old level, so a new one is created
		// and replaces it.
		if (cached != null && cached.level() == level)
		{
			return cached;
		}
		try
		{
			// The entity type is looked up by the NPC id in this mod's namespace. Any exception
			// from the lookup or from creation is caught below.
			Entity created = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", npc)).create(level, EntitySpawnReason.LOAD);
			if (created instanceof LivingEntity living)
			{
				ENTITIES.put(npc, living);
				ThermalShockReforged.LOGGER.debug("JEI npc trade entity created: npc={}, type={}, height={}, width={}", npc, living.getType(), living.getBbHeight(), living.getBbWidth());
				return living;
			}
			ThermalShockReforged.LOGGER.warn("JEI npc trade entity is not living: {}", npc);
		}
		catch (Exception exception)
		{
			ThermalShockReforged.LOGGER.warn("JEI npc trade entity create failed: {}", npc, exception);
		}
		// Both a non-living result and a thrown exception end here, so the NPC is never retried.
		FAILED.add(npc);
		return null;
	}
}
