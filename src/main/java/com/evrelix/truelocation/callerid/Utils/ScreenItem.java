/*
 * Plain data holder for one intro slide: a title, a description and an image resource id.
 * IntroViewPagerAdapter reads all three getters when it builds each page.
 */
package com.evrelix.truelocation.callerid.Utils;

public class ScreenItem {
    String Title,Description;
    /**
     * A drawable resource id, passed directly to ImageView.setImageResource.
     */
    int ScreenImg;

    public ScreenItem(String title, String description, int screenImg) {
        Title = title;
        Description = description;
        ScreenImg = screenImg;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setScreenImg(int screenImg) {
        ScreenImg = screenImg;
    }

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public int getScreenImg() {
        return ScreenImg;
    }
}
