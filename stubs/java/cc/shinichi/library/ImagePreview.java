// Stand-in for BigImageViewPager (cc.shinichi.library), the picture previewer. The preview is handed
// to Android's own picture viewer: start opens the picture at the chosen index. A viewer of its own
// would add a download button; Android's has none to hide.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePreview {
    private static final ImagePreview instance = new ImagePreview();

    private Context context;
    private List<String> imageList = new ArrayList<>();
    private int index;

    public static ImagePreview getInstance() {
        return instance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    public ImagePreview setImage(String image) {
        this.imageList = Collections.singletonList(image);
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    /**
     * Opens the preview, then forgets the settings, so the next preview starts afresh.
     */
    public void start() {
        Context context = this.context;
        List<String> images = imageList;
        int position = index;
        this.context = null;
        this.imageList = new ArrayList<>();
        this.index = 0;
        if (context == null || images == null || position < 0 || position >= images.size()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the picture at the index is opened, so the rest of the list can't be swiped to,
        // unlike BigImageViewPager's paged viewer.
        intent.setDataAndType(Uri.parse(images.get(position)), "image/*");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
