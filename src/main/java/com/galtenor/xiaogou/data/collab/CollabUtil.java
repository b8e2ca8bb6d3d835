/*
 * Stateless static helpers shared by other classes: hash folding, shape drawables, string
 * building, error logging, list creation in a map and regex search. Each call works only on its
 * arguments.
 */
package com.galtenor.xiaogou.data.collab;

import android.graphics.drawable.GradientDrawable;

import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.text.Regex;

import okio.ByteString;

public abstract class CollabUtil {
    public static int hashDouble(double value, int hash, int multiplier) {
        // Used by both hashDouble and hashLong: add the value's hash to the running hash, then
        // multiply. For example, hashLong(7, 0, 31) is (7 + 0) * 31 = 217, and int overflow wraps
        // silently.
        return (Double.hashCode(value) + hash) * multiplier;
    }

    public static int hashLong(long value, int hash, int multiplier) {
        return (Long.hashCode(value) + hash) * multiplier;
    }

    public static GradientDrawable createShapeDrawable(int shape) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shape);
        return gradientDrawable;
    }

    /** Touches the next element (failing on null) and returns an exception for the caller to throw. */
    public static ClassCastException castFailure(Iterator iterator) {
        // next() throws NoSuchElementException on an exhausted iterator, and getClass() throws
        // NullPointerException on a null element, so the returned exception is reached only for a
        // present, non-null element.
        Object next = iterator.next();
        next.getClass();
        return new ClassCastException();
    }

    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static String appendLongAndString(StringBuilder builder, long value, String suffix) {
        // Mutates the caller's builder before returning its text, so the builder keeps the
        // appended value and suffix afterwards.
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendOkioValue(ByteString value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static StringBuilder newBuilderWithInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static ArrayList putNewList(LinkedHashMap map, String key) {
        ArrayList list = new ArrayList();
        // Any list already stored under key is replaced. The new empty list is returned so the
        // caller can fill it in place.
        map.put(key, list);
        return list;
    }

    public static void logError(Exception exception, StringBuilder builder, String tag) {
        // Appends the message to the caller's builder, so a null message adds the text null, then
        // logs the whole text under tag.
        builder.append(exception.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static boolean regexContains(String pattern, String input) {
        // Compiles a new Regex on every call and matches anywhere in the input, rather than
        // requiring the whole string to match.
        return new Regex(pattern).containsMatchIn(input);
    }
}
