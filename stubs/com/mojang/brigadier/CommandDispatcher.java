// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses input against them and executes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getContext() == null) throw parse.getError();
        return parse.getContext().getCommand().run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) { return parse(new StringReader(input), source); }

    // Depth-first over the tree: literals before arguments, each node followed by a space or the end.
    public ParseResults<S> parse(StringReader reader, S source) {
        String input = reader.getString();
        CommandSyntaxException[] furthest = {null};
        // Returns the first depth-first path that reaches a command at the end of input, whereas
        // Brigadier parses every candidate branch and picks the best one; redirects and forks are
        // not followed in this stub.
        CommandContext<S> context = walk(root, reader, source, new LinkedHashMap<>(), furthest);
        if (context != null) return new ParseResults<>(input, context, null);
        CommandSyntaxException error = furthest[0] != null ? furthest[0] : new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return new ParseResults<>(input, null, error);
    }

    private CommandContext<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, CommandSyntaxException[] furthest) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new CommandContext<>(source, reader.getString(), args, node.getCommand());
            record(furthest, new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor()));
            return null;
        }
        if (node != root) {
            if (reader.peek() != ' ') { record(furthest, CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data")); return null; }
            reader.skip();
        }
        List<CommandNode<S>> children = new ArrayList<>();
        // Literals are only tried first here, but Brigadier, when the next word matches a literal
        // exactly, tries that literal alone and skips the argument nodes.
        for (CommandNode<S> c : node.getChildren()) if (c instanceof LiteralCommandNode) children.add(c);
        for (CommandNode<S> c : node.getChildren()) if (!(c instanceof LiteralCommandNode)) children.add(c);
        int start = reader.getCursor();
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = child.parse(reader);
                Map<String, Object> next = new LinkedHashMap<>(args);
                if (child instanceof ArgumentCommandNode<?, ?>) next.put(child.getName(), value);
                CommandContext<S> found = walk(child, reader, source, next, furthest);
                if (found != null) return found;
            } catch (CommandSyntaxException e) {
                record(furthest, e);
            }
        }
        if (node == root) record(furthest, new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start));
        else if (children.isEmpty() || furthest[0] == null) record(furthest, new CommandSyntaxException("Incorrect argument for command", reader.getString(), start));
        return null;
    }

    private static void record(CommandSyntaxException[] furthest, CommandSyntaxException e) {
        if (furthest[0] == null || e.getCursor() >= furthest[0].getCursor()) furthest[0] = e;
    }
}
