// Stand-in for com.tbruyelle:rxpermissions (RxJava 1), which no registry serves: only what this app calls.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Answers from the platform's permission state. When any permission is missing, a headless fragment asks
 * for them with requestPermissions; when the result comes back, each permission is emitted as the platform
 * then reports it.
 */
public class RxPermissions {

    private final Activity activity;

    private RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public static RxPermissions getInstance(Activity activity) {
        return new RxPermissions(activity);
    }

    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted);
    }

    public Observable<Permission> requestEach(String... permissions) {
        boolean allGranted = true;
        for (String name : permissions) {
            allGranted &= activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            return Observable.from(permissions).map(name -> new Permission(name, true));
        }
        RequestFragment fragment = new RequestFragment();
        fragment.names = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(permissions, 42);
        return fragment.result;
    }

    /** Receives the answer to one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> result = PublishSubject.create();
        String[] names;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            for (String name : names) {
                result.onNext(new Permission(name,
                        activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED));
            }
            result.onCompleted();
        }
    }
}
