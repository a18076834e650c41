// Stand-in for com.google.android.gms.wallet.AutoResolveHelper (play-services-wallet, not served by any registry
// here): when the task completes, the activity gets the result
// in onActivityResult(requestCode, ...): RESULT_OK with the PaymentData in the intent, or RESULT_ERROR.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(completed -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            Intent data = null;
            int resultCode = RESULT_ERROR;
            if (completed.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                data = new Intent();
                Object result = completed.getResult();
                if (result instanceof PaymentData) {
                    ((PaymentData) result).putInto(data);
                }
            }
            deliverResult(activity, requestCode, resultCode, data);
        });
    }

    // Activity.onActivityResult is protected; the stand-in has no other way in that the platform
    // would route, so it calls it directly.
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
