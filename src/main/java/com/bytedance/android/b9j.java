package com.bytedance.android;

/**
 * Settings of one text box: place and size, text and font, colours, shadow, background and
 * rotation, as PhotoEditor hands them between TextActivity and AutofitTextRel.
 */
public class b9j {
    float x;
    float y;
    int width;
    int height;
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

    public void j(float x) { this.x = x; }
    public float wey() { return x; }

    public void dhu(float y) { this.y = y; }
    public float vhw() { return y; }

    public void j(int width) { this.width = width; }
    public int j() { return width; }

    public void dhu(int height) { this.height = height; }
    public int dhu() { return height; }

    public void dhu(String text) { this.text = text; }
    public String zj7() { return text; }

    public void j(String fontName) { this.fontName = fontName; }
    public String pj3() { return fontName; }

    public void pj3(int textColor) { this.textColor = textColor; }
    public int sk() { return textColor; }

    public void zj7(int textAlpha) { this.textAlpha = textAlpha; }
    public int h2w() { return textAlpha; }

    public void h2w(int shadowColor) { this.shadowColor = shadowColor; }
    public int r1() { return shadowColor; }

    public void sk(int shadowProg) { this.shadowProg = shadowProg; }
    public int ty2() { return shadowProg; }

    public void ty2(int bgColor) { this.bgColor = bgColor; }
    public int f0() { return bgColor; }

    public void pj3(String bgDrawable) { this.bgDrawable = bgDrawable; }
    public String dj9() { return bgDrawable; }

    public void r1(int bgAlpha) { this.bgAlpha = bgAlpha; }
    public int gvx() { return bgAlpha; }

    public void pj3(float rotation) { this.rotation = rotation; }
    public float u1w() { return rotation; }
}
