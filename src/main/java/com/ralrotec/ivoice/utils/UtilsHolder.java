package com.ralrotec.ivoice.utils;

/**
 * Empty abstract class with no members, declaring only its type.
 */
public abstract class UtilsHolder {
}
