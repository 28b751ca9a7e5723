/*
 * One process-wide subject that keeps observers in the order they were added and passes a flag to
 * each through observerUpData.
 */
package com.qualarex.brucezh.infosystem.utils.observe;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者：保存观察者并向它们发送消息
 */
public class ObserverManager implements SubjectListener {

    private static final ObserverManager instance = new ObserverManager();
    private final List<ObserverListener> list = new ArrayList<>();

    public static ObserverManager getInstance() {
        return instance;
    }

    @Override
    public void add(ObserverListener observer) {
        // Duplicates are allowed, so an observer added twice is notified twice, and remove takes
        // out only one copy.
        list.add(observer);
    }

    @Override
    public void remove(ObserverListener observer) {
        list.remove(observer);
    }

    @Override
    public void notifyObserver(int flag) {
        for (ObserverListener observer : list) {
            observer.observerUpData(flag);
        }
    }
}
