package org.solteto;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Reads RTF text into a tree of groups. A group's children are groups, control words and text
 * strings. The symbols \\, \{ and \} become text, \~ a no-break space, \'hh a control word
 * named "'" whose parameter is the byte, and any other control symbol a control word named by
 * its character.
 */
public class RtfReader {

    /** The outermost group, set by parse. */
    public Group root;

    public static class Group {
        public final List<Object> children = new ArrayList<>();
    }

    public static class Word {
        public final String name;
        public final boolean hasParam;
        public final int param;

        Word(String name, boolean hasParam, int param) {
            this.name = name;
            this.hasParam = hasParam;
            this.param = param;
        }
    }

    /**
     * Anything after the outermost group is ignored.
     *
     * @throws RtfParseException when the text does not start with a group, its braces do not
     *                           balance, or it ends inside a control word
     */
    public void parse(String rtf) throws RtfParseException {
        if (rtf.isEmpty() || rtf.charAt(0) != '{') {
            throw new RtfParseException("RTF does not start with a group");
        }
        root = null;
        Deque<Group> open = new ArrayDeque<>();
        StringBuilder text = new StringBuilder();
        int i = 0;
        int n = rtf.length();
        while (i < n) {
            char c = rtf.charAt(i);
            if (c == '{') {
                flush(open, text);
                Group group = new Group();
                if (open.isEmpty()) {
                    if (root != null) {
                        break;
                    }
                    root = group;
                } else {
                    open.peek().children.add(group);
                }
                open.push(group);
                i++;
            } else if (c == '}') {
                flush(open, text);
                if (open.isEmpty()) {
                    throw new RtfParseException("Unbalanced } at " + i);
                }
                open.pop();
                i++;
                if (open.isEmpty()) {
                    break;
                }
            } else if (c == '\\') {
                if (i + 1 >= n) {
                    throw new RtfParseException("RTF ends inside a control word");
                }
                char d = rtf.charAt(i + 1);
                if (Character.isLetter(d)) {
                    // \word, an optional signed number, and one space that only ends the word.
                    int start = i + 1;
                    i = start;
                    while (i < n && Character.isLetter(rtf.charAt(i))) {
                        i++;
                    }
                    String name = rtf.substring(start, i);
                    int numberStart = i;
                    if (i < n && rtf.charAt(i) == '-') {
                        i++;
                    }
                    while (i < n && Character.isDigit(rtf.charAt(i))) {
                        i++;
                    }
                    boolean hasParam = i > numberStart && Character.isDigit(rtf.charAt(i - 1));
                    if (!hasParam) {
                        i = numberStart;
                    }
                    int param = hasParam ? Integer.parseInt(rtf.substring(numberStart, i)) : 0;
                    if (i < n && rtf.charAt(i) == ' ') {
                        i++;
                    }
                    flush(open, text);
                    open.peek().children.add(new Word(name, hasParam, param));
                } else if (d == '\'') {
                    flush(open, text);
                    try {
                        open.peek().children.add(new Word("'", true, Integer.parseInt(rtf.substring(i + 2, i + 4), 16)));
                    } catch (RuntimeException e) {
                        throw new RtfParseException("Bad \\' escape at " + i);
                    }
                    i += 4;
                } else if (d == '\\' || d == '{' || d == '}') {
                    text.append(d);
                    i += 2;
                } else if (d == '~') {
                    text.append('\u00a0');
                    i += 2;
                } else {
                    // A backslash before a line break is a paragraph end.
                    flush(open, text);
                    open.peek().children.add(new Word(d == '\n' || d == '\r' ? "par" : String.valueOf(d), false, 0));
                    i += 2;
                }
            } else {
                if (!open.isEmpty()) {
                    text.append(c);
                }
                i++;
            }
        }
        if (!open.isEmpty()) {
            throw new RtfParseException("Unbalanced {: " + open.size() + " group(s) not closed");
        }
    }

    private static void flush(Deque<Group> open, StringBuilder text) {
        if (text.length() > 0) {
            open.peek().children.add(text.toString());
            text.setLength(0);
        }
    }
}
