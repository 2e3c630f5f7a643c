/*
 * Draws the kofoni menu pages: their background images, image buttons, dialogue lines and icon
 * tooltips, all taken from the menu's KofoniPage. Animated images step through frames kept in a
 * Clock, which is handed on to the next screen while the same NPC's menu stays open. Buttons send
 * their action number to the server as an inventory button click. Drawing runs in order: the
 * background blits images, labels draw text, and render-state extraction adds tooltips over
 * everything else.
 */
package com.hp.thermalshockreforged.client.kofoni;

import com.hp.thermalshockreforged.client.ButtonLabels;
import com.hp.thermalshockreforged.client.dialogue.DialogueText;
import com.hp.thermalshockreforged.client.npc.NpcIcons;
import com.hp.thermalshockreforged.entity.kofoni.KofoniContent;
import com.hp.thermalshockreforged.entity.kofoni.KofoniMenu;
import com.hp.thermalshockreforged.entity.kofoni.KofoniPage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public final class KofoniScreen extends AbstractContainerScreen<KofoniMenu> {
	private final Clock clock;

	public KofoniScreen(KofoniMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title, menu.page.width, menu.page.height);
		// When the screen being replaced is a KofoniScreen for the same NPC, its Clock is reused
		// so animation carries on across page changes instead of restarting at frame 0.
		clock = Minecraft.getInstance().screen instanceof KofoniScreen previous && previous.menu.npcUuid.equals(menu.npcUuid) ? previous.clock : new Clock();
	}

	private static Identifier texture(String name) {
		return KofoniContent.id("textures/screens/" + name + ".png");
	}

	@Override
	protected void init() {
		super.init();
		// Buttons take their position from leftPos and topPos, so they must be built after
		// super.init has computed those.
		for (var button : menu.page.buttons) addRenderableWidget(new ImageButton(button));
	}

	@Override
	protected void containerTick() {
		// The frame advances once per tick from 0 to 13 and then wraps to 0, a cycle of 14 ticks;
		// on the tablets page it stays where it was.
		if (menu.page != KofoniPage.TABLETS) clock.frame = clock.frame > 12 ? 0 : clock.frame + 1;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		// Tooltips show only when no stack is held and no slot is hovered, and the loop stops at
		// the first image for which NpcIcons.tooltip returns true.
		if (menu.getCarried().isEmpty() && hoveredSlot == null) {
			for (var image : menu.page.images) {
				if (NpcIcons.tooltip(graphics, font, image.texture(), leftPos + image.x(), topPos + image.y(),
					image.width(), image.height(), mouseX, mouseY)) break;
			}
		}
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		for (var image : menu.page.images) {
			if (!NpcIcons.draw(graphics, image.texture(), leftPos + image.x(), topPos + image.y(), image.width(), image.height())) {
				// When NpcIcons does not draw the image itself, it is blitted from
				// textures/screens; animated images take a vertical offset of frame times 128,
				// capped at 1408, so frame 5 reads from v=640 and frames 11 to 13 all hold on
				// v=1408.
				graphics.blit(RenderPipelines.GUI_TEXTURED, texture(image.texture()), leftPos + image.x(), topPos + image.y(), 0, image.animated() ? Mth.clamp(clock.frame * 128, 0, 1408) : 0, image.width(), image.height(), image.textureWidth(), image.textureHeight());
			}
		}
	}

	@Override
	protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// An intro value of 1 or 2 picks a matching text key, and any other value uses the
		// fallback key.
		if (menu.page == KofoniPage.MAIN) DialogueText.draw(graphics, font, Component.translatable("gui.thermal_shock_reforged.kofoni.intro_" + (menu.intro == 1 ? "1" : menu.intro == 2 ? "2" : "fallback")), 9, 112, -1, imageWidth, 0);
		for (var line : menu.page.lines) DialogueText.draw(graphics, font, Component.translatable(line.key()), line.x(), line.y(), line.color(), imageWidth, line.spacing());
	}

	private static final class Clock {
		int frame;
	}

	private final class ImageButton extends AbstractButton {
		private final int action;
		private final Identifier texture;

		ImageButton(KofoniPage.Button button) {
			super(leftPos + button.x(), topPos + button.y(), button.width(), button.height(), Component.translatable("gui.thermal_shock_reforged.kofoni.button_" + button.texture()));
			action = button.action();
			texture = texture("atlas/imagebutton_" + button.texture());
		}

		@Override
		public void onPress(InputWithModifiers input) {
			// A negative action makes the button do nothing; otherwise the menu's container id and
			// the action go to the game mode's button-click handler.
			if (action >= 0 && minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
			// The texture has two states stacked vertically, each one button high: the top half is
			// normal and the bottom half, at v=height, is used when the button is hovered or
			// focused.
			graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX(), getY(), 0, isHoveredOrFocused() ? height : 0, width, height, width, height * 2);
			ButtonLabels.draw(graphics, texture, getX(), getY(), width, height, isHoveredOrFocused());
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			defaultButtonNarrationText(output);
		}
	}
}
