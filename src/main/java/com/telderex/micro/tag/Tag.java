package com.telderex.micro.tag;

/**
 * A tag value that can be copied and looked up in a comma-separated list.
 */
public interface Tag {
    Tag copy();

    boolean isInList(String tagList);

    String getValue();
}
