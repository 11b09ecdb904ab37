/*
 * Tag backed by a non-null string. Two tags are equal when their text is equal, and isInList
 * checks whether the text appears in a comma-separated list.
 */
package com.telderex.micro.tag;

public class StringTag implements Tag {

    public final String value;

    public StringTag(String s) {
        // Rejecting null means value, equals and hashCode never deal with a null.
        if (s == null) {
            throw new IllegalArgumentException();
        }
        value = s;
    }

    @Override
    public Tag copy() {
        return new StringTag(value);
    }

    @Override
    public boolean isInList(String tagList) {
        // All spaces are removed before splitting, so " b" in "a, b" matches "b". A value that
        // contains a space never matches, and a null tagList throws NullPointerException.
        final String[] tags = tagList.replaceAll(" ", "").split(",");
        for (String tag : tags) {
            if (value.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass is never equal to a StringTag.
        if (other == null || StringTag.class != other.getClass()) {
            return false;
        }
        StringTag otherString = (StringTag) other;
        return value.equals(otherString.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

}
