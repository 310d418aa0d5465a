package app.model.content;

import d.c.c.a.a_2;
import d.c.c.a.c_2;

/**
 * Single-field holder whose field is annotated with the string "content".
 */
public class ContentItem {

    @a_2
    @c_2("content")
    public String content;
}
