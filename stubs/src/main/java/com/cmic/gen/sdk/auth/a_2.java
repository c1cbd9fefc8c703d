// Stand-in for China Mobile's one-click login SDK, under the name the app's class check uses.
package com.cmic.gen.sdk.auth;

public class a_2 {
}
