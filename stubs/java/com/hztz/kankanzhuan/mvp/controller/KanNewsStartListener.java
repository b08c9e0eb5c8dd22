// Stand-in for the KanNews news SDK's start listener (com.hztz.kankanzhuan).
package com.hztz.kankanzhuan.mvp.controller;

public interface KanNewsStartListener {
    void onFailed();

    void onSuccess();
}
