/*
 * Uses a civilian talking block set to variant 2 and reads back the text the dialogue screen
 * extracts, as "text@x,y" strings. One test checks the page, the wrapping of the raw keys and the
 * close on walking away. The other injects a translation to test wrapping and colour, then
 * restores the language.
 */
package com.hp.thermalshockreforged.client.dialogue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.dialogue.DialoguePage;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * A talking block opens the dialogue screen of its page, which shows the name and the speech
 * wrapped to the speech box; walking away closes it.
 */
class DialogueScreenTest
{
    /**
     * With no translation loaded these keys are drawn as themselves, so their lengths decide the
     * wrapping the first test expects.
     */
    private static final String NAME = "gui.thermal_shock_reforged.laven_civil_5_tlk.label_name";
    private static final String SPEECH = "gui.thermal_shock_reforged.laven_civil_5_tlk.label_dialogue";

    @Test
    void civilianTalksOnItsVariantsPageUntilThePlayerWalksAway()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos.south());
        ClientPlay.use(player, pos, GeoDecorContent.block(GeoDecorKind.CIVILIAN).defaultBlockState().setValue(DialogueBlock.VARIANT, 2));

        final DialogueScreen screen = assertInstanceOf(DialogueScreen.class, ClientPlay.screen());
        assertEquals(DialoguePage.CIVIL_5, screen.getMenu().page);
        // Both keys are wider than the 262 and 258 px right of their x (6 px a character): cut
        // after 43 characters, the next line 11 px lower.
        assertEquals(List.of(NAME.substring(0, 43) + "@5,93", NAME.substring(43) + "@5,104",
                SPEECH.substring(0, 43) + "@9,112", SPEECH.substring(43) + "@9,123"), frame(screen));

        // Moving the player 20 blocks east and running one tick is enough for the screen to close.
        player.snapTo(pos.getX() + 20, pos.getY(), pos.getZ());
        ClientPlay.tick(1);
        assertNull(ClientPlay.screen());
    }

    @Test
    void speechWrapsAtSpacesAndAroundCjkAndCarriesItsColour()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = ClientPlay.player(pos.south());
        final Language original = Language.getInstance();
        // 258 px hold 43 letters; a space is 4 px.
        Language.inject(Language.of(Map.of(SPEECH, "§c" + "a".repeat(38) + " bb cc\n\n" + "字".repeat(42) + "。。x")));
        try
        {
            // 38 a at 6 px, a space and bb make 244 px; a further space and cc would make 260,
            // past 258, so cc moves down and keeps §c. The double newline gives the empty line,
            // and one 字 moves down with the two 。.
            ClientPlay.use(player, pos, GeoDecorContent.block(GeoDecorKind.CIVILIAN).defaultBlockState().setValue(DialogueBlock.VARIANT, 2));
            // skip(2) drops the name's two lines, and each string is cut at '@', so only the
            // speech text is compared.
            final List<String> lines = frame(ClientPlay.screen()).stream().skip(2).map(line -> line.substring(0, line.indexOf('@'))).toList();
            assertEquals(List.of("§c" + "a".repeat(38) + " bb", "§ccc", "", "字".repeat(41), "字。。x"), lines);
        }
        finally
        {
            // Restored in finally, so a failing assertion still leaves the real language for later
            // tests.
            Language.inject(original);
        }
        // Checked on the still open screen after the restore: the dialogue screen holds no
        // widgets.
        assertFalse(ClientPlay.screen().children().iterator().hasNext());
    }

    private static List<String> frame(final net.minecraft.client.gui.screens.Screen screen)
    {
        final GuiGraphicsExtractor frame = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(frame, 0, 0, 0);
        return frame.texts().stream().map(text -> text.text() + "@" + text.x() + "," + text.y()).toList();
    }
}
