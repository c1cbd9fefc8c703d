/*
 * Empty abstract base type that declares no members or behavior.
 */
package com.ralrotec.ivoice.utils.scheme;

public abstract class SchemeRouter {
}
