// Stand-in for Brigadier's StringReader: a cursor over command input with typed reads.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public StringReader(StringReader other) { this.string = other.string; this.cursor = other.cursor; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char peek(int offset) { return string.charAt(cursor + offset); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }
    private static boolean isNumberChar(char c) { return c >= '0' && c <= '9' || c == '.' || c == '-'; }

    private String readNumberText() {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) skip();
        return string.substring(start, cursor);
    }
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText();
        try { return Integer.parseInt(text); } catch (NumberFormatException e) { cursor = start; throw CommandSyntaxException.at(this, "Invalid integer '" + text + "'"); }
    }
    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText();
        try { return Long.parseLong(text); } catch (NumberFormatException e) { cursor = start; throw CommandSyntaxException.at(this, "Invalid long '" + text + "'"); }
    }
    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText();
        try { return Double.parseDouble(text); } catch (NumberFormatException e) { cursor = start; throw CommandSyntaxException.at(this, "Invalid double '" + text + "'"); }
    }
    /**
     * Goes through readDouble and narrows the result, so a bad number reports an invalid double;
     * Brigadier's own readFloat parses with Float.parseFloat and reports a float error.
     */
    public float readFloat() throws CommandSyntaxException { return (float) readDouble(); }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') throw CommandSyntaxException.at(this, "Expected quote to start a string");
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            // Any character after a backslash is kept as written; Brigadier's reader accepts only
            // a backslash or the opening quote there and throws an invalid-escape error for
            // anything else.
            if (escaped) { out.append(c); escaped = false; }
            else if (c == '\\') escaped = true;
            else if (c == quote) return out.toString();
            else out.append(c);
        }
        throw CommandSyntaxException.at(this, "Unclosed quoted string");
    }
    public String readString() throws CommandSyntaxException {
        return canRead() && (peek() == '"' || peek() == '\'') ? readQuotedString() : readUnquotedString();
    }
    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        cursor = start;
        throw CommandSyntaxException.at(this, "Invalid bool, expected true or false but found '" + value + "'");
    }
}
