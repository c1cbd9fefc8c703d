/*
 * Single-method hook that receives a string-keyed config map; the implementations shown use it to
 * build and register a push proxy.
 */
package com.zentezo.component.push.lzpushbase.interfaces;

import java.util.HashMap;

public interface IPushInject {

    void inject(HashMap<String, Object> hashMap);
}
