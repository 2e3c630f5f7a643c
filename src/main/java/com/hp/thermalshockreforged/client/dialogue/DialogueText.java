/*
 * Draws text wrapped to a pixel width. draw gets its lines from lines, which splits on newlines,
 * hands each paragraph to wrap, and caches the result per width and text. Wrapping breaks after
 * spaces or next to CJK characters, never directly before closing punctuation, and cuts mid-word
 * only when no break point fits. Colour and style codes active at the end of one line are prefixed
 * to the next, so formatting carries across breaks.
 */
package com.hp.thermalshockreforged.client.dialogue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class DialogueText {
    private static final int MARGIN = 9, MIN_WIDTH = 16, CACHE_SIZE = 64;
    private static final String CLOSING = "，。！？、；：）」』】》〉”’…—,.!?;:)]}";
    /**
     * Access-ordered LinkedHashMap used as an LRU cache: each lookup refreshes its entry, and the
     * least recently used entry is dropped once more than CACHE_SIZE are held. The same list
     * instance is returned for every hit on a key.
     */
    private static final Map<String, List<String>> CACHE = new LinkedHashMap<>(CACHE_SIZE, 0.75F, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, List<String>> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private DialogueText() {
    }

    public static void draw(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int color, int imageWidth, int spacing) {
        // The wrap width is what remains to the right of x minus the margin, at least MIN_WIDTH,
        // e.g. imageWidth 276 and x 20 give 247 pixels.
        int step = spacing > 0 ? spacing : font.lineHeight + 2, width = Math.max(MIN_WIDTH, imageWidth - x - MARGIN), lineY = y;
        for (String line : lines(font, text.getString(), width)) {
            graphics.text(font, line, x, lineY, color, false);
            lineY += step;
        }
    }

    private static List<String> lines(Font font, String text, int width) {
        // The NUL separator keeps width and text apart in the key, so width 12 with text "3a" and
        // width 123 with text "a" do not collide.
        String key = width + "\0" + text;
        List<String> cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        List<String> result = new ArrayList<>();
        // A limit of -1 keeps trailing empty strings, so "a\n" gives two paragraphs and ends with
        // a blank line.
        for (String paragraph : text.split("\n", -1)) {
            wrap(font, paragraph, width, result);
        }
        CACHE.put(key, result);
        return result;
    }

    private static void wrap(Font font, String paragraph, int width, List<String> result) {
        String prefix = "";
        int start = 0;
        int lastBreak = -1;
        // An empty paragraph still takes one line, which keeps blank lines in the output.
        if (paragraph.isEmpty()) {
            result.add("");
            return;
        }
        for (int index = 0; index < paragraph.length(); index++) {
            char current = paragraph.charAt(index);
            // skip a formatting code together with its following character
            if (current == '\u00A7' && index + 1 < paragraph.length()) {
                index++;
                continue;
            }
            // A break before the current character is allowed when it, or the visible character
            // before it, is CJK. The exception is closing punctuation, which must stay on the line
            // with what precedes it.
            if (index > start && CLOSING.indexOf(current) < 0 && (cjk(current) || cjk(previous(paragraph, index)))) {
                lastBreak = index;
            }
            // The width is measured with the carried prefix, up to and including the current
            // character. The index > start check makes each line keep at least one character, so
            // wrapping always advances.
            if (index > start && font.width(prefix + paragraph.substring(start, index + 1)) > width) {
                // Without a break point past start, the line is cut right before the current
                // character.
                int cut = lastBreak > start ? lastBreak : index;
                String line = stripTrailing(paragraph.substring(start, cut));
                result.add(prefix + line);
                prefix = formatting(prefix + line);
                start = cut;
                // Spaces at the break are dropped from both the end of this line and the start of
                // the next.
                while (start < paragraph.length() && paragraph.charAt(start) == ' ') {
                    start++;
                }
                lastBreak = -1;
                // Setting index to start - 1 makes the loop's increment resume at the new line's
                // first character.
                index = start - 1;
                continue;
            }
            if (current == ' ') {
                // After a space, the break point is the following character, so the space ends the
                // current line and is then stripped.
                lastBreak = index + 1;
            }
        }
        if (start < paragraph.length()) {
            result.add(prefix + paragraph.substring(start));
        }
    }

    private static char previous(String text, int index) {
        int previous = index - 1;
        // Steps back over formatting code pairs to find the last visible character, e.g. in "a§cb"
        // the character before 'b' is 'a'. At the start of the string a space is returned, which
        // is not CJK.
        while (previous >= 1 && text.charAt(previous - 1) == '\u00A7') {
            previous -= 2;
        }
        return previous < 0 ? ' ' : text.charAt(previous);
    }

    private static boolean cjk(char value) {
        Character.UnicodeScript script = Character.UnicodeScript.of(value);
        if (script == Character.UnicodeScript.HAN
                || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA
                || script == Character.UnicodeScript.HANGUL) {
            return true;
        }

        // Characters outside those scripts still count when they lie in the CJK symbols block or
        // the halfwidth and fullwidth forms block, such as fullwidth punctuation.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(value);
        return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    private static String stripTrailing(String text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == ' ') {
            end--;
        }
        return text.substring(0, end);
    }

    // collects the colour and style codes still active at the end of the text
    private static String formatting(String text) {
        StringBuilder codes = new StringBuilder();
        for (int index = 0; index + 1 < text.length(); index++) {
            if (text.charAt(index) == '\u00A7') {
                char code = Character.toLowerCase(text.charAt(index + 1));
                if (code == 'r') {
                    codes.setLength(0);
                } else if (code >= '0' && code <= '9' || code >= 'a' && code <= 'f') {
                    codes.setLength(0);
                    codes.append('\u00A7').append(code);
                } else if (code >= 'k' && code <= 'o') {
                    codes.append('\u00A7').append(code);
                }
                // Skips the code character so it is not read as the start of another code.
                index++;
            }
        }
        return codes.toString();
    }
}
