// Stand-in for com.tbruyelle:rxpermissions (RxJava 1), which no registry serves: only what this app calls.
package com.tbruyelle.rxpermissions;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
