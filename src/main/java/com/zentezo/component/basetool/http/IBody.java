/*
 * Generic contract exposing one typed payload through getData.
 */
package com.zentezo.component.basetool.http;

public interface IBody<T> {
    T getData();
}
