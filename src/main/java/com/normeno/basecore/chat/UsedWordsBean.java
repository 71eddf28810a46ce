/*
 * Data holder for stock-reply groups, each with its own replies and the counts that decide whether
 * more can be added. Only getters exist for the server fields, so they are filled by
 * reflection-based deserialization, not by callers.
 */
package com.normeno.basecore.chat;

import java.util.List;

/**
 * 快捷回复：分组列表及分组数量上限，每个分组带它的常用语
 */
public class UsedWordsBean {

    /**
     * titleCount and titleTotalNum are the current and maximum group counts; the panel does not
     * read them.
     */
    private int titleCount;
    private int titleTotalNum;
    private List<QuickReplyDirectoryListBean> quickReplyDirectoryList;

    public int getTitleCount() {
        return titleCount;
    }

    public int getTitleTotalNum() {
        return titleTotalNum;
    }

    public List<QuickReplyDirectoryListBean> getQuickReplyDirectoryList() {
        return quickReplyDirectoryList;
    }

    public static class QuickReplyDirectoryListBean {
        /**
         * This id is what the panel passes to onAddUsedWordClicked for the selected group.
         */
        private int id;
        private String title;
        private int count;
        /**
         * The panel compares count against this limit to decide whether to show the add button.
         */
        private int contentTotalNum;
        private List<QuickReplyMsgVoListBean> quickReplyMsgVoList;
        // 界面勾选状态，不参与序列化
        private transient boolean selected;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public int getContentTotalNum() {
            return contentTotalNum;
        }

        public List<QuickReplyMsgVoListBean> getQuickReplyMsgVoList() {
            return quickReplyMsgVoList;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static class QuickReplyMsgVoListBean {
            private int id;
            private String content;
            /**
             * A per-reply UI flag, skipped when serializing just like the group's flag.
             */
            private transient boolean selected;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
