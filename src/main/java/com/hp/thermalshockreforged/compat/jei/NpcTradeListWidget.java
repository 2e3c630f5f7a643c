/*
 * Draws a JEI widget that shows four trade rows at a time: up to three cost slots, an optional
 * level count with an orb, an arrow, the result slot and a lock icon when the row has a condition.
 * firstRow is the only scroll state. drawWidget places the slots of visible rows in widget-local
 * coordinates and moves every other row's slots far off-screen, and getSlotUnderMouse and
 * getTooltip use the same firstRow. The list scrolls with the wheel, with a left click on the
 * scrollbar, or by dragging that starts from such a click.
 */
package com.hp.thermalshockreforged.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

public final class NpcTradeListWidget implements ISlottedRecipeWidget, IJeiInputHandler
{
	public static final int ROW = 18;
	public static final int VISIBLE_ROWS = 4;
	public static final int COST_SLOTS = 3;
	/**
	 * Column x positions: level count at 56, arrow at 80, result at 108, lock at 130. The
	 * scrollbar takes the last 6 pixels of the width.
	 */
	private static final int XP_X = COST_SLOTS * ROW + 2;
	private static final int ARROW_X = XP_X + 24;
	private static final int RESULT_X = ARROW_X + 28;
	private static final int LOCK_X = RESULT_X + ROW + 4;
	private static final int SCROLLBAR_WIDTH = 6;
	private static final Identifier ORB = Identifier.withDefaultNamespace("textures/entity/experience/experience_orb.png");
	// 有前置条件的交易行显示锁图标。
	private static final Identifier LOCK = Identifier.withDefaultNamespace("widget/locked_button");

	private final ScreenPosition position;
	private final int width;
	private final NpcTradeEntry entry;
	private final List<List<IRecipeSlotDrawable>> costSlots;
	private final List<IRecipeSlotDrawable> resultSlots;
	private final IDrawable slotBackground;
	private final IDrawable arrow;
	private int firstRow;
	private boolean dragging;

	public NpcTradeListWidget(int x, int y, int width, NpcTradeEntry entry, List<List<IRecipeSlotDrawable>> costSlots, List<IRecipeSlotDrawable> resultSlots, IDrawable slotBackground, IDrawable arrow)
	{
		this.position = new ScreenPosition(x, y);
		this.width = width;
		this.entry = entry;
		this.costSlots = costSlots;
		this.resultSlots = resultSlots;
		this.slotBackground = slotBackground;
		this.arrow = arrow;
	}

	private int hiddenRows()
	{
		// For 7 rows this is 3, and firstRow then ranges from 0 to 3.
		return Math.max(0, this.entry.rows().size() - VISIBLE_ROWS);
	}

	private int height()
	{
		return VISIBLE_ROWS * ROW;
	}

	private int scrollbarX()
	{
		return this.width - SCROLLBAR_WIDTH;
	}

	@Override
	public ScreenPosition getPosition()
	{
		return this.position;
	}

	@Override
	public ScreenRectangle getArea()
	{
		return new ScreenRectangle(this.position.x(), this.position.y(), this.width, height());
	}

	@Override
	public void drawWidget(GuiGraphicsExtractor graphics, double mouseX, double mouseY)
	{
		for (int visible = 0; visible < VISIBLE_ROWS; visible++)
		{
			int index = this.firstRow + visible;
			if (index >= this.entry.rows().size())
			{
				break;
			}
			NpcTradeEntry.Row row = this.entry.rows().get(index);
			int y = visible * ROW;
			for (int column = 0; column < COST_SLOTS; column++)
			{
				// A row with fewer than three costs gets empty slot backgrounds in the unused
				// columns.
				if (column < this.costSlots.get(index).size())
				{
					IRecipeSlotDrawable slot = this.costSlots.get(index).get(column);
					// The +1 places the item inside the 18-pixel slot frame.
					slot.setPosition(column * ROW + 1, y + 1);
					slot.draw(graphics);
					if (slot.isMouseOver(mouseX, mouseY))
					{
						slot.drawHoverOverlays(graphics);
					}
				}
				else
				{
					this.slotBackground.draw(graphics, column * ROW, y);
				}
			}
			if (row.levels() > 0)
			{
				drawXp(graphics, XP_X, y + 4, Component.literal(String.valueOf(row.levels())));
			}
			this.arrow.draw(graphics, ARROW_X, y + 1);
			IRecipeSlotDrawable result = this.resultSlots.get(index);
			result.setPosition(RESULT_X + 1, y + 1);
			result.draw(graphics);
			if (result.isMouseOver(mouseX, mouseY))
			{
				result.drawHoverOverlays(graphics);
			}
			if (row.condition() != null)
			{
				graphics.blitSprite(RenderPipelines.GUI_TEXTURED, LOCK, LOCK_X, y + 3, 12, 12);
			}
		}
		// Runs after drawing, so rows that have just scrolled out do not stay at their old
		// positions and still answer hover checks.
		hideRows();
		if (hiddenRows() > 0)
		{
			int track = height();
			// For 7 rows: track 72, thumb = max(10, 72 * 4 / 7 = 41) = 41, and at firstRow 3
			// thumbY = 31 * 3 / 3 = 31, so the thumb ends at the bottom of the track.
			int thumb = Math.max(10, track * VISIBLE_ROWS / this.entry.rows().size());
			int thumbY = (track - thumb) * this.firstRow / hiddenRows();
			graphics.fill(scrollbarX(), 0, this.width, track, 0xFF373737);
			graphics.fill(scrollbarX(), thumbY, this.width, thumbY + thumb, 0xFFC6C6C6);
			graphics.fill(scrollbarX() + 1, thumbY + 1, this.width - 1, thumbY + thumb - 1, 0xFF8B8B8B);
		}
	}

