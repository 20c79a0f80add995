/*
 * Splits a string into lines that fit the sprite's bounds width, then draws them stacked from a
 * start point chosen by alignment. setText breaks at '|' and wherever the next character would
 * push the line past bounds.width, and stores the result in lines. draw takes the line height from
 * font, or from glyphs when align is 2, places the block and draws each line through
 * Game.graphics. draw does nothing until setText has produced at least one line.
 */
package com.game.sprite;

import com.android.b.f;
import com.android.b.g;
import com.game.Game;
import com.game.config.LayoutConstants;

import java.util.Vector;

public final class TextSprite extends Sprite {
    public String text;
    public String[] lines;
    public com.engine.font.FontImage glyphs;
    public int align;

    int lineHeight;
    public f font;
    public boolean wrapped;
    int lineCount;
    int lineIndex;

    public TextSprite() {
        align = 0;
        font = LayoutConstants.fontSmall;
        wrapped = false;
        lineCount = 0;
        lineIndex = 0;
        // kind is static in Sprite, so this overwrites the value for every sprite.
        kind = 2;
    }

    /**
     * hitArea stays the zero rectangle created by Sprite.
     */
    public TextSprite(int group, int row) {
        align = 0;
        font = LayoutConstants.fontSmall;
        wrapped = false;
        lineCount = 0;
        lineIndex = 0;
        // These bounds give setText its width limit and give draw its position, so they must be
        // set before setText is called.
        final short[] bounds = SpriteLayout.getBounds(group, row);
        this.bounds = new Rect(bounds);
        kind = 2;
    }

    @Override
    public final void release() {
        super.release();
        text = null;
        lines = null;
        font = null;
    }

    @Override
    public final void draw(g graphics) {
        if (lines != null) {
            graphics.a(bounds.x, bounds.y, bounds.width, bounds.height);
            if (lines != null) {
                final String[] textLines = lines;
                final short textX = bounds.x;
                final short textY = bounds.y;
                final int drawAlign = alignment;
                // Align values 0, 1 and any unlisted value take the height from font.b(); only
                // align 2 reads glyphs, which must then be set.
                switch (align) {
                    case 0:
                        lineHeight = font.b();
                        break;
                    case 1:
                        lineHeight = font.b();
                        break;
                    case 2:
                        lineHeight = glyphs.getLineHeight();
                        break;
                    default:
                        lineHeight = font.b();
                        break;
                }
                int drawX, drawY;
                int drawAnchor = drawAlign;
                // Anchors 3, 6 and 10 center the block of lines vertically. With bounds y = 100,
                // height 100 and lineHeight 20, three lines start at 150 - 30 = 120 and four lines
                // at 150 - 40 = 110. The text call then gets anchor 17, 20 or 24.
                switch (drawAlign) {
                    case 3:
                        drawX = bounds.x + (bounds.width >> 1);
                        drawY = bounds.y + (bounds.height >> 1) - ((textLines.length % 2 == 0) ? (textLines.length / 2 * lineHeight) : (textLines.length / 2 * lineHeight + (lineHeight / 2)));
                        drawAnchor = 17;
                        break;
                    case 6:
                        drawX = bounds.x;
                        drawY = bounds.y + (bounds.height >> 1) - ((textLines.length % 2 == 0) ? (textLines.length / 2 * lineHeight) : (textLines.length / 2 * lineHeight + (lineHeight / 2)));
                        drawAnchor = 20;
                        break;
                    case 10:
                        drawX = bounds.x + bounds.width;
                        drawY = bounds.y + (bounds.height >> 1) - ((textLines.length % 2 == 0) ? (textLines.length / 2 * lineHeight) : (textLines.length / 2 * lineHeight + (lineHeight / 2)));
                        drawAnchor = 24;
                        break;
                    // Anchors 0 and 20 start at the top-left corner, and drawAnchor keeps the
                    // alignment value.
                    case 0:
                    case 20:
                        drawX = bounds.x;
                        drawY = bounds.y;
                        break;
                    case 17:
                        drawX = bounds.x + (bounds.width >> 1);
                        drawY = bounds.y;
                        drawAnchor = 17;
                        break;
                    case 24:
                        drawX = bounds.x + bounds.width;
                        drawY = bounds.y;
                        drawAnchor = 24;
                        break;
                    // Bottom anchors end the last line at the bounds bottom: y 100, height 100 and
                    // three lines of 20 start at 140.
                    case 33:
                        drawX = bounds.x + (bounds.width >> 1);
                        drawY = bounds.y + bounds.height - (textLines.length * lineHeight);
                        drawAnchor = 17;
                        break;
                    case 36:
                        drawX = bounds.x;
                        drawY = bounds.y + bounds.height - (textLines.length * lineHeight);
                        drawAnchor = 20;
                        break;
                    case 40:
                        drawX = bounds.x + bounds.width;
                        drawY = bounds.y + bounds.height - (textLines.length * lineHeight);
                        drawAnchor = 24;
                        break;
                    // Any other alignment starts at the top-left corner and passes its own value
                    // through as the anchor.
                    default:
                        drawX = textX;
                        drawY = textY;
                        break;
                }
                // Line i is drawn at drawY + i * lineHeight through Game.graphics rather than the
                // graphics argument; align values other than 0 to 2 draw no text.
                for (int i = 0; i < textLines.length; i++) {
                    final g gfx = Game.graphics;
                    final String line = textLines[i];
                    final int lineX = drawX;
                    final int lineY = drawY + (lineHeight * i);
                    switch (align) {
                        case 0:
                            gfx.a(font);
                            gfx.a(layer);
                            gfx.a(line, lineX, lineY, drawAnchor);
                            break;
                        case 1:
                            gfx.a(font);
                            gfx.a(layer);
                            gfx.a(line, lineX, lineY, drawAnchor);
                            break;
                        case 2:
                            gfx.a(font);
                            gfx.a(layer);
                            gfx.a(line, lineX, lineY, drawAnchor);
                            // Align 2 draws each line through both the gfx call and
                            // Game.fontImage.
                            Game.fontImage.drawString(gfx, line, lineX, lineY);
                            break;
                        default:
                            break;
                    }
                }
            }
            graphics.a(0, 0, 480, 800);
        }
    }

