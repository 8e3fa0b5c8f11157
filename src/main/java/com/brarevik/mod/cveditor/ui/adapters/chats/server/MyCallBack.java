/*
 * Receives a single result string; YourActivity implements it.
 */
package com.brarevik.mod.cveditor.ui.adapters.chats.server;

public interface MyCallBack {

    void getResult(String result);

}
