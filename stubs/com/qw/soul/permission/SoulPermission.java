// Stand-in for SoulPermission (com.qw.soul.permission): checks runtime permissions with
// ContextCompat.checkSelfPermission; when some are missing it asks the system from the top activity
// (through its ActivityResultRegistry, i.e. ActivityCompat.requestPermissions) and answers from the
// grant results the system returns in onRequestPermissionsResult.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();

    private Application application;
    private int requestCount;

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        Activity top = ActivityUtils.getTopActivity();
        Context context = top != null ? top : (application != null ? application : Utils.getApp());
        int[] results = new int[names.length];
        boolean allGranted = true;
        for (int i = 0; i < names.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(context, names[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        // When the top activity is not a ComponentActivity, or there is none, this stub answers
        // with the current check results and never asks the user; SoulPermission asks through a
        // fragment it adds to the top activity.
        if (allGranted || !(top instanceof ComponentActivity)) {
            answer(names, results, listener);
            return;
        }
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) top).getActivityResultRegistry().register(
                "soul_permission_" + (++requestCount),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> granted) -> {
                    launcher[0].unregister();
                    int[] given = new int[names.length];
                    for (int i = 0; i < names.length; i++) {
                        given[i] = Boolean.TRUE.equals(granted.get(names[i]))
                                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    }
                    answer(names, given, listener);
                });
        launcher[0].launch(names);
    }

    private static void answer(String[] names, int[] results, CheckRequestPermissionsListener listener) {
        Permission[] all = new Permission[names.length];
        List<Permission> refused = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            all[i] = new Permission(names[i], results[i]);
            if (!all[i].isGranted()) refused.add(all[i]);
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all);
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }
}
