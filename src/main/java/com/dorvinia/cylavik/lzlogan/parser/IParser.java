package com.dorvinia.cylavik.lzlogan.parser;

/**
 * Turns one kind of object into the text that a log line shows for it.
 */
public interface IParser<T> {
    String parseString(T t);
}
