// Stand-in for Brigadier's CommandSyntaxException: a parse or execution failure, with where it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public static CommandSyntaxException at(StringReader reader, String message) { return new CommandSyntaxException(message, reader.getString(), reader.getCursor()); }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }
    /**
     * Shows all input before the cursor, while Brigadier shows at most the last ten characters,
     * led by "...".
     */
    @Override public String getMessage() { return input == null || cursor < 0 ? super.getMessage() : super.getMessage() + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]"; }
}
