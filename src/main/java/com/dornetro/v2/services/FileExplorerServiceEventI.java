/*
 * Callbacks told when the file service connects or disconnects.
 */
package com.dornetro.v2.services;

public interface FileExplorerServiceEventI {
    void onConnected();

    void onDisconnected();
}
