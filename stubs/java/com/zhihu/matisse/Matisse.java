// Stand-in for Matisse (com.zhihu.matisse), the picture picker. Picking is handed to Android's own
// picker: forResult starts a pick intent for the chosen types, and obtainResult reads the chosen
// URIs from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /**
     * The URIs chosen, in order; empty when nothing was chosen.
     */
    public static List<Uri> obtainResult(Intent data) {
        // Reads the ClipData, else the data URI, of Android's picker; Matisse reads its own result
        // extra and throws on a null Intent.
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
