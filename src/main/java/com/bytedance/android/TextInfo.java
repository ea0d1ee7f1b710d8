package com.bytedance.android;

/**
 * Settings of one text box: place and size, text and font, colours, shadow, background and
 * rotation, as PhotoEditor hands them between TextActivity and AutofitTextRel.
 */
public class TextInfo {
    /**
     * Position is kept as floats, while size is kept as ints.
     */
    float x;
    float y;
    int width;
    int height;
    /**
     * Text and font start empty, not null, so a fresh instance reads without null checks.
     */
    String text = "";
    String fontName = "";
    int textColor;
    /** Text opacity in percent, 0..100. */
    int textAlpha = 100;
    int shadowColor;
    /** Shadow radius in pixels; 0 draws no shadow. */
    int shadowProg;
    int bgColor;
    /** Name of a drawable resource drawn behind the text; "0" for none. */
    String bgDrawable = "0";
    /** Background opacity, 0..255. */
    int bgAlpha = 255;
    float rotation;

    public void setX(float x) { this.x = x; }
    public float getX() { return x; }

    public void setY(float y) { this.y = y; }
    public float getY() { return y; }

    public void setWidth(int width) { this.width = width; }
    public int getWidth() { return width; }

    public void setHeight(int height) { this.height = height; }
    public int getHeight() { return height; }

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }

    public void setFontName(String fontName) { this.fontName = fontName; }
    public String getFontName() { return fontName; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getTextColor() { return textColor; }

    /**
     * No range is enforced, so a caller can set a value outside 0..100.
     */
    public void setTextAlpha(int textAlpha) { this.textAlpha = textAlpha; }
    public int getTextAlpha() { return textAlpha; }

    public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
    public int getShadowColor() { return shadowColor; }

    public void setShadowProg(int shadowProg) { this.shadowProg = shadowProg; }
    /**
     * No range is enforced; negative values are stored as given.
     */
    public int getShadowProg() { return shadowProg; }

    public void setBgColor(int bgColor) { this.bgColor = bgColor; }
    public int getBgColor() { return bgColor; }

    /**
     * Keep "0" for no background, since null is not the marker.
     */
    public void setBgDrawable(String bgDrawable) { this.bgDrawable = bgDrawable; }
    public String getBgDrawable() { return bgDrawable; }

    /**
     * No range is enforced, so a caller can set a value outside 0..255.
     */
    public void setBgAlpha(int bgAlpha) { this.bgAlpha = bgAlpha; }
    public int getBgAlpha() { return bgAlpha; }

    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getRotation() { return rotation; }
}
