/*
 * Rebuilds the quads drawn from the flat call log. since walks every call from the start, keeping
 * a map from texture names to uploaded drawables, the bound name, the last vertex pointer and a
 * stack of move lists. It reports only the draws at or after from, while earlier uploads and
 * pushes still count. names and toString turn the result into text for assertions and printing.
 */
package com.jaldavan.zaca.w;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gldevice.RecordingGL;
import gldevice.RecordingGL.Call;

/**
 * Reads RecordingGL's calls back as the quads drawn: the drawable of the bound texture, the quad's
 * corners, and the translate and rotate calls that stand on the matrix stack when it is drawn.
 */
public final class Drawn {

    public final String drawable;
    public final float[] corners;
    public final List<Call> moves;

    private Drawn(String drawable, float[] corners, List<Call> moves) {
        this.drawable = drawable;
        this.corners = corners;
        this.moves = moves;
    }

    /** The quads drawn by the calls recorded from index {@code from} on. */
    public static List<Drawn> since(int from) {
        Map<Integer, String> textures = new HashMap<>();
        Deque<List<Call>> stack = new ArrayDeque<>();
        List<Call> moves = new ArrayList<>();
        List<Drawn> drawn = new ArrayList<>();
        int bound = 0;
        float[] corners = null;
        // Scans from 0, not from `from`, because a texture uploaded or a matrix pushed in an
        // earlier frame still applies to later draws.
        for (int i = 0; i < RecordingGL.CALLS.size(); i++) {
            Call call = RecordingGL.CALLS.get(i);
            switch (call.name) {
                case "glBindTexture": bound = (Integer) call.args[1]; break;
                case "texImage2D": textures.put(bound, (String) call.args[2]); break;
                // args[3] is the pointer, already copied into a float[] by Call; corners stays
                // null if no pointer was set before a draw.
                case "glVertexPointer": corners = (float[]) call.args[3]; break;
                case "glLoadIdentity": moves = new ArrayList<>(); break;
                case "glPushMatrix": stack.push(new ArrayList<>(moves)); break;
                // Restores the moves saved by the matching push; an unmatched pop throws
                // NoSuchElementException from the empty deque.
                case "glPopMatrix": moves = stack.pop(); break;
                case "glTranslatef": case "glRotatef": moves.add(call); break;
                case "glDrawArrays":
                    if (i >= from) {
                        // The moves are copied so later translates do not change this record; the
                        // drawable is null when the bound name never had an upload.
                        drawn.add(new Drawn(textures.get(bound), corners, new ArrayList<>(moves)));
                    }
                    break;
                default:
            }
        }
        return drawn;
    }

    /** The drawable names of the quads, in order. */
    public static List<String> names(List<Drawn> quads) {
        List<String> names = new ArrayList<>();
        for (Drawn quad : quads) {
            names.add(quad.drawable);
        }
        return names;
    }

    @Override
    public String toString() {
        return drawable + " corners " + Arrays.toString(corners) + (moves.isEmpty() ? "" : " after " + moves);
    }
}
