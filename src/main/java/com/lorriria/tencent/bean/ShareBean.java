/*
 * Carries one share request's content (link, title, description, image URL and two integer flags),
 * which the QQ and WeChat share methods read field by field. Every constructor turns a null link
 * or description into an empty string but stores the title and image URL as given.
 */
package com.lorriria.tencent.bean;

public class ShareBean {

    public ShareBean(String bitmapUrl, String shareContent, String shareTitle, String shareDes, int qqExtInt) {
        this.bitmapUrl = bitmapUrl;
        this.shareContent = shareContent == null ? "" : shareContent;
        this.shareTitle = shareTitle;
        this.shareDes = shareDes == null ? "" : shareDes;
        this.qqExtInt = qqExtInt;
    }

    /**
     * Leaves qqExtInt and shareType at 0, so a QQ or Qzone share sends cflag 2 and a WeChat share
     * goes to a chat session.
     */
    public ShareBean(String bitmapUrl, String shareContent, String shareTitle, String shareDes) {
        this.bitmapUrl = bitmapUrl;
        this.shareContent = shareContent == null ? "" : shareContent;
        this.shareTitle = shareTitle;
        this.shareDes = shareDes == null ? "" : shareDes;
    }

    public ShareBean(String bitmapUrl, String shareContent, String shareTitle, String shareDes, int qqExtInt, int shareType) {
        this.bitmapUrl = bitmapUrl;
        this.shareContent = shareContent == null ? "" : shareContent;
        this.shareTitle = shareTitle;
        this.shareDes = shareDes == null ? "" : shareDes;
        this.qqExtInt = qqExtInt;
        this.shareType = shareType;
    }

    public String bitmapUrl;
    /**
     * Read only by the WeChat share methods: 1 posts to the timeline, any other value sends to a
     * chat session.
     */
    public int shareType;

    /**
     * 点击跳转url
     */
    public String shareContent;
    /**
     * 分享标题
     */
    public String shareTitle;

    /**
     * 分享描述
     */
    public String shareDes;

    /**
     * qq专用，分享到好友hidden(1),分享到qq空间不显示(2)
     */
    public int qqExtInt;

}
