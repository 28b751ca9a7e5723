/*
 * Subject side of an observer pattern: it registers and unregisters observers and passes an
 * integer flag to them.
 */
package com.qualarex.brucezh.infosystem.utils.observe;

public interface SubjectListener {
    void add(ObserverListener observer);
    void remove(ObserverListener observer);
    void notifyObserver(int flag);
}