	/**
	 * Draws a tinted experience-orb icon with the text in shadowed green 11 pixels to its right.
	 */
	public static void drawXp(GuiGraphicsExtractor graphics, int x, int y, Component text)
	{
		graphics.blit(RenderPipelines.GUI_TEXTURED, ORB, x, y, 0, 0, 10, 10, 16, 16, 64, 64, ARGB.colorFromFloat(1, 0.6F, 1, 0.3F));
		graphics.text(Minecraft.getInstance().font, text, x + 11, y + 1, 0xFF80FF20, true);
	}

	private void hideRows()
	{
		for (int i = 0; i < this.entry.rows().size(); i++)
		{
			if (i < this.firstRow || i >= this.firstRow + VISIBLE_ROWS)
			{
				for (IRecipeSlotDrawable slot : this.costSlots.get(i))
				{
					// Parks slots of rows outside the window at -10000 so they cannot be drawn or
					// hovered.
					slot.setPosition(-10000, -10000);
				}
				this.resultSlots.get(i).setPosition(-10000, -10000);
			}
		}
	}

	@Override
	public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY)
	{
		// Mouse coordinates are widget-local. For example, mouseY 40 gives visible row 2, which is
		// entry index firstRow + 2.
		int visible = (int) Math.floor(mouseY / ROW);
		int index = this.firstRow + visible;
		if (mouseY < 0 || visible >= VISIBLE_ROWS || index >= this.entry.rows().size())
		{
			return;
		}
		NpcTradeEntry.Row row = this.entry.rows().get(index);
		// The level tooltip covers the gap between the level column and the arrow, and the lock
		// tooltip covers the lock's 12-pixel width.
		if (row.levels() > 0 && mouseX >= XP_X && mouseX < ARROW_X)
		{
			tooltip.add(Component.translatable("jei.thermal_shock_reforged.npc_trade.levels", row.levels()));
		}
		if (row.condition() != null && mouseX >= LOCK_X && mouseX < LOCK_X + 12)
		{
			tooltip.add(row.condition());
		}
	}

	@Override
	public Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY)
	{
		// Only visible rows are checked. A row's cost slots are tested before its result slot.
		for (int index = this.firstRow; index < Math.min(this.entry.rows().size(), this.firstRow + VISIBLE_ROWS); index++)
		{
			for (IRecipeSlotDrawable slot : this.costSlots.get(index))
			{
				if (slot.isMouseOver(mouseX, mouseY))
				{
					return Optional.of(new RecipeSlotUnderMouse(slot, this.position));
				}
			}
			if (this.resultSlots.get(index).isMouseOver(mouseX, mouseY))
			{
				return Optional.of(new RecipeSlotUnderMouse(this.resultSlots.get(index), this.position));
			}
		}
		return Optional.empty();
	}

	@Override
	public boolean handleMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY)
	{
		// Returning false when nothing is hidden leaves the wheel event for other handlers.
		if (hiddenRows() == 0)
		{
			return false;
		}
		// Moves one row per event whatever the scroll amount; positive scrollY scrolls up.
		if (scrollY > 0)
		{
			this.firstRow = Math.max(0, this.firstRow - 1);
		}
		if (scrollY < 0)
		{
			this.firstRow = Math.min(hiddenRows(), this.firstRow + 1);
		}
		return true;
	}

	@Override
	public boolean handleInput(double mouseX, double mouseY, IJeiUserInput input)
	{
		// Only mouse input with button value 0 (the left button) is handled.
		if (hiddenRows() == 0 || input.getKey().getType() != InputConstants.Type.MOUSE || input.getKey().getValue() != 0)
		{
			return false;
		}
		double localX = mouseX - this.position.x();
		double localY = mouseY - this.position.y();
		if (localX < scrollbarX() || localX >= this.width || localY < 0 || localY >= height())
		{
			// State changes only on real input, because simulated input asks whether the event
			// would be handled without acting on it.
			if (!input.isSimulate())
			{
				this.dragging = false;
			}
			return false;
		}
		if (!input.isSimulate())
		{
			this.dragging = true;
			scrollTo(localY);
		}
		return true;
	}

	@Override
	public boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key key, double dragX, double dragY)
	{
		// A drag scrolls only while a left click that started on the scrollbar is active.
		if (!this.dragging || key.getValue() != 0)
		{
			return false;
		}
		scrollTo(mouseY - this.position.y());
		return true;
	}

	private void scrollTo(double localY)
	{
		// Maps the track position to a row proportionally. With a track of 72 and 3 hidden rows,
		// localY 50 gives round(2.08) = 2. The clamp holds firstRow in range when the drag goes
		// past the track.
		this.firstRow = Mth.clamp((int) Math.round(localY / height() * hiddenRows()), 0, hiddenRows());
	}
}
