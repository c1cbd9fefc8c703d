// Stand-in for the vivo push SDK (com.vivo.push): the result of turning push on or off, 0 on success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
