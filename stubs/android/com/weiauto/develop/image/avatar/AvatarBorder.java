/*
 * Replacement for the maker's helper library com.weiauto.develop (image.avatar.AvatarBorder),
 * which no registry here serves: the width and colour of a round avatar's border.
 */
package com.weiauto.develop.image.avatar;

public class AvatarBorder {
    public final int width;
    public final int color;

    public AvatarBorder(int width, int color) {
        this.width = width;
        this.color = color;
    }
}
