/*
 * Small working replacement for the RxPermissions library, which is not served: request emits one
 * Boolean, true only when every permission is granted, asking the user through a headless fragment.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    private static boolean granted(int... results) {
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Observable<Boolean> request(String... permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Grants are checked when request is called, not when the Observable is subscribed to,
            // unlike RxPermissions, which checks on subscription.
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
        }
        // An empty permission list emits true here, unlike RxPermissions, which throws
        // IllegalArgumentException.
        if (granted(results)) {
            return Observable.just(true);
        }
        return Observable.create(emitter -> {
            RequestFragment fragment = new RequestFragment();
            fragment.emitter = emitter;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            fragment.requestPermissions(permissions, 1);
        });
    }

    public static class RequestFragment extends Fragment {

        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(results.length > 0 && granted(results));
            emitter.onComplete();
        }
    }
}
