// Stand-in for Brigadier's ParseResults: the parsed context of an input, or why it failed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final String input;
    private final CommandContext<S> context;
    private final CommandSyntaxException error;

    public ParseResults(String input, CommandContext<S> context, CommandSyntaxException error) { this.input = input; this.context = context; this.error = error; }

    public String getInput() { return input; }
    // Null when the input did not parse to an executable command.
    public CommandContext<S> getContext() { return context; }
    public CommandSyntaxException getError() { return error; }
}