    /**
     * Needs bounds, and needs font or glyphs according to align, before it is called; a null text
     * throws. Each call rebuilds lines from the start.
     */
    public final void setText(String text) {
        String[] lines = null;
        int i = 0;
        this.text = text;
        int lineMaxWidth = bounds.width;
        // wordBuffer holds the whole current line rather than one word, because breaks are decided
        // one character at a time.
        final Vector lineBuffer = new Vector(10, 5);
        final StringBuffer wordBuffer = new StringBuffer();
        int wordWidth = 0;
        final int count = text.length();

        for (; i < count; i++) {
            final char charAt = text.charAt(i);
            // A '|' forces a break and is dropped, so two in a row produce an empty line.
            if (charAt == '|') {
                lineBuffer.addElement(wordBuffer.toString());
                wordBuffer.delete(0, wordBuffer.length());
            } else {
                switch (align) {
                    case 0:
                        // Measures the current line plus the next character, so the break is
                        // decided before the character is added.
                        wordWidth = font.a(wordBuffer.toString());
                        wordWidth += font.a(charAt);
                        break;
                    case 1:
                        wordWidth = font.a(wordBuffer.toString());
                        wordWidth += font.a(charAt);
                        break;
                    case 2:
                        wordWidth = glyphs.stringWidth(wordBuffer.toString());
                        // Align 2 adds glyphs.charWidth() with no argument, so every character
                        // counts the same width.
                        wordWidth += glyphs.charWidth();
                        break;
                    default:
                        wordWidth = font.a(wordBuffer.toString());
                        wordWidth += font.a(charAt);
                        break;
                }
                // With width 30 and 8-pixel characters, "abc" measures 24 and adding "d" gives 32,
                // so "abc" becomes a line and "d" starts the next. A first character wider than
                // the limit adds an empty line.
                if (wordWidth > lineMaxWidth) {
                    lineBuffer.addElement(wordBuffer.toString());
                    wordBuffer.delete(0, wordBuffer.length());
                }
                wordBuffer.append(charAt);
            }
        }
        // Keeps the trailing partial line; text ending in '|' adds no extra empty line after it.
        if (i == count && wordBuffer.length() > 0) {
            lineBuffer.addElement(wordBuffer.toString());
        }
        final int lineCount = lineBuffer.size();
        // Empty text leaves lines null, so draw skips drawing.
        if (lineCount > 0) {
            lines = new String[lineCount];
            for (int j = 0; j < lineCount; j++)
                lines[j] = (String) lineBuffer.elementAt(j);
        }
        this.lines = lines;
    }

}
