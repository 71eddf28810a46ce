/*
 * Holds row style values that a Builder copies in at build(); only the nickname flag can change
 * afterwards. The message adapter reads these values each time it binds a row, so a change through
 * setShowUserNick shows after the list refreshes.
 */
package com.tencent.imui.model.styles;

import android.graphics.drawable.Drawable;

/**
 * 消息列表每一行的样式：是否显示头像、昵称，以及发出和收到的气泡背景（为 null 时用默认背景）
 */
public class EaseMessageListItemStyle {
    private boolean showAvatar;
    private boolean showUserNick;
    private Drawable myBubbleBg;
    private Drawable otherBuddleBg;

    private EaseMessageListItemStyle(Builder builder) {
        showAvatar = builder.showAvatar;
        showUserNick = builder.showUserNick;
        myBubbleBg = builder.myBubbleBg;
        otherBuddleBg = builder.otherBuddleBg;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public boolean isShowUserNick() {
        return showUserNick;
    }

    /**
     * The only setter on the built style.
     */
    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public Drawable getMyBubbleBg() {
        return myBubbleBg;
    }

    public Drawable getOtherBuddleBg() {
        return otherBuddleBg;
    }

    public static final class Builder {
        /**
         * The Builder defaults are false and null. A style built with no calls therefore hides the
         * avatar and nickname and uses the default bubbles, while the adapter with no style at all
         * still shows the avatar.
         */
        private boolean showAvatar;
        private boolean showUserNick;
        private Drawable myBubbleBg;
        private Drawable otherBuddleBg;

        public Builder showAvatar(boolean showAvatar) {
            this.showAvatar = showAvatar;
            return this;
        }

        public Builder showUserNick(boolean showUserNick) {
            this.showUserNick = showUserNick;
            return this;
        }

        public Builder myBubbleBg(Drawable myBubbleBg) {
            this.myBubbleBg = myBubbleBg;
            return this;
        }

        public Builder otherBuddleBg(Drawable otherBuddleBg) {
            this.otherBuddleBg = otherBuddleBg;
            return this;
        }

        public EaseMessageListItemStyle build() {
            return new EaseMessageListItemStyle(this);
        }
    }
}
