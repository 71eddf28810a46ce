/*
 * View contract for screens that can open other activities by class, with an optional extras
 * bundle or a request code for a result.
 */
package com.normeno.lib.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

public interface ActivityNavigator extends BaseView {
    void startActivity(@NonNull Class<?> clazz, Bundle bundle);

    void startActivity(@NonNull Class<?> clazz);

    void startActivityForResult(@NonNull Class<?> clazz, Bundle bundle,
                                 int requestCode);
}
