/*
 * Callback an observer implements to receive an integer flag from a subject.
 */
package com.qualarex.brucezh.infosystem.utils.observe;

public interface ObserverListener {
    void observerUpData(int flag);
}
